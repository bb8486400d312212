// Stand-in for the MongoDB engine bridge: the settings a driver connection hands to the engine
// (stubs/mongodb-engine).
package com.ralrerix.mongodbcloud.sql.persist;

import java.util.Properties;

public class CloudSettings {
	private final Properties values = new Properties();

	/** A null value leaves the setting unset. */
	public void setProperty(String name, String value) {
		if (value == null)
			values.remove(name);
		else
			values.setProperty(name, value);
	}

	public String getProperty(String name) {
		return values.getProperty(name);
	}
}
