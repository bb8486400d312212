package com.ralrerix.jdbcx.mongodbbase;

import com.ralrerix.jdbc.mongodbbase.BaseConnection;

import java.sql.SQLException;
import java.util.List;

/**
 * The pooled connection of the MongoDB data sources: the base layer's (jdbcx.postgresqlbase), its
 * physical connection also held here. commonReset and handleErrors are what the JDBC 4.0 pooled
 * connection does with its statement event listeners.
 */
public class BasePooledConnection extends com.ralrerix.jdbcx.postgresqlbase.BasePooledConnection {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The physical connection given to init, kept here as the MongoDB base layer's BaseConnection
	 * type; it is the same object the parent layer was given.
	 */
	BaseConnection connection;

	/**
	 * The parent's init runs first, so this field is set only after the base layer has taken the
	 * connection; if the parent throws, the field keeps its old value.
	 */
	public void init(BaseConnection conn) {
		super.init(conn);
		connection = conn;
	}

	void commonReset(List eventListeners, List statementEventListeners) throws SQLException {
	}

	void handleErrors(SQLException e, List statements) {
	}
}
