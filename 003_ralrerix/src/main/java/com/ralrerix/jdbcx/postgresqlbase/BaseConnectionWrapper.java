package com.ralrerix.jdbcx.postgresqlbase;

import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The logical connection a pooled connection hands out: calls go to the physical connection until
 * it is closed, which returns the physical connection to its pool.
 */
public class BaseConnectionWrapper implements Connection {

    /**
     * Owns the physical connection; this wrapper only borrows it through physical().
     */
    private final BasePooledConnection pooled;
    private final ErrorFactory errors;
    /**
     * Set once, by close or invalidate, and never cleared, so a handle cannot be used again after
     * either.
     */
    private boolean closed;

    public BaseConnectionWrapper(BasePooledConnection pooled, ErrorFactory errors) {
        this.pooled = pooled;
        this.errors = errors;
    }

    /**
     * Every delegating call goes through here, so after close or invalidate they all fail with the
     * same error (6009).
     */
    private BaseConnection conn() throws SQLException {
        if (closed)
            throw errors.createException(6009);
        // Fails with 08003 if the pooled connection was closed without this handle being
        // invalidated.
        return pooled.physical();
    }

    /** This handle was replaced by a newer one or its pooled connection closed. */
    void invalidate() {
        closed = true;
    }

    public void close() throws SQLException {
        if (!closed) {
            // Marked closed before the pool is told, so the handle stays closed even if resetting
            // the physical connection throws.
            closed = true;
            // The pooled connection ignores this call unless this is its current handle.
            pooled.logicalClosed(this);
        }
    }

    public boolean isClosed() throws SQLException {
        // closed is checked first; once the pooled connection is closed, physical() would throw
        // instead of answering.
        return closed || pooled.physical().isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Asking for the wrapper's own type succeeds even after close; anything else goes to the
        // physical connection and needs an open handle.
        if (iface.isInstance(this))
            return iface.cast(this);
        return conn().unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Same order as unwrap: the wrapper's own types answer without touching the physical
        // connection.
        return iface.isInstance(this) || conn().isWrapperFor(iface);
    }

    public java.sql.Statement createStatement() throws java.sql.SQLException {
        // Statements come straight from the physical connection; this wrapper keeps no list of
        // them.
        return conn().createStatement();
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0) throws java.sql.SQLException {
        return conn().prepareStatement(a0);
    }

    public java.sql.CallableStatement prepareCall(java.lang.String a0) throws java.sql.SQLException {
        return conn().prepareCall(a0);
    }

    public java.lang.String nativeSQL(java.lang.String a0) throws java.sql.SQLException {
        return conn().nativeSQL(a0);
    }

    public void setAutoCommit(boolean a0) throws java.sql.SQLException {
        conn().setAutoCommit(a0);
    }

    public boolean getAutoCommit() throws java.sql.SQLException {
        return conn().getAutoCommit();
    }

    public void commit() throws java.sql.SQLException {
        conn().commit();
    }

    public void rollback() throws java.sql.SQLException {
        conn().rollback();
    }

    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return conn().getMetaData();
    }

    public void setReadOnly(boolean a0) throws java.sql.SQLException {
        conn().setReadOnly(a0);
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        return conn().isReadOnly();
    }

    public void setCatalog(java.lang.String a0) throws java.sql.SQLException {
        conn().setCatalog(a0);
    }

    public java.lang.String getCatalog() throws java.sql.SQLException {
        return conn().getCatalog();
    }

    public void setTransactionIsolation(int a0) throws java.sql.SQLException {
        conn().setTransactionIsolation(a0);
    }

    public int getTransactionIsolation() throws java.sql.SQLException {
        return conn().getTransactionIsolation();
    }

    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        return conn().getWarnings();
    }

    public void clearWarnings() throws java.sql.SQLException {
        conn().clearWarnings();
    }

    public java.sql.Statement createStatement(int a0, int a1) throws java.sql.SQLException {
        return conn().createStatement(a0, a1);
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1, int a2) throws java.sql.SQLException {
        return conn().prepareStatement(a0, a1, a2);
    }

    public java.sql.CallableStatement prepareCall(java.lang.String a0, int a1, int a2) throws java.sql.SQLException {
        return conn().prepareCall(a0, a1, a2);
    }

    public java.util.Map<java.lang.String, java.lang.Class<?>> getTypeMap() throws java.sql.SQLException {
        return conn().getTypeMap();
    }

    public void setTypeMap(java.util.Map<java.lang.String, java.lang.Class<?>> a0) throws java.sql.SQLException {
        conn().setTypeMap(a0);
    }

    public void setHoldability(int a0) throws java.sql.SQLException {
        conn().setHoldability(a0);
    }

    public int getHoldability() throws java.sql.SQLException {
        return conn().getHoldability();
    }

    public java.sql.Savepoint setSavepoint() throws java.sql.SQLException {
        return conn().setSavepoint();
    }

    public java.sql.Savepoint setSavepoint(java.lang.String a0) throws java.sql.SQLException {
        return conn().setSavepoint(a0);
    }

    public void rollback(java.sql.Savepoint a0) throws java.sql.SQLException {
        conn().rollback(a0);
    }

    public void releaseSavepoint(java.sql.Savepoint a0) throws java.sql.SQLException {
        conn().releaseSavepoint(a0);
    }

    public java.sql.Statement createStatement(int a0, int a1, int a2) throws java.sql.SQLException {
        return conn().createStatement(a0, a1, a2);
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        return conn().prepareStatement(a0, a1, a2, a3);
    }

    public java.sql.CallableStatement prepareCall(java.lang.String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        return conn().prepareCall(a0, a1, a2, a3);
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1) throws java.sql.SQLException {
        return conn().prepareStatement(a0, a1);
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int[] a1) throws java.sql.SQLException {
        return conn().prepareStatement(a0, a1);
    }

    public java.sql.PreparedStatement prepareStatement(java.lang.String a0, java.lang.String[] a1) throws java.sql.SQLException {
        return conn().prepareStatement(a0, a1);
    }

    public java.sql.Clob createClob() throws java.sql.SQLException {
        return conn().createClob();
    }

    public java.sql.Blob createBlob() throws java.sql.SQLException {
        return conn().createBlob();
    }

    public java.sql.NClob createNClob() throws java.sql.SQLException {
        return conn().createNClob();
    }

    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        return conn().createSQLXML();
    }

    public boolean isValid(int a0) throws java.sql.SQLException {
        return conn().isValid(a0);
    }

    public void setClientInfo(java.lang.String a0, java.lang.String a1) throws java.sql.SQLClientInfoException {
        try {
            // Connection.setClientInfo may only throw SQLClientInfoException.
            conn().setClientInfo(a0, a1);
        } catch (java.sql.SQLClientInfoException e) {
            throw e;
        } catch (SQLException e) {
            // Any other SQLException, including the closed-handle error from conn(), is rewrapped
            // with its message, state and code, and with no map of failed properties.
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null);
        }
    }

    public void setClientInfo(java.util.Properties a0) throws java.sql.SQLClientInfoException {
        try {
            conn().setClientInfo(a0);
        } catch (java.sql.SQLClientInfoException e) {
            throw e;
        } catch (SQLException e) {
            // Same rewrapping as the single-property setClientInfo.
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null);
        }
    }

    public java.lang.String getClientInfo(java.lang.String a0) throws java.sql.SQLException {
        return conn().getClientInfo(a0);
    }

    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        return conn().getClientInfo();
    }

    public java.sql.Array createArrayOf(java.lang.String a0, java.lang.Object[] a1) throws java.sql.SQLException {
        return conn().createArrayOf(a0, a1);
    }

    public java.sql.Struct createStruct(java.lang.String a0, java.lang.Object[] a1) throws java.sql.SQLException {
        return conn().createStruct(a0, a1);
    }

    public void setSchema(java.lang.String a0) throws java.sql.SQLException {
        conn().setSchema(a0);
    }

    public java.lang.String getSchema() throws java.sql.SQLException {
        return conn().getSchema();
    }

    public void abort(java.util.concurrent.Executor a0) throws java.sql.SQLException {
        // Aborts the physical connection itself, not just this handle, which stays open here.
        conn().abort(a0);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws java.sql.SQLException {
        conn().setNetworkTimeout(a0, a1);
    }

    public int getNetworkTimeout() throws java.sql.SQLException {
        return conn().getNetworkTimeout();
    }
}
