package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The attributes of one connection, merged from the URL and the caller's properties. Names match
 * without regard to case or surrounding blanks (the driver puts "LOGINTIMEOUT" and reads
 * "loginTimeout"); the user, password and new password are kept as characters.
 */
public class ConnectionAttributes {
	private static String footprint = "$Revision: #1 $";

	protected final Map<String, String> values = new LinkedHashMap<String, String>();
	private char[] user;
	private char[] password;
	private char[] newPassword;

	private static String key(String name) {
		// Locale.ROOT keeps the upper-casing the same under any default locale: " loginTimeout"
		// becomes "LOGINTIMEOUT".
		return name.trim().toUpperCase(Locale.ROOT);
	}

	public String get(String name) {
		String k = key(name);
		// Each call builds a new String from the kept characters.
		if (k.equals("USER"))
			return user == null ? null : new String(user);
		if (k.equals("PASSWORD"))
			return password == null ? null : new String(password);
		if (k.equals("NEWPASSWORD"))
			return newPassword == null ? null : new String(newPassword);
		return values.get(k);
	}

	public void put(String name, String value) {
		String k = key(name);
		// The credentials never go into values, so propertyNames has to add them back. A null
		// value clears a credential or removes the entry.
		if (k.equals("USER"))
			setUser(value == null ? null : value.toCharArray());
		else if (k.equals("PASSWORD"))
			setPassword(value == null ? null : value.toCharArray());
		else if (k.equals("NEWPASSWORD"))
			setNewPassword(value == null ? null : value.toCharArray());
		else if (value == null)
			values.remove(k);
		else
			values.put(k, value);
	}

	public void remove(String name) {
		put(name, null);
	}

	public void putAll(Properties properties) {
		for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// propertyNames also lists the defaults of the Properties, so those are copied in too.
			put(name, properties.getProperty(name));
		}
	}

	public char[] getUser() {
		// Gives the kept array itself, not a copy; changing it changes the user.
		return user;
	}

	public void setUser(char[] user) {
		this.user = user;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setNewPassword(char[] newPassword) {
		this.newPassword = newPassword;
	}

	/** Gives each property of the config that has no value here the config's default. */
	public void merge(ConnectionConfig config) {
		// Only missing values take a default; an empty string counts as set here.
		for (ConnectionConfig.Entry e : config.entries.values())
			if (get(e.name) == null && e.defaultValue != null)
				put(e.name, e.defaultValue);
	}

	/** A property the config requires that has no value is an error (6036, the property named). */
	public void validate(ConnectionConfig config, ErrorFactory errors) throws SQLException {
		for (ConnectionConfig.Entry e : config.entries.values()) {
			String v = get(e.name);
			// Here an empty value counts as missing, unlike in merge. The first required property
			// missing, in definition order, is the one reported.
			if (e.required && (v == null || v.length() == 0))
				throw errors.create(6036, new String[] { e.name }, "08001");
		}
	}
}
