package com.ralrerix.jdbc.oracle.net8;

/**
 * Stand-in for a TTC function a packet carries to the server.
 */
public abstract class TtiFunction {

    protected final Object connection;

    protected TtiFunction(Object connection) {
        this.connection = connection;
    }
}
