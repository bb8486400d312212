package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.postgresqlbase.ConnectionProperties;

import java.util.Properties;

/**
 * The properties a connection is opened with, as the Sybase implementation reads them.
 */
public class BaseConnectProperties {
    private static String footprint = "$Revision: #1 $";

    private final ConnectionProperties properties;

    public BaseConnectProperties(ConnectionProperties properties) {
        this.properties = properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public boolean hasSecurityToken() {
        String token = properties.getProperty("securityToken");
        return token != null && token.length() > 0;
    }

    public char[] getSecurityToken() {
        return properties.getProperty("securityToken").toCharArray();
    }

    /** The properties by name (names without regard to case); socket and session options are read from them. */
    public Properties getProperties() {
        return new Properties() {
            public String getProperty(String name) {
                return properties.getProperty(name);
            }
        };
    }

    public Properties getSessionOptions() {
        return getProperties();
    }
}
