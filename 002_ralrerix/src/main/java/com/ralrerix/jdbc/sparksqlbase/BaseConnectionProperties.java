package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.ConnectionProperties;

/**
 * The properties a connection is opened with, as the SparkSQL driver reads them (names without
 * regard to case).
 */
public class BaseConnectionProperties {
    private static String footprint = "$Revision: #1 $";

    final ConnectionProperties properties;

    public BaseConnectionProperties(ConnectionProperties properties) {
        this.properties = properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /** The value given for the name, or null. */
    public String lookup(String name) {
        // Reads the same wrapped properties that getProperty reads.
        return properties.getProperty(name);
    }
}
