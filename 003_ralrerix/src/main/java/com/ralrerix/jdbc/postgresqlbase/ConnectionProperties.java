package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.RandomFactory;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * The properties of one connection, by name (case-insensitive), from the URL, the caller's
 * Properties and the defaults of the driver's ConnectionSettings. User and password are kept as
 * characters.
 */
public class ConnectionProperties {

    /**
     * Keys are normalized by key(). USER and PASSWORD are never stored here.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private char[] userChars;
    private char[] passwordChars;
    /** Set for the properties parsed from an alternate server entry. */
    final boolean alternate;

    public ConnectionProperties() {
        this(false);
    }

    public ConnectionProperties(boolean alternate) {
        this.alternate = alternate;
    }

    private static String key(String name) {
        // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
        return name.trim().toUpperCase(java.util.Locale.ROOT);
    }

    public String getProperty(String name) {
        String k = key(name);
        if (k.equals("USER"))
            return userChars == null ? null : new String(userChars);
        if (k.equals("PASSWORD"))
            return passwordChars == null ? null : new String(passwordChars);
        return values.get(k);
    }

    public String getValue(String name) {
        return getProperty(name);
    }

    public void setProperty(String name, String value) {
        String k = key(name);
        if (k.equals("USER"))
            userChars = value == null ? null : value.toCharArray();
        else if (k.equals("PASSWORD"))
            passwordChars = value == null ? null : value.toCharArray();
        else if (value == null)
            values.remove(k);
        else
            values.put(k, value);
    }

    public void remove(String name) {
        setProperty(name, null);
    }

    /**
     * propertyNames also lists the defaults of p, so those are copied too.
     */
    public void addAll(Properties p) {
        for (Enumeration<?> e = p.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            setProperty(name, p.getProperty(name));
        }
    }

    /** Gives every described property that was not set its default value. */
    public void applySettings(ConnectionSettings settings) {
        for (ConnectionSettings.Entry e : settings.entries.values()) {
            // Only a null value counts as unset here, so an empty string keeps its place.
            if (getProperty(e.name) == null && e.defaultValue != null)
                setProperty(e.name, e.defaultValue);
        }
    }

    public void applyPropertyInfo(PropertyInfoSet info) {
        applySettings(info);
    }

    /** A required property without a value is an error (6036, the property named). */
    public void validate(ConnectionSettings settings, ErrorFactory errors) throws SQLException {
        for (ConnectionSettings.Entry e : settings.entries.values()) {
            String v = getProperty(e.name);
            // Here an empty value counts as missing, unlike in applySettings.
            if (e.required && (v == null || v.length() == 0))
                throw errors.createException(6036, new String[] {e.name}, "08001");
        }
    }

    public ConnectionProperties copy() {
        ConnectionProperties c = new ConnectionProperties(alternate);
        c.values.putAll(values);
        // The arrays are cloned, so clearing them in one object leaves the other intact.
        c.userChars = userChars == null ? null : userChars.clone();
        c.passwordChars = passwordChars == null ? null : passwordChars.clone();
        return c;
    }

    public char[] getUserChars() {
        // The stored array itself is returned, not a copy. Changes made by the caller show up
        // here.
        return userChars == null ? new char[0] : userChars;
    }

    public char[] getPasswordChars() {
        return passwordChars == null ? new char[0] : passwordChars;
    }

    public void setUserChars(char[] chars) {
        userChars = chars;
    }

    public void setPasswordChars(char[] chars) {
        passwordChars = chars;
    }

    public boolean isAuthenticationSupplied() {
        // An empty user counts as no credentials.
        return userChars != null && userChars.length > 0;
    }

    /**
     * Keeps characters out of plain sight in memory: a random mask of the same length followed by
     * the characters xor-ed with it.
     */
    public static char[] encrypt(char[] chars, String generator, String algorithm) {
        Random r = RandomFactory.create(generator, algorithm);
        // The output is twice as long as the input. For "AB" it is [m0, m1, 'A'^m0, 'B'^m1].
        char[] out = new char[chars.length * 2];
        for (int i = 0; i < chars.length; i++) {
            // The bound 0x10000 lets the mask cover every char value.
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
