package com.ralrerix.jdbc.postgresqlbase;

/**
 * What BaseDriver needs by driver name: the name itself (PostgreSQLDriver gives "PostgreSQL"), a
 * new unconnected connection with its protocol, the URL parser and the class creator.
 */
public final class DriverUtil {

    /**
     * One creator for the whole JVM; every connection the driver opens is made by it.
     */
    public static final BaseClassCreator classCreator = DriverFactory.instance;

    public static String getDriverName(BaseDriver driver) {
        String name = driver.getClass().getSimpleName();
        // Drops a trailing "Driver" (6 characters), so "PostgreSQLDriver" gives "PostgreSQL". A
        // class name without that suffix is used whole.
        return name.endsWith("Driver") ? name.substring(0, name.length() - 6) : name;
    }

    public static BaseConnection openConnection(String driverName) {
        // The connection comes back unconnected; connecting it is left to the caller.
        BaseConnection connection = classCreator.createConnection();
        connection.serverType = driverName;
        connection.protocolConnection = DriverFactory.createProtocol(driverName);
        return connection;
    }

    public static BaseConnection newConnection(BaseDriver driver) {
        return openConnection(getDriverName(driver));
    }

    public static BaseURLParser getUrlParser(String driverName) {
        return DriverFactory.getUrlParser(driverName);
    }
}
