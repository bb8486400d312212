package com.ralrerix.jdbc.sybasebase;

/**
 * What the connections of one driver share: their ids, and the class loader character sets are
 * found with.
 */
public class BaseDriverContext {
	private static String footprint = "$Revision: #1 $";

	private int lastConnectionId;

	/**
	 * Synchronized so that concurrent connections never share an id; the first id is 1.
	 */
	public synchronized int nextConnectionId() {
		return ++lastConnectionId;
	}

	public ClassLoader getCharsetLoader() {
		return BaseDriverContext.class.getClassLoader();
	}
}
