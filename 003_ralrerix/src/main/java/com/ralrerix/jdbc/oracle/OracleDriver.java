package com.ralrerix.jdbc.oracle;

import com.ralrerix.jdbc.oraclebase.BaseDriver;

/**
 * The JDBC Driver for Oracle implements the standard java.sql.Driver
 * interface.
 */
public class OracleDriver extends BaseDriver {
	private static String footprint = "$Revision: #1 $";

	// Register an instance of this driver
	static {
		// Runs when the class is loaded, so loading OracleDriver by name is enough to register it
		// with DriverManager.
		registerDriver(new OracleDriver());
	}

	/**
	 * Use this function to display the driver version in the Java Console
	 * window via the command line. To retrieve the driver version at runtime,
	 * use the <code>DatabaseMetaData.getDriverVersion</code> method.
	 */
	public static void main(String[] args) {
		// Failures are only printed to standard error; main never rethrows them.
		try {
			printDriverVersion(new OracleDriver());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
}
