package com.ralrerix.jdbcx.sybasebase;

import java.sql.SQLException;

/**
 * The driver's part of an XA resource in the Sybase XA layer: the base layer's BaseImplXAResource;
 * close frees what the resource prepared on its connection.
 */
public abstract class BaseImplXAResource extends com.ralrerix.jdbcx.oraclebase.BaseImplXAResource {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Frees what this resource prepared on its connection. Reset depends on it.
	 */
	protected abstract void close() throws SQLException;

	/**
	 * Reset is close, so a subclass's close decides what reset does too.
	 */
	protected void reset() throws SQLException {
		close();
	}
}
