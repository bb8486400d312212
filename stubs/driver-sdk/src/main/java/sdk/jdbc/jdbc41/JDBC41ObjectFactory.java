// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.jdbc41;

import java.sql.SQLException;

import javax.sql.PooledConnection;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IStatement;
import sdk.jdbc.common.JDBCObjectFactory;
import sdk.jdbc.common.SCallableStatement;
import sdk.jdbc.common.SConnection;
import sdk.jdbc.common.SConnectionHandle;
import sdk.jdbc.common.SDatabaseMetaData;
import sdk.jdbc.common.SPooledConnection;
import sdk.jdbc.common.SPreparedStatement;
import sdk.jdbc.common.SStatement;
import sdk.support.ILogger;

/** Stand-in (driver SDK): creates the JDBC 4.1 objects. */
public class JDBC41ObjectFactory extends JDBCObjectFactory
{
    @Override
    protected SConnection createConnection(IConnection connection, String url) throws SQLException
    {
        return new S41Connection(connection, url);
    }

    @Override
    protected SStatement createStatement(IStatement statement, SConnection connection, int resultSetConcurrency) throws SQLException
    {
        return new S41Statement(statement, connection, resultSetConcurrency);
    }

    @Override
    protected SPreparedStatement createPreparedStatement(String sql, IStatement statement, SConnection connection,
        int resultSetConcurrency) throws SQLException
    {
        return new S41PreparedStatement(sql, statement, connection, resultSetConcurrency);
    }

    @Override
    protected SCallableStatement createCallableStatement(String sql, IStatement statement, SConnection connection,
        int resultSetConcurrency) throws SQLException
    {
        return new S41CallableStatement(sql, statement, connection, resultSetConcurrency);
    }

    @Override
    protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        return new S41DatabaseMetaData(connection, logger);
    }

    @Override
    protected PooledConnection createPooledConnection(SConnection connection) throws SQLException
    {
        return new S41PooledConnection(connection);
    }

    @Override
    protected SConnectionHandle createConnectionHandle(SConnection connection, SPooledConnection pooledConnection)
        throws SQLException
    {
        return new S41ConnectionHandle(connection, pooledConnection);
    }
}
