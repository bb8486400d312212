package com.ralrerix.jdbc.sparksqlbase;

/**
 * Base of the SparkSQL driver: the shared driver base (URL parsing, connect, property info,
 * version) in the forms the SparkSQL driver calls it, registerDriver and printInfo.
 */
public abstract class BaseDriver extends com.ralrerix.jdbc.oraclebase.BaseDriver {
    private static String footprint = "$Revision: #1 $";

    /**
     * Prints only the driver version, through the shared base.
     */
    protected static void printInfo(BaseDriver driver) {
        printDriverVersion(driver);
    }
}
