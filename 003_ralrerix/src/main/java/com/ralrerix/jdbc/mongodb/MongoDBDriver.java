/*
 * Registers a MongoDB cloud driver with the JDBC DriverManager as soon as the class loads, lets
 * main print the driver version, and overrides key building so that an empty key from
 * CloudConnection.buildKey falls back to the connection's user.
 */
package com.ralrerix.jdbc.mongodb;

import com.ralrerix.jdbc.mongodbbase.ConnectionProperties;
import com.ralrerix.jdbc.mongodbcloud.CloudConnection;
import com.ralrerix.jdbc.mongodbcloud.CloudDriverBase;

public class MongoDBDriver extends CloudDriverBase {
	static {
		// Register the driver upon load
		registerDriver(new MongoDBDriver());
	}

	private static String footprint = "$Revision: #2 $";

	public static void main (String [] args) {
		try {
			printDriverVersion(new MongoDBDriver());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	@Override
	protected String buildKey (ConnectionProperties properties) {
		String cloudKey = CloudConnection.buildKey(properties);
		
		String userValue = properties.getProperty("user");
		if (userValue == null) {
			userValue = properties.findValue("user");
		}
		String user = null;
		// With no user found in either the explicit property or findValue, the fallback key is the
		// literal "none".
		if (userValue == null) {
			user = "none";
		} else {
			user = MongoDBImplConnection.normalizeUser(userValue);
		}
		String usersKey = MongoDBImplConnection.firstNonEmpty(cloudKey, user);

		return usersKey;
	}
}
