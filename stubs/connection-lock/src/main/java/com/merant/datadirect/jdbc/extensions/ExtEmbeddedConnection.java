package com.merant.datadirect.jdbc.extensions;

import java.sql.SQLException;

/**
 * Stand-in for an outside extension interface that the driver connections implement: the unlock
 * call of the connection lock (JdbcConnection reaches it by reflection).
 */
public interface ExtEmbeddedConnection {
    boolean unlock(String code) throws SQLException;
}
