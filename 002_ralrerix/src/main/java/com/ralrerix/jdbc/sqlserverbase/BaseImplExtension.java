package com.ralrerix.jdbc.sqlserverbase;

/**
 * What a driver's connection offers beyond JDBC (its extension interface).
 */
public abstract class BaseImplExtension {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Held as the protocol connection, not the JDBC-facing BaseConnection.
	 */
	protected final BaseImplConnection connection;

	protected BaseImplExtension(BaseImplConnection connection) {
		this.connection = connection;
	}
}
