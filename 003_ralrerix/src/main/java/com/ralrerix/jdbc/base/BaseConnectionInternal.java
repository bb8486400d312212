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
	public Connection getConnection () throws SQLException;
	public DDBulkLoad getBulkLoad() throws SQLException;
	public int[] getD2CInfo() throws SQLException;
}
