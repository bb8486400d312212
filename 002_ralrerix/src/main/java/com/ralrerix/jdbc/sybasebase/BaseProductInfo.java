package com.ralrerix.jdbc.sybasebase;

/**
 * Whether every connection of the process reports the alternate product information (system
 * property useAlternateProductInfo), whatever its own useAlternateProductInfo says.
 */
public final class BaseProductInfo {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The system property is read on every call, so a change takes effect at once. It is true only
	 * when its value is "true", in any letter case.
	 */
	public static boolean useAlternate() {
		return Boolean.getBoolean("useAlternateProductInfo");
	}
}
