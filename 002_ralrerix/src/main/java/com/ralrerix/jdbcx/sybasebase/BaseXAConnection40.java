package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.sql.SQLException;
import java.util.List;

import javax.sql.StatementEventListener;

public class BaseXAConnection40 extends ddy implements com.ralrerix.jdbc.extensions.ExtPooledConnection40{
	private static String footprint= "$Revision: #1 $";

	// Common handler for statement events.
	ddt statementEventListenerCommon;

	public void init(ddz dataSrc, BaseConnection conn) throws SQLException {
		super.init(dataSrc, conn);
		// Created after super.init so the handler is given a fully initialised connection; before
		// init every listener call would throw a NullPointerException.
		statementEventListenerCommon = new ddt(this); 
		
	}

	public void addStatementEventListener(StatementEventListener listener) {
		statementEventListenerCommon.a(listener);
		
	}

	public void removeStatementEventListener(StatementEventListener listener) {
		statementEventListenerCommon.b(listener);
		
	}

	/**
	 * Resets the given listener lists through the common statement event handler.
	 * 
	 * @throws SQLException -
	 *             thrown if the reset fails
	 */
	final void commonReset(List connectionEventListeners,
			List statementEventListeners) throws SQLException {
		statementEventListenerCommon.a(connectionEventListeners,
				statementEventListeners);
	}

	final
	void handleErrors(SQLException sqle, List queuedMessages) {
	 statementEventListenerCommon.a(sqle, queuedMessages);
	}
	
	 public java.sql.NClob createNClob() throws java.sql.SQLException{
		            // The field a is reached through the ddm cast.
		            return ((ddm)this).a.createNClob(); 
     }
	 
	 public java.sql.SQLXML createSQLXML() throws java.sql.SQLException{
		             return ((ddm)this).a.createSQLXML(); 
	 }
	 
}
