package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;

/**
 * The properties a Hive connection is opened with (names without regard to case): the base's
 * connection properties, with the user and password as characters.
 */
public class ConnectionProperties extends BaseConnectionProperties {
    private static String footprint = "$Revision: #1 $";

    public ConnectionProperties(com.ralrerix.jdbc.oraclebase.ConnectionProperties properties) {
        super(properties);
    }

    /** The value given for the name, or null. */
    public String getValue(String name) {
        return lookup(name);
    }

    public char[] getUser() {
        return chars(getProperty("user"));
    }

    public char[] getPassword() {
        return chars(getProperty("password"));
    }

    /**
     * A missing property stays null, so an absent user or password can be told apart from an empty
     * one.
     */
    private static char[] chars(String value) {
        return value == null ? null : value.toCharArray();
    }
}
