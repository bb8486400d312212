package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ConnectionUtil;

import java.sql.SQLException;

/**
 * What a data source finds by its product name (OracleDataSource and its subclasses give
 * "Oracle"): a new connection of that driver.
 */
public final class DataSourceUtil {
	private static String footprint = "$Revision: #1 $";

	public static String getProductName(BaseDataSource dataSource) {
		// Starts at the object's own class and stops before BaseDataSource, so BaseDataSource's
		// own name is never used; the first class whose simple name ends in DataSource gives the
		// answer. Example: OracleDataSource has 16 letters, loses the last 10 and gives Oracle. A
		// subclass whose name ends otherwise passes the search on to its parent.
		for (Class<?> c = dataSource.getClass(); c != BaseDataSource.class; c = c.getSuperclass()) {
			String name = c.getSimpleName();
			if (name.endsWith("DataSource"))
				return name.substring(0, name.length() - "DataSource".length());
		}
		// Reached when no class on the way up has a name ending in DataSource.
		return "";
	}

	/** A data source of a product without its protocol connection class is a build fault. */
	public static BaseConnection createConnection(BaseDataSource dataSource) {
		try {
			// The product name picks the protocol connection class (ConnectionUtil).
			return ConnectionUtil.createConnection(getProductName(dataSource));
		} catch (SQLException e) {
			// Turned into an unchecked exception that keeps the message and the cause, so callers
			// need no SQLException handling.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
