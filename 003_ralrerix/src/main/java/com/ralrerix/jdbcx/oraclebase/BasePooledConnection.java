/*
 * Presents one physical BaseConnection as a pooled connection, forwarding nearly every Connection
 * and extension call straight to it. getConnection hands out a logical wrapper and refuses another
 * while inUse is set. A pool registers ConnectionEventListeners. commitAndNotify processes
 * statement lists, resets the session and fires connectionClosed. A failure there, or a class 08
 * warning found by isClosed or isValid, goes through handleError: it fires
 * connectionErrorOccurred, then passes the error to PooledConnectionHelper. Session work locks the
 * connection object; listener registration and getConnection lock this object.
 */
package com.ralrerix.jdbcx.oraclebase;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.ExtConnection;
import com.ralrerix.jdbc.extensions.ExtPooledConnection;
import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/** A <B>PooledConnection</B> is a handle to a physical connection.
 *
 */
public class BasePooledConnection implements PooledConnection,
                 ExtEmbeddedConnection, ExtConnection, BaseConnectionInternal, ExtPooledConnection,
                 com.ralrerix.jdbc.extensions.ExtPooledConnection40
{
	private static String footprint =
			"$Revision: #5 $";

    /**
     * Created in initialize with a back reference to this. It does the statement-list processing
     * and the error follow-up after events fire.
     */
    PooledConnectionHelper connectionHelper;
    /**
     * The physical connection that every delegating method calls and that isClosed, isValid and
     * commitAndNotify lock on.
     */
    protected BaseConnection connection;
    /**
     * Rebuilt empty by initialize, so calling initialize again drops every registered listener.
     */
    private Vector eventListeners;
    /**
     * Set by getConnection once a wrapper is created and cleared by initialize; while true,
     * getConnection throws.
     */
    protected boolean inUse;
    /**
     * Taken from the physical connection so that errors raised here come from the same factory as
     * the connection's own.
     */
    protected ErrorFactory errorFactory;
    /**
     * Set by fireConnectionErrorOccurred and never cleared in this class, so after one error event
     * fireConnectionClosed stays silent for good.
     */
    private boolean errorOccurred;
    /**
     * Passed to handleError when isClosed or isValid finds a connection failure. It
     * stays null until checkStatements is called.
     */
    private List pendingList;

    /**
     * Leaves connection and the other fields null; initialize must run before any delegating call,
     * or it throws NullPointerException.
     */
    public BasePooledConnection() {
    }
	
	public BasePooledConnection(BaseConnection con) {
        initialize(con);
	}

    /**
     * Returns the physical connection itself, bypassing the wrapper, the inUse check and all event
     * handling.
     */
    @Override
    public Connection getRawConnection() throws SQLException
    {
        return connection;
    }

    @Override
    public DDBulkLoad getBulkLoad() throws SQLException {
        return connection.getBulkLoad();
    }

    /**
     * Sets up all per-connection state; the error factory is read from con, so con must not be
     * null.
     */
    public void initialize(BaseConnection con)
    {
        connection = con;
        eventListeners = new Vector();
        // Always mark the connection as not being in-use.
        inUse = false;

        // Initialize connection helper
        connectionHelper = new PooledConnectionHelper(this);

        // Initialize error factory.
        errorFactory = connection.getErrorFactory();
    }

    public Statement createStatement() throws SQLException
    {
        return connection.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return connection.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return connection.prepareCall(sql);
    }

    public String nativeSQL(String arg) throws SQLException
    {
        return connection.nativeSQL(arg);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        connection.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException
    {
        return connection.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        connection.commit();
    }

    public void rollback() throws SQLException
    {
        connection.rollback();
    }

    /**
     * Aborts the physical connection at once through abortConnection; the executor is not passed
     * on.
     */
    public void abort(Executor executor) throws SQLException {
        connection.abortConnection();
    }

    @Override
    public void abortConnection() throws SQLException {
        connection.abortConnection();
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    /**
     * Keeps a reference to the list, not a copy. isClosed and isValid later pass it to
     * handleError, so changes made to the list after this call are seen there.
     */
    final void checkStatements(List value) {
        pendingList = value;
    }

    /**
     * Reads the closed state and, if closed, the warning chain, while holding the connection lock.
     * The chain is scanned and events are fired after the lock is released. Example: with warnings
     * 01000 then 08006, the first is skipped because its second character is '1', and the second
     * fires one error event.
     */
    public boolean isClosed() throws SQLException {
        boolean connectionClosed;
        // Stays null when the connection is open or getWarnings fails, so the scan loop below does
        // nothing.
        SQLWarning connectionWarning = null;
        // Synchronize methods on the underlying connection.
        synchronized( connection ) {
            // Determine if connection has been closed.
            connectionClosed = connection.isClosed();
            // Get any connection warnings, if available.
            if (connectionClosed) {
                // A failure to read warnings here is swallowed, so isClosed still returns true
                // without firing an error event.
                try {
                    // Get connection warnings.
                    connectionWarning = connection.getWarnings();
                } catch (SQLException e) {
                    // If this connection was closed and we couldn't get the warning,
                    // then don't fire any connection error events.
                }
            }
        }
        // Test if connection has been closed.
        if (connectionClosed) {
            // Test if warning chain contains connection failure.
            while (connectionWarning != null) {
                // Get SQL State
                String sqlState = connectionWarning.getSQLState();
                // Test if SQL State is for connection falure.
                if ((sqlState != null) && (sqlState.length() > 1) && (sqlState.charAt(0) == '0') && (sqlState.charAt(1) == '8')) {
                    // Fire connection error event.
                    handleError(new SQLException(connectionWarning.getMessage(), sqlState), pendingList);
                    // Only the first class 08 warning fires an event; later warnings in the chain
                    // are ignored.
                    break;
                }
                // Get next warning.
                connectionWarning = connectionWarning.getNextWarning();
            }
        }
        // The result is the closed flag alone; firing an error event does not change it.
        return connectionClosed;
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return connection.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        connection.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException
    {
        return connection.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException
    {
        connection.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        return connection.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        connection.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException
    {
        return connection.getTransactionIsolation();
    }

    /**
     * This is the same warning chain that isClosed and isValid scan for class 08 states.
     */
    public SQLWarning getConnectionWarnings() throws SQLException
    {
        return connection.getWarnings();
    }

    /**
     * Clearing warnings also removes any class 08 warning, so a later isClosed or isValid call
     * will not fire an error event for it.
     */
    public void clearConnectionWarnings() throws SQLException
    {
        connection.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return connection.createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException
    {
        return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException
    {
        return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map getTypeMap() throws SQLException
    {
        return connection.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException
    {
        connection.setTypeMap(map);
    }

    /**
     * Processes the statement lists, resets the session and fires the
     * connection closed event; on failure the error is handled instead.
     */
    public synchronized void commitAndNotify(List deferredStatementList, List preparedStatementList)
    {
        // Any SQLException from processing the lists or resetting the session skips the close
        // event and goes to handleError instead.
        try {
            // Statement processing and session reset hold the connection lock, so isClosed and
            // isValid cannot read the connection in the middle of them.
            synchronized (connection) {
                processLists(deferredStatementList, preparedStatementList);
                connection.resetSession();
            }
            // Fired outside the connection lock, after the session is reset. It does nothing if an
            // error event has already fired on this object.
            fireConnectionClosed();
        } catch (SQLException e) {
            // The deferred list, not pendingList, goes to the helper here. Because
            // fireConnectionErrorOccurred sets errorOccurred, later close events are suppressed
            // too.
            handleError(e, deferredStatementList);
        }
    }

    /**
     * Hands both lists to the helper. commitAndNotify calls this while holding the connection
     * lock.
     */
    void processLists(List deferredStatementList, List preparedStatementList) throws SQLException {
        connectionHelper.processStatementLists(deferredStatementList, preparedStatementList);
    }

    /**
     * Fire ConnectionClosed event
     */
    final void fireConnectionClosed() throws SQLException {
        // Skips notification once any error event has fired, so a pool that got an error event is
        // not also told the connection closed.
        if (errorOccurred == false) {
			ConnectionEvent ce = new ConnectionEvent(this);
			// The size is read once, before the loop, and each listener is called in the order it
			// was added.
			int n = eventListeners.size();
			for (int i = 0; i < n; i++) {
				ConnectionEventListener listener = (ConnectionEventListener) eventListeners.elementAt(i);
				listener.connectionClosed(ce);
			}
		}
    }

	/**
	 * errorOccurred is set before any listener is called, so close events stay suppressed even if
	 * a listener throws.
	 */
	final void fireConnectionErrorOccurred(SQLException sqle) {
		errorOccurred = true;
		// Create Connection Event associated with this physical connection.
		ConnectionEvent ce = new ConnectionEvent(this, sqle);
		// Get the number of listeners so we don't re-evaluate it in the for() statement.
		int n = eventListeners.size();
		// Notify listeners of connection error event.
		for (int i = 0; i < n; i++) {
			ConnectionEventListener listener = (ConnectionEventListener) eventListeners.elementAt(i);
			listener.connectionErrorOccurred(ce);
		}
	}
    /**
     * Error handling helper function
     */
    void handleError(SQLException e, List deferredStatementList) {
        // Fire the Connection Error event.
        fireConnectionErrorOccurred(e);
        // Pass the error on to the connection helper.
        connectionHelper.handleError(e, deferredStatementList);
    }

    @Override
    public synchronized void addConnectionEventListener(ConnectionEventListener listener) {
		// Null listeners are ignored, and contains uses equals, so a listener equal to one already
		// registered is not added twice.
		if (listener == null) return;
		if (eventListeners.contains(listener) == true) return;
		eventListeners.addElement(listener);
    }

    /**
     * Hands out one logical wrapper at a time over the physical connection.
     */
    @Override
    public synchronized Connection getConnection() throws SQLException {
		if (inUse == true) {
			// A second call while inUse is true throws the factory's 6048 error instead of
			// creating another wrapper.
			SQLException e = errorFactory.createException(6048);
			throw e;
		}
		// The wrapper is built by the shared ConnectionUtil instance with this pooled connection
		// and its error factory, then cast to BaseConnectionWrapper.
		BaseConnectionWrapper cw = (BaseConnectionWrapper) com.ralrerix.jdbc.oraclebase.ConnectionUtil.instance.createConnectionWrapper(this, errorFactory);
		// inUse is set only after the wrapper is built, so a failure while building it leaves the
		// connection available.
		inUse = true;
		return (Connection) cw;
    }

    @Override
    public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
	{
		// A null listener is ignored; removeElement removes the first equal entry, or nothing if
		// none is registered.
		if (listener == null) return;
		eventListeners.removeElement(listener);
	}

    @Override
    public boolean unlock(String methodName) throws SQLException {
        // Passes the method name to the physical connection and returns its answer unchanged.
        return connection.unlock(methodName);
    }

    public void setHoldability(int holdability) throws SQLException {
        connection.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return connection.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return connection.setSavepoint();
    }

    public Savepoint setSavepoint(String savepointName) throws SQLException {
        return connection.setSavepoint(savepointName);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        connection.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        connection.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType,
        int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql,
        int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql,
        int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return connection.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return connection.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return connection.prepareStatement(sql, columnNames); 
    }

    @Override
    public void setAttribute(String name, Object val) throws SQLException {
        connection.setAttribute(name, val);
    }

    @Override
    public Object getAttribute(String name) throws SQLException {
        return connection.getAttribute(name);
    }

    @Override
    public void setClientApplicationName(String name) throws SQLException {
        connection.setClientApplicationName(name);
    }

    @Override
    public String getClientApplicationName() throws SQLException {
        return connection.getClientApplicationName();
    }

    @Override
    public void setApplicationName(String name) throws SQLException {
        connection.setApplicationName(name);
    }

    @Override
    public String getApplicationName() throws SQLException {
        return connection.getApplicationName();
    }

    @Override
    public void setClientHostName(String name) throws SQLException {
        connection.setClientHostName(name);
    }

    @Override
    public String getClientHostName() throws SQLException {
        return connection.getClientHostName();
    }

    @Override
    public void setClientUser(String name) throws SQLException {
        connection.setClientUser(name);
    }

    @Override
    public String getClientUser() throws SQLException {
        return connection.getClientUser();
    }

    @Override
    public void setClientAccountingInfo(String props) throws SQLException {
        connection.setClientAccountingInfo(props);
    }

    @Override
    public String getClientAccountingInfo() throws SQLException {
        return connection.getClientAccountingInfo();
    }

    @Override
    public void setAccountingInfo(String props) throws SQLException {
        connection.setAccountingInfo(props);
    }

    @Override
    public String getAccountingInfo() throws SQLException {
        return connection.getAccountingInfo();
    }

    @Override
    public String getClientProgramID() throws SQLException {
        return connection.getClientProgramID();
    }

    @Override
    public void setClientProgramID(String id) throws SQLException {
        connection.setClientProgramID(id);
    }

    @Override
    public String getProgramID() throws SQLException {
        return connection.getProgramID();
    }

    @Override
    public void setProgramID(String id) throws SQLException {
        connection.setProgramID(id);
    }

	@Override
	public String getCurrentUser() throws SQLException {
		return connection.getCurrentUser();
	}

	@Override
	public void setCurrentUser(String userID) throws SQLException {
		connection.setCurrentUser(userID);
	}

	@Override
	public void setCurrentUser(String userID, Properties attrs) throws SQLException {
		connection.setCurrentUser(userID, attrs);
	}
	
    @Override
    public void setCurrentUser(Subject subject) throws SQLException {
        connection.setCurrentUser(subject);
    }

    @Override
    public void setCurrentUser(Subject subject, Properties attrs) throws SQLException {
        connection.setCurrentUser(subject, attrs);
    }
	
	@Override
	public void resetUser() throws SQLException {
		connection.resetUser();
	}

	@Override
	public boolean supportsReauthentication() throws SQLException {
		return connection.supportsReauthentication();
	}

	@Override
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
		return connection.getStatementPoolMonitor();
	}

    public String getClientInfo(String name) throws SQLException {
        return connection.getClientInfo(name);
    }
	
	public Properties getClientInfo() throws SQLException {
        return connection.getClientInfo();
    }
	
	public void setClientInfo(String name, String value) throws SQLException {
        connection.setClientInfo(name, value);
    }

	public void setClientInfo(Properties clientInfo) throws SQLException {
        connection.setClientInfo(clientInfo);
    }
	
	/**
	 * Works the same way as isClosed, but tests isValid(timeout). A connection-failure warning
	 * on an invalid connection fires the error event, and the validity result is returned either
	 * way.
	 */
	public boolean isValid(int timeout) throws SQLException {
		boolean isValid;
		SQLWarning connectionWarning = null;
	    // Holds the connection lock only while testing validity and reading warnings; events fire
	    // after it is released.
	    synchronized( connection ) {
			isValid = connection.isValid(timeout);
			if (!isValid) {
                // A failure to read warnings is swallowed, leaving the chain null, so false is
                // returned without an error event.
                try {
                    // Get connection warnings.
                    connectionWarning = connection.getWarnings();
                } catch (SQLException e) {
                }
            }
		}
		if (!isValid) {
            // Test if warning chain contains connection failure.
            while (connectionWarning != null) {
                // Get SQL State
                String sqlState = connectionWarning.getSQLState();
                // Test if SQL State is for connection falure.
                if ((sqlState != null) && (sqlState.length() > 1) &&
                    (sqlState.charAt(0) == '0') && (sqlState.charAt(1) == '8')) {
                    // Fire connection error event.
                    handleError(new SQLException(connectionWarning.getMessage(), sqlState), pendingList);
                    // As in isClosed, only the first class 08 warning in the chain is reported.
                    break;
                }
                // Get next warning.
                connectionWarning = connectionWarning.getNextWarning();
            }
		}
		return isValid;
	}
	
	@Override
	public String getCommunicationCharset() throws SQLException {
		return connection.getCommunicationCharset();
	}
	
	@Override
	public String getUnicodeCommunicationCharset() throws SQLException {
		return connection.getUnicodeCommunicationCharset();
	}

    @Override
    public int getNetworkTimeout() throws SQLException {
        return connection.getNetworkTimeout();
    }

    @Override
    public void setNetworkTimeout(int timeMillis) throws SQLException {
        connection.setNetworkTimeout(timeMillis);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return connection.createArrayOf(typeName, elements);
    }

    public Blob createBlob() throws SQLException {
        return connection.createBlob();
    }

    public Clob createClob() throws SQLException {
        return connection.createClob();
    }

    @Override
    public Struct createStruct(String typeName,
        Object[] attrs) throws SQLException {
        return connection.createStruct(typeName, attrs);
    }

    @Override
    public Array createArray(String typeName,
        Object[] elements) throws SQLException {
        return connection.createArray(typeName, elements);
    }

    @Override
    public NClob createNClob() throws SQLException {
        return connection.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return connection.createSQLXML();
    }

    @Override
    public void setD2CClientTimeZone(String clientTimeZone)
            throws SQLException {
        connection.setD2CClientTimeZone(clientTimeZone);
    }

    /**
     * Kept apart from eventListeners. Vector's own locking covers add and remove, which accept
     * null and duplicate listeners without checks.
     */
    private final Vector statementEventListeners = new Vector();

    public void addStatementEventListener(javax.sql.StatementEventListener listener) {
        statementEventListeners.add(listener);
    }

    /**
     * Removes only the first equal entry, so a listener added twice stays registered once.
     */
    public void removeStatementEventListener(javax.sql.StatementEventListener listener) {
        statementEventListeners.remove(listener);
    }
}
