package com.ralrerix.jdbc.informix.sqli;

import com.ralrerix.informixutil.InformixException;

import java.sql.SQLException;

/**
 * Stand-in for the SQLI error handling: an SQLI failure as an SQLException with the server's
 * error code.
 */
public class SqliErrorHandler {

    public SQLException toSQLException(InformixException e, String sqlState) {
        return new SQLException(e.getMessage(), sqlState, e.errorCode, e);
    }

    static SQLException notLoggedIn() {
        return new SQLException("The SQLI protocol is not available (stand-in): the session is not logged in.", "08003");
    }
}
