package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.sparksqlbase.BaseDriver;

/**
 * The Hive driver: the HiveServer2 drivers' base driver, whose protocol connection is
 * HiveImplConnection (jdbc:ralrerix:hive://host:port;...).
 */
public class HiveDriver extends BaseDriver {
    private static String footprint = "$Revision: #1 $";

    static {
        // Runs once, when the class is initialized, and registers a single instance.
        registerDriver(new HiveDriver());
    }

    public static void main(String[] args) {
        try {
            // Run from the command line to print the driver's information. A failure prints only
            // its message, with no stack trace.
            printInfo(new HiveDriver());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
}
