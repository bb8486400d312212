/*
 * JDBC connection over Hive42Connection that overrides only the type-map methods. getTypeMap
 * returns a new empty map on each call, and setTypeMap checks that the connection is open and then
 * writes the supplied map to the debug log.
 */
package com.ralrerix.impala.impala.common;

import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.exceptions.ExceptionConverter;
import com.ralrerix.impala.hivecommon.jdbc42.Hive42Connection;
import com.ralrerix.impala.support.LogUtilities;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ImpalaJDBCConnection extends Hive42Connection {
    public ImpalaJDBCConnection(IConnection connection, String catalog) throws SQLException {
        super(connection, catalog);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, new Object[0]);
            // An SQLException from here is logged and rethrown unchanged.
            checkIfOpen();

            return new HashMap<>();
        } catch (SQLException e) {
            LogUtilities.logError(e, m_logger);

            throw e;
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, new Object[]{map});
            checkIfOpen();

            // A null map makes toString throw, and the catch below turns that into an SQLException
            // like any other failure.
            LogUtilities.logDebug(map.toString(), m_logger);
        } catch (Exception e) {
            // Any exception, checked or unchecked, goes through the ExceptionConverter singleton
            // together with this connection's warning listener and logger.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }
}
