package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.BaseMessages;
import com.ralrerix.jdbcspypostgresql.SpyClassUtility;
import com.ralrerix.jdbcspypostgresql.SpyLoggerForDriver;
import com.ralrerix.postgresqlutil.UtilLogWriter;
import com.ralrerix.postgresqlutil.UtilLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The base class of all JDBC drivers. All actual drivers are based on this
 * class. The base class contains all generic functionality for drivers and
 * handles the registration of the driver in the JDBC(tm) Driver Manager.
 */
public abstract class BaseDriver implements Driver
{
	private static String footprint = "$Revision: #8 $";

	/**
	 * the message factory of the base driver. It is null at the beginning and
	 * is created the first time a message factory is needed.
	 */
	public ErrorFactory messageFactory;

	/**
	 * Returns version string for the current driver.
	 * 
	 * @param url
	 *            how to connect to the target database and other specific
	 *            attributes
	 * @return the version string for current driver. If an error occurs,
	 *         null will be returned.
	 */
	public static String getVersionString(String url)
	{
		// Any failure, including metadata creation, is printed and turned into a null return.
		try {
			BaseMessages messages = new BaseMessages(url);
			return messages.getMessage(6016, new String[] { DriverFactory.creator
					.createDatabaseMetaData(DriverFactory.connectionFor(url),
							null).getDriverVersion() }, false);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			return null;
		}
	}

	/**
	 * Prints out the version of the current driver.
	 * 
	 * @param driver
	 *            the current driver
	 */
	protected static void printDriverVersion(BaseDriver driver)
	{
		try {
			String url = DriverFactory.resolveUrl(driver);
			BaseMessages messages = new BaseMessages(url);
			System.out.println(messages.getMessage(6016, new String[] { DriverFactory.creator
					.createDatabaseMetaData(DriverFactory.connectionFor(url),
							null).getDriverVersion() }, false));
			System.out.flush();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Registers the driver in JDBC Driver Manager
	 * 
	 * @param driver
	 *            the current driver
	 */
	protected static void registerDriver(BaseDriver driver)
	{
		try {
			// Registration errors are swallowed, so a failed register leaves the driver silently
			// unavailable through DriverManager.
			DriverManager.registerDriver(driver);
		} catch (Exception ex) {
			// nothing happens if it fails.
		}
	}

	/**
	 * Returns true if this driver thinks that it can open a connection to the
	 * given URL. Typically, drivers will return true if they understand the
	 * subprotocol specified in the URL and false if they do not.
	 * 
	 * @param url
	 *            the URL of the database
	 * @return true if this driver understands the given URL; false otherwise
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	@Override
	public final boolean acceptsURL(String url) throws SQLException
	{
		String driverUrl = DriverFactory.resolveUrl(this);
		return DriverFactory.parserFor(driverUrl).accepts(driverUrl, url, null);
	}

	/**
	 * Tries to make a database connection to the given URL.
	 * 
	 * @param url
	 *            the URL of the database to which to connect
	 * @param info
	 *            the String properties of the driver
	 * @return Connection BaseConnection object to the target database
	 */
	@Override
	public final Connection connect(String url, Properties info)
			throws SQLException
	{
		// The driver's own URL, not the caller's, picks the parser and connection class; the
		// caller's URL is only matched against it.
		String driverUrl = DriverFactory.resolveUrl(this);
		BaseConnection newConnection = DriverFactory.connectionFor(driverUrl);
		ConnectionProperties cp = new ConnectionProperties();
		ErrorFactory messages = this.obtainMessageFactory();
		BaseURLParser parser = DriverFactory.parserFor(driverUrl);
		boolean isURLValid = parser.accepts(driverUrl, url, cp);

		String SPYATTRIBUTES = null;
		if (isURLValid){
			 // SpyAttributes may come from the URL or the properties; the properties value wins
			 // when both exist, and the URL copy is removed so it is not treated as a normal
			 // connection option.
			 String spyattributes1= cp.findValue("SpyAttributes");
			 String spyattributes2= null;
			
			if (info != null) 
			  {
				  Enumeration e = info.propertyNames();
				  while (e.hasMoreElements())
				  {
				    String key =  (String)e.nextElement();
				    if(key.trim().equalsIgnoreCase("SPYATTRIBUTES")){
				    	spyattributes2 = info.getProperty(key);
				    	}
				  }
				 }
			  if (spyattributes1==null){
				  SPYATTRIBUTES=spyattributes2; 
			  }else{
				  cp.remove("SpyAttributes");
				  SPYATTRIBUTES=spyattributes2==null?spyattributes1:spyattributes2;
			    }
			
			// Properties are loaded after URL parsing, so their values override those from the
			// URL.
			if (info != null) cp.load(info);
			
			SPYATTRIBUTES =decorateUrl(SPYATTRIBUTES, cp);

			// save the loginTimeout value before the defaults are applied
			String loginTimeout = cp.findValue("loginTimeout");		

			newConnection.initializer.apply(cp, newConnection, messages);
			PropertyDefinitions pd = newConnection.getPropertyDefinitions();

			cp.applyDefaults(pd);
			
			// Without an explicit timeout the DriverManager login timeout is used when non-zero;
			// otherwise 0 is set only if no default exists.
			if(loginTimeout == null){
				int timeout = DriverManager.getLoginTimeout();
				if( timeout != 0){
					cp.setValue("LOGINTIMEOUT",String.valueOf(timeout));
				}else if(pd.getDefault("loginTimeout")==null){
					// no login timeout given and no default defined: use 0
					cp.setValue("loginTimeout","0");
				}			
			}

			try {
				cp.validate(pd, messages);
				UtilLogger uc = createUtilityConfig(cp); // must be set up
															// before open()
				newConnection.open(cp, messages, uc);
			} catch (SQLException sqlException) {
				// A failed open still closes the connection; a close failure is chained onto the
				// original exception, which is then rethrown.
				try {
					newConnection.close();
				} catch (SQLException closeE) {
					sqlException.setNextException(closeE);
				}
				newConnection = null;
				throw sqlException;
			}
		} else {
			// A URL that matches the driver but failed to parse into properties is an error; a
			// foreign URL yields null, as JDBC drivers must return for URLs they do not handle.
			if (parser.accepts(driverUrl, url, null)) {
				throw messages
						.createError(6030);
			} else
				newConnection = null;
		}
		
		//wrap with spy connection
		if(SPYATTRIBUTES!=null){
			try {
				cp.setValue("SPYATTRIBUTES", SPYATTRIBUTES);
				// Strips one pair of outer parentheses, for example "(a=1;b=2)" becomes "a=1;b=2".
				// An empty string would throw here and fall into the catch below.
				if(SPYATTRIBUTES.charAt(0)=='(')
				SPYATTRIBUTES=SPYATTRIBUTES.substring(1);
				if(SPYATTRIBUTES.charAt(SPYATTRIBUTES.length()-1)==')')
				SPYATTRIBUTES=SPYATTRIBUTES.substring(0, SPYATTRIBUTES.length()-1);

				
				SpyLoggerForDriver logger = new SpyLoggerForDriver();
                Properties spyOptions = BaseConnection.parseOptions(SPYATTRIBUTES);
				logger.setOptions(spyOptions);
				return SpyClassUtility.wrap(newConnection,logger);
				
			}
			catch (Exception ex) {
				// Any failure to build the spy wrapper returns the plain connection instead of
				// failing the connect.
				return newConnection;
			}
		}else{
			return newConnection;	
		}
	}

	/**
	 * Gets the driver's major version number.
	 * 
	 * @return this driver's major version number
	 */
	@Override
	public final int getMajorVersion()
	{
		return BaseDatabaseMetaData.driverInfo("driverMajorVersion", this);
	}

	/**
	 * Gets the driver's minor version number.
	 * 
	 * @return this driver's minor version number
	 */
	@Override
	public final int getMinorVersion()
	{
		return BaseDatabaseMetaData.driverInfo("driverMinorVersion", this);
	}

	/**
	 * Gets information about the possible properties for this driver.
	 * 
	 * @param url
	 *            the URL of the database to which to connect
	 * @param info
	 *            a proposed list of tag/value pairs that will be sent on
	 *            connect open
	 * @return an array of DriverPropertyInfo objects describing possible
	 *         properties, or null if the URL is not accepted.
	 */
	@Override
	public final DriverPropertyInfo[] getPropertyInfo(String url,
			Properties info) throws SQLException
	{
		DriverPropertyInfo[] retVal = null;
		String driverUrl = DriverFactory.resolveUrl(this);
		if (DriverFactory.parserFor(driverUrl).accepts(driverUrl, url, null))
			retVal = DriverFactory.connectionOf(this).getPropertyDefinitions()
					.toDriverPropertyInfo();
		return retVal;
	}

	/**
	 * Reports whether this driver is a genuine JDBC Compliant(tm) driver.
	 * 
	 * @return always true
	 */
	@Override
	public final boolean jdbcCompliant()
	{
		return true;
	}

	/**
	 * Returns a localized message factory for this driver, creating the
	 * driver's base message factory on first use.
	 * 
	 * @return the driver-only message factory
	 */
	private final synchronized ErrorFactory obtainMessageFactory()
			throws SQLException
	{
		// Synchronized so the base factory is created only once; each call still returns a fresh
		// localized factory.
		if (messageFactory == null) {
			String url = DriverFactory.resolveUrl(this);
			try {
				messageFactory = DriverFactory.creator.createSqlError(url);
			} catch (SQLException sqlE) {
				throw sqlE;
			}
		}
		try {
			return DriverFactory.creator.createLocalizedError(messageFactory
					.getMessages(), messageFactory.isLocalized());
		} catch (SQLException sqlE) {
			throw sqlE;
		}
	}

	public static UtilLogger createUtilityConfig(ConnectionProperties cp)
	{
		UtilLogger retVal = new UtilLogger();
		try {
			String result = cp.findValue("debug_to_standard_out");
			if(result != null && result.equalsIgnoreCase("true")) {
				// do nothing now here
			}
			retVal.setWriter(new UtilLogWriter());
		} catch (Exception x) {
			// keep the default configuration
		}

		return retVal;
	}


	/**
	 * Hook for subclasses to adjust the spy attributes; the base returns them unchanged.
	 */
	protected String decorateUrl(String orignalUrl,ConnectionProperties cp){
		return orignalUrl;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException();
	}


}
