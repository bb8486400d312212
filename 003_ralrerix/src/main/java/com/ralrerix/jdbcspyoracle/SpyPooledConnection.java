/*
 * Wraps a driver PooledConnection so that each call made through it is written to a
 * SpyLoggerForDataSource and then forwarded to the real object. init stores the real connection
 * and the logger and numbers the instance. The two-argument constructor calls init, but the
 * no-argument constructor does not, so init must run before any other method is used.
 * getConnection wraps each logical connection as a SpyConnection that shares the same logger. In
 * verbose mode, connection event listeners are replaced by SpyConnectionEventListener wrappers
 * kept in a map, so that removal can find the wrapper that was registered.
 */
package com.ralrerix.jdbcspyoracle;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ddtek.jdbc.extensions.SlExtensionInterface;
import com.ralrerix.jdbc.extensions.ExtPooledConnection;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper;
import com.ralrerix.jdbcx.oraclebase.BasePooledConnection;

import java.sql.Connection;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Implements the standard PooledConnection plus several driver extension interfaces, so callers
 * that cast the pooled connection to an extension type can still be given this wrapper instead of
 * the driver's own object.
 */
public class SpyPooledConnection implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface,
		ExtPooledConnection, com.ralrerix.jdbc.extensions.ExtPooledConnection40 {

	/********************************************************************************
	 *                                                                              *
	 *  Instance Variables                                                          *
	 *                                                                              *
	 ********************************************************************************/
	private static String footprint = "$Revision: #5 $";

	/**
	 * The driver object every call is delegated to; it stays null until init runs.
	 */
	protected PooledConnection  realPooledConnection;
	protected SpyLoggerForDataSource spyLogger;

	/**
	 * Maps each caller's ConnectionEventListener to the SpyConnectionEventListener registered with
	 * the driver in its place; it is created only when the logger was verbose at init time.
	 */
	protected Hashtable hash;

	//
	// PooledConnection ID
	//
	private int id;
	/**
	 * Counter shared by all instances. Each init pre-increments it, so the first instance gets id
	 * 1 and prints as PooledConnection[1], and the second prints as PooledConnection[2].
	 */
	private static int Id = 0;


	/**
	 * Create an uninitialized object.
	 */
	public SpyPooledConnection() {
	}


	/********************************************************************************
	 *                                                                              *
	 *  Spy Methods
	 *                                                                              *
	 ********************************************************************************/

	/**
	 * Create a PooledConnection.
	 *
	 * @param realPooledConnection a real PooledConnection.
	 */
	public SpyPooledConnection(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
		init(realPooledConnection, spyLogger);
	}


	public void init(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {

		this.realPooledConnection = realPooledConnection;
		this.spyLogger = spyLogger;

		// Only the verbose paths of the listener methods use the map, so it is left null
		// otherwise.
		if (spyLogger.verbose) hash = new Hashtable();

		//
		// Set Id
		//
		id = ++Id;
	}

	/********************************************************************************
	 *                                                                              *
	 *  Methods that create spy objects
	 *                                                                              *
	 ********************************************************************************/
	final public Connection getConnection() throws SQLException {
		spyLogger.println("\n" + this + ".getConnection()");

		Connection realConnection;
		// Any failure from the driver, including runtime exceptions and errors, is passed to
		// spyLogger.sqlException and the result is thrown; the entry line has already been logged
		// by then.
		try {
			realConnection = realPooledConnection.getConnection();

		} catch (Throwable t) {
			throw spyLogger.sqlException(t);
		}

		// The real connection is wrapped with the same logger, so the returned connection logs to
		// the same output as this pooled connection; the OK line shows the wrapper's string, not
		// the driver's.
		@SuppressWarnings("static-access")
		SpyConnection sc = SpyClassUtility.creator.wrapConnection(realConnection,spyLogger);

		spyLogger.println("OK (" + sc + ")");
		return sc;
	}

	@Override
	public String getCurrentUser() throws SQLException {
		// Assumes the wrapped object is a BasePooledConnection; any other implementation makes
		// this cast throw ClassCastException, which is not converted here. The setter below has
		// the same requirement.
		return ((BasePooledConnection)realPooledConnection).getCurrentUser();
	}

	@Override
	public void setCurrentUser(String currentUser) throws SQLException {
		((BasePooledConnection)realPooledConnection).setCurrentUser(currentUser);
	}

	/********************************************************************************
	 *                                                                              *
	 *  PooledConnection Methods
	 *                                                                              *
	 ********************************************************************************/
	final public void close() throws SQLException {
		spyLogger.println("\n" + this + ".close()");

		// Closing is forwarded in every mode; the OK line is written only when the driver's close
		// returns normally.
		try {
			realPooledConnection.close();

		} catch (Throwable t) {
			throw spyLogger.sqlException(t);
		}
		spyLogger.println("OK");
	}


	/********************************************************************************
	 *                                                                              *
	 *  Methods for handling connectionEventListener                                *
	 *                                                                              *
	 ********************************************************************************/
	public void addConnectionEventListener
	(ConnectionEventListener realConnectionEventListener) {
		spyLogger.println
		("\n" + this + ".addConnectionEventListener"
				+ "(ConnectionEventListener connectionEventListener)");

		// In verbose mode the driver is given a SpyConnectionEventListener built from the caller's
		// listener, this object and the logger, instead of the caller's listener itself.
		if (spyLogger.verbose) {
			SpyConnectionEventListener spyConnectionEventListener =
					(SpyConnectionEventListener)hash.get(realConnectionEventListener);

			// Reusing the mapped wrapper means adding the same listener twice passes the same spy
			// object to the driver again, rather than a new wrapper, and keeps one map entry per
			// caller listener.
			if (spyConnectionEventListener == null) {
				spyConnectionEventListener = new SpyConnectionEventListener
						(realConnectionEventListener, this, spyLogger);
				hash.put(realConnectionEventListener, spyConnectionEventListener);
			}

			spyLogger.println("connectionEventListener = " +
					spyConnectionEventListener + " = " + realConnectionEventListener);
			realPooledConnection.addConnectionEventListener(spyConnectionEventListener);
		} else {
			// Without verbose logging the caller's listener is registered directly and nothing is
			// recorded in the map.
			realPooledConnection.addConnectionEventListener(realConnectionEventListener);
		}

		spyLogger.println("OK");
	}


	public void removeConnectionEventListener
	(ConnectionEventListener realConnectionEventListener) {
		spyLogger.println
		("\n" + this + ".removeConnectionEventListener"
				+ "(ConnectionEventListener connectionEventListener)");

		if (spyLogger.verbose) {
			// The driver knows only the spy wrapper, so removal looks it up by the caller's
			// listener; passing the caller's listener would not match what the driver has
			// registered.
			SpyConnectionEventListener spyConnectionEventListener =
					(SpyConnectionEventListener)hash.get(realConnectionEventListener);

			// No mapped wrapper means the listener was added directly or never added; the caller's
			// own listener is then forwarded for removal and the method returns early.
			if (spyConnectionEventListener == null) {
				spyLogger.println("connectionEventListener = (not registered) " +
						realConnectionEventListener);
				realPooledConnection.removeConnectionEventListener(realConnectionEventListener);

				spyLogger.println("OK");
				return;
			}

			spyLogger.println("connectionEventListener = " + spyConnectionEventListener);
			realPooledConnection.removeConnectionEventListener(spyConnectionEventListener);
			// The map entry is dropped after the driver is told to remove the wrapper, so a later
			// add of the same listener creates a fresh wrapper.
			hash.remove(realConnectionEventListener);
		} else {
			realPooledConnection.removeConnectionEventListener(realConnectionEventListener);
		}

		spyLogger.println("OK");
	}

	public boolean unlock(String password) throws SQLException {
		// Forwarded only when the real object implements ExtEmbeddedConnection; otherwise an
		// SQLException with SQLState HY000 is thrown, and nothing is logged.
		if (realPooledConnection instanceof ExtEmbeddedConnection) {
			return ((ExtEmbeddedConnection)realPooledConnection).unlock(password);
		}
		throw new SQLException ("This method cannot be called on this driver","HY000");
	}

	/********************************************************************************
	 *                                                                              *
	 *  SlExtensionInterface Methods                                                *
	 *                                                                              *
	 ********************************************************************************/
	public void setApplicationId(String applicationId) throws SQLException {
		// Same rule as unlock: the call is forwarded only when the real object implements
		// SlExtensionInterface, otherwise HY000 is thrown.
		if (realPooledConnection instanceof SlExtensionInterface) {
			((SlExtensionInterface)realPooledConnection).setApplicationId(applicationId);
			return;
		}
		throw new SQLException ("This method cannot be called on this driver","HY000");
	}

	/********************************************************************************
	 *                                                                              *
	 *  Logging methods                                                             *
	 *                                                                              *
	 ********************************************************************************/

	public String toString() {
		// Used in every log line this class writes, so the id ties the entry and OK lines to one
		// instance.
		return "PooledConnection[" + id + "]";
	}

	/********************************************************************************
	 *                                                                              *
	 *  Statement event listener, wrapper and LOB factory methods                   *
	 *                                                                              *
	 ********************************************************************************/

	@Override
	public void addStatementEventListener(StatementEventListener listener) {
		// Statement event listeners, unlike connection event listeners, are passed to the driver
		// unwrapped in every mode, so this class logs only the add and remove calls, not the
		// events.
		spyLogger.println("\n" + this + ".addStatementEventListener" +
				"(" + "StatementEventListener listener" + ")");
		realPooledConnection.addStatementEventListener(listener);
		spyLogger.println("OK");
	}


	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		spyLogger.println("\n" + this + ".removeStatementEventListener" +
				"(" + "StatementEventListener listener" + ")");
		realPooledConnection.removeStatementEventListener(listener);
		spyLogger.println("OK");
	}

	public boolean isWrapperFor(Class<?> iface) {
		spyLogger.println("\n" + this + ".isWrapperFor" + "(" + "Class<?> iface" + ")");
		spyLogger.println("iface = " + iface);

		// WrapperSupport is given this wrapper, not the real pooled connection, and its answer is
		// returned without being written to the log.
		boolean result = WrapperSupport.isWrapperFor(iface,this);

        spyLogger.println("OK");
        return result;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
        spyLogger.println("\n" + this + ".unwrap" + "(" + "Class<T> iface" + ")");
	    spyLogger.println("iface = " + iface);
		spyLogger.enter();

        Object result = null;
        try {
        	// WrapperSupport is given this wrapper; a null result becomes an SQLException naming
        	// the requested class, which then passes through the catch clause like any other
        	// failure.
        	result = WrapperSupport.unwrap(iface,this);
            if(result == null) {
            	spyLogger.leave();
            	throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
            }
        } catch (Throwable e2) {
        	spyLogger.leave();
            throw spyLogger.sqlException(e2);
        }

        spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
        return (T)result;
	}

	@Override
	public NClob createNClob() throws SQLException {

		spyLogger.println("\n" + this + ".createNClob()");
		// enter and leave bracket the delegated call; leave runs on both the failure and success
		// paths before the exception is thrown or the result line is written.
		spyLogger.enter();

		NClob result = null;

	    try {
	        // A BaseConnectionWrapper uses its own createNClob; any other object is cast to
	        // BaseConnection, and if it is neither, the ClassCastException is caught below and
	        // converted by spyLogger.sqlException.
	        if (realPooledConnection instanceof BaseConnectionWrapper) {
	            result = ((BaseConnectionWrapper)realPooledConnection).createNClob();
	        } else {
	            result = ((BaseConnection)realPooledConnection).createNClob();
	        }

	    } catch (Throwable t) {
	        spyLogger.leave();
	        throw spyLogger.sqlException(t);
	    }

	    spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
	    return result;

	}

	@Override
	public SQLXML createSQLXML() throws SQLException {

		spyLogger.println("\n" + this + ".createSQLXML()");
		spyLogger.enter();

		SQLXML result = null;

	    try {
	        // Same dispatch as createNClob: BaseConnectionWrapper first, otherwise BaseConnection,
	        // with a failed cast reported like any driver error.
	        if (realPooledConnection instanceof BaseConnectionWrapper) {
	            result = ((BaseConnectionWrapper)realPooledConnection).createSQLXML();
	        } else {
	            result = ((BaseConnection)realPooledConnection).createSQLXML();
	        }

	    } catch (Throwable t) {
	        spyLogger.leave();
	        throw spyLogger.sqlException(t);
	    }

	    spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
	    return result;
	}

}
