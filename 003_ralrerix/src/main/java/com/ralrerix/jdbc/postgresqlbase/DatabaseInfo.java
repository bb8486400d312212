package com.ralrerix.jdbc.postgresqlbase;

/**
 * What a data source needs by database type: the factory and the URL parser.
 */
public final class DatabaseInfo {

    /**
     * Shares DriverFactory's single instance.
     */
    public static final DriverFactory factory = DriverFactory.instance;

    public static boolean supportsBatchPerformanceWorkaround() {
        return DriverFactory.supportsBatchPerformanceWorkaround();
    }

    /**
     * The database type does not select the parser. getUrlParser ignores it.
     */
    public static BaseURLParser forDatabaseType(String databaseType) {
        return DriverFactory.getUrlParser(databaseType);
    }
}
