package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserverbase.BaseConnection;
import com.ralrerix.jdbc.sqlserverbase.BaseImplDatabaseMetaData;

/**
 * The database metadata of a SQL Server connection, answered over its TDS connection.
 */
public class SQLServerImplDatabaseMetaData extends BaseImplDatabaseMetaData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Built on the BaseConnection view, which the base keeps final for its lifetime.
	 */
	public SQLServerImplDatabaseMetaData(BaseConnection connection) {
		super(connection);
	}
}
