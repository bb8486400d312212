package com.ralrerix.jdbcx.postgresqlbase;

import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbcspypostgresql.SpyClassUtility;
import com.ralrerix.jdbcspypostgresql.SpyLogger;
import com.ralrerix.jdbcspypostgresql.SpyLoggerForDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;

/**
 * The spy logging of a data source: its logger (configured by its spyAttributes), and the logging
 * wrappers of the connections it hands out.
 */
class BaseLog {

    /** A logger writing to the data source's log writer, or where spyAttributes say. */
    static Object GetSpyLoggerForDataSource(BaseDataSource ds, String logProperties) {
        SpyLoggerForDataSource logger = new SpyLoggerForDataSource();
        logger.init(ds);
        // With no spyAttributes, the logger keeps the settings init gave it.
        if (logProperties != null && logProperties.length() != 0) {
            String p = logProperties;
            // Surrounding parentheses are dropped before parsing: "(x)" becomes "x".
            if (p.startsWith("(") && p.endsWith(")"))
                p = p.substring(1, p.length() - 1);
            logger.setOptions(BaseConnection.parseUrlProperties(p));
        }
        return logger;
    }

    /**
     * A null logger means spy logging is off, so every helper here passes through.
     */
    static void Println(Object spyLogger, String str) {
        if (spyLogger != null)
            ((SpyLogger) spyLogger).println(str);
    }

    static SQLException GetSqlException(Object spyLogger, SQLException ex) {
        return spyLogger == null ? ex : ((SpyLogger) spyLogger).sqlException(ex);
    }

    static Connection GetSpyConnection(Connection actualCon, Object spyLogger) {
        // With logging off, the caller gets the connection itself, unwrapped.
        return spyLogger == null ? actualCon : SpyClassUtility.wrap(actualCon, (SpyLogger) spyLogger);
    }

    static PooledConnection GetSpyPooledConnection(PooledConnection actualCon, Object spyLogger) {
        return spyLogger == null ? actualCon : SpyClassUtility.wrap(actualCon, (SpyLogger) spyLogger);
    }
}
