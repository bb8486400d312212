package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.oraclebase.BaseDriver;

/**
 * The SQL Server driver (jdbc:ralrerix:sqlserver://host:port;...) on the base layer's driver.
 * <p>
 * An instance of this class is registered when the class is loaded.
 * </p>
 */
public class SQLServerDriver extends BaseDriver {
	private static String footprint = "$Revision: #1 $";

	static {
		// Runs once per class load, so loading the class by name registers the driver.
		registerDriver(new SQLServerDriver());
	}

	/**
	 * Prints information about this driver; any failure is only reported on standard error.
	 */
	public static void main(String args[]) {
		try {
			printDriverVersion(new SQLServerDriver());
		} catch (Exception e) {
			// No stack trace is printed, and main returns normally.
			System.err.println(e.getMessage());
		}
	}
}
