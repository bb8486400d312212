/*
 * Adds JDBC 4.0 features to the pooled connection: registration of statement event listeners, and
 * creation of `NClob` and `SQLXML` objects. Listener bookkeeping, reset notification and error
 * handling all go to one `StatementEventListenerCommon`, which `init` creates. The object
 * factories go to the inherited connection, cast to `BaseConnection40`. `init` must run before any
 * listener method, or the helper field is still null.
 */
package com.ralrerix.jdbcx.mongodbbase;

import com.ralrerix.jdbc.extensions.ExtPooledConnection40;
import com.ralrerix.jdbc.mongodbbase.BaseConnection;
import com.ralrerix.jdbc.mongodbbase.BaseConnection40;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.List;

import javax.sql.StatementEventListener;

/** JDBC 4.0 PooledConnection with statement event listener support.
*/

public class BasePooledConnection40 extends BasePooledConnection 
implements ExtPooledConnection40 {

	private static String footprint = "$Revision: #1 $";

	StatementEventListenerCommon statementEventListenerCommon;

	@Override
	public void init(BaseConnection conn) {
		super.init(conn);
		// Created after `super.init` so that the helper receives a pooled connection that is
		// already set up. This one instance holds the listener list for this connection.
		statementEventListenerCommon = new StatementEventListenerCommon(this);
	}

	@Override
	public void addStatementEventListener(StatementEventListener listener) {
		statementEventListenerCommon.addListener(listener);
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		statementEventListenerCommon.removeListener(listener);
	}

	/** Notifies all subscribed event listeners
	 *
	 */
	@Override
	final void commonReset(List eventListeners, List e) throws SQLException {
		// The base class calls this hook. The shared helper does the notification work, so the
		// pooled and XA variants behave the same way.
		statementEventListenerCommon.commonReset(eventListeners, e);
	}
	
	/**
	 * Handle connection errors
	 */
	@Override
	final void handleErrors(SQLException ex, List e) {
		statementEventListenerCommon.handleErrors(ex, e);
	}

	// ************* JDBC 4.0 methods ***************
	@Override
	public NClob createNClob() throws SQLException {
		// This only works when the wrapped connection is a `BaseConnection40`. Any other type
		// throws a `ClassCastException` here.
		return ((BaseConnection40)connection).createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return ((BaseConnection40)connection).createSQLXML();
	}

}
