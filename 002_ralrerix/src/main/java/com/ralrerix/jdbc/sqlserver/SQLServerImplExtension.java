package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserverbase.BaseImplExtension;

/**
 * What a SQL Server connection offers beyond JDBC (impersonation, table columns for bulk load).
 */
public class SQLServerImplExtension extends BaseImplExtension {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Requires the SQL Server protocol connection itself, not any base one.
	 */
	public SQLServerImplExtension(SQLServerImplConnection connection) {
		super(connection);
	}
}
