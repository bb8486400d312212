package com.ralrerix.jdbc.postgresqlbase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The descriptions of a connection's properties, as the base connection and its protocol add them.
 */
public class PropertyInfoSet extends ConnectionSettings {

    public void addProperty(String name, String description, String defaultValue, String[] choices, boolean required) {
        // The key is upper-cased, so lookups ignore case and a later add of the same name in any
        // case goes under the same key.
        entries.put(name.toUpperCase(), new Entry(name, description, defaultValue, choices, required));
    }

    public void add(String name, String description, String defaultValue, String[] choices, boolean required) {
        addProperty(name, description, defaultValue, choices, required);
    }

    /** User defaults replace the default values of the properties already described. */
    public void applyDefaults(Properties defaults) {
        if (defaults == null)
            return;
        for (Enumeration<?> e = defaults.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Keys are trimmed and upper-cased to match. A property that was never described is
            // ignored, not added.
            Entry entry = entries.get(key.trim().toUpperCase());
            if (entry != null)
                entry.defaultValue = defaults.getProperty(key);
        }
    }

    public DriverPropertyInfo[] toDriverPropertyInfo() {
        // The array is sized from entries first; the order follows the iteration order of entries.
        DriverPropertyInfo[] info = new DriverPropertyInfo[entries.size()];
        int i = 0;
        for (Entry e : entries.values()) {
            DriverPropertyInfo p = new DriverPropertyInfo(e.name, e.defaultValue);
            p.description = e.description;
            p.choices = e.choices;
            p.required = e.required;
            info[i++] = p;
        }
        return info;
    }
}
