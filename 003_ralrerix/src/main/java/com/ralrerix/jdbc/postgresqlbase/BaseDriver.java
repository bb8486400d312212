package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbcspypostgresql.SpyClassUtility;
import com.ralrerix.jdbcspypostgresql.SpyLoggerForDriver;
import com.ralrerix.postgresqlutil.DriverInfo;
import com.ralrerix.postgresqlutil.UtilLogWriter;
import com.ralrerix.postgresqlutil.UtilLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * BaseDriver class is the communication channel between
 * the PostgreSQL driver and the DriverManager.
 * 
 */
public abstract class BaseDriver implements Driver {
    /* footprint keeps the version information of this file. */
    private static String footprint = "$Revision: #18 $";

    /**
     * The shared error factory.
     */
    public ErrorFactory errorFactory;

    /**
     * Constructor
     */
    public BaseDriver()
    { super(); }

    // prints the driver version to STDOUT
    protected static void printVersion(BaseDriver driver) {
        // This opens a real connection only to read the driver version from its metadata. Message
        // 6016 receives the version as its single argument. Any failure is only printed to stderr.
        try {
            String driverName = DriverUtil.getDriverName( driver );
            BaseMessages messages = new BaseMessages( driverName );

            String[] messageParams = new String[1];

            BaseConnection connection = DriverUtil.openConnection( driverName );
            messageParams[0] = DriverUtil.classCreator
                .createDatabaseMetaData(connection, (ConnectionOptions) null)
                .getDriverVersion();

            System.out.println(messages.getMessage(
                                           6016,
                                           messageParams, false));
            System.out.flush();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Registers the driver with DriverManager, if possible.
     */
    protected static void registerDriver( BaseDriver driver ) {
        try {
            // Failure is ignored. The driver then cannot be reached through DriverManager, but it
            // still works when used directly.
            DriverManager.registerDriver(driver);
        } catch (Exception e) {
            // can't do anything about it here
        }
    }

    /**
     * Return a boolean indicating whether this "driver" accepts this database URL.
     * 
     * @param url
     *            the URL to check.
     * 
     * @return a boolean indicating whether this "driver" accepts this database URL.
     * 
     * @exception SQLException
     *                a SQL exception occurs.
     */
    final public boolean acceptsURL(String url) throws SQLException {
        // Parsing with null properties only tests whether the URL is accepted; nothing is filled
        // in.
        String driverName = DriverUtil.getDriverName( this );
        return DriverUtil.getUrlParser(driverName).parseUrl(driverName, url, null );
    }

    /**
     * Return a connection object.
     * 
     * This method is a necessary part of the "Driver Interface" definition, it gets called by the DriverManager.
     * 
     * <p>
     * "This method will return an "open" connection or raise an appropriate SQLException"</p>
     * 
     * @param url
     *            the URL to connect to.
     * @param properties
     *            a list of additional properties to identify this connection.
     * 
     * @return the connection.
     */
    final public Connection connect(String url, Properties properties)
        throws SQLException {

        BaseConnection retVal = null;
        String driverName = DriverUtil.getDriverName( this );
        // The base connection is opened before the URL is checked. For a foreign URL it is dropped
        // and null is returned.
        BaseConnection base = DriverUtil.openConnection( driverName );

        ConnectionProperties connectionProperties =
            new ConnectionProperties(base.alternatePropertiesFlag);

        ErrorFactory errors = getErrorFactory();
        BaseURLParser urlParser = DriverUtil.getUrlParser( driverName );
        String spyAttributes = null;
        if (urlParser.parseUrl(driverName,
                               url, connectionProperties)) {
            spyAttributes =
                connectionProperties.getProperty("SpyAttributes");
            String driverSpyAttributes = null;
            ConnectionProperties servers = null;

            // Keys match case-insensitively after trimming. If several keys match, the last one
            // enumerated wins, and Properties enumeration order is not defined.
            if ( null != properties ) {
                Enumeration edriver = properties.propertyNames();
                while ( edriver.hasMoreElements() ) {
                    String key = (String) edriver.nextElement();
                    if ( key.trim().equalsIgnoreCase("SPYATTRIBUTES") ) {
                        driverSpyAttributes = properties.getProperty(key);
                    }
                }
            }

            // Precedence: the properties argument overrides the URL value. A URL value is removed
            // from connectionProperties before the overrides are added.
            if ( spyAttributes == null ) {
                spyAttributes = driverSpyAttributes;
            }
            else {
                // Remove from devault properties
                connectionProperties.remove("SpyAttributes");

                // Driver properties override the connectionProperties
                if ( driverSpyAttributes != null ) {
                    spyAttributes = driverSpyAttributes;
                }
            }

            // Apply the given property overrides
            if (properties != null) {
                connectionProperties.addAll(properties);
            }

            // adjust the spy attributes using the connection properties
            spyAttributes = adjustUrl(spyAttributes, connectionProperties );

            // Remember whether a login timeout was given explicitly
            String originalTimeoutValue =
                connectionProperties.getProperty("loginTimeout");

            base.protocolConnection.connect(connectionProperties, base, errors);
            try {
                ConnectionSettings sp = base.getPropertyInfo();

                connectionProperties.applySettings(sp);

                // If loginTimeout wasn't explicitly specified in the URL and
                // DriverManager.getLoginTimeout() returned a non-zero number then
                // use the value returned by DriverManager.getLoginTimeout()
                if ( originalTimeoutValue == null ) {
                    int timeoutValue = DriverManager.getLoginTimeout();
                    if ( timeoutValue != 0 ) {
                        connectionProperties.setProperty("LOGINTIMEOUT",
                                                          String.valueOf(timeoutValue));
                    }
                    else if ( null == sp.getProperty("loginTimeout") ) {
                        connectionProperties.setProperty( "loginTimeout", "0" );
                    }
                }

                connectionProperties.validate(sp, errors);
                base.initialize(connectionProperties,
                                errors, getDriverInfo( connectionProperties ));
                // retVal is set only after validate and initialize both succeed.
                retVal = base;
            }
            catch (SQLException e) {
                closeQuietly(base);
                throw e;
            }
            catch (RuntimeException e) {
                closeQuietly(base);
                throw e;
            }
        }
        else {
            // A second parse without properties separates an accepted but unparsable URL (error
            // 6030) from a foreign one. Returning null for a foreign URL lets DriverManager try
            // other drivers.
            if ( urlParser.parseUrl(driverName, url, null ) ) {
                // The URL is accepted but could not be parsed into
                // connection properties, report failure.
                throw errors.createError(6030);
            } else {
                // The URL is not accepted. Return null.
                retVal = null;
            }
        }

        // spyAttributes is assigned only in the accepted-URL branch, so wrapping happens only for
        // a connection that was actually opened.
        if ( spyAttributes != null ) {
            try {
                connectionProperties.setProperty("SPYATTRIBUTES",
                                                  spyAttributes);
                // Strips one enclosing pair of parentheses, e.g. "(log=x)" becomes "log=x". An
                // empty value makes charAt throw and lands in the catch below.
                if( spyAttributes.charAt(0) == '(' ) {
                    spyAttributes = spyAttributes.substring(1);
                }
                if( spyAttributes.charAt(spyAttributes.length()-1) == ')' ) {
                    spyAttributes =
                        spyAttributes.substring(0, spyAttributes.length()-1);
                }

                SpyLoggerForDriver logger = 
                    new SpyLoggerForDriver();

                logger.setOptions( BaseConnection.parseUrlProperties(spyAttributes) );
                return SpyClassUtility.wrap(retVal, logger);
            }
            catch (Exception e) {
                // Any failure while setting up spy logging returns the plain connection, so
                // logging never makes connect fail.
                return retVal;
            }
        }
        
        return retVal;
    }

    /**
     * Return the drivers major version number.
     * 
     * @return the drivers major version number.
     */
    public final int getMajorVersion() {
        return BaseDatabaseMetaData.getDriverInfo("driverMajorVersion", this);
    }

    /**
     * Return the drivers minor version number.
     * 
     * @return the drivers minor version number.
     */
    public final int getMinorVersion() {
        return BaseDatabaseMetaData.getDriverInfo("driverMinorVersion", this);
    }

    /**
     * The getPropertyInfo method is intended to allow a generic GUI tool to discover what properties it should prompt.
     * 
     * This method is a necessary part of the "Driver Interface" definition, it gets called by the GUI tools.
     * 
     * @param url
     *            the URL of the database to connect to.
     * @param properties
     *            a proposed list of tag/value pairs to use for the connection.
     * 
     * @return an array of DriverPropertyInfo objects describing possible properties.
     * 
     * @exception SQLException
     *                a SQL exception occurs.
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties properties)
        throws SQLException {
        DriverPropertyInfo[] values = null;
        String driverName = DriverUtil.getDriverName( this );
        if ( DriverUtil.getUrlParser(driverName).parseUrl(driverName,
                                 url, null) ) {
            // Returns null for URLs this driver does not accept. Otherwise a new connection is
            // created just to describe its properties.
            values = DriverUtil.newConnection(this).getPropertyInfo()
                .toDriverPropertyInfo();
        }

        return values;
    }

    /**
     * Returns true if using a JDBC driver is considered "JDBC Compliant".
     * 
     * This method is a necessary part of the "Driver Interface" definition, it gets called by the SDK.
     * 
     * @return true the PostgreSQL driver is considered "JDBC Compliant".
     */
    public final boolean jdbcCompliant() {
        /** The PostgreSQL driver is considered "JDBC Compliant". */
        return true;
    }

    /**
     * Return an error factory...
     */
    private final synchronized ErrorFactory getErrorFactory()
        throws SQLException {
        // the cached error factory is created only once
        if ( errorFactory == null ) {
            // Synchronized so that concurrent first calls create the shared factory only once.
            try {
                String driverName = DriverUtil.getDriverName(this);
                errorFactory =
                    DriverUtil.classCreator.createErrorFactory(driverName);
            } catch (SQLException e) {
                throw e;
            }
        }

        try {
            // Each call returns a new factory built from the shared one's messages, so callers
            // never share per-call state.
            return DriverUtil.classCreator.createErrorFactoryFromMessages(errorFactory.getMessages(),
                                     errorFactory.isShared());
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * The network context of a connection: its logger.
     */
    public static DriverInfo getDriverInfo( ConnectionProperties properties ) {
        return new DriverInfo( createLogger( properties ) );
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * Get a logger object...
     */
    public static UtilLogger createLogger( ConnectionProperties properties ) {
        UtilLogger logger = new UtilLogger();

        // Exceptions are swallowed, so a logger is always returned, possibly without a writer.
        try {
            String debugToStdOut = 
                properties.getProperty("debug_to_standard_out");

            if ( debugToStdOut != null && debugToStdOut.equalsIgnoreCase("true") ) {
                ;
            }

            logger.setWriter( new UtilLogWriter() );
        }
        catch (Exception e) {
            // If anything goes wrong, we tried.
        }
        return logger;
    }

    /**
     * Closes a connection whose setup did not complete, keeping the original error.
     */
    public static void closeQuietly(BaseConnection base) {
        try {
            base.close();
        } catch (Exception closeError) {
            // the original error is the one reported
        }
    }

    /**
     * Allows a subclass to adjust the spy attributes using the connection properties.
     */
    protected String adjustUrl(String url,
                               ConnectionProperties props) {
        // The default leaves the spy attributes unchanged; subclasses may rewrite them.
        return url;
    }

}
