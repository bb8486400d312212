package com.ralrerix.jdbc.sybasebase;

/**
 * The Sybase drivers' base driver: the base layer's driver, under the call forms these drivers
 * use (register, printInfo).
 */
public abstract class BaseDriver extends com.ralrerix.jdbc.oraclebase.BaseDriver {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Short names for registerDriver and printDriverVersion; nothing is added.
	 */
	protected static void register(BaseDriver driver) {
		registerDriver(driver);
	}

	protected static void printInfo(BaseDriver driver) {
		printDriverVersion(driver);
	}
}
