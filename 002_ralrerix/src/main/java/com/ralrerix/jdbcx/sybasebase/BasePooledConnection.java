package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

/**
 * The pooled connection of the Sybase XA layer: the base layer's BasePooledConnection.
 */
public class BasePooledConnection extends com.ralrerix.jdbcx.oraclebase.BasePooledConnection {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Public, so callers outside the class hierarchy can bind the connection. It only hands the
	 * connection to initialize.
	 */
	public void init(BaseConnection connection) {
		initialize(connection);
	}
}
