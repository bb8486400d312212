package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.sybasebase.BaseConnectionOptions;

/**
 * The connection properties a driver describes in its connection's property registry, under the
 * name the SparkSQL driver calls (add).
 */
public class BasePropertyDescriptions extends BaseConnectionOptions {
    private static String footprint = "$Revision: #1 $";

    public BasePropertyDescriptions(PropertyRegistry registry) {
        super(registry);
    }

    public void add(String name, String description, String defaultValue, String[] choices, boolean required) {
        // A straight pass-through to addOption, with the same arguments in the same order.
        addOption(name, description, defaultValue, choices, required);
    }
}
