package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbcx.mongodbbase.StatementEventListenerCommon;

import java.sql.SQLException;
import java.util.List;

import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The statement event listeners of a Sybase JDBC 4.0 pooled connection: the base layer's
 * StatementEventListenerCommon under the names the Sybase layer calls.
 */
class ddt extends StatementEventListenerCommon {
	private static String footprint = "$Revision: #1 $";

	ddt(PooledConnection pooledConnection) {
		super(pooledConnection);
	}

	void a(StatementEventListener listener) {
		addListener(listener);
	}

	void b(StatementEventListener listener) {
		removeListener(listener);
	}

	void a(List eventListeners, List statementEventListeners) throws SQLException {
		commonReset(eventListeners, statementEventListeners);
	}

	void a(SQLException e, List statements) {
		handleErrors(e, statements);
	}
}
