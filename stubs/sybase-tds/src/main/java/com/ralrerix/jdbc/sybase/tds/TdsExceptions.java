package com.ralrerix.jdbc.sybase.tds;

import java.sql.SQLException;

/**
 * Stand-in for the TDS layer's hold on the connection's errors: a failure of the layer below
 * reported with the given SQLState.
 */
public interface TdsExceptions {
    SQLException createException(Exception cause, String sqlState);
}
