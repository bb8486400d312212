package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * isWrapperFor/unwrap of the driver's objects: an object answers for the interfaces it
 * implements itself.
 */
public final class WrapperSupport {
	private static String footprint = "$Revision: #1 $";

	public static boolean isWrapperFor(Class<?> iface, Object o) {
		// A null interface answers false, so unwrap(null, o) throws an SQLException rather than a
		// NullPointerException.
		return iface != null && iface.isInstance(o);
	}

	public static <T> T unwrap(Class<T> iface, Object o) throws SQLException {
		if (!isWrapperFor(iface, o))
			throw new SQLException("Not a wrapper for " + iface, "HY000");
		return iface.cast(o);
	}
}
