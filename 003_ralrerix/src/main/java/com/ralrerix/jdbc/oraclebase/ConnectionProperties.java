package com.ralrerix.jdbc.oraclebase;


import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The attributes a connection is opened with, as the connection reads them: by property name,
 * with the objects (credentials) a data source hands in beside the text values.
 */
public class ConnectionProperties extends ConnectionAttributes {
	private static String footprint = "$Revision: #1 $";

	private final Map<String, Object> objects = new HashMap<String, Object>();

	public String getProperty(String name) {
		return get(name);
	}

	public String getValue(String name) {
		return get(name);
	}

	/** The upper-case names of the text values, the user and password among them when set. */
	public Enumeration<String> propertyNames() {
		// A copy of the keys, so later changes to the properties do not disturb the enumeration.
		Vector<String> names = new Vector<String>(values.keySet());
		// The credentials live outside values, so they are added here, and only when set.
		for (String k : new String[] { "USER", "PASSWORD", "NEWPASSWORD" })
			if (get(k) != null)
				names.add(k);
		return names.elements();
	}

	public void put(String name, Object value) {
		// Strings and null go to the text values, where null removes the entry. Any other object
		// is kept apart, under the upper-cased name.
		if (value == null || value instanceof String)
			put(name, (String) value);
		else
			objects.put(name.trim().toUpperCase(), value);
	}

	public Object getObject(String name) {
		return objects.get(name.trim().toUpperCase());
	}

	/** The text values as Properties, for the socket and session set-up of the protocols. */
	public java.util.Properties getProperties() {
		java.util.Properties p = new java.util.Properties();
		for (Enumeration<String> e = propertyNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			// Every name listed has a non-null value, as setProperty requires.
			p.setProperty(name, get(name));
		}
		return p;
	}

	public java.util.Properties getSessionOptions() {
		return getProperties();
	}

	/** A security token (token authentication) the caller handed in. */
	public boolean hasSecurityToken() {
		// Any spelling of securityToken counts, and so does an empty value.
		return get("securityToken") != null;
	}

	public char[] getSecurityToken() {
		String t = get("securityToken");
		return t == null ? null : t.toCharArray();
	}

	public boolean isPasswordSet() {
		return get("password") != null;
	}

	/** A data source's properties take the config's defaults the way the driver's do (merge). */
	public void applyTo(ConnectionConfig config) {
		merge(config);
	}

	public ConnectionProperties copy() {
		ConnectionProperties c = new ConnectionProperties();
		// Object values are shared, not copied. The credentials go through put, so the copy gets
		// its own character arrays.
		c.values.putAll(values);
		c.objects.putAll(objects);
		for (String k : new String[] { "USER", "PASSWORD", "NEWPASSWORD" })
			if (get(k) != null)
				c.put(k, get(k));
		return c;
	}

	/**
	 * Keeps characters out of plain sight in memory, as the PostgreSQL base's connection
	 * properties do.
	 */
	public static char[] encrypt(char[] chars, String generator, String algorithm) {
		// Hands the call on; generator and algorithm mean what the PostgreSQL base makes of them.
		return com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.encrypt(chars, generator, algorithm);
	}

	public static char[] decrypt(char[] chars, String generator, String algorithm) {
		return com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.decrypt(chars, generator, algorithm);
	}
}
