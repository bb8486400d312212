package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.BaseMessages;

import java.sql.SQLException;

/**
 * Creates the driver's objects. A driver class XDriver in com.ralrerix.jdbc.&lt;x&gt; is named X;
 * its connection is com.ralrerix.jdbc.&lt;x&gt;.XImplConnection, its messages XLocal there.
 */
public class DriverFactory {

	public static final DriverFactory creator = new DriverFactory();

	/** The name of a class less its suffix: MongoDBDriver gives MongoDB. */
	public static String driverName(Class<?> c, String suffix) {
		String name = c.getSimpleName();
		// A name lacking the suffix comes back whole: MongoDBConnection with suffix ImplConnection
		// stays MongoDBConnection.
		return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	/** The name that stands for the driver: its messages, URL prefix and connection class. */
	public static String resolveUrl(BaseDriver driver) {
		return driverName(driver.getClass(), "Driver");
	}

	public static BaseURLParser parserFor(String driverUrl) {
		return new BaseURLParser();
	}

	public static BaseConnection connectionFor(String driverUrl) throws SQLException {
		// Package from the name lowercased, class from the name as given: MongoDB gives
		// com.ralrerix.jdbc.mongodb.MongoDBImplConnection.
		String name = "com.ralrerix.jdbc." + driverUrl.toLowerCase() + "." + driverUrl + "ImplConnection";
		try {
			// Needs a no-argument constructor reachable from here. A missing class or constructor
			// becomes a SQLException; a class that is not a BaseConnection throws
			// ClassCastException instead.
			return (BaseConnection) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException("No connection class for " + driverUrl + ": " + e);
		}
	}

	public static BaseConnection connectionOf(BaseDriver driver) throws SQLException {
		return connectionFor(resolveUrl(driver));
	}

	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, MetaDataOptions options) {
		return new BaseDatabaseMetaData(connection, options);
	}

	public ErrorFactory createSqlError(String driverUrl) throws SQLException {
		return new ErrorFactory(new BaseMessages(driverUrl), true);
	}

	public ErrorFactory createLocalizedError(BaseMessages messages, boolean localized) throws SQLException {
		return new ErrorFactory(messages, localized);
	}
}
