/*
 * Builds the JDBC 4.2 wrapper objects for this driver. Every connection it creates is an
 * ImpalaJDBCConnection. Statements and prepared statements backed by a HiveJDBCStatement get
 * Hive42 wrappers, and every other statement, including null, falls back to the inherited
 * JDBC42ObjectFactory. Callable statements and database metadata are passed straight to the
 * parent.
 */
package com.ralrerix.impala.impala.common;

import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.dsi.core.interfaces.IStatement;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.jdbc42.Hive42PreparedStatement;
import com.ralrerix.impala.hivecommon.jdbc42.Hive42Statement;
import com.ralrerix.impala.jdbc.common.SCallableStatement;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc.common.SDatabaseMetaData;
import com.ralrerix.impala.jdbc.common.SPreparedStatement;
import com.ralrerix.impala.jdbc.common.SStatement;
import com.ralrerix.impala.jdbc.jdbc42.JDBC42ObjectFactory;
import com.ralrerix.impala.support.ILogger;

import java.sql.SQLException;

public class ImpalaJDBCObjectFactory extends JDBC42ObjectFactory {
    @Override
    protected SCallableStatement createCallableStatement(String sql, IStatement statement, SConnection connection,
            int jdbcMajorVersion) throws SQLException {
        return super.createCallableStatement(sql, statement, connection, jdbcMajorVersion);
    }

    @Override
    protected SConnection createConnection(IConnection connection, String catalog) throws SQLException {
        // This is where connections from this factory gain the overridden type-map behaviour.
        return new ImpalaJDBCConnection(connection, catalog);
    }

    @Override
    protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger log) throws SQLException {
        return super.createDatabaseMetaData(connection, log);
    }

    @Override
    protected SPreparedStatement createPreparedStatement(String sql, IStatement statement, SConnection connection,
            int jdbcMajorVersion) throws SQLException {
        SPreparedStatement dsObj = null;
        // A null statement fails instanceof and is handed to the parent factory.
        if (statement instanceof HiveJDBCStatement) {
            // The instanceof check above guarantees this cast succeeds.
            dsObj = new Hive42PreparedStatement(sql, (HiveJDBCStatement) statement, connection,
                    jdbcMajorVersion);
        } else {
            dsObj = super.createPreparedStatement(sql, statement, connection, jdbcMajorVersion);
        }
        return dsObj;
    }

    @Override
    protected SStatement createStatement(IStatement statement, SConnection connection, int jdbcMajorVersion)
            throws SQLException {
        SStatement stmt = null;
        // The same dispatch as for prepared statements: Hive-backed statements get the Hive42
        // wrapper, and anything else goes to the parent.
        if (statement instanceof HiveJDBCStatement) {
            stmt = new Hive42Statement((HiveJDBCStatement) statement, connection, jdbcMajorVersion);
        } else {
            stmt = super.createStatement(statement, connection, jdbcMajorVersion);
        }
        return stmt;
    }
}
