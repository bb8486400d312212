package com.ralrerix.jdbc.oracle.net8;

/**
 * Stand-in for the TTC error of the last reply: its code (0 none), message and SQLState.
 */
public class OracleError extends TtiFunction {

    public int errorCode;
    public String errorMessage;
    public String sqlState;

    public OracleError(Object connection) {
        super(connection);
    }

    public String getSqlState() {
        return sqlState;
    }
}
