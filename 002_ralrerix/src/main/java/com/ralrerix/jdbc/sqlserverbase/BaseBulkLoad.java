package com.ralrerix.jdbc.sqlserverbase;

/**
 * Bulk load over a connection's own statements: the base layer's generic bulk load.
 */
public class BaseBulkLoad extends com.ralrerix.jdbc.informixbase.BaseBulkLoad {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Same simple name as its superclass, hence the fully qualified extends clause.
	 */
	public BaseBulkLoad(BaseConnection connection) {
		super(connection);
	}
}
