package com.ralrerix.jdbc.informixbase;

/**
 * The Informix driver's base driver: the base layer's driver, under the call forms this driver
 * uses (register, showInfo).
 */
public abstract class BaseDriver extends com.ralrerix.jdbc.oraclebase.BaseDriver {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Both helpers only forward this driver to the base layer's static methods.
	 */
	protected static void register(BaseDriver driver) {
		registerDriver(driver);
	}

	protected static void showInfo(BaseDriver driver) {
		printDriverVersion(driver);
	}
}
