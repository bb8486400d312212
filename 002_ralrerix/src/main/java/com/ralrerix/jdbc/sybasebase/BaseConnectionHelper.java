package com.ralrerix.jdbc.sybasebase;

/**
 * Help the protocol gives its connection once it is open (character sets, product information).
 */
public abstract class BaseConnectionHelper {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Final: a helper serves one connection for its whole life.
	 */
	protected final BaseImplConnection connection;

	protected BaseConnectionHelper(BaseImplConnection connection) {
		this.connection = connection;
	}
}
