package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.BaseDriver;

/**
 *
 *  JDBCDriver class is the communication channel between the PostgreSQL driver and the DriverManager.
 *
 */
public class PostgreSQLDriver extends BaseDriver {
	
	private static String footprint = "$Revision: #3 $";

	/**
	 * Register a new driver instance with the driver manager.
	 */
	static {
		// Runs once when the class is loaded, so loading the class is enough to register it.
		// registerDriver swallows any failure.
		BaseDriver.registerDriver(new PostgreSQLDriver());
	}


	// prints the driver version
	public static void main(String[] args) {
		try {
			PostgreSQLDriver driver = new PostgreSQLDriver();
			printVersion(driver);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

}
