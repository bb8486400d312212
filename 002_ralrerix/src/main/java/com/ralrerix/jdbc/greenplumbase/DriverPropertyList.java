package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet;

/**
 * The connection properties a driver describes: name, description, default, allowed values (null
 * for any) and whether it is required.
 */
public class DriverPropertyList {
    private static String footprint = "$Revision: #1 $";

    private final PropertyInfoSet properties;

    public DriverPropertyList(PropertyInfoSet properties) {
        this.properties = properties;
    }

    public void add(String name, String description, String defaultValue, String[] choices, boolean required) {
        // The arguments go to the set in the same order. Pass null choices to allow any value.
        properties.add(name, description, defaultValue, choices, required);
    }
}
