package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BaseImplXAResource;

import java.sql.SQLException;

/**
 * The driver's part of an XA resource in the Sybase XA layer: the base layer's BaseImplXAResource,
 * its connection held in a; close frees what the resource prepared on it.
 */
public abstract class ddl extends BaseImplXAResource {
	private static String footprint = "$Revision: #1 $";

	protected BaseConnection a;

	protected abstract void close() throws SQLException;

	protected void reset() throws SQLException {
		close();
	}
}
