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
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;

import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.support.exceptions.ExceptionType;

/**
 * Stand-in (driver SDK): the connection a pooled connection hands out: every call goes to the
 * pooled physical connection until the handle is closed, which gives the connection back to the pool.
 */
public abstract class SConnectionHandle implements Connection
{
    protected final SConnection m_connection;
    protected final SPooledConnection m_pooledConnection;
    protected boolean m_isClosed;

    protected SConnectionHandle(SConnection connection, SPooledConnection pooledConnection) throws SQLException
    {
        m_connection = connection;
        m_pooledConnection = pooledConnection;
    }

    protected void checkIfOpen() throws SQLException
    {
        if (m_isClosed)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.CONNECTION_CLOSED, m_connection.getWarningListener(), ExceptionType.NON_TRANSIENT);
        }
    }

    @Override
    public void close() throws SQLException
    {
        if (!m_isClosed)
        {
            m_isClosed = true;
            m_pooledConnection.onHandleClosed(this);
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return m_isClosed || m_connection.isClosed();
    }

    @Override
    public Statement createStatement() throws SQLException
    {
        checkIfOpen();
        return m_connection.createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0);
    }

    @Override
    public CallableStatement prepareCall(String a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareCall(a0);
    }

    @Override
    public String nativeSQL(String a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.nativeSQL(a0);
    }

    @Override
    public void setAutoCommit(boolean a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setAutoCommit(a0);
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        checkIfOpen();
        return m_connection.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException
    {
        checkIfOpen();
        m_connection.commit();
    }

    @Override
    public void rollback() throws SQLException
    {
        checkIfOpen();
        m_connection.rollback();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkIfOpen();
        return m_connection.getMetaData();
    }

    @Override
    public void setReadOnly(boolean a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setReadOnly(a0);
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        checkIfOpen();
        return m_connection.isReadOnly();
    }

    @Override
    public void setCatalog(String a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setCatalog(a0);
    }

    @Override
    public String getCatalog() throws SQLException
    {
        checkIfOpen();
        return m_connection.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setTransactionIsolation(a0);
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        checkIfOpen();
        return m_connection.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        return m_connection.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_connection.clearWarnings();
    }

    @Override
    public Statement createStatement(int a0, int a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.createStatement(a0, a1);
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0, a1, a2);
    }

    @Override
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareCall(a0, a1, a2);
    }

    @Override
    public java.util.Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkIfOpen();
        return m_connection.getTypeMap();
    }

    @Override
    public void setTypeMap(java.util.Map<String, Class<?>> a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setTypeMap(a0);
    }

    @Override
    public void setHoldability(int a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setHoldability(a0);
    }

    @Override
    public int getHoldability() throws SQLException
    {
        checkIfOpen();
        return m_connection.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        checkIfOpen();
        return m_connection.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.setSavepoint(a0);
    }

    @Override
    public void rollback(Savepoint a0) throws SQLException
    {
        checkIfOpen();
        m_connection.rollback(a0);
    }

    @Override
    public void releaseSavepoint(Savepoint a0) throws SQLException
    {
        checkIfOpen();
        m_connection.releaseSavepoint(a0);
    }

    @Override
    public Statement createStatement(int a0, int a1, int a2) throws SQLException
    {
        checkIfOpen();
        return m_connection.createStatement(a0, a1, a2);
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0, a1, a2, a3);
    }

    @Override
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareCall(a0, a1, a2, a3);
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0, a1);
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0, a1);
    }

    @Override
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.prepareStatement(a0, a1);
    }

    @Override
    public Clob createClob() throws SQLException
    {
        checkIfOpen();
        return m_connection.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        checkIfOpen();
        return m_connection.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        checkIfOpen();
        return m_connection.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        checkIfOpen();
        return m_connection.createSQLXML();
    }

    @Override
    public boolean isValid(int a0) throws SQLException
    {
        checkIfOpen();
        // checkIfOpen makes this throw once the handle is closed; java.sql.Connection.isValid
        // returns false for a closed connection instead.
        return m_connection.isValid(a0);
    }

    @Override
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException
    {
        // There is no open check here, so after the handle is closed the value still reaches the
        // pooled physical connection; java.sql.Connection.setClientInfo throws
        // SQLClientInfoException on a closed connection.
        m_connection.setClientInfo(a0, a1);
    }

    @Override
    public void setClientInfo(java.util.Properties a0) throws SQLClientInfoException
    {
        m_connection.setClientInfo(a0);
    }

    @Override
    public String getClientInfo(String a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.getClientInfo(a0);
    }

    @Override
    public java.util.Properties getClientInfo() throws SQLException
    {
        checkIfOpen();
        return m_connection.getClientInfo();
    }

    @Override
    public Array createArrayOf(String a0, Object[] a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.createArrayOf(a0, a1);
    }

    @Override
    public Struct createStruct(String a0, Object[] a1) throws SQLException
    {
        checkIfOpen();
        return m_connection.createStruct(a0, a1);
    }

    @Override
    public void setSchema(String a0) throws SQLException
    {
        checkIfOpen();
        m_connection.setSchema(a0);
    }

    @Override
    public String getSchema() throws SQLException
    {
        checkIfOpen();
        return m_connection.getSchema();
    }

    @Override
    public void abort(java.util.concurrent.Executor a0) throws SQLException
    {
        checkIfOpen();
        // This throws on a closed handle; java.sql.Connection.abort on a closed connection is a
        // no-op.
        m_connection.abort(a0);
    }

    @Override
    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException
    {
        checkIfOpen();
        m_connection.setNetworkTimeout(a0, a1);
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        checkIfOpen();
        return m_connection.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.unwrap(a0);
    }

    @Override
    public boolean isWrapperFor(Class<?> a0) throws SQLException
    {
        checkIfOpen();
        return m_connection.isWrapperFor(a0);
    }

}
