/*
 * Gives the XA connection the same JDBC 4.0 additions as the pooled variant. `init` sets up the XA
 * connection through the superclass and then creates a `StatementEventListenerCommon`. Listener
 * registration, reset notification and error handling all go through that helper. `createNClob`
 * and `createSQLXML` go to the underlying connection, cast to `BaseConnection40`.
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

/** JDBC 4.0 XAConnection with statement event listener support.
 */

public class BaseXAConnection40 extends BaseXAConnection
implements ExtPooledConnection40
{
	private static String footprint = "$Revision: #1 $";

 	StatementEventListenerCommon statementEventListenerCommon;

	@Override
	public void init(BaseXADataSource dr, BaseConnection conn) throws SQLException {
		// If `super.init` throws, the helper is never created, and later listener calls on this
		// object will fail with a null field.
		super.init(dr, conn);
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
		// The work goes to the same helper class that the pooled variant uses, so both connection
		// kinds notify listeners in the same way.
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
		// The cast to `BasePooledConnection` reads the `connection` field declared in that class.
		// The wrapped connection must be a `BaseConnection40`, or a `ClassCastException` follows.
		return ((BaseConnection40)((BasePooledConnection)this).connection).createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return ((BaseConnection40)((BasePooledConnection)this).connection).createSQLXML();
	}

}
