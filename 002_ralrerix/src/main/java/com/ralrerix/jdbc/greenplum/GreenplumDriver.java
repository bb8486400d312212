package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.postgresqlbase.BaseDriver;

/**
 * JDBC driver for Greenplum, on the base driver layer; its connections are
 * GreenplumImplConnection. An instance is registered when the class is loaded.
 */
public class GreenplumDriver extends BaseDriver {
    private static String footprint = "$Revision: #1 $";

    static {
        // Loading the class, as Class.forName does, registers an instance through the base driver.
        registerDriver(new GreenplumDriver());
    }

    /** Prints the driver version; a failure is reported on standard error. */
    public static void main(String[] args) {
        printVersion(new GreenplumDriver());
    }
}
