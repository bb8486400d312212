package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.LockManager;
import com.ralrerix.postgresqlutil.UtilLogger;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A connection of this driver layer on the base connection (JDBC methods, connection lock). The
 * driver hands it its properties and messages (initializer), asks for the properties it knows
 * (getPropertyDefinitions) and opens it; the driver's connection class does the connect, then the
 * connection lock is taken.
 */
public abstract class BaseConnection extends com.ralrerix.jdbc.postgresqlbase.BaseConnection {

	public final ConnectionInitializer initializer = new ConnectionInitializer();

	protected ConnectionProperties properties;

	protected ErrorFactory messages;

	protected UtilLogger logger;

	private PropertyDefinitions propertyDefinitions;

	/** The properties this connection knows; the driver's connection class adds its own. */
	public final PropertyDefinitions getPropertyDefinitions() {
		// Filled on the first call; every later call returns that same set.
		if (propertyDefinitions == null) {
			PropertyDefinitions pd = new PropertyDefinitions();
			defineProperties(pd);
			propertyDefinitions = pd;
		}
		return propertyDefinitions;
	}

	protected void defineProperties(PropertyDefinitions pd) {
		pd.define("user", "User name", null, null, false);
		pd.define("password", "Password", null, null, false);
		pd.define("serverName", "Name or address of the server", null, null, false);
		pd.define("portNumber", "TCP port of the server", null, null, false);
		pd.define("databaseName", "Database", null, null, false);
		pd.define("loginTimeout", "Seconds to wait for a connection", null, null, false);
		pd.define("SpyAttributes", "Spy logging attributes", null, null, false);
	}

	/** Opens the connection with the properties the driver parsed and validated. */
	public final void open(ConnectionProperties cp, ErrorFactory errors, UtilLogger log) throws SQLException {
		// This layer's fields and the base's fields (connectionProperties, errorFactory) get the
		// same objects, so both layers see one property set.
		properties = cp;
		messages = errors;
		logger = log;
		connectionProperties = cp;
		errorFactory = errors;
		// The class name less ImplConnection: MongoDBImplConnection gives MongoDB.
		serverType = DriverFactory.driverName(getClass(), "ImplConnection");
		// Runs after the fields are set, as connect reads them; the lock is taken only once
		// connect returns, so a failed connect throws before any lock is acquired.
		connect();
		// the base's connection lock, taken once connected as every base connection takes it
		lockActive = LockManager.acquire(this);
		lockAllowed = LockManager.isAllowed();
	}

	public abstract void connect() throws SQLException;

	/** Options as name=value pairs separated by ';'. */
	public static Properties parseOptions(String options) {
		Properties p = new Properties();
		// Pairs without '=' or starting with it are skipped. The value keeps all after the first
		// '=', so "a=b=c" gives a = "b=c". A repeated name keeps its last value; "" gives no
		// properties; null throws NullPointerException.
		for (String pair : options.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		return p;
	}
}
