package com.ralrerix.jdbc.base;

import com.ralrerix.jdbc.extensions.DDBulkLoad;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Internal view of a driver connection; DDBulkLoadFactory only hands out a bulk loader for
 * connections that implement it.
 */
public interface BaseConnectionInternal {
	String footprint = "$Revision: #2 $";
	/** The physical connection; the base layers also ask for it as raw or underlying connection. */
	public default Connection getConnection () throws SQLException {
		return getRawConnection();
	}
	public DDBulkLoad getBulkLoad() throws SQLException;
	/** Values for OLE DB D2C; null where the connection has none. */
	public default int[] getD2CInfo() throws SQLException {
		return null;
	}
	public default Connection getRawConnection() throws SQLException {
		return getConnection();
	}
	public default Connection getUnderlyingConnection() throws SQLException {
		return getRawConnection();
	}
	public default void setD2CClientTimeZone(String timeZone) throws SQLException {
	}
}
