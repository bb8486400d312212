package com.ralrerix.jdbc.oracle.net8;

/**
 * Stand-in for the TTC call that cleans up a branch after a lost connection.
 */
public class XaRpcFunction extends TtiFunction {

    public XaRpcFunction(Object connection) {
        super(connection);
    }
}
