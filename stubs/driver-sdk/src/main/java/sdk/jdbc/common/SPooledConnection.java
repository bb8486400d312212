// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * Stand-in (driver SDK): a physical connection kept by a pool. It hands out one handle at a time
 * (a new one closes the one before) and tells its listeners when a handle is closed, fails, or
 * closes one of its prepared statements.
 */
public abstract class SPooledConnection implements PooledConnection
{
    protected final SConnection m_connection;
    private final List<ConnectionEventListener> m_connectionListeners = new CopyOnWriteArrayList<>();
    private final List<StatementEventListener> m_statementListeners = new CopyOnWriteArrayList<>();
    private SConnectionHandle m_handle;

    protected SPooledConnection(SConnection connection)
    {
        m_connection = connection;
    }

    @Override
    public synchronized Connection getConnection() throws SQLException
    {
        m_connection.checkIfOpen();
        if (null != m_handle)
        {
            m_handle.m_isClosed = true;
        }
        m_handle = m_connection.getObjectFactory().createConnectionHandle(m_connection, this);
        return m_handle;
    }

    @Override
    public void close() throws SQLException
    {
        m_connection.close();
    }

    public void onHandleClosed(SConnectionHandle handle)
    {
        m_connectionListeners.forEach(l -> l.connectionClosed(new ConnectionEvent(this)));
    }

    public void onHandleError(SQLException error)
    {
        m_connectionListeners.forEach(l -> l.connectionErrorOccurred(new ConnectionEvent(this, error)));
    }

    public void onStatementClosed(PreparedStatement statement)
    {
        m_statementListeners.forEach(l -> l.statementClosed(new StatementEvent(this, statement)));
    }

    public void onStatementError(PreparedStatement statement, SQLException error)
    {
        m_statementListeners.forEach(l -> l.statementErrorOccurred(new StatementEvent(this, statement, error)));
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        m_connectionListeners.add(listener);
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        m_connectionListeners.remove(listener);
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener)
    {
        m_statementListeners.add(listener);
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener)
    {
        m_statementListeners.remove(listener);
    }
}
