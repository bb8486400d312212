package com.ralrerix.postgresqlutil;

/**
 * The network context a driver or data source builds for a new connection.
 */
public class DriverInfo extends NetworkContext {

    public DriverInfo(UtilLogger logger) {
        // Adds nothing to NetworkContext but its name.
        super(logger);
    }
}
