package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseLogger;

/**
 * The options of a connection's configuration steps: the base's configuration logger.
 */
public class ConnectionOptions extends BaseLogger {
    /**
     * No members of its own; configuration steps take this type so they can be called with Hive's
     * logger.
     */
    private static String footprint = "$Revision: #1 $";
}
