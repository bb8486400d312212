package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet;

/**
 * The connection options a driver adds to its property info: name, description, default, allowed
 * values (null for any) and whether it is required.
 */
public class BaseConnectionOptions {
    private static String footprint = "$Revision: #1 $";

    private final PropertyInfoSet properties;

    public BaseConnectionOptions(PropertyInfoSet properties) {
        this.properties = properties;
    }

    public void addOption(String name, String description, String defaultValue, String[] choices, boolean required) {
        properties.add(name, description, defaultValue, choices, required);
    }
}
