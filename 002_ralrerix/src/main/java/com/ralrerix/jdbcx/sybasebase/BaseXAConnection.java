package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BaseXAResource;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * The XA connection of the Sybase XA layer: a pooled connection whose XAResource carries out the
 * transaction manager's calls through the XA resource its data source makes for the connection.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection {
	private static String footprint = "$Revision: #1 $";

	private BaseXAResource xaResource;

	/**
	 * The connection is bound first, then the data source's createImplXAResource decides how the
	 * XA calls go out.
	 */
	public void init(BaseXADataSource dataSource, BaseConnection connection) throws SQLException {
		init(connection);
		xaResource = new BaseXAResource(dataSource.createImplXAResource(connection));
	}

	/**
	 * Null until init has run.
	 */
	public XAResource getXAResource() throws SQLException {
		return xaResource;
	}
}
