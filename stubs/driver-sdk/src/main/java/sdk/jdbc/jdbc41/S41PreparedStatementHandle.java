// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.jdbc41;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Stand-in (driver SDK): a prepared statement made through a pooled connection's handle: every call
 * goes to the statement, and its closing is told to the pooled connection's listeners.
 */
public class S41PreparedStatementHandle implements PreparedStatement
{
    protected final S41PooledConnection m_pooledConnection;
    protected final S41PreparedStatement m_statement;

    public S41PreparedStatementHandle(S41PooledConnection pooledConnection, S41PreparedStatement statement)
    {
        m_pooledConnection = pooledConnection;
        m_statement = statement;
    }

    @Override
    public void close() throws SQLException
    {
        if (!m_statement.isClosed())
        {
            m_statement.close();
            m_pooledConnection.onStatementClosed(this);
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return m_statement.isClosed();
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        return m_statement.executeQuery();
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        return m_statement.executeUpdate();
    }

    @Override
    public void setNull(int a0, int a1) throws SQLException
    {
        m_statement.setNull(a0, a1);
    }

    @Override
    public void setBoolean(int a0, boolean a1) throws SQLException
    {
        m_statement.setBoolean(a0, a1);
    }

    @Override
    public void setByte(int a0, byte a1) throws SQLException
    {
        m_statement.setByte(a0, a1);
    }

    @Override
    public void setShort(int a0, short a1) throws SQLException
    {
        m_statement.setShort(a0, a1);
    }

    @Override
    public void setInt(int a0, int a1) throws SQLException
    {
        m_statement.setInt(a0, a1);
    }

    @Override
    public void setLong(int a0, long a1) throws SQLException
    {
        m_statement.setLong(a0, a1);
    }

    @Override
    public void setFloat(int a0, float a1) throws SQLException
    {
        m_statement.setFloat(a0, a1);
    }

    @Override
    public void setDouble(int a0, double a1) throws SQLException
    {
        m_statement.setDouble(a0, a1);
    }

    @Override
    public void setBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException
    {
        m_statement.setBigDecimal(a0, a1);
    }

    @Override
    public void setString(int a0, String a1) throws SQLException
    {
        m_statement.setString(a0, a1);
    }

    @Override
    public void setBytes(int a0, byte[] a1) throws SQLException
    {
        m_statement.setBytes(a0, a1);
    }

    @Override
    public void setDate(int a0, Date a1) throws SQLException
    {
        m_statement.setDate(a0, a1);
    }

    @Override
    public void setTime(int a0, Time a1) throws SQLException
    {
        m_statement.setTime(a0, a1);
    }

    @Override
    public void setTimestamp(int a0, Timestamp a1) throws SQLException
    {
        m_statement.setTimestamp(a0, a1);
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        m_statement.setAsciiStream(a0, a1, a2);
    }

    @Override
    public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        m_statement.setUnicodeStream(a0, a1, a2);
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        m_statement.setBinaryStream(a0, a1, a2);
    }

    @Override
    public void clearParameters() throws SQLException
    {
        m_statement.clearParameters();
    }

    @Override
    public void setObject(int a0, Object a1, int a2) throws SQLException
    {
        m_statement.setObject(a0, a1, a2);
    }

    @Override
    public void setObject(int a0, Object a1) throws SQLException
    {
        m_statement.setObject(a0, a1);
    }

    @Override
    public boolean execute() throws SQLException
    {
        return m_statement.execute();
    }

    @Override
    public void addBatch() throws SQLException
    {
        m_statement.addBatch();
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException
    {
        m_statement.setCharacterStream(a0, a1, a2);
    }

    @Override
    public void setRef(int a0, Ref a1) throws SQLException
    {
        m_statement.setRef(a0, a1);
    }

    @Override
    public void setBlob(int a0, Blob a1) throws SQLException
    {
        m_statement.setBlob(a0, a1);
    }

    @Override
    public void setClob(int a0, Clob a1) throws SQLException
    {
        m_statement.setClob(a0, a1);
    }

    @Override
    public void setArray(int a0, Array a1) throws SQLException
    {
        m_statement.setArray(a0, a1);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        return m_statement.getMetaData();
    }

    @Override
    public void setDate(int a0, Date a1, java.util.Calendar a2) throws SQLException
    {
        m_statement.setDate(a0, a1, a2);
    }

    @Override
    public void setTime(int a0, Time a1, java.util.Calendar a2) throws SQLException
    {
        m_statement.setTime(a0, a1, a2);
    }

    @Override
    public void setTimestamp(int a0, Timestamp a1, java.util.Calendar a2) throws SQLException
    {
        m_statement.setTimestamp(a0, a1, a2);
    }

    @Override
    public void setNull(int a0, int a1, String a2) throws SQLException
    {
        m_statement.setNull(a0, a1, a2);
    }

    @Override
    public void setURL(int a0, java.net.URL a1) throws SQLException
    {
        m_statement.setURL(a0, a1);
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        return m_statement.getParameterMetaData();
    }

    @Override
    public void setRowId(int a0, RowId a1) throws SQLException
    {
        m_statement.setRowId(a0, a1);
    }

    @Override
    public void setNString(int a0, String a1) throws SQLException
    {
        m_statement.setNString(a0, a1);
    }

    @Override
    public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        m_statement.setNCharacterStream(a0, a1, a2);
    }

    @Override
    public void setNClob(int a0, NClob a1) throws SQLException
    {
        m_statement.setNClob(a0, a1);
    }

    @Override
    public void setClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        m_statement.setClob(a0, a1, a2);
    }

    @Override
    public void setBlob(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        m_statement.setBlob(a0, a1, a2);
    }

    @Override
    public void setNClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        m_statement.setNClob(a0, a1, a2);
    }

    @Override
    public void setSQLXML(int a0, SQLXML a1) throws SQLException
    {
        m_statement.setSQLXML(a0, a1);
    }

    @Override
    public void setObject(int a0, Object a1, int a2, int a3) throws SQLException
    {
        m_statement.setObject(a0, a1, a2, a3);
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        m_statement.setAsciiStream(a0, a1, a2);
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        m_statement.setBinaryStream(a0, a1, a2);
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        m_statement.setCharacterStream(a0, a1, a2);
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1) throws SQLException
    {
        m_statement.setAsciiStream(a0, a1);
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1) throws SQLException
    {
        m_statement.setBinaryStream(a0, a1);
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        m_statement.setCharacterStream(a0, a1);
    }

    @Override
    public void setNCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        m_statement.setNCharacterStream(a0, a1);
    }

    @Override
    public void setClob(int a0, java.io.Reader a1) throws SQLException
    {
        m_statement.setClob(a0, a1);
    }

    @Override
    public void setBlob(int a0, java.io.InputStream a1) throws SQLException
    {
        m_statement.setBlob(a0, a1);
    }

    @Override
    public void setNClob(int a0, java.io.Reader a1) throws SQLException
    {
        m_statement.setNClob(a0, a1);
    }

    @Override
    public ResultSet executeQuery(String a0) throws SQLException
    {
        return m_statement.executeQuery(a0);
    }

    @Override
    public int executeUpdate(String a0) throws SQLException
    {
        return m_statement.executeUpdate(a0);
    }

    @Override
    public int getMaxFieldSize() throws SQLException
    {
        return m_statement.getMaxFieldSize();
    }

    @Override
    public void setMaxFieldSize(int a0) throws SQLException
    {
        m_statement.setMaxFieldSize(a0);
    }

    @Override
    public int getMaxRows() throws SQLException
    {
        return m_statement.getMaxRows();
    }

    @Override
    public void setMaxRows(int a0) throws SQLException
    {
        m_statement.setMaxRows(a0);
    }

    @Override
    public void setEscapeProcessing(boolean a0) throws SQLException
    {
        m_statement.setEscapeProcessing(a0);
    }

    @Override
    public int getQueryTimeout() throws SQLException
    {
        return m_statement.getQueryTimeout();
    }

    @Override
    public void setQueryTimeout(int a0) throws SQLException
    {
        m_statement.setQueryTimeout(a0);
    }

    @Override
    public void cancel() throws SQLException
    {
        m_statement.cancel();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        return m_statement.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        m_statement.clearWarnings();
    }

    @Override
    public void setCursorName(String a0) throws SQLException
    {
        m_statement.setCursorName(a0);
    }

    @Override
    public boolean execute(String a0) throws SQLException
    {
        return m_statement.execute(a0);
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        return m_statement.getResultSet();
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        return m_statement.getUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        return m_statement.getMoreResults();
    }

    @Override
    public void setFetchDirection(int a0) throws SQLException
    {
        m_statement.setFetchDirection(a0);
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        return m_statement.getFetchDirection();
    }

    @Override
    public void setFetchSize(int a0) throws SQLException
    {
        m_statement.setFetchSize(a0);
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        return m_statement.getFetchSize();
    }

    @Override
    public int getResultSetConcurrency() throws SQLException
    {
        return m_statement.getResultSetConcurrency();
    }

    @Override
    public int getResultSetType() throws SQLException
    {
        return m_statement.getResultSetType();
    }

    @Override
    public void addBatch(String a0) throws SQLException
    {
        m_statement.addBatch(a0);
    }

    @Override
    public void clearBatch() throws SQLException
    {
        m_statement.clearBatch();
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        return m_statement.executeBatch();
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        return m_statement.getConnection();
    }

    @Override
    public boolean getMoreResults(int a0) throws SQLException
    {
        return m_statement.getMoreResults(a0);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException
    {
        return m_statement.getGeneratedKeys();
    }

    @Override
    public int executeUpdate(String a0, int a1) throws SQLException
    {
        return m_statement.executeUpdate(a0, a1);
    }

    @Override
    public int executeUpdate(String a0, int[] a1) throws SQLException
    {
        return m_statement.executeUpdate(a0, a1);
    }

    @Override
    public int executeUpdate(String a0, String[] a1) throws SQLException
    {
        return m_statement.executeUpdate(a0, a1);
    }

    @Override
    public boolean execute(String a0, int a1) throws SQLException
    {
        return m_statement.execute(a0, a1);
    }

    @Override
    public boolean execute(String a0, int[] a1) throws SQLException
    {
        return m_statement.execute(a0, a1);
    }

    @Override
    public boolean execute(String a0, String[] a1) throws SQLException
    {
        return m_statement.execute(a0, a1);
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        return m_statement.getResultSetHoldability();
    }

    @Override
    public void setPoolable(boolean a0) throws SQLException
    {
        m_statement.setPoolable(a0);
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        return m_statement.isPoolable();
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
        m_statement.closeOnCompletion();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        return m_statement.isCloseOnCompletion();
    }

    @Override
    public <T> T unwrap(Class<T> a0) throws SQLException
    {
        return m_statement.unwrap(a0);
    }

    @Override
    public boolean isWrapperFor(Class<?> a0) throws SQLException
    {
        return m_statement.isWrapperFor(a0);
    }

}
