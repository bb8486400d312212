package com.ralrerix.jdbcx.postgresqlbase;

import com.ralrerix.jdbc.postgresqlbase.BaseConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A physical connection for a pool. getConnection hands out a logical connection over it (closing
 * the one handed out before); closing the logical connection resets the physical one and tells the
 * listeners, which may hand it out again.
 */
public class BasePooledConnection implements PooledConnection {

    private BaseConnection connection;
    private BaseConnectionWrapper handle;
    private final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();
    private final List<StatementEventListener> statementListeners = new ArrayList<StatementEventListener>();

    public BasePooledConnection(BaseConnection connection) {
        this.connection = connection;
    }

    /** A pooled connection whose physical connection init gives it. */
    public BasePooledConnection() {
    }

    public void init(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * A null connection means close ran or init has not; either way, state 08003.
     */
    BaseConnection physical() throws SQLException {
        if (connection == null)
            throw new SQLException("The pooled connection is closed.", "08003");
        return connection;
    }

    /**
     * Only one logical connection is live at a time: the previous handle is invalidated before a
     * new one is made.
     */
    public synchronized Connection getConnection() throws SQLException {
        BaseConnection c = physical();
        if (handle != null)
            handle.invalidate();
        handle = com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.factory.createConnectionWrapper(this, c.getErrorFactory());
        return handle;
    }

    /** The logical connection was closed: the physical one goes back to its starting state. */
    synchronized void logicalClosed(BaseConnectionWrapper closed) throws SQLException {
        // Stale or invalidated handles do nothing. handle is non-null only while connection is, so
        // connection is set below.
        if (closed != handle)
            return;
        handle = null;
        // Reset comes before the event, so a listener that hands the connection out again gets it
        // already reset.
        connection.resetState(true);
        ConnectionEvent event = new ConnectionEvent(this);
        // Listeners get a copy of the list, so one may add or remove listeners during its callback
        // without a ConcurrentModificationException. They run while this object's lock is held.
        for (ConnectionEventListener l : new ArrayList<ConnectionEventListener>(listeners))
            l.connectionClosed(event);
    }

    public synchronized void close() throws SQLException {
        if (connection != null) {
            if (handle != null)
                handle.invalidate();
            handle = null;
            try {
                connection.close();
            } finally {
                // Cleared in finally, so this stays closed even if the physical close throws.
                connection = null;
            }
        }
    }

    public synchronized void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addStatementEventListener(StatementEventListener listener) {
        statementListeners.add(listener);
    }

    public synchronized void removeStatementEventListener(StatementEventListener listener) {
        statementListeners.remove(listener);
    }
}
