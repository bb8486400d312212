/*
 * Builds the driver's JDBC objects by extending the JDBC 4.2 object factory. Each factory method
 * overrides its parent and calls it with the same arguments, adding no logic of its own. The
 * objects built are therefore exactly those the parent produces.
 */
package com.ralrerix.square.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IConnection;
import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.jdbc.common.SCallableStatement;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SDatabaseMetaData;
import com.ralrerix.square.jdbc.common.SPreparedStatement;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc42.JDBC42ObjectFactory;
import com.ralrerix.square.support.ILogger;

import java.sql.SQLException;

public class CLJDBCObjectFactory extends JDBC42ObjectFactory
{
    /**
     * The constructor is protected, so only classes in this package or subclasses can create a
     * factory, as the driver and data source here do.
     */
    protected CLJDBCObjectFactory()
    {
        super();
    }

    @Override
    protected SCallableStatement createCallableStatement(String queryString, IStatement statement, SConnection connection, int property)
        throws SQLException
    {
        // The int property argument is forwarded unchanged, and its meaning is defined by the
        // parent factory.
        return super.createCallableStatement(queryString, statement, connection, property);
    }

    @Override
    protected SConnection createConnection(IConnection dsiConnection, String subProtocolName)
            throws SQLException
    {
        return super.createConnection(dsiConnection, subProtocolName);
    }

    @Override
    protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger logger)
        throws SQLException
    {
        return super.createDatabaseMetaData(connection, logger);
    }

    @Override
    protected SPreparedStatement createPreparedStatement(String queryString, IStatement statement, SConnection connection, int property)
        throws SQLException
    {
        // Same delegation as the callable statement, with queryString, statement, connection and
        // property all forwarded unchanged.
        return super.createPreparedStatement(queryString, statement, connection, property);
    }

    @Override
    protected SStatement createStatement(IStatement statement, SConnection connection, int weakAutoStatementCleanup)
        throws SQLException
    {
        // weakAutoStatementCleanup is passed on as given, and this override adds no cleanup
        // handling of its own.
        return super.createStatement(statement, connection, weakAutoStatementCleanup);
    }
}
