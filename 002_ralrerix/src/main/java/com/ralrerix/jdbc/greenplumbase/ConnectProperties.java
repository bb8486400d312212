package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.ConnectionProperties;

/**
 * The properties a connection is opened with, as the Greenplum driver reads them.
 */
public class ConnectProperties {
    private static String footprint = "$Revision: #1 $";

    private final ConnectionProperties properties;

    public ConnectProperties(ConnectionProperties properties) {
        this.properties = properties;
    }

    /**
     * Any missing name is answered by the wrapped properties; nothing is added or defaulted here.
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * User and password come as char arrays, as the wrapped properties give them, not as Strings.
     */
    public char[] getUser() {
        return properties.getUserChars();
    }

    public char[] getPassword() {
        return properties.getPasswordChars();
    }
}
