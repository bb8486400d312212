package com.ralrerix.jdbc.sybasebase;

/**
 * Base of the Sybase driver: the shared driver base (URL parsing, connect, property info, version)
 * in the form the Sybase driver calls it, register and printInfo.
 */
public abstract class BaseDriver extends com.ralrerix.jdbc.postgresqlbase.BaseDriver {
    private static String footprint = "$Revision: #1 $";

    private static int connectionIds;
    static BaseDriver current = new BaseDriver() {};

    protected static void register(BaseDriver driver) {
        current = driver;
        registerDriver(driver);
    }

    protected static void printInfo(BaseDriver driver) {
        printVersion(driver);
    }

    /** Numbers the connections of this JVM from 1. */
    public synchronized int nextConnectionId() {
        return ++connectionIds;
    }

    /** The loader the character set converters are found through. */
    public ClassLoader getCharsetLoader() {
        return getClass().getClassLoader();
    }
}
