package com.ralrerix.jdbc.oraclebase;

import java.sql.DriverPropertyInfo;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties a connection knows, by name (case-blind): description, default value, allowed
 * values and whether a value is required. The driver answers getPropertyInfo from it and fills
 * the defaults of a new connection's properties from it.
 */
public class ConnectionConfig {
	private static String footprint = "$Revision: #1 $";

	/** One described property. */
	public static class Entry {
		public final String name;
		public final String description;
		public final String defaultValue;
		public final String[] choices;
		public final boolean required;

		Entry(String name, String description, String defaultValue, String[] choices, boolean required) {
			this.name = name;
			this.description = description;
			this.defaultValue = defaultValue;
			this.choices = choices;
			this.required = required;
		}
	}

	protected final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

	/** The default value of the property, null when it has none or is unknown. */
	public String get(String name) {
		// Looked up by the trimmed, upper-cased name, so entries are only found under upper-case
		// keys.
		Entry e = entries.get(name.trim().toUpperCase());
		return e == null ? null : e.defaultValue;
	}

	public DriverPropertyInfo[] getPropertyInfo() {
		// One DriverPropertyInfo per entry, in the order the entries were added; the default is
		// given as the value.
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
