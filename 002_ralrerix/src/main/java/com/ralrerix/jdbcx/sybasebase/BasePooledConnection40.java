package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.mongodbbase.StatementEventListenerCommon;

import java.sql.SQLException;
import java.util.List;

import javax.sql.StatementEventListener;

/** JDBC 4.0 pooled connection that adds statement event listener
 * support and NClob/SQLXML creation on top of the base pooled connection.
 */
public class BasePooledConnection40 extends BasePooledConnection implements com.ralrerix.jdbc.extensions.ExtPooledConnection40

{
	private static String footprint ="$Revision: #1 $";
	/**
	 * Holds references to listeners for statement events.
	 * 
     */
	StatementEventListenerCommon statementEventListenerCommon;

	/**
     * Init function initializes a PooledConnection
	 * 
     */
	public void init(BaseConnection connection){
		super.init(connection);
		// The listener handler must be created after super.init, because it is given this object
		// and every listener method below depends on it.
		statementEventListenerCommon = new StatementEventListenerCommon(this);
	}
	 
	/*
	 * Add a statement event listener to this pooled connection.
	 * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void addStatementEventListener(StatementEventListener listener){
		statementEventListenerCommon.addListener(listener);
	}

	/*
	 * Remove a statement event listener added to this pooled connection.
	 * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void removeStatementEventListener(StatementEventListener listener){
		statementEventListenerCommon.removeListener(listener);
	}

	/**
	 * Resets the given listener lists through the common statement event handler.
	 * 
	 * @throws SQLException -
	 *             thrown if the reset fails
	 */
	final void commonReset(List connectionEventListeners,
			List statementEventListeners) throws SQLException {
		// Both listener lists are handed to the shared handler, which is the only place they are
		// reset.
		statementEventListenerCommon.commonReset(connectionEventListeners,
				statementEventListeners);
	}

	/**
	 * Errors and queued messages go to the same handler that holds the statement listeners.
	 */
	final void handleErrors(SQLException sqle, List queuedMessages) {
		statementEventListenerCommon.handleErrors(sqle, queuedMessages);
	}

	 public java.sql.NClob createNClob() throws java.sql.SQLException{
			            return connection.createNClob(); 
     }
	 
	 public java.sql.SQLXML createSQLXML() throws java.sql.SQLException{
		             return connection.createSQLXML(); 
	 }
	
}
