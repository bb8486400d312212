package com.ralrerix.oracleutil;

/**
 * The running Java version as major.minor (1.8 for Java 8, 17.0 for Java 17).
 */
public final class JavaVersion {
	private static String footprint = "$Revision: #1 $";

	public static double getVersion() {
		String v = System.getProperty("java.specification.version", "1.0");
		try {
			// "1.8" gives 1.8 and "17" gives 17.0; a non-numeric value gives 1.0.
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 1.0;
		}
	}
}
