package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;

/**
 * The connection properties a driver describes: name, description, default, allowed values (null
 * for any) and whether it is required.
 */
public class BasePropertyDescriptions {
    private static String footprint = "$Revision: #1 $";

    private final PropertyRegistry registry;

    public BasePropertyDescriptions(PropertyRegistry registry) {
        this.registry = registry;
    }

    public void add(String name, String description, String defaultValue, String[] choices, boolean required) {
        registry.register(name, description, defaultValue, choices, required);
    }
}
