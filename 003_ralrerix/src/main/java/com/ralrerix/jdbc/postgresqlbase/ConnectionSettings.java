package com.ralrerix.jdbc.postgresqlbase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection properties a driver knows, by name (case-insensitive), each with its description,
 * default value, choices and whether it is required.
 */
public class ConnectionSettings {

    static final class Entry {
        final String name;
        final String description;
        String defaultValue;
        final String[] choices;
        final boolean required;

        Entry(String name, String description, String defaultValue, String[] choices, boolean required) {
            this.name = name;
            this.description = description;
            this.defaultValue = defaultValue;
            this.choices = choices;
            this.required = required;
        }
    }

    /**
     * Keys must be stored trimmed and upper-cased, because getProperty looks names up that way.
     * The map keeps the order in which entries were added.
     */
    final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

    /** The default value of a known property, null when unknown or without default. */
    public String getProperty(String name) {
        // A null name throws NullPointerException. " sslmode " and "SSLMODE" find the same entry.
        Entry e = entries.get(name.trim().toUpperCase());
        return e == null ? null : e.defaultValue;
    }
}
