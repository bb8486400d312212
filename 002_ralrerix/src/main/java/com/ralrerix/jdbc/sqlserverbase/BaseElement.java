package com.ralrerix.jdbc.sqlserverbase;

/**
 * A value of one data type as the bulk load sends it, on a connection.
 */
public abstract class BaseElement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Final: an element stays bound to the connection it was made on.
	 */
	protected final BaseConnection connection;

	protected BaseElement(BaseConnection connection) {
		this.connection = connection;
	}
}
