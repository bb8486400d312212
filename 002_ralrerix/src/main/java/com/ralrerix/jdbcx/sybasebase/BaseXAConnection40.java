/*
 * Adds JDBC 4.0 features to the XA connection: init creates a StatementEventListenerCommon bound
 * to this object, and listener add and remove, commonReset and handleErrors are all routed through
 * it. NClob and SQLXML creation go straight to the wrapped connection. init must run before any
 * listener method, because the handler field is null until then.
 */
package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.mongodbbase.StatementEventListenerCommon;

import java.sql.SQLException;
import java.util.List;

import javax.sql.StatementEventListener;

public class BaseXAConnection40 extends BaseXAConnection implements com.ralrerix.jdbc.extensions.ExtPooledConnection40{
	private static String footprint= "$Revision: #1 $";

	// Common handler for statement events.
	StatementEventListenerCommon statementEventListenerCommon;

	public void init(BaseXADataSource dataSrc, BaseConnection conn) throws SQLException {
		super.init(dataSrc, conn);
		// super.init runs first, so if it throws no handler is created and the listener methods
		// cannot be used.
		statementEventListenerCommon = new StatementEventListenerCommon(this); 
		
	}

	public void addStatementEventListener(StatementEventListener listener) {
		statementEventListenerCommon.addListener(listener);
		
	}

	public void removeStatementEventListener(StatementEventListener listener) {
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
		statementEventListenerCommon.commonReset(connectionEventListeners,
				statementEventListeners);
	}

	final
	void handleErrors(SQLException sqle, List queuedMessages) {
	 statementEventListenerCommon.handleErrors(sqle, queuedMessages);
	}
	
	 /**
	  * No state of this class is involved; both the result and any SQLException come from the
	  * underlying connection.
	  */
	 public java.sql.NClob createNClob() throws java.sql.SQLException{
		            return connection.createNClob(); 
     }
	 
	 public java.sql.SQLXML createSQLXML() throws java.sql.SQLException{
		             return connection.createSQLXML(); 
	 }
	 
}
