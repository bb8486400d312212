package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BasePropertyDescriptions;

/**
 * The connection properties the Hive driver describes, under the name it calls (register): the
 * base's property descriptions.
 */
public class ConnectionPropertyRegistry {
    private static String footprint = "$Revision: #1 $";

    private final BasePropertyDescriptions descriptions;

    /**
     * Package-private: only hivebase builds it, around the base's descriptions.
     */
    ConnectionPropertyRegistry(BasePropertyDescriptions descriptions) {
        this.descriptions = descriptions;
    }

    public void register(String name, String description, String defaultValue, String[] choices, boolean required) {
        // The arguments go to the base in the same order: name, description, default, allowed
        // choices, required.
        descriptions.add(name, description, defaultValue, choices, required);
    }
}
