package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A pooled connection a transaction manager enlists: its XAResource carries out the XA calls
 * through the driver's part of the resource over the same physical connection.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Made once in the constructor, so every call to getXAResource hands out the same resource.
	 */
	private final XAResource xaResource;

	/**
	 * Nothing here ties impl to connection; the caller must hand in an impl that works over this
	 * same physical connection.
	 */
	public BaseXAConnection(BaseConnection connection, BaseImplXAResource impl) {
		super(connection);
		xaResource = new BaseXAResource(impl);
	}

	public XAResource getXAResource() throws SQLException {
		return xaResource;
	}
}
