package com.ralrerix.jdbc.mongodbbase;

import java.util.Properties;

/**
 * The properties of one connection, by name (case-insensitive): the base's property set under the
 * names this driver's layer calls.
 */
public class ConnectionProperties extends com.ralrerix.jdbc.postgresqlbase.ConnectionProperties {

	public String findValue(String name) {
		return getProperty(name);
	}

	public void setValue(String name, String value) {
		setProperty(name, value);
	}

	/** The caller's properties replace those of the URL. */
	public void load(Properties info) {
		// Only names the URL already set are replaced, so the URL must be parsed into this object
		// before load.
		addAll(info);
	}

	public void applyDefaults(PropertyDefinitions definitions) {
		applySettings(definitions);
	}

	public String getUser() {
		return getProperty("user");
	}

	public String getPassword() {
		return getProperty("password");
	}
}
