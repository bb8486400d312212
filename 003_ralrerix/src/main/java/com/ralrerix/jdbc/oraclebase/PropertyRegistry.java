package com.ralrerix.jdbc.oraclebase;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The connection's ConnectionConfig as it is built: the base and the driver connection register
 * their properties; a later registration of a name replaces the earlier one.
 */
public class PropertyRegistry extends ConnectionConfig {
	private static String footprint = "$Revision: #1 $";

	public void register(String name, String description, String defaultValue, String[] choices, boolean required) {
		// Keys are trimmed and upper-cased, so " user" and "USER" name one entry. A null name
		// throws NullPointerException.
		entries.put(name.trim().toUpperCase(), new Entry(name, description, defaultValue, choices, required));
	}

	/** User defaults (userDefaults.properties): each name gets its value as default. */
	public void register(Properties defaults) {
		if (defaults == null)
			return;
		for (Enumeration<?> e = defaults.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Only the default is replaced. Description, choices and required carry over from an
			// earlier registration. A new name gets "", no choices, and not required.
			Entry old = entries.get(name.trim().toUpperCase());
			register(name, old == null ? "" : old.description, defaults.getProperty(name),
					old == null ? null : old.choices, old != null && old.required);
		}
	}

	public Entry find(String name) {
		return entries.get(name.trim().toUpperCase());
	}
}
