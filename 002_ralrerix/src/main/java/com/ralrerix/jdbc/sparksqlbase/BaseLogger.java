package com.ralrerix.jdbc.sparksqlbase;

/**
 * The logger of a connection's configuration steps.
 */
public class BaseLogger {
    /**
     * Holds no state and no methods but this marker string.
     */
    private static String footprint = "$Revision: #1 $";
}
