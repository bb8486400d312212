package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.informixbase.ConnectProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;

/**
 * The properties a SQL Server connection is opened with, as the base's connect properties, which
 * the driver also sets.
 */
public class DriverProperties extends ConnectProperties {
	private static String footprint = "$Revision: #1 $";

	private final ConnectionProperties properties;

	public DriverProperties(ConnectionProperties properties) {
		super(properties);
		this.properties = properties;
	}

	public void setProperty(String name, String value) {
		// Writes into the wrapped ConnectionProperties, so anything holding that same object sees
		// the change.
		properties.put(name, value);
	}
}
