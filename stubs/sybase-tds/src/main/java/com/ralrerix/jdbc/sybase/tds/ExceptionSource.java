package com.ralrerix.jdbc.sybase.tds;

import java.sql.SQLException;

/**
 * Stand-in (TDS protocol layer): where the protocol layer gets its SQLExceptions from, the
 * connection's error factory.
 */
public interface ExceptionSource {

    SQLException createException(Exception cause, String sqlState);
}
