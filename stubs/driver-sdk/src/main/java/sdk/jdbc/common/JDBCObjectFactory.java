package sdk.jdbc.common;

import java.sql.SQLException;

import javax.sql.PooledConnection;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IStatement;
import sdk.support.ILogger;

/** Stand-in (driver SDK): creates the JDBC objects of one API level over the DSI objects. */
public abstract class JDBCObjectFactory
{
    protected abstract SConnection createConnection(IConnection connection, String url) throws SQLException;

    protected abstract SStatement createStatement(IStatement statement, SConnection connection, int resultSetConcurrency)
        throws SQLException;

    protected abstract SPreparedStatement createPreparedStatement(String sql, IStatement statement, SConnection connection,
        int resultSetConcurrency) throws SQLException;

    protected abstract SCallableStatement createCallableStatement(String sql, IStatement statement, SConnection connection,
        int resultSetConcurrency) throws SQLException;

    protected abstract SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException;

    protected abstract PooledConnection createPooledConnection(SConnection connection) throws SQLException;

    protected abstract SConnectionHandle createConnectionHandle(SConnection connection, SPooledConnection pooledConnection)
        throws SQLException;

    /** A connection with its statements coming from this factory. */
    SConnection newConnection(IConnection connection, String url) throws SQLException
    {
        SConnection result = createConnection(connection, url);
        result.m_objectFactory = this;
        return result;
    }
}
