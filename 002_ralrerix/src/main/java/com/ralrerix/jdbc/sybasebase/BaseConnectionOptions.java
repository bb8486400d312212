package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;

/**
 * The connection options a driver adds to its connection's property registry.
 */
public class BaseConnectionOptions {
	private static String footprint = "$Revision: #1 $";

	private final PropertyRegistry registry;

	public BaseConnectionOptions(PropertyRegistry registry) {
		this.registry = registry;
	}

	public void addOption(String name, String description, String defaultValue, String[] choices, boolean required) {
		// Passes every argument to the registry unchanged and in the same order.
		registry.register(name, description, defaultValue, choices, required);
	}
}
