package com.ralrerix.jdbc.informix;

/**
 * One column value of a row the SQLI session fetched.
 */
public class InformixValue {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Untyped, so it holds the fetched value as it came.
	 */
	public Object value;
}
