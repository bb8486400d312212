package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbcx.oraclebase.BaseImplXAResource;

import java.sql.SQLException;

import javax.sql.XAConnection;

/**
 * The XA data source of the Sybase XA layer: the base data source, whose XA connections are the
 * Sybase layer's (JDBC 4.0) ones.
 */
public abstract class BaseXADataSource extends com.ralrerix.jdbcx.oraclebase.BaseDataSource {
	private static final long serialVersionUID = 1L;
	private static String footprint = "$Revision: #1 $";

	/** The driver's part of the XA resource of a connection (the driver's data source makes it). */
	protected BaseImplXAResource createImplXAResource(BaseConnection base) {
		// Only calls super. Because it is declared in this package, BaseXAConnection can call it
		// through a BaseXADataSource.
		return super.createImplXAResource(base);
	}

	protected XAConnection createXAConnection(BaseConnection connection) throws SQLException {
		BaseXAConnection40 xaConnection = new BaseXAConnection40();
		// Passing this data source makes the XA resource come from the subclass's
		// createImplXAResource.
		xaConnection.init(this, connection);
		return xaConnection;
	}
}
