package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbcspyoracle.SpyClassUtility;
import com.ralrerix.jdbcspyoracle.SpyLoggerForDriver;

import java.sql.DriverManager;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Base class of the JDBC drivers; implements the standard java.sql.Driver
 * interface.
 */
abstract public class BaseDriver implements Driver {
	private static String footprint = "$Revision: #8 $";

	/**
	 * The error factory for this driver, created on first use in
	 * getErrorFactory(). Access to it is synchronized.
	 */
	public ErrorFactory errorFactory;

	/**
	 * Print the version of the given driver to standard output.
	 * 
	 * @param driver
	 *            the driver whose version is printed
	 */
	protected static void printDriverVersion(BaseDriver driver) {
		// Opens a base connection only to reach its metadata; message 6016 is formatted with the
		// driver version as argument {0}.
		try {
			String driverName = ConnectionUtil.getDriverName(driver);
			BaseMessages errorSrc = new BaseMessages(driverName);
			String[] args = new String[1];
			BaseConnection con = ConnectionUtil.createConnection(driverName);
			args[0] = ConnectionUtil.classCreator.createDatabaseMetaData(con,
					null).getDriverVersion();
			System.out.println(errorSrc.getMessage(6016, args, false));
			System.out.flush();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Register an instance of this driver with <code>java.sql.DriverManager</code>.
	 * <p>
	 * This allows the subclass drivers to register themselves in their static
	 * initialization methods.
	 */
	protected static void registerDriver(BaseDriver driver) {
		// Registration failures are swallowed, so a failed registration only shows up later when
		// DriverManager finds no driver.
		try {
			DriverManager.registerDriver(driver);
		} catch (Exception e) {
		}
	}

	/**
	 * Check if the driver can make a connection to the given URL. Only the
	 * URL prefix and the driver name are checked.
	 * 
	 * @param url
	 *            the JDBC URL
	 * 
	 * @return <code>true</code> if the URL is correct for this driver; no
	 *         connection is attempted.
	 * 
	 * @exception SQLException
	 */
	@Override
	public final boolean acceptsURL(String url) throws SQLException {
		// Passing null attributes makes the parser check only the prefix and driver name.
		boolean parsed;

		String driverName = ConnectionUtil.getDriverName(this);
		BaseURLParser urlParser = ConnectionUtil.getUrlParser(driverName);

		parsed = urlParser.parseUrl(driverName, url, null);

		return parsed;
	}

	/**
	 * Attempt to connect to the source database.
	 * 
	 * @param url
	 *            the JDBC URL
	 * 
	 * @param properties
	 *            additional connection properties, may be null
	 * 
	 * @return <code>Connection</code> object or null if the URL is not meant
	 *         for this driver.
	 * 
	 * @exception SQLException
	 */
	@Override
	public final java.sql.Connection connect(String url, Properties properties)
			throws SQLException {
		// A base connection is created before the URL is parsed, so it exists even when the URL is
		// rejected.
		BaseConnection con;
		ConnectionProperties mergedProperties = null;
		String spyAttributes = null;

		String driverName = ConnectionUtil.getDriverName(this);
		con = ConnectionUtil.createConnection(driverName);

		mergedProperties = new ConnectionProperties();
		ErrorFactory error = getErrorFactory();

		BaseURLParser urlParser = ConnectionUtil.getUrlParser(driverName);

		// A URL that fails the full parse but passes the prefix check belongs to this driver yet
		// is malformed, so error 6030 is thrown; any other URL gives a null return, as
		// java.sql.Driver requires.
		if (!urlParser.parseUrl(driverName, url, mergedProperties))
			if (urlParser.parseUrl(driverName, url, null))
				throw error.createError(6030);
			else
				con = null;

		else {
			// The key is matched case-insensitively and ignoring surrounding spaces; when several
			// keys match, the last one enumerated wins.
			String urlSpyAttributes = null;

			String internalSpyAttributes = null;
			// see if there is any "SpyAttributes" in the properties
			Object keyWrapper = null;
			if (properties != null) {
				Enumeration enumeration = properties.propertyNames();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					if (key.trim().equalsIgnoreCase("SPYATTRIBUTES")) {
						internalSpyAttributes = properties.getProperty(key);
					}
				}
			}

			// see if there is any "SpyAttributes=..." inside the url
			urlSpyAttributes = mergedProperties.get("SpyAttributes");

			// log spy will be used if it is specified in any one of above
			// cases; the properties take precedence over the url
			if (urlSpyAttributes == null) {
				spyAttributes = internalSpyAttributes;
			} else {
				// Removed here so the URL value does not reach the connection settings; the chosen
				// value is put back as SPYATTRIBUTES later.
				mergedProperties.remove("SpyAttributes");
				if (internalSpyAttributes != null) {
					spyAttributes = internalSpyAttributes;
				} else {
					spyAttributes = urlSpyAttributes;
				}
			}

			// Caller properties are applied after the URL values, so they override URL attributes
			// of the same name.
			if (properties != null)
				mergedProperties.putAll(properties);

			// subclasses may adjust the spy attributes
			spyAttributes = adjustUrl(spyAttributes, mergedProperties);

			// Read before initialize and merge, so only a URL or caller value counts as explicitly
			// set.
			String loginTimeoutProp = mergedProperties.get("loginTimeout");
			con.driverConnection.initialize(mergedProperties, con, error);
			ConnectionConfig config = con.getPropertyInfo();
			mergedProperties.merge(config);
			// Without an explicit value, a nonzero DriverManager login timeout is used; otherwise
			// 0 is stored unless the config already defines loginTimeout.
			if (loginTimeoutProp == null) {
				int timeoutSecs = DriverManager.getLoginTimeout();
				if (timeoutSecs != 0) {
					mergedProperties.put("LOGINTIMEOUT",
							String.valueOf(timeoutSecs));
				} else {
					if (config.get("loginTimeout") == null)
						mergedProperties.put("loginTimeout", "0");
				}
			}
			try {
				mergedProperties.validate(config, error);
				con.open(mergedProperties, error,
						createDebugLogger(mergedProperties));

			} catch (SQLException e) {
				// A failed open still closes the connection; a close failure is chained onto the
				// original exception, which is rethrown.
				try {
					con.close();
				} catch (SQLException e2) {
					e.setNextException(e2);
				}
				throw e;
			}
		}
		// An empty spyAttributes throws StringIndexOutOfBoundsException at charAt, which is caught
		// below, so the plain connection is returned.
		if (spyAttributes != null) {
			try {
				// save spyAttributes to url disregarding whether it was
				// embedded in url or properties
				mergedProperties.put("SPYATTRIBUTES", spyAttributes);

				// first remove the left and right parenthesis if those exist.
				if (spyAttributes.charAt(0) == '(') {
					spyAttributes = spyAttributes.substring(1);
				}
				if (spyAttributes.charAt(spyAttributes.length() - 1) == ')') {
					spyAttributes = spyAttributes.substring(0,
							spyAttributes.length() - 1);
				}
				// "(a=b;c=d)" becomes "a=b;c=d" before the options are parsed.
				SpyLoggerForDriver logger = new SpyLoggerForDriver();
				logger.setOptions(BaseConnection.parseUrlProperties(spyAttributes));
				return SpyClassUtility.createConnection(con, logger);

			} catch (Exception e) {
				// if for any reason, there is failure in wrapping logSpy
				// driver, just return the connection
				return con;
			}
		}
		return con;
	}

	/**
	 * Read the driver's major version.
	 */
	@Override
	public final int getMajorVersion() {
		return BaseDatabaseMetaData.readIntProperty("driverMajorVersion",
				this);
	}

	/**
	 * Read the driver's minor version.
	 */
	@Override
	public final int getMinorVersion() {
		return BaseDatabaseMetaData.readIntProperty("driverMinorVersion",
				this);
	}

	/**
	 * Get information on the driver properties that can be attached to the JDBC
	 * URL.
	 * 
	 * @param url
	 *            URL to analyze for valid driver properties
	 * @param properties
	 *            existing driver properties
	 * 
	 * @return <code>DriverPropertyInfo[]</code> array of properties, or null
	 *         if the URL is not meant for this driver
	 * 
	 * @exception SQLException
	 */
	@Override
	public final DriverPropertyInfo[] getPropertyInfo(String url,
			Properties properties) throws SQLException {

		DriverPropertyInfo[] propertyInfo = null;

		String driverName = ConnectionUtil.getDriverName(this);
		BaseURLParser urlParser = ConnectionUtil.getUrlParser(driverName);
		if (urlParser.parseUrl(driverName, url, null)) {
			ConnectionConfig config = ConnectionUtil
					.createConnectionFromDriver(this).getPropertyInfo();
			propertyInfo = config.getPropertyInfo();
		}
		return propertyInfo;
	}

	/**
	 * Indicate whether or not the driver is a JDBC-compliant driver.
	 * 
	 * @return <code>boolean</code>, <code>true</code> if driver is
	 *         JDBC-compliant
	 */
	@Override
	public final boolean jdbcCompliant() {
		return true;
	}

	/**
	 * Get a new error factory built from the driver's cached one, creating the
	 * cached one on first use.
	 * 
	 * @return error factory for this driver.
	 */
	private final synchronized ErrorFactory getErrorFactory()
			throws SQLException {
		// The cached factory is created once and then kept; the method is synchronized so two
		// first calls cannot both create it.
		if (errorFactory == null)
			try {
				errorFactory = ConnectionUtil.classCreator
						.createErrorSource(ConnectionUtil
								.getDriverName(this));

			} catch (SQLException e) {
				throw e;
			}

		// Every call returns a new factory sharing the cached messages and verbose flag.
		ErrorFactory result = null;
		Object keyWrapper = null;
		try {
			result = ConnectionUtil.classCreator
					.createErrorSourceFromMessages(errorFactory.getMessages(),
							errorFactory.isVerbose());

		} catch (SQLException e) {
			throw e;
		}
		return result;
	}

	/**
	 * A console target is always added; the debug_to_standard_out value currently has no effect.
	 */
	public static com.ralrerix.oracleutil.DebugLog createDebugLogger(
			ConnectionAttributes attrs) {
		com.ralrerix.oracleutil.DebugLog debugger = new com.ralrerix.oracleutil.DebugLog();
		try {
			String ddt_to_console = attrs.get("debug_to_standard_out");
			if (ddt_to_console != null) {
				if (ddt_to_console.equalsIgnoreCase("true")) {
				}

			}
			debugger.addTarget(new com.ralrerix.oracleutil.DebugTarget());
		} catch (Exception ignore) {
			// Ignore the exception
		}
		return debugger;
	}

	/**
	 * Subclasses may rewrite the spy attributes or the merged properties; the base returns the
	 * value unchanged.
	 */
	protected String adjustUrl(String spyAttributes,
			ConnectionAttributes mergedProperties) {
		return spyAttributes;
	}

	/** The driver logs through its spy logger, not java.util.logging. */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
