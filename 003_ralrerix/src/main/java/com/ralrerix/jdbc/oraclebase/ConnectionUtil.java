package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * What the base finds by driver name: the driver's name itself, its URL parser, its protocol
 * connection (com.ralrerix.jdbc.&lt;driver&gt;.&lt;Driver&gt;ImplConnection) and the creator of
 * the base's objects, which the code reaches as classCreator, factory and instance alike.
 */
public final class ConnectionUtil {
	private static String footprint = "$Revision: #1 $";

	public static final ClassCreator classCreator = new ClassCreator();
	/**
	 * All three names refer to one object, so a change through any of them is seen through all.
	 */
	public static final ClassCreator factory = classCreator;
	public static final ClassCreator instance = classCreator;

	/** OracleDriver gives "Oracle". */
	public static String getDriverName(BaseDriver driver) {
		String name = driver.getClass().getSimpleName();
		// Six is the length of "Driver": "OracleDriver" has 12 characters and gives "Oracle". A
		// class named just "Driver" gives "".
		return name.endsWith("Driver") ? name.substring(0, name.length() - 6) : name;
	}

	public static BaseURLParser getUrlParser(String driverName) {
		// The driver name does not choose the parser; every driver gets this one.
		return new BaseURLParserConnectDrivers();
	}

	public static BaseURLParser urlParser(String driverName) {
		return getUrlParser(driverName);
	}

	/** A new connection of the driver with its protocol connection, not yet opened. */
	public static BaseConnection createConnection(String driverName) throws SQLException {
		// The protocol connection stays in the state it was constructed with; nothing here opens
		// it.
		BaseConnection con = new BaseConnection();
		con.databaseType = driverName;
		con.driverConnection = createSettings(driverName);
		return con;
	}

	public static BaseConnection createConnectionFromDriver(BaseDriver driver) throws SQLException {
		return createConnection(getDriverName(driver));
	}

	public static ConnectionSettings createSettings(String driverName) throws SQLException {
		// "Oracle" gives com.ralrerix.jdbc.oracle.OracleImplConnection.
		String name = "com.ralrerix.jdbc." + driverName.toLowerCase() + "." + driverName + "ImplConnection";
		try {
			// The class needs a no-argument constructor that can be called. A missing class or
			// constructor, or a constructor that throws, becomes SQLState HY000. A class that is
			// not a ConnectionSettings raises ClassCastException instead.
			return (ConnectionSettings) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException("No protocol connection for " + driverName + ": " + e, "HY000");
		}
	}

	/** No driver of this base offers the batch performance workaround. */
	public static boolean batchWorkaroundAvailable() {
		return false;
	}

	public static boolean isBatchWorkaroundAvailable() {
		return batchWorkaroundAvailable();
	}
}
