package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;

/**
 * The connection properties the SQL Server driver adds to its connection's property registry.
 */
public class PropertyDescriptors {
	private static String footprint = "$Revision: #1 $";

	private final PropertyRegistry registry;

	public PropertyDescriptors(PropertyRegistry registry) {
		this.registry = registry;
	}

	public void add(String name, String description, String defaultValue, String[] choices, boolean required) {
		registry.register(name, description, defaultValue, choices, required);
	}
}
