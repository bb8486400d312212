package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BasePooledConnection;

/**
 * The pooled connection of the Sybase XA layer: the base layer's BasePooledConnection, its
 * physical connection also held in a.
 */
public class ddm extends BasePooledConnection {
	private static String footprint = "$Revision: #1 $";

	protected BaseConnection a;

	public void init(BaseConnection connection) {
		initialize(connection);
		a = connection;
	}
}
