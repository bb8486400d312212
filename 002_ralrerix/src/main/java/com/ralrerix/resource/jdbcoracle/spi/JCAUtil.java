package com.ralrerix.resource.jdbcoracle.spi;

/**
 * Helpers of the managed connection factories.
 */
public class JCAUtil {
	private static String footprint = "$Revision: #1 $";

	/** Equal values, two nulls included. */
	public static boolean isEqual(Object a, Object b) {
		// Null-safe; when a is not null, its own equals decides.
		return a == null ? b == null : a.equals(b);
	}
}
