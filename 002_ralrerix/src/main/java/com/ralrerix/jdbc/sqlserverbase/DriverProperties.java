package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.ConnectionProperties;

/**
 * The properties a SQL Server connection is opened with, in the forms the driver reads and sets
 * them.
 */
public class DriverProperties {
	private static String footprint = "$Revision: #1 $";

	private final ConnectionProperties properties;

	public DriverProperties(ConnectionProperties properties) {
		this.properties = properties;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public boolean hasPassword() {
		return properties.isPasswordSet();
	}

	public char[] getPassword() {
		return properties.getProperty("password").toCharArray();
	}
}
