package com.ralrerix.jdbc.sqlserverbase;

/**
 * The database metadata of a connection, which the driver's protocol answers.
 */
public abstract class BaseImplDatabaseMetaData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Final: the metadata object is bound to one connection.
	 */
	protected final BaseConnection connection;

	protected BaseImplDatabaseMetaData(BaseConnection connection) {
		this.connection = connection;
	}
}
