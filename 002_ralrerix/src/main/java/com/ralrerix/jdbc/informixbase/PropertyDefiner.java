package com.ralrerix.jdbc.informixbase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;

/**
 * The connection properties a driver defines in its connection's property registry.
 */
public class PropertyDefiner {
	private static String footprint = "$Revision: #1 $";

	private final PropertyRegistry registry;

	public PropertyDefiner(PropertyRegistry registry) {
		this.registry = registry;
	}

	/**
	 * The arguments go to registry.register in the same order. Nothing is checked or changed here.
	 */
	public void define(String name, String description, String defaultValue, String[] choices, boolean required) {
		registry.register(name, description, defaultValue, choices, required);
	}
}
