package com.ralrerix.resource.jdbcoracle.spi;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A physical connection as the container manages it: a pooled connection of the driver's data
 * source. The handles it gives out are the pooled connection's; their close and failure reach
 * the container as connection events. Local transactions run on the physical connection; an XA
 * resource is there when the pooled connection is an XAConnection.
 */
public class JCAManagedConnection implements ManagedConnection {
	private static String footprint = "$Revision: #1 $";

	final JCAManagedConnectionFactoryCommon factory;
	final ConnectionRequestInfo request;
	private final PooledConnection pooledConnection;
	private final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();
	private Connection handle;
	private PrintWriter logWriter;

	JCAManagedConnection(JCAManagedConnectionFactoryCommon factory, PooledConnection pooledConnection,
			ConnectionRequestInfo request) {
		this.factory = factory;
		this.pooledConnection = pooledConnection;
		this.request = request;
		// Bridges the pooled connection's events to the container. A closed handle is reported as
		// CONNECTION_CLOSED, and a driver error as CONNECTION_ERROR_OCCURRED carrying its
		// SQLException.
		pooledConnection.addConnectionEventListener(new javax.sql.ConnectionEventListener() {
			public void connectionClosed(javax.sql.ConnectionEvent e) {
				fire(ConnectionEvent.CONNECTION_CLOSED, null);
			}

			public void connectionErrorOccurred(javax.sql.ConnectionEvent e) {
				fire(ConnectionEvent.CONNECTION_ERROR_OCCURRED, e.getSQLException());
			}
		});
	}

	private void fire(int type, Exception cause) {
		ConnectionEvent event = cause == null ? new ConnectionEvent(this, type) : new ConnectionEvent(this, type, cause);
		// The handle is the latest one given out, or null after cleanup.
		event.setConnectionHandle(handle);
		// Iterates over a copy so a listener can remove itself while being notified without a
		// ConcurrentModificationException.
		for (ConnectionEventListener l : new ArrayList<ConnectionEventListener>(listeners)) {
			if (type == ConnectionEvent.CONNECTION_CLOSED)
				l.connectionClosed(event);
			else
				l.connectionErrorOccurred(event);
		}
	}

	private static ResourceException resourceException(SQLException e) {
		// The SQL state becomes the resource error code; the SQLException is kept as the cause.
		ResourceException r = new ResourceException(e.getMessage(), e.getSQLState());
		r.initCause(e);
		return r;
	}

	public Object getConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
		try {
			// Only the latest handle is remembered; events, cleanup, transactions and metadata all
			// use it.
			handle = pooledConnection.getConnection();
			return handle;
		} catch (SQLException e) {
			throw resourceException(e);
		}
	}

	public void associateConnection(Object connection) throws ResourceException {
		// Handles stay with the pooled connection that made them, so reassociation is always
		// refused.
		throw new NotSupportedException("The handles of a pooled connection stay with it.");
	}

	/**
	 * Closes only the handle; the physical connection stays open for reuse until destroy.
	 */
	public void cleanup() throws ResourceException {
		try {
			if (handle != null && !handle.isClosed())
				handle.close();
		} catch (SQLException e) {
			throw resourceException(e);
		}
		// Reached only when closing succeeded; on failure the handle is kept.
		handle = null;
	}

	public void destroy() throws ResourceException {
		try {
			// Closes the physical connection; its handles cannot be used afterwards.
			pooledConnection.close();
		} catch (SQLException e) {
			throw resourceException(e);
		}
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.remove(listener);
	}

	public XAResource getXAResource() throws ResourceException {
		// XA is offered only when the pooled connection is an XAConnection.
		if (!(pooledConnection instanceof XAConnection))
			throw new NotSupportedException("The data source gives no XA connections.");
		try {
			return ((XAConnection) pooledConnection).getXAResource();
		} catch (SQLException e) {
			throw resourceException(e);
		}
	}

	/** The transaction of the physical connection, begun by turning auto-commit off. */
	public LocalTransaction getLocalTransaction() {
		// A new object per call, but every one acts on whatever handle is current when it is used.
		return new LocalTransaction() {
			private Connection connection() throws ResourceException {
				if (handle == null)
					throw new ResourceException("No connection handle is open.");
				return handle;
			}

			public void begin() throws ResourceException {
				try {
					connection().setAutoCommit(false);
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}

			public void commit() throws ResourceException {
				try {
					connection().commit();
					// Auto-commit is turned back on only after a successful commit; if commit
					// throws, it stays off.
					connection().setAutoCommit(true);
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}

			public void rollback() throws ResourceException {
				try {
					connection().rollback();
					connection().setAutoCommit(true);
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}
		};
	}

	public ManagedConnectionMetaData getMetaData() throws ResourceException {
		final java.sql.DatabaseMetaData md;
		try {
			// Metadata is taken once from the current handle; the returned object keeps reading it
			// even after the handle changes.
			md = getConnectionMetaData();
		} catch (SQLException e) {
			throw resourceException(e);
		}
		return new ManagedConnectionMetaData() {
			public String getEISProductName() throws ResourceException {
				try {
					return md.getDatabaseProductName();
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}

			public String getEISProductVersion() throws ResourceException {
				try {
					return md.getDatabaseProductVersion();
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}

			public int getMaxConnections() throws ResourceException {
				try {
					return md.getMaxConnections();
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}

			public String getUserName() throws ResourceException {
				try {
					return md.getUserName();
				} catch (SQLException e) {
					throw resourceException(e);
				}
			}
		};
	}

	private java.sql.DatabaseMetaData getConnectionMetaData() throws SQLException {
		if (handle == null)
			throw new SQLException("No connection handle is open.", "08003");
		return handle.getMetaData();
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		this.logWriter = out;
	}
}
