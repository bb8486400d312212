// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;

import sdk.support.exceptions.ClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sdk.dsi.core.interfaces.IConnection;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.LogUtilities;
import sdk.support.exceptions.ExceptionType;

/**
 * Stand-in (driver SDK): the JDBC connection over a DSI connection. Statements come from the
 * driver's JDBC object factory, each over a new DSI statement; transactions go to the DSI
 * connection; warnings are those the DSI connection posted.
 */
public abstract class SConnection implements Connection
{
    protected final IConnection m_connection;
    protected final String m_url;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;
    protected boolean m_isClosed;
    protected boolean m_autoCommit = true;
    protected boolean m_readOnly;
    protected String m_catalog;
    protected int m_holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
    protected final Properties m_clientInfo = new Properties();
    protected final List<Statement> m_statements = new ArrayList<>();
    JDBCObjectFactory m_objectFactory;

    protected SConnection(IConnection connection, String url) throws SQLException
    {
        m_connection = connection;
        m_url = url;
        m_logger = connection.getConnectionLog();
        m_warningListener = connection.getWarningListener();
    }

    public IConnection getConnection()
    {
        return m_connection;
    }

    /** The driver's connection this JDBC connection runs on (the same as getConnection). */
    public IConnection getDSIConnection()
    {
        return m_connection;
    }

    public String getURL()
    {
        return m_url;
    }

    public ILogger getLogger()
    {
        return m_logger;
    }

    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    protected JDBCObjectFactory getObjectFactory()
    {
        return m_objectFactory;
    }

    protected void checkIfOpen() throws SQLException
    {
        if (m_isClosed)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.CONNECTION_CLOSED, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
    }

    protected SQLException notSupported()
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    void removeStatement(Statement statement)
    {
        synchronized (m_statements)
        {
            m_statements.remove(statement);
        }
    }

    private <T extends Statement> T track(T statement)
    {
        synchronized (m_statements)
        {
            m_statements.add(statement);
        }
        return statement;
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, resultSetType, resultSetConcurrency);
        checkIfOpen();
        try
        {
            return track(m_objectFactory.createStatement(m_connection.createStatement(), this, resultSetConcurrency));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql);
        checkIfOpen();
        try
        {
            return track(m_objectFactory.createPreparedStatement(sql, m_connection.createStatement(), this, resultSetConcurrency));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql);
        checkIfOpen();
        try
        {
            return track(m_objectFactory.createCallableStatement(sql, m_connection.createStatement(), this, resultSetConcurrency));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public Statement createStatement() throws SQLException
    {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, m_holdability);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return createStatement(resultSetType, resultSetConcurrency, m_holdability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, m_holdability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return prepareStatement(sql, resultSetType, resultSetConcurrency, m_holdability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        return prepareStatement(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        return prepareStatement(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        return prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, m_holdability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return prepareCall(sql, resultSetType, resultSetConcurrency, m_holdability);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException
    {
        checkIfOpen();
        try
        {
            return m_connection.toNativeSQL(sql);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkIfOpen();
        try
        {
            if (autoCommit && !m_autoCommit)
            {
                m_connection.commit();
            }
            else if (!autoCommit && m_autoCommit)
            {
                m_connection.beginTransaction();
            }
            m_autoCommit = autoCommit;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        checkIfOpen();
        return m_autoCommit;
    }

    @Override
    public void commit() throws SQLException
    {
        checkIfOpen();
        try
        {
            m_connection.commit();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void rollback() throws SQLException
    {
        checkIfOpen();
        try
        {
            m_connection.rollback();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void close() throws SQLException
    {
        if (m_isClosed)
        {
            return;
        }
        List<Statement> open;
        synchronized (m_statements)
        {
            open = new ArrayList<>(m_statements);
        }
        for (Statement statement : open)
        {
            statement.close();
        }
        m_isClosed = true;
        try
        {
            m_connection.disconnect();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        finally
        {
            m_connection.close();
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return m_isClosed;
    }

    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        // The timeout is not looked at, so a negative one is accepted here;
        // java.sql.Connection.isValid throws SQLException when the timeout is below zero.
        return !m_isClosed && m_connection.isAlive();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkIfOpen();
        return m_objectFactory.createDatabaseMetaData(this, m_logger);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkIfOpen();
        m_readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        checkIfOpen();
        return m_readOnly;
    }

    @Override
    public void setCatalog(String catalog) throws SQLException
    {
        checkIfOpen();
        m_catalog = catalog;
    }

    @Override
    public String getCatalog() throws SQLException
    {
        checkIfOpen();
        return m_catalog;
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException
    {
        checkIfOpen();
        // Only TRANSACTION_NONE is accepted here, and any other level throws; the
        // java.sql.Connection contract says TRANSACTION_NONE cannot be passed to this method.
        if (TRANSACTION_NONE != level)
        {
            throw notSupported();
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        checkIfOpen();
        return TRANSACTION_NONE;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        return WrapperUtilities.toSQLWarning(m_warningListener);
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_warningListener.clearWarnings();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkIfOpen();
        return new HashMap<>();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setHoldability(int holdability) throws SQLException
    {
        checkIfOpen();
        m_holdability = holdability;
    }

    @Override
    public int getHoldability() throws SQLException
    {
        checkIfOpen();
        return m_holdability;
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        try
        {
            m_connection.setClientInfoProperty(name, value);
        }
        catch (ClientInfoException e)
        {
            throw new SQLClientInfoException(e.getMessage(), e.getFailedProperties(), e);
        }
        if (null == value)
        {
            m_clientInfo.remove(name);
        }
        else
        {
            m_clientInfo.setProperty(name, value);
        }
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        // Neither setClientInfo overload checks that the connection is open, and this one replaces
        // the local copy without handing the properties to the DSI connection;
        // java.sql.Connection.setClientInfo throws SQLClientInfoException on a closed connection.
        m_clientInfo.clear();
        m_clientInfo.putAll(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException
    {
        checkIfOpen();
        return m_clientInfo.getProperty(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        checkIfOpen();
        Properties copy = new Properties();
        copy.putAll(m_clientInfo);
        return copy;
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Clob createClob() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
