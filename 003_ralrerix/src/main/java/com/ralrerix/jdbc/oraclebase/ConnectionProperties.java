package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.oracleutil.RandomFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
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
		Vector<String> names = new Vector<String>(values.keySet());
		for (String k : new String[] { "USER", "PASSWORD", "NEWPASSWORD" })
			if (get(k) != null)
				names.add(k);
		return names.elements();
	}

	public void put(String name, Object value) {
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
			p.setProperty(name, get(name));
		}
		return p;
	}

	public java.util.Properties getSessionOptions() {
		return getProperties();
	}

	/** A security token (token authentication) the caller handed in. */
	public boolean hasSecurityToken() {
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
		c.values.putAll(values);
		c.objects.putAll(objects);
		for (String k : new String[] { "USER", "PASSWORD", "NEWPASSWORD" })
			if (get(k) != null)
				c.put(k, get(k));
		return c;
	}

	/**
	 * Keeps characters out of plain sight in memory: a random mask of the same length followed by
	 * the characters xor-ed with it.
	 */
	public static char[] encrypt(char[] chars, String generator, String algorithm) {
		Random r = RandomFactory.create(generator, algorithm);
		char[] out = new char[chars.length * 2];
		for (int i = 0; i < chars.length; i++) {
			out[i] = (char) r.nextInt(0x10000);
			out[chars.length + i] = (char) (chars[i] ^ out[i]);
		}
		return out;
	}

	public static char[] decrypt(char[] chars, String generator, String algorithm) {
		int n = chars.length / 2;
		char[] out = new char[n];
		for (int i = 0; i < n; i++)
			out[i] = (char) (chars[n + i] ^ chars[i]);
		return out;
	}
}
