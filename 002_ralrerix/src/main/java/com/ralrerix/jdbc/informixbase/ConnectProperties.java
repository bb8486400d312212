package com.ralrerix.jdbc.informixbase;

import com.ralrerix.jdbc.oraclebase.ConnectionProperties;

import java.util.Properties;

/**
 * The properties the Informix connection is opened with, in the forms the driver reads them.
 */
public class ConnectProperties {
	private static String footprint = "$Revision: #1 $";

	private final ConnectionProperties properties;

	public ConnectProperties(ConnectionProperties properties) {
		this.properties = properties;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * This checks the base layer's flag, not the password value itself.
	 */
	public boolean hasPassword() {
		return properties.isPasswordSet();
	}

	/**
	 * toCharArray gives a new array on every call, so callers may clear theirs without affecting
	 * later calls.
	 */
	public char[] getPassword() {
		return properties.getProperty("password").toCharArray();
	}

	public Properties toProperties() {
		return properties.getProperties();
	}

	public Properties getConnectOptions() {
		return properties.getSessionOptions();
	}
}
