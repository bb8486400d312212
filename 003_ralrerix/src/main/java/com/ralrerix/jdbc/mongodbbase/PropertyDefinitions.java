package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet;

/**
 * The properties a connection knows, with description, default, choices and whether required.
 */
public class PropertyDefinitions extends PropertyInfoSet {

	public void define(String name, String description, String defaultValue, String[] choices, boolean required) {
		addProperty(name, description, defaultValue, choices, required);
	}

	/**
	 * Reads back through the base set's getProperty under the name as given.
	 */
	public String getDefault(String name) {
		return getProperty(name);
	}
}
