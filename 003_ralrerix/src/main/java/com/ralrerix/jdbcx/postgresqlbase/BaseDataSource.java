/*
 * Holds the connection settings for a JDBC data source and turns them into plain connections,
 * pooled connections or a JNDI Reference. The constructor seeds selected settings from an optional
 * user-defaults properties resource, and setters then override them; most settings are boxed so
 * that null means unset and the getters supply a fallback. A connection request goes through
 * getBaseConnection, which has getConnectionProperties build a semicolon-separated URL from every
 * set field and let the database-type parser fill a ConnectionProperties object, then validates it
 * and initializes a BaseConnection. getReference exports the same set fields as StringRefAddr
 * entries so a factory can rebuild the object. When a spy logger exists, connections and thrown
 * SQLExceptions are passed through BaseLog.
 */
package com.ralrerix.jdbcx.postgresqlbase;

import com.ralrerix.jdbc.extensions.ExtDataSource;
import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.ExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * Implements both DataSource and ConnectionPoolDataSource, so one configured instance hands out
 * plain and pooled connections built by the same getBaseConnection path. Serializable keeps the
 * configuration fields, while the exception handler, driver info, log writer and spy logger are
 * transient and are rebuilt on use after deserialization.
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource
{
    private static String footprint = "$Revision: #23 $";

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    /**
     * Created lazily by setupExceptionHandling; because it is transient it is null again after
     * deserialization and is created on the next call.
     */
    protected transient ExceptionHandler exceptionHandler;

    /**
     * Overwritten by every getBaseConnection call from that connection's properties, so it
     * describes the most recent connection attempt rather than a fixed value.
     */
    public transient com.ralrerix.postgresqlutil.DriverInfo driverInfo;

    /**
     * Only stored and returned here; setLogWriter also uses it to decide whether spyLogger is
     * cleared or rebuilt.
     */
    private transient java.io.PrintWriter logWriter;

    /**
     * Opaque object from BaseLog; when non-null, the getConnection and getPooledConnection methods
     * log their calls and wrap the returned objects and thrown exceptions. Set by
     * initializeLogging and setLogWriter.
     */
    protected transient Object spyLogger;

    private transient boolean initialized = false;

    /**
     * Null means unset: getQueryTimeout then reports 0, and neither the URL nor the reference
     * carries the property.
     */
    Integer queryTimeout = null;

    protected String databaseName;

    /**
     * Starts as an empty string rather than null, so getReference writes a dataSourceName entry
     * unless a caller sets it to null. It is not placed in the connection URL.
     */
    String dataSourceName = "";

    String description;

    /**
     * Holds what ConnectionProperties.encrypt returned for the password. getPassword decrypts with
     * the randomGenerator and secureRandomAlgorithm in effect at read time, not the ones in effect
     * when setPassword ran.
     */
    private char [] passwordChars;

    // Done this way so that a missing value becomes null instead of zero
    // (what is encoded by default in an int)
    String portNumber;

    /**
     * Exported by getReference but not added to the connection URL.
     */
    String roleName;

    /**
     * Must be set whenever portNumber is set, or getConnectionProperties throws before any URL is
     * parsed.
     */
    String serverName;

    String importStatementPool;

    /**
     * Holds the encrypted form of the user name, handled exactly like passwordChars through
     * setUser and getUser.
     */
    private char[] userChars;

    /**
     * Appended to the URL as raw text after a ';', so it can carry several name=value pairs
     * already joined by semicolons.
     */
    String extendedOptions;

    Integer loginTimeout = null;

    /**
     * Stays null unless DatabaseInfo reports support at the time setBatchPerformanceWorkaround is
     * called.
     */
    Boolean batchPerformanceWorkaround = null;

    Boolean registerStatementPoolMonitorMBean = null;

    /**
     * Kept without its enclosing parentheses; while non-null, each connection request builds a new
     * spy logger from it.
     */
    String spyAttributes;

    Boolean embedded = null;

    /**
     * Shared by setMaxStatements and setMaxPooledStatements, so the two property names are aliases
     * of one value.
     */
    Integer maxPooledStatements = null;

    // ConnectionPoolDataSource properties.
    Integer initialPoolSize = null;

    Integer minPoolSize = null;

    Integer maxPoolSize = null;

    Integer maxIdleTime = null;

    Integer propertyCycle = null;

    // Misc. functional items.
    Integer insensitiveResultSetBufferSize = null;

    String alternateServers;

    /**
     * Unset reads as 5 through the getter; only an explicit value is written to the URL.
     */
    Integer connectionRetryCount = null;

    /**
     * Unset reads as 1 through the getter; only an explicit value is written to the URL.
     */
    Integer connectionRetryDelay = null;

    Boolean loadBalancing = null;

    Boolean javaDoubleToString = null;

    Boolean enableBulkLoad = null;

    /**
     * Only positive values reach this field, through setBulkLoadBatchSize.
     */
    Integer bulkLoadBatchSize = null;

    /**
     * Unset reads as 1; setJDBCBehavior stores a value only when VersionInfo reports Java 1.6 or
     * later.
     */
    Integer jdbcBehavior = null;

    Integer resultsetMetaDataOptions = null;

    String initializationString;

    String loadLibraryPath;

    String applicationName;

    String clientHostName;

    String clientUser;

    String accountingInfo;

    String programId;

    Integer workarounds = null;

    Integer convertNull = null; /* Null so that getReference and the URL leave it
                                 * out unless the user sets it.
                                 */

    Integer catalogOptions = null;

    /**
     * Set to true by setCatalogOptions and not cleared anywhere in this class; once true,
     * setCatalogIncludesSynonyms returns without changing catalogOptions.
     */
    boolean catalogOptionsSet = false;

    /**
     * Non-null by default, so failoverMode=connect is written to every URL and reference unless a
     * caller sets it to null.
     */
    String failoverMode = "connect";

    /**
     * Non-null by default, so failoverGranularity is written to every URL and reference unless a
     * caller sets it to null.
     */
    String failoverGranularity = "nonAtomic";

    Boolean failoverPreconnect = null;

    /**
     * Filled by getUserDefaultConnectionPropertiesFile with upper-cased keys and read by the
     * constructor; it is not transient, so it is serialized with the instance.
     */
    protected java.util.Properties defaultProperties = null;

    String cryptoProtocolVersion;

    String servicePrincipalName; // Service principal name of the server

    String loginConfigName; // Login configuration name

    /**
     * Passed to encrypt and decrypt for the user and password, and exported by getReference and
     * the URL; its default makes those entries present unless cleared.
     */
    String randomGenerator = "SECURERANDOM";

    /**
     * Null by default, in which case the URL and reference leave it out.
     */
    String secureRandomAlgorithm;

    /**
     * Each recognised upper-case key goes through its public setter, so the setters' own rules
     * still apply: BULKLOADBATCHSIZE=0 is dropped by setBulkLoadBatchSize, JDBCBEHAVIOR may be
     * ignored on old Java versions, and BATCHPERFORMANCEWORKAROUND may be ignored when
     * DatabaseInfo reports no support. Keys whose value is null or empty are skipped, and keys not
     * listed here are ignored.
     */
    public BaseDataSource()
    {
	getUserDefaultConnectionPropertiesFile();
	// An absent or unreadable resource leaves the Properties empty, so no default is applied and
	// each field keeps its declared initial value.
	if (defaultProperties != null && !defaultProperties.isEmpty())
	{
	    String defaultPropertyValue = null;
	    // Integer.parseInt throws NumberFormatException for text such as "abc" or "10.5"; the
	    // catch drops only this key and moves on to the next. For example BULKLOADBATCHSIZE=500
	    // calls setBulkLoadBatchSize(500).
	    try
	    {
		// Properties.load stores only String values, so this cast matches what the loader
		// produced.
		defaultPropertyValue = (String) defaultProperties.get("BULKLOADBATCHSIZE");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setBulkLoadBatchSize(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }

	    // String settings are passed to their setters unchanged, so they need no parse step and no
	    // try block.
	    defaultPropertyValue = (String) defaultProperties.get("ALTERNATESERVERS");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setAlternateServers(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    // new Boolean(text) yields true only for "true" in any letter case; text such as "yes"
	    // becomes false instead of throwing, so the catch does not filter out bad boolean text.
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("BATCHPERFORMANCEWORKAROUND");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setBatchPerformanceWorkaround(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("REGISTERSTATEMENTPOOLMONITORMBEAN");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setRegisterStatementPoolMonitorMBean(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }
	    try
	    {
		// Goes through setMaxPooledStatements, which is the same field that setMaxStatements
		// writes.
		defaultPropertyValue = (String) defaultProperties.get("MAXPOOLEDSTATEMENTS");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setMaxPooledStatements(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    defaultPropertyValue = (String) defaultProperties.get("IMPORTSTATEMENTPOOL");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setImportStatementPool(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("INSENSITIVERESULTSETBUFFERSIZE");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setInsensitiveResultSetBufferSize(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		// For example CONNECTIONRETRYCOUNT=3 replaces the getter's fallback of 5 and also makes
		// the value appear in the URL.
		defaultPropertyValue = (String) defaultProperties.get("CONNECTIONRETRYCOUNT");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setConnectionRetryCount(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		// For example CONNECTIONRETRYDELAY=2 replaces the getter's fallback of 1 and makes the
		// value appear in the URL.
		defaultPropertyValue = (String) defaultProperties.get("CONNECTIONRETRYDELAY");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setConnectionRetryDelay(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("LOADBALANCING");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setLoadBalancing(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("RESULTSETMETADATAOPTIONS");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setResultsetMetaDataOptions(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("JAVADOUBLETOSTRING");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setJavaDoubleToString(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }
	    // The value is later written to the URL inside parentheses by getConnectionProperties.
	    defaultPropertyValue = (String) defaultProperties.get("INITIALIZATIONSTRING");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setInitializationString(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    defaultPropertyValue = (String) defaultProperties.get("LOADLIBRARYPATH");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setLoadLibraryPath(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("WORKAROUNDS");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setWorkarounds(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		// Once set from the defaults file, convertNull is written to the URL and the reference,
		// which an unset value avoids.
		defaultPropertyValue = (String) defaultProperties.get("CONVERTNULL");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setConvertNull(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("QUERYTIMEOUT");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setQueryTimeout(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		// Goes through setCatalogOptions and so sets catalogOptionsSet; after that, calls to
		// setCatalogIncludesSynonyms on this instance have no effect.
		defaultPropertyValue = (String) defaultProperties.get("CATALOGOPTIONS");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setCatalogOptions(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    // Replaces the declared default "connect".
	    defaultPropertyValue = (String) defaultProperties.get("FAILOVERMODE");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setFailoverMode(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("FAILOVERPRECONNECT");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setFailoverPreconnect(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }
	    defaultPropertyValue = (String) defaultProperties.get("FAILOVERGRANULARITY");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setFailoverGranularity(defaultPropertyValue);
		defaultPropertyValue = null;
	    }

	    defaultPropertyValue = (String) defaultProperties.get("APPLICATIONNAME");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setApplicationName(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    defaultPropertyValue = (String) defaultProperties.get("CLIENTUSER");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setClientUser(defaultPropertyValue);
		defaultPropertyValue = null;
	    }

	    defaultPropertyValue = (String) defaultProperties.get("CLIENTHOSTNAME");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setClientHostName(defaultPropertyValue);
		defaultPropertyValue = null;
	    }

	    defaultPropertyValue = (String) defaultProperties.get("ACCOUNTINGINFO");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setAccountingInfo(defaultPropertyValue);
		defaultPropertyValue = null;
	    }

	    // setProgramID and setClientProgramID write the same field, so either key name on the
	    // setter side gives the same result.
	    defaultPropertyValue = (String) defaultProperties.get("PROGRAMID");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setProgramID(defaultPropertyValue);
		defaultPropertyValue = null;
	    }

	    try
	    {
		// Kept only when VersionInfo reports Java 1.6 or later; otherwise the setter ignores it
		// and the getter keeps reporting 1.
		defaultPropertyValue = (String) defaultProperties.get("JDBCBEHAVIOR");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setJDBCBehavior(Integer.parseInt(defaultPropertyValue));
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// User has provided a value for the property, which we cannot convert to Integer
	    }
	    try
	    {
		defaultPropertyValue = (String) defaultProperties.get("ENABLEBULKLOAD");
		if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
		{
		    setEnableBulkLoad(new Boolean(defaultPropertyValue).booleanValue());
		    defaultPropertyValue = null;
		}
	    }
	    catch (Exception e)
	    {
		// Ignore the value if it cannot be applied
	    }

	    defaultPropertyValue = (String) defaultProperties.get("CRYPTOPROTOCOLVERSION");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setCryptoProtocolVersion(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    // Applied in the constructor, before any caller can call setUser or setPassword, so later
	    // encryption of the user and password uses this generator.
	    defaultPropertyValue = (String) defaultProperties.get("RANDOMGENERATOR");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setRandomGenerator(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	    defaultPropertyValue = (String) defaultProperties.get("SECURERANDOMALGORITHM");
	    if (defaultPropertyValue != null && defaultPropertyValue.length() > 0)
	    {
		setSecureRandomAlgorithm(defaultPropertyValue);
		defaultPropertyValue = null;
	    }
	}
    }
    
	/**
	 * Loads the optional classpath resource
	 * com/ralrerix/postgresqlutil/userDefaults.properties. If the resource is absent or an
	 * IOException occurs, defaultProperties ends up empty or partly filled and the constructor
	 * applies nothing from it. The stream is always closed, and errors while closing are
	 * swallowed.
	 */
	private final void getUserDefaultConnectionPropertiesFile(){
		// Set defaultProperties
		defaultProperties = new java.util.Properties();
		// The leading "/" makes Class.getResourceAsStream resolve the name from the classpath root
		// instead of this class's package; getClass() means a subclass's loader does the lookup.
		InputStream defaultInputStream = this.getClass().getResourceAsStream("/"+"com/ralrerix/postgresqlutil/"+"userDefaults.properties");

		// Get globally provided defaults, with the keys in upper case
		try
		{
			// A null stream means the resource was not found; loading is skipped and the rename
			// loop then sees an empty key set.
			if(defaultInputStream != null)
				defaultProperties.load(defaultInputStream);
			// The keys are copied into a new list first because the loop removes and re-adds
			// entries, and changing a Hashtable while iterating its live key set would throw
			// ConcurrentModificationException. For example "bulkLoadBatchSize=500" ends up under
			// "BULKLOADBATCHSIZE". If two keys differ only in case, one value overwrites the other
			// in whatever order the key set yields them.
			java.util.Enumeration defaultPropertyEnum = java.util.Collections.enumeration(new java.util.ArrayList(defaultProperties.keySet()));
			while (defaultPropertyEnum.hasMoreElements())
			{
				String nextKey = (String) defaultPropertyEnum.nextElement();
				String nextValue = (String) defaultProperties.get(nextKey);
				// Removing before re-adding makes an already upper-case key end up unchanged, and
				// drops the mixed-case spelling of any other key.
				defaultProperties.remove(nextKey);
				defaultProperties.setProperty(nextKey.toUpperCase(), nextValue);
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Closing happens in finally so the stream is released whether or not load threw an
			// IOException.
			if (defaultInputStream != null)
			{
				try
				{
					defaultInputStream.close();
				}
				catch (Throwable ignore)
				{
					/* ignore */
				}
			}
		}

	}
    /**
     * Returns the stored bit mask, or 2 when no value was set; getCatalogIncludesSynonyms reports
     * false in that same unset state, and the URL and reference carry no catalogOptions then.
     */
    public int getCatalogOptions()
    {
	if (catalogOptions != null)
	{
	    return catalogOptions.intValue();
	}

	// By default synonyms are included (bit 2)
	return 2;
    }

    /**
     * Records the call in catalogOptionsSet, which gives this mask precedence over any later
     * setCatalogIncludesSynonyms call.
     */
    public void setCatalogOptions(int options)
    {
	catalogOptions = new Integer(options);
	catalogOptionsSet = true;
    }

    // Alternative access to the synonyms bit of catalogOptions

    public boolean getCatalogIncludesSynonyms()
    {
	if (catalogOptions == null)
	{
	    return false;
	}
	// Tests bit 0x2 only: a mask of 6 (binary 110) gives true, a mask of 5 (binary 101) gives
	// false.
	return (catalogOptions.intValue() & 0x2) > 0;
    }

    public void setCatalogIncludesSynonyms(boolean value)
    {
	if (catalogOptionsSet)
	{
	    // Do not overwrite the setting from call to setCatalogOptions,
	    // which always takes precedence if it was called
	    return;
	}
	// Replaces the whole mask with 2 or 0, dropping any other bits, and does so only while
	// setCatalogOptions has never been called.
	catalogOptions = new Integer(value ? 2 : 0);
    }

    public final String getDatabaseName()
    {
	return databaseName;
    }

    public final void setDatabaseName(String databaseName)
    {
	this.databaseName = databaseName;
    }

    public final String getDataSourceName()
    {
	return dataSourceName;
    }

    public final void setDataSourceName(String dataSourceName)
    {
	this.dataSourceName = dataSourceName;
    }

    public final String getDescription()
    {
	return description;
    }

    public final void setDescription(String description)
    {
	this.description = description;
    }

    /**
     * @return the password, or null if none set
     */
    public final String getPassword()
    {
	// A null field stays null; otherwise each call decrypts again and builds a new String.
	if (passwordChars == null)
	{
	    return null;
	}
	return new String(com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.decrypt(passwordChars, getRandomGenerator(),
	    getSecureRandomAlgorithm()));
    }

    /**
     * @param password new password, stored in encrypted form
     */
    public final void setPassword(String password)
    {
	if (password != null)
	{

	    // toCharArray gives a fresh char array, so the caller's String is not shared with the
	    // encrypted field.
	    passwordChars = com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.encrypt(password.toCharArray(), getRandomGenerator(),
		getSecureRandomAlgorithm());
	}
	else
	{

	    passwordChars = null;
	}
    }

    public int getPortNumber()
    {

	// 0 stands for unset; otherwise the stored text is parsed back, so setPortNumber(5432) stores
	// "5432" and this returns 5432.
	return (portNumber == null) ? 0 : Integer.parseInt(portNumber);
    }

    public final void setPortNumber(int portNumber)
    {
	// Converts the int to text, e.g. 5432 becomes "5432". There is no setter path back to null,
	// and once a port is set, serverName must also be set before a connection can be built.
	this.portNumber = new Integer(portNumber).toString();
    }

    public final String getRoleName()
    {
	return roleName;
    }

    public final void setRoleName(String roleName)
    {
	this.roleName = roleName;
    }

    public final String getServerName()
    {
	return serverName;
    }

    public final void setServerName(String serverName)
    {
	this.serverName = serverName;
    }

    public final String getImportStatementPool()
    {
	return importStatementPool;
    }

    public final void setImportStatementPool(String importStatementPool)
    {
	this.importStatementPool = importStatementPool;
    }

    public final String getExtendedOptions()
    {
	return extendedOptions;
    }

    public final void setExtendedOptions(String extendedOptions)
    {
	this.extendedOptions = extendedOptions;
    }

    /**
     * @return value set for "user" connection property, or null if none set
     */
    public final String getUser()
    {
	// Decrypts with the current randomGenerator and secureRandomAlgorithm, mirroring getPassword.
	if (userChars == null)
	{
	    return null;
	}
	else
	{
	    return new String(com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.decrypt(userChars, getRandomGenerator(),
		getSecureRandomAlgorithm()));
	}
    }

    /**
     * @param user new value for "user" connection property, stored in encrypted form
     */
    public final void setUser(String user)
    {
	if (user != null)
	{
	    userChars = com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.encrypt(user.toCharArray(), getRandomGenerator(),
		getSecureRandomAlgorithm());
	}
	else
	{
	    userChars = null;
	}
    }

    public final boolean getRegisterStatementPoolMonitorMBean()
    {
	if (registerStatementPoolMonitorMBean != null)
	{
	    return registerStatementPoolMonitorMBean.booleanValue();
	}
	else
	{
	    return false; // default
	}
    }

    public final void setRegisterStatementPoolMonitorMBean(boolean value)
    {
	registerStatementPoolMonitorMBean = new Boolean(value);
    }

    public final boolean getBatchPerformanceWorkaround()
    {
	if (batchPerformanceWorkaround != null)
	{
	    return batchPerformanceWorkaround.booleanValue();
	}
	else
	{
	    return false; // default
	}
    }

    public final void setBatchPerformanceWorkaround(boolean value)
    {
	// When DatabaseInfo reports no support, the call does nothing and the field keeps its previous
	// value.
	if (com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.supportsBatchPerformanceWorkaround())
	{
	    batchPerformanceWorkaround = new Boolean(value);
	}
    }

    /**
     * @param timeout
     *            query timeout
     */
    public void setQueryTimeout(int timeout)
    {
	// Any int is stored as given, including 0 or negative values; once set, the value is written
	// to the URL and the reference.
	queryTimeout = new Integer(timeout);
    }

    public int getQueryTimeout()
    {
	if (queryTimeout != null)
	{
	    return queryTimeout.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public final int getLoginTimeout()
    {
	// 0 is reported when no login timeout was set, and the URL then omits loginTimeout.
	return (loginTimeout != null) ? loginTimeout.intValue() : 0;
    }

    public final void setLoginTimeout(int seconds)
    {
	loginTimeout = new Integer(seconds);
    }

    public final String getSpyAttributes()
    {
	return spyAttributes;
    }

    /**
     * Stored first, then trimmed: "(log=System.out)" becomes "log=System.out" and "()" becomes "".
     * At most one leading and one trailing parenthesis are removed. The spy logger itself is
     * created only on the next initializeLogging or setLogWriter call.
     */
    public final void setSpyAttributes(String spyAttributes)
    {
	this.spyAttributes = spyAttributes;
	if (this.spyAttributes != null && this.spyAttributes.length() > 0)
	{
	    // Strip the enclosing parentheses
	    if (this.spyAttributes.charAt(0) == '(')
	    {
		this.spyAttributes = this.spyAttributes.substring(1);
	    }

	    // The length check covers the input "(": after the leading parenthesis is removed the
	    // string is empty, and charAt(-1) would throw.
	    if (this.spyAttributes.length() > 0
		&& this.spyAttributes.charAt(this.spyAttributes.length() - 1) == ')')
	    {
		this.spyAttributes = this.spyAttributes.substring(0, this.spyAttributes.length() - 1);
	    }
	}
    }

    public final boolean getEmbedded()
    {
	return (embedded != null) ? embedded.booleanValue() : false;
    }

    public final void setEmbedded(boolean embedded)
    {
	this.embedded = new Boolean(embedded);
    }

    /**
     * Alias of setMaxPooledStatements; both write maxPooledStatements.
     */
    public void setMaxStatements(int maxStatements)
    {
	maxPooledStatements = new Integer(maxStatements);
    }

    public void setMaxPooledStatements(int maxStatements)
    {
	maxPooledStatements = new Integer(maxStatements);
    }

    public int getMaxStatements()
    {
	if (maxPooledStatements != null)
	{
	    return maxPooledStatements.intValue();
	}
	else
	{
	    return 0;
	}
    }

    /**
     * Returns the same value as getMaxStatements, or 0 when neither setter was called.
     */
    public int getMaxPooledStatements()
    {
	if (maxPooledStatements != null)
	{
	    return maxPooledStatements.intValue();
	}
	else
	{
	    return 0;
	}
    }

    // ConnectionPoolDataSource properties

    public void setInitialPoolSize(int initialSize)
    {
	// Only stored and exported through getReference; the connection URL does not carry it.
	this.initialPoolSize = new Integer(initialSize);
    }

    public int getInitialPoolSize()
    {
	if (initialPoolSize != null)
	{
	    return initialPoolSize.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public void setMinPoolSize(int minSize)
    {
	this.minPoolSize = new Integer(minSize);
    }

    public int getMinPoolSize()
    {
	if (minPoolSize != null)
	{
	    return minPoolSize.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public void setMaxPoolSize(int maxSize)
    {
	this.maxPoolSize = new Integer(maxSize);
    }

    public int getMaxPoolSize()
    {
	if (maxPoolSize != null)
	{
	    return maxPoolSize.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public void setMaxIdleTime(int maxIdle)
    {
	this.maxIdleTime = new Integer(maxIdle);
    }

    public int getMaxIdleTime()
    {
	if (maxIdleTime != null)
	{
	    return maxIdleTime.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public void setPropertyCycle(int propCycle)
    {
	this.propertyCycle = new Integer(propCycle);
    }

    public int getPropertyCycle()
    {
	if (propertyCycle != null)
	{
	    return propertyCycle.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public void setInsensitiveResultSetBufferSize(int ResultSetBufferSize)
    {
	this.insensitiveResultSetBufferSize = new Integer(ResultSetBufferSize);
    }

    public int getInsensitiveResultSetBufferSize()
    {
	if (insensitiveResultSetBufferSize != null)
	{
	    return insensitiveResultSetBufferSize.intValue();
	}
	else
	{
	    return 2048;
	}
    }

    public final String getAlternateServers()
    {
	return alternateServers;
    }

    /**
     * Specify alternate servers to try if the primary can not be connected.
     */
    public final void setAlternateServers(String alternateServers)
    {
	this.alternateServers = alternateServers;
    }

    /**
     * Set number of retries to make.
     */
    public final void setConnectionRetryCount(int connectionRetryCount)
    {
	this.connectionRetryCount = new Integer(connectionRetryCount);
    }

    /**
     * Returns number of retries to make.
     */
    public final int getConnectionRetryCount()
    {
	if (connectionRetryCount != null)
	{
	    return connectionRetryCount.intValue();
	}
	else
	{
	    return 5;
	}
    }

    /**
     * Set delay between each retry attempt.
     */
    public final void setConnectionRetryDelay(int connectionRetryDelay)
    {
	this.connectionRetryDelay = new Integer(connectionRetryDelay);
    }

    /**
     * Returns delay between each retry attempt.
     */
    public final int getConnectionRetryDelay()
    {
	if (connectionRetryDelay != null)
	{
	    return connectionRetryDelay.intValue();
	}
	else
	{
	    return 1;
	}
    }

    /**
     * Set LoadBalancing property.
     */
    public final void setLoadBalancing(boolean loadBalancing)
    {
	this.loadBalancing = new Boolean(loadBalancing);
    }

    /**
     * Returns LoadBalancing property.
     */
    public final boolean getLoadBalancing()
    {
	if (loadBalancing != null)
	{
	    return loadBalancing.booleanValue();
	}
	else
	{
	    return false;
	}
    }

    /**
     * Set JavaDoubleToString property.
     */
    public final void setJavaDoubleToString(boolean javaDoubleToString)
    {
	this.javaDoubleToString = new Boolean(javaDoubleToString);
    }

    /**
     * Returns JavaDoubleToString property.
     */
    public final boolean getJavaDoubleToString()
    {
	if (javaDoubleToString != null)
	{
	    return javaDoubleToString.booleanValue();
	}
	else
	{
	    return false;
	}
    }

    /**
     * Set EnableBulkLoad property.
     */
    public final void setEnableBulkLoad(boolean enableBulkLoad)
    {
	this.enableBulkLoad = new Boolean(enableBulkLoad);
    }

    /**
     * Returns EnableBulkLoad property.
     */
    public final boolean getEnableBulkLoad()
    {
	if (enableBulkLoad != null)
	{
	    return enableBulkLoad.booleanValue();
	}
	else
	{
	    return false;
	}
    }

    /**
     * getBulkLoadBatchSize
     */
    public int getBulkLoadBatchSize()
    {
	if (bulkLoadBatchSize != null)
	{
	    return bulkLoadBatchSize.intValue();
	}
	else
	{
	    return 0;
	}
    }

    /**
     * setBulkLoadBatchSize; values that are not positive are ignored
     */
    public final void setBulkLoadBatchSize(int bulkLoadBatchSize)
    {
	// 0 or a negative value such as -1 leaves any earlier value in place, and no setter can clear
	// the field back to null.
	if (bulkLoadBatchSize > 0)
	{
	    this.bulkLoadBatchSize = new Integer(bulkLoadBatchSize);
	}
    }

    /**
     * Set JDBCBehavior property.
     */
    public final void setJDBCBehavior(int jdbcBehavior)
    {
	// Ignored on Java versions below 1.6
	if (com.ralrerix.postgresqlutil.VersionInfo.getJavaVersion() >= 1.6)
	{
	    this.jdbcBehavior = new Integer(jdbcBehavior);
	}
    }

    /**
     * Returns JDBCBehavior property.
     */
    public final int getJDBCBehavior()
    {
	if (jdbcBehavior != null)
	{
	    return jdbcBehavior.intValue();
	}
	else
	{
	    return 1; // default
	}
    }

    /**
     * Set ResultsetMetaDataOptions property.
     */
    public final void setResultsetMetaDataOptions(int resultsetMetaDataOptions)
    {
	this.resultsetMetaDataOptions = new Integer(resultsetMetaDataOptions);
    }

    /**
     * Returns ResultsetMetaDataOptions property.
     */
    public final int getResultsetMetaDataOptions()
    {
	if (resultsetMetaDataOptions != null)
	{
	    return resultsetMetaDataOptions.intValue();
	}
	else
	{
	    return 0;
	}
    }

    public final String getInitializationString()
    {
	return initializationString;
    }

    public final void setInitializationString(String initializationString)
    {
	this.initializationString = initializationString;
    }

    public final String getLoadLibraryPath()
    {
	return loadLibraryPath;
    }

    public final void setLoadLibraryPath(String loadLibraryPath)
    {
	this.loadLibraryPath = loadLibraryPath;
    }

    public final int getWorkarounds()
    {
	if (workarounds != null)
	{
	    return workarounds.intValue();
	}
	else
	{
	    return 0; // default
	}
    }

    /**
     * Sets the workarounds property.
     */
    public final void setWorkarounds(int workarounds)
    {
	this.workarounds = new Integer(workarounds);
    }

    public int getConvertNull()
    {
	if (convertNull != null)
	{
	    return convertNull.intValue();
	}
	else
	{
	    return 1; // default
	}
    }

    /**
     * Sets the convertNull property.
     */
    public void setConvertNull(int convertNull)
    {
	this.convertNull = new Integer(convertNull);
    }

    public final String getFailoverMode()
    {
	return failoverMode;
    }

    public final void setFailoverMode(String failoverMode)
    {
	this.failoverMode = failoverMode;
    }

    /**
     * Failover granularity for AlternateServers; nonAtomic by default.
     */
    public final String getFailoverGranularity()
    {
	return failoverGranularity;
    }

    public final void setFailoverGranularity(String failoverGranularity)
    {
	this.failoverGranularity = failoverGranularity;
    }

    /**
     * Whether AlternateServers failover connects ahead of time. The default value of this property is false.
     */
    public final boolean getFailoverPreconnect()
    {
	if (failoverPreconnect != null)
	{
	    return failoverPreconnect.booleanValue();
	}
	else
	{
	    return false; // default
	}
    }

    public final void setFailoverPreconnect(boolean failoverPreconnect)
    {
	this.failoverPreconnect = new Boolean(failoverPreconnect);
    }

    /**
     * setClientAppName and setApplicationName write the same field, and both matching getters read
     * it.
     */
    public final void setClientAppName(String applicationName)
    {
	this.applicationName = applicationName;
    }

    public final void setApplicationName(String applicationName)
    {
	this.applicationName = applicationName;
    }

    public final String getClientAppName()
    {
	return applicationName;
    }

    public final String getApplicationName()
    {
	return applicationName;
    }

    public final void setClientHostName(String clientHostName)
    {
	this.clientHostName = clientHostName;
    }

    public final String getClientHostName()
    {
	return clientHostName;
    }

    public final void setClientUser(String clientUser)
    {
	this.clientUser = clientUser;
    }

    public final String getClientUser()
    {
	return clientUser;
    }

    /**
     * setClientAcctInfo and setAccountingInfo write the same field, and both matching getters read
     * it.
     */
    public final void setClientAcctInfo(String accountingInfo)
    {
	this.accountingInfo = accountingInfo;
    }

    public final void setAccountingInfo(String accountingInfo)
    {
	this.accountingInfo = accountingInfo;
    }

    public final String getClientAcctInfo()
    {
	return accountingInfo;
    }

    public final String getAccountingInfo()
    {
	return accountingInfo;
    }

    /**
     * setClientProgramID and setProgramID write the same field, and both matching getters read it.
     */
    public final void setClientProgramID(String programId)
    {
	this.programId = programId;
    }

    public final void setProgramID(String programId)
    {
	this.programId = programId;
    }

    public final String getClientProgramID()
    {
	return programId;
    }

    public final String getProgramID()
    {
	return programId;
    }

    public final String getCryptoProtocolVersion()
    {
	return (cryptoProtocolVersion);
    }

    public final void setCryptoProtocolVersion(String cropt)
    {
	cryptoProtocolVersion = cropt;
    }

    /**
     * Returns the Service Principal Name of the service user connects to.
     */
    public String getServicePrincipalName()
    {
	return (servicePrincipalName);
    }

    /**
     * Sets the Service Principal Name of the service user connects to.
     * 
     */
    public void setServicePrincipalName(String servicePrincipalName)
    {
	this.servicePrincipalName = servicePrincipalName;
    }

    /**
     * Returns the login configuration name.
     */
    public String getLoginConfigName()
    {
	return (loginConfigName);
    }

    /**
     * Sets the login configuration name.
     * 
     */
    public void setLoginConfigName(String loginConfigName)
    {
	this.loginConfigName = loginConfigName;
    }

    /**
     * Steps run in a fixed order: get an exception handler, create a connection object, read its
     * property info, build the properties from this data source's URL, derive driverInfo,
     * validate, then initialize. Only a failure inside initialize leads to closeQuietly on the new
     * connection.
     */
    protected BaseConnection getBaseConnection() throws SQLException
    {
	ExceptionHandler eh = setupExceptionHandling();

	BaseConnection baseConnection = DataSourceSupport.createConnection(this);
	com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet propertyInfoSet = baseConnection.getPropertyInfo();

	com.ralrerix.jdbc.postgresqlbase.ConnectionProperties cp = getConnectionProperties(propertyInfoSet, baseConnection, eh);

	driverInfo = com.ralrerix.jdbc.postgresqlbase.BaseDriver.getDriverInfo(cp);

	cp.validate(propertyInfoSet, eh);

	try
	{
	    // Both checked and runtime failures close the half-built connection and then rethrow the
	    // same exception object, so callers see the original cause.
	    baseConnection.initialize(cp, eh, driverInfo);
	}
	catch (SQLException | RuntimeException e)
	{
	    com.ralrerix.jdbc.postgresqlbase.BaseDriver.closeQuietly(baseConnection);
	    throw e;
	}

	return baseConnection;
    }

    /**
     * Same sequence as the no-argument version, except that non-null arguments replace the user
     * and password after the URL has been parsed. For example, with a stored user "a", calling
     * with ("b", null) connects as "b" with the stored password.
     */
    protected BaseConnection getBaseConnection(String user, String password) throws SQLException
    {
	ExceptionHandler eh = setupExceptionHandling();

	BaseConnection baseConnection = DataSourceSupport.createConnection(this);
	com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet propertyInfoSet = baseConnection.getPropertyInfo();

	com.ralrerix.jdbc.postgresqlbase.ConnectionProperties cp = getConnectionProperties(propertyInfoSet, baseConnection, eh);
	if (user != null)
	{
	    // Applied after getConnectionProperties, so these values take precedence over the user and
	    // password held by the data source; the stored encrypted fields are not changed.
	    cp.setUserChars(user.toCharArray());
	}
	if (password != null)
	{
	    cp.setPasswordChars(password.toCharArray());
	}

	// Computed after the override, so driverInfo reflects the user and password actually used for
	// this call.
	driverInfo = com.ralrerix.jdbc.postgresqlbase.BaseDriver.getDriverInfo(cp);

	cp.validate(propertyInfoSet, eh);

	try
	{
	    baseConnection.initialize(cp, eh, driverInfo);
	}
	catch (SQLException | RuntimeException e)
	{
	    com.ralrerix.jdbc.postgresqlbase.BaseDriver.closeQuietly(baseConnection);
	    throw e;
	}

	return baseConnection;
    }

    /**
     * initializeLogging runs first so that the spy logger reflects the current spyAttributes
     * before anything is logged.
     */
    public final Connection getConnection() throws SQLException
    {
	initializeLogging();

	if (spyLogger != null)
	    BaseLog.Println(spyLogger, "\nDataSource.getConnection()");

	BaseConnection conn;
	try
	{
	    conn = getBaseConnection();
	}
	catch (SQLException e)
	{
	    // With a spy logger, the exception returned by BaseLog.GetSqlException is thrown in place
	    // of the original one.
	    if (spyLogger != null)
	    {
		SQLException spy_e = BaseLog.GetSqlException(spyLogger, e);
		throw spy_e;
	    }
	    throw e;
	}

	// Without a spy logger the BaseConnection itself is returned; otherwise the caller gets the
	// wrapper from BaseLog.GetSpyConnection.
	if (spyLogger == null)
	    return conn;
	Connection spyConn = BaseLog.GetSpyConnection(conn, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + spyConn + ")");
	return spyConn;
    }

    public final Connection getConnection(String user, String password) throws SQLException
    {
	initializeLogging();

	if (spyLogger != null)
	{
	    BaseLog.Println(spyLogger, "\nDataSource.getConnection(String user, String password)");
	    BaseLog.Println(spyLogger, "user = " + user);
	    // The user is logged as given, and the password is always written as a fixed mask.
	    BaseLog.Println(spyLogger, "password = " + "********");
	}

	BaseConnection conn;
	try
	{
	    conn = getBaseConnection(user, password);
	}
	catch (SQLException e)
	{
	    if (spyLogger != null)
	    {
		SQLException spy_e = BaseLog.GetSqlException(spyLogger, e);
		throw spy_e;
	    }
	    throw e;
	}

	if (spyLogger == null)
	    return conn;
	Connection spyConn = BaseLog.GetSpyConnection(conn, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + spyConn + ")");
	return spyConn;
    }

    /**
     * Builds a new spy logger on every call while spyAttributes is non-null. It never sets
     * spyLogger to null, so a logger created by setLogWriter remains in use when spyAttributes is
     * null.
     */
    protected void initializeLogging()
    {
	if (spyAttributes != null)
	{
	    spyLogger = BaseLog.GetSpyLoggerForDataSource(this, this.spyAttributes);
	}
    }

    /**
     * Decrypts the stored user, or passes null when none is set, and delegates to the overridable
     * one-argument form.
     */
    public final String getAuthenticatedUser() throws SQLException
    {
	String user = null;

	if (userChars != null)
	{
	    user = new String(com.ralrerix.jdbc.postgresqlbase.ConnectionProperties.decrypt(userChars, getRandomGenerator(),
		getSecureRandomAlgorithm()));
	}

	return getAuthenticatedUser(user);
    }

    /**
     * Returns an empty string for any argument, including null; a subclass can override this
     * non-final method.
     */
    public String getAuthenticatedUser(String user) throws SQLException
    {
	return "";
    }

    /**
     * Builds a connection through the same getBaseConnection path and has the DatabaseInfo factory
     * wrap it as a BasePooledConnection; logging and exception handling follow getConnection.
     */
    public final PooledConnection getPooledConnection() throws SQLException
    {
	initializeLogging();

	if (spyLogger != null)
	    BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection()");

	BasePooledConnection conn;
	try
	{
	    BaseConnection realConn = getBaseConnection();
	    conn = com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.factory.createPooledConnection(realConn);
	}
	catch (SQLException e)
	{
	    if (spyLogger != null)
	    {
		SQLException spy_e = BaseLog.GetSqlException(spyLogger, e);
		throw spy_e;
	    }
	    throw e;
	}

	if (spyLogger == null)
	    return conn;
	PooledConnection spyPConn = BaseLog.GetSpyPooledConnection(conn, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + spyPConn + ")");
	return spyPConn;
    }

    /**
     * Like getPooledConnection, but the given user and password take precedence as in
     * getBaseConnection(user, password).
     */
    public final PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
	initializeLogging();

	if (spyLogger != null)
	{
	    BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection(String user, String password)");
	    BaseLog.Println(spyLogger, "user = " + user);
	    BaseLog.Println(spyLogger, "password = " + "********");
	}

	BasePooledConnection conn;
	try
	{
	    BaseConnection realConn = getBaseConnection(user, password);
	    conn = com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.factory.createPooledConnection(realConn);
	}
	catch (SQLException e)
	{
	    if (spyLogger != null)
	    {
		SQLException spy_e = BaseLog.GetSqlException(spyLogger, e);
		throw spy_e;
	    }
	    throw e;
	}

	if (spyLogger == null)
	    return conn;
	PooledConnection spyPConn = BaseLog.GetSpyPooledConnection(conn, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + spyPConn + ")");
	return spyPConn;
    }

    /**
     * setupExceptionHandling is called for its side effects, creating the handler on first use;
     * its result is discarded.
     */
    public final PrintWriter getLogWriter() throws SQLException
    {
	setupExceptionHandling();
	return logWriter;
    }

    /**
     * Passing null clears spyLogger; any other writer builds a new spy logger from spyAttributes,
     * which may itself be null.
     */
    public final void setLogWriter(PrintWriter out) throws SQLException
    {
	setupExceptionHandling();

	logWriter = out;

	if (out == null)
	    spyLogger = null;
	else
	    spyLogger = BaseLog.GetSpyLoggerForDataSource(this, this.spyAttributes);
    }

    /**
     * Exports every non-null property as a StringRefAddr so that the factory can rebuild the data
     * source. The user and password are written decrypted. For a database type name "Foo", the
     * class is com.ralrerix.jdbcx.foo.FooDataSource and the factory is
     * com.ralrerix.jdbcx.foo.FooDataSourceFactory.
     */
    public final Reference getReference() throws NamingException
    {
	// Set up properties of the data source so that they can be exported
	String databaseTypeString = DataSourceSupport.getDatabaseTypeName(this);
	String referenceClassName = "com.ralrerix.jdbcx." + databaseTypeString.toLowerCase() + "."
	    + databaseTypeString + "DataSource";
	// The third argument is a null factory location, so no codebase URL is given for loading the
	// factory class.
	Reference dataSourceReference = new Reference(referenceClassName, referenceClassName + "Factory", null);

	// Each block adds an entry only for a field that is set, so an unset property is absent from
	// the reference rather than written as a default.
	if (databaseName != null)
	{
	    dataSourceReference.add(new StringRefAddr("databaseName", databaseName));
	}

	if (dataSourceName != null)
	{
	    dataSourceReference.add(new StringRefAddr("dataSourceName", dataSourceName));
	}

	if (description != null)
	{
	    dataSourceReference.add(new StringRefAddr("description", description));
	}

	if (passwordChars != null)
	{
	    dataSourceReference.add(new StringRefAddr("password", getPassword()));
	}

	// portNumber is already text, so it is exported without conversion.
	if (portNumber != null)
	{
	    dataSourceReference.add(new StringRefAddr("portNumber", portNumber));
	}

	if (roleName != null)
	{
	    dataSourceReference.add(new StringRefAddr("roleName", roleName));
	}

	if (serverName != null)
	{
	    dataSourceReference.add(new StringRefAddr("serverName", serverName));
	}

	if (importStatementPool != null)
	{
	    dataSourceReference.add(new StringRefAddr("importStatementPool", importStatementPool));
	}

	if (userChars != null)
	{
	    dataSourceReference.add(new StringRefAddr("user", getUser()));
	}

	if (loginTimeout != null)
	{
	    dataSourceReference.add(new StringRefAddr("loginTimeout", loginTimeout.toString()));
	}

	if (embedded != null)
	{
	    dataSourceReference.add(new StringRefAddr("embedded", embedded.toString()));
	}

	if (spyAttributes != null)
	{
	    dataSourceReference.add(new StringRefAddr("spyAttributes", spyAttributes));
	}

	if (alternateServers != null)
	{
	    dataSourceReference.add(new StringRefAddr("alternateServers", alternateServers));
	}

	if (resultsetMetaDataOptions != null)
	{
	    dataSourceReference.add(new StringRefAddr("resultsetMetaDataOptions", resultsetMetaDataOptions.toString()));
	}

	if (this.initializationString != null)
	{
	    dataSourceReference.add(new StringRefAddr("initializationString", this.initializationString));
	}

	if (this.loadLibraryPath != null)
	{
	    dataSourceReference.add(new StringRefAddr("loadLibraryPath", this.loadLibraryPath));
	}

	if (applicationName != null)
	{
	    dataSourceReference.add(new StringRefAddr("applicationName", applicationName));
	}
	if (clientHostName != null)
	{
	    dataSourceReference.add(new StringRefAddr("clientHostName", clientHostName));
	}
	if (clientUser != null)
	{
	    dataSourceReference.add(new StringRefAddr("clientUser", clientUser));
	}
	if (accountingInfo != null)
	{
	    dataSourceReference.add(new StringRefAddr("accountingInfo", accountingInfo));
	}
	if (programId != null)
	{
	    dataSourceReference.add(new StringRefAddr("programID", programId));
	}

	if (this.workarounds != null)
	{
	    dataSourceReference.add(new StringRefAddr("workarounds", workarounds.toString()));
	}

	if (connectionRetryCount != null)
	{
	    dataSourceReference.add(new StringRefAddr("connectionRetryCount", connectionRetryCount.toString()));
	}

	if (connectionRetryDelay != null)
	{
	    dataSourceReference.add(new StringRefAddr("connectionRetryDelay", connectionRetryDelay.toString()));
	}

	if (queryTimeout != null)
	{
	    dataSourceReference.add(new StringRefAddr("queryTimeout", queryTimeout.toString()));
	}

	if (loadBalancing != null)
	{
	    dataSourceReference.add(new StringRefAddr("loadBalancing", loadBalancing.toString()));
	}

	if (javaDoubleToString != null)
	{
	    // Key names follow the same spelling and case as the URL keys, e.g. JavaDoubleToString,
	    // JDBCBehavior and programID.
	    dataSourceReference.add(new StringRefAddr("JavaDoubleToString", javaDoubleToString.toString()));
	}

	if (enableBulkLoad != null)
	{
	    dataSourceReference.add(new StringRefAddr("enableBulkLoad", enableBulkLoad.toString()));
	}

	if (bulkLoadBatchSize != null)
	{
	    dataSourceReference.add(new StringRefAddr("bulkLoadBatchSize", bulkLoadBatchSize.toString()));
	}

	if (jdbcBehavior != null)
	{
	    dataSourceReference.add(new StringRefAddr("JDBCBehavior", jdbcBehavior.toString()));
	}

	if (maxPooledStatements != null)
	{
	    dataSourceReference.add(new StringRefAddr("maxPooledStatements", maxPooledStatements.toString()));
	}

	// ConnectionPoolDataSource properties
	if (initialPoolSize != null)
	{
	    dataSourceReference.add(new StringRefAddr("initialPoolSize", initialPoolSize.toString()));
	}

	if (minPoolSize != null)
	{
	    dataSourceReference.add(new StringRefAddr("minPoolSize", minPoolSize.toString()));
	}

	if (maxPoolSize != null)
	{
	    dataSourceReference.add(new StringRefAddr("maxPoolSize", maxPoolSize.toString()));
	}

	if (maxIdleTime != null)
	{
	    dataSourceReference.add(new StringRefAddr("maxIdleTime", maxIdleTime.toString()));
	}

	if (propertyCycle != null)
	{
	    dataSourceReference.add(new StringRefAddr("propertyCycle", propertyCycle.toString()));
	}

	if (insensitiveResultSetBufferSize != null)
	{
	    dataSourceReference.add(new StringRefAddr("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize
		.toString()));
	}

	if (convertNull != null)
	{
	    dataSourceReference.add(new StringRefAddr("convertNull", convertNull.toString()));
	}

	if (extendedOptions != null)
	{
	    dataSourceReference.add(new StringRefAddr("extendedOptions", extendedOptions));
	}

	// catalogOptions becomes non-null through setCatalogOptions or setCatalogIncludesSynonyms, so
	// a synonyms choice is exported here as the mask 2 or 0.
	if (catalogOptions != null)
	{
	    dataSourceReference.add(new StringRefAddr("catalogOptions", catalogOptions.toString()));
	    dataSourceReference.add(new StringRefAddr("CatalogIncludesSynonyms", "false"));
	}

	DataSourceSupport.createConnection(this);

	if (batchPerformanceWorkaround != null)
	{
	    dataSourceReference.add(new StringRefAddr("batchPerformanceWorkaround", batchPerformanceWorkaround.toString()));
	}

	if (registerStatementPoolMonitorMBean != null)
	{
	    dataSourceReference.add(new StringRefAddr("registerStatementPoolMonitorMBean",
		registerStatementPoolMonitorMBean.toString()));
	}

	// failoverMode and failoverGranularity have non-null defaults, so these entries are present
	// unless a caller cleared them.
	if (failoverMode != null)
	{
	    dataSourceReference.add(new StringRefAddr("failoverMode", failoverMode));
	}

	if (failoverGranularity != null)
	{
	    dataSourceReference.add(new StringRefAddr("failoverGranularity", failoverGranularity));
	}

	if (failoverPreconnect != null)
	{
	    dataSourceReference.add(new StringRefAddr("failoverPreconnect", failoverPreconnect.toString()));
	}

	if (cryptoProtocolVersion != null)
	{
	    dataSourceReference.add(new StringRefAddr("cryptoProtocolVersion", cryptoProtocolVersion));
	}

	if (servicePrincipalName != null)
	{
	    dataSourceReference.add(new StringRefAddr("servicePrincipalName", servicePrincipalName));
	}

	// A name equal to JDBC_DRIVER_01 in any letter case is left out here, as it is in
	// getConnectionProperties; any other non-null name is written.
	if (loginConfigName != null
	    && !loginConfigName.equalsIgnoreCase("JDBC_DRIVER_01"))
	{
	    dataSourceReference.add(new StringRefAddr("loginConfigName", loginConfigName));
	}

	if (randomGenerator != null)
	{
	    dataSourceReference.add(new StringRefAddr("randomGenerator", randomGenerator));
	}

	if (secureRandomAlgorithm != null)
	{
	    dataSourceReference.add(new StringRefAddr("secureRandomAlgorithm", secureRandomAlgorithm));
	}

	// Called last, so subclass entries follow every base entry; the base hook adds nothing.
	implAddProperties(dataSourceReference);

	return dataSourceReference;
    }

    // Hook for subclasses to add their own properties to the reference
    protected void implAddProperties(Reference dataSourceReference)
    {
	return;
    }

    // Let the child class indicate which properties it has which should be
    // part of the url
    protected String implGetPropertyNameValuePairs() throws SQLException
    {
	// Null tells getConnectionProperties to append nothing after the base properties.
	return null;
    }

    /**
     * Creates the exception handler for the database type on first use; later calls return a new handler built from
     * the stored one's settings.
     */
    protected synchronized ExceptionHandler setupExceptionHandling() throws SQLException
    {
	// The method is synchronized on this instance, so two threads cannot both see a null handler
	// and each create one. Only the first call stores a handler; later calls hand back a fresh
	// handler rebuilt from the stored one, leaving the stored one in place.
	if (exceptionHandler == null)
	{
	    try
	    {
		// The handler is chosen by the database type name that DataSourceSupport reports for this
		// instance.
		exceptionHandler = com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.factory.createExceptionHandler(DataSourceSupport.getDatabaseTypeName(this));
	    }
	    catch (SQLException se)
	    {
		throw se;
	    }
	}
	else
	{
	    try
	    {
		/*
		 * Recreate the exception handler from the settings of the stored one
		 */
		return com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.factory.recreateExceptionHandler(exceptionHandler.getDatabaseType(),
		    exceptionHandler.getSettings());
	    }
	    catch (SQLException se)
	    {
		throw se;
	    }
	}
	return exceptionHandler; // the handler just created
    }

    /**
     * Assembles a URL and lets the database-specific parser fill cp. For example, serverName "db",
     * port "5432" and user "u" give "jdbc:ralrerix:<type>://db:5432;user=u" followed by the
     * other set properties. Values are inserted without escaping, so a ';' inside a value would be
     * read as a separator.
     */
    protected com.ralrerix.jdbc.postgresqlbase.ConnectionProperties getConnectionProperties(
	com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet propertyInfoSet, BaseConnection baseConnection, ExceptionHandler eh)
	throws SQLException
    {
	com.ralrerix.jdbc.postgresqlbase.ConnectionProperties cp = new com.ralrerix.jdbc.postgresqlbase.ConnectionProperties();
	String databaseTypeString = DataSourceSupport.getDatabaseTypeName(this);
	// Prefix is "jdbc:ralrerix:" plus the type name and a colon; the host part and then
	// ';'-separated name=value pairs follow.
	String url = "jdbc:ralrerix:" + databaseTypeString + ":";

	// hostname is a must-have if portNumber is set
	if (serverName == null)
	{
	    if (portNumber != null)
	    {
		// Can't specify port number without specifying server name.
		throw eh.getException(6101);
	    }
	}
	else
	{
	    // Host and optional port sit between "//" and the first ';', e.g. "//db:5432".
	    url += "//" + serverName;
	    if (portNumber != null)
	    {
		url += ":" + portNumber;
	    }
	}

	if (userChars != null)
	{
	    // The user and password are decrypted and written as plain text into the URL string that
	    // the parser reads.
	    url += ";user=" + getUser();
	}
	if (passwordChars != null)
	{
	    url += ";password=" + getPassword();
	}
	if (databaseName != null)
	{
	    url += ";databaseName=" + databaseName;
	}

	if (loginTimeout != null)
	{
	    url += ";loginTimeout=" + loginTimeout.toString();
	}

	if (maxPooledStatements != null)
	{
	    url += ";maxPooledStatements=" + maxPooledStatements.toString();
	}

	if (importStatementPool != null)
	{
	    url += ";importStatementPool=" + importStatementPool;
	}

	if (embedded != null)
	{
	    url += ";embedded=" + embedded.toString();
	}

	if (alternateServers != null)
	{
	    url += ";alternateServers=" + alternateServers;
	}

	if (batchPerformanceWorkaround != null)
	{
	    url += ";batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
	}

	if (registerStatementPoolMonitorMBean != null)
	{
	    url += ";registerStatementPoolMonitorMBean=" + registerStatementPoolMonitorMBean.toString();
	}

	if (insensitiveResultSetBufferSize != null)
	{
	    url += ";insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();
	}

	if (connectionRetryCount != null)
	{
	    url += ";connectionRetryCount=" + connectionRetryCount.toString();
	}

	if (connectionRetryDelay != null)
	{
	    url += ";connectionRetryDelay=" + connectionRetryDelay.toString();
	}

	if (loadBalancing != null)
	{
	    url += ";loadBalancing=" + loadBalancing.toString();
	}

	if (javaDoubleToString != null)
	{
	    url += ";JavaDoubleToString=" + javaDoubleToString.toString();
	}

	if (enableBulkLoad != null)
	{
	    url += ";enableBulkLoad=" + enableBulkLoad.toString();
	}

	if (bulkLoadBatchSize != null)
	{
	    url += ";bulkLoadBatchSize=" + bulkLoadBatchSize.toString();
	}

	if (jdbcBehavior != null)
	{
	    url += ";JDBCBehavior=" + jdbcBehavior.toString();
	}

	if (resultsetMetaDataOptions != null)
	{
	    url += ";resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();
	}

	if (convertNull != null)
	{
	    url += ";convertNull=" + convertNull.toString();
	}

	if (queryTimeout != null)
	{
	    url += ";queryTimeout=" + queryTimeout.toString();
	}

	if (initializationString != null)
	{
	    // The only value written inside parentheses, e.g. "x" becomes ";initializationString=(x)".
	    url += ";initializationString=(" + initializationString + ")";
	}

	if (loadLibraryPath != null)
	{
	    url += ";loadLibraryPath=" + loadLibraryPath;
	}

	if (applicationName != null)
	{
	    url += ";applicationName=" + applicationName;
	}
	if (clientHostName != null)
	{
	    url += ";clientHostName=" + clientHostName;
	}
	if (clientUser != null)
	{
	    url += ";clientUser=" + clientUser;
	}
	if (accountingInfo != null)
	{
	    url += ";accountingInfo=" + accountingInfo;
	}
	if (programId != null)
	{
	    url += ";programID=" + programId;
	}

	if (workarounds != null)
	{
	    url += ";workarounds=" + workarounds.toString();
	}

	if (extendedOptions != null)
	{
	    // Written without a property name, since extendedOptions already holds complete name=value
	    // text.
	    url += ";" + extendedOptions;
	}

	if (catalogOptions != null)
	{
	    // String concatenation converts the Integer, so a mask of 6 appears as
	    // ";catalogOptions=6".
	    url += ";catalogOptions=" + catalogOptions;
	}

	if (failoverMode != null)
	{
	    url += ";failoverMode=" + failoverMode;
	}

	if (failoverGranularity != null)
	{
	    url += ";failoverGranularity=" + failoverGranularity;
	}

	if (failoverPreconnect != null)
	{
	    url += ";failoverPreconnect=" + failoverPreconnect.toString();
	}

	if (cryptoProtocolVersion != null)
	{
	    url += ";cryptoProtocolVersion=" + cryptoProtocolVersion;
	}

	if (servicePrincipalName != null)
	{
	    url += ";servicePrincipalName=" + servicePrincipalName;
	}

	if (loginConfigName != null
	    && !loginConfigName.equalsIgnoreCase("JDBC_DRIVER_01"))
	{
	    url += ";loginConfigName=" + loginConfigName;
	}

	if (randomGenerator != null)
	{
	    url += ";randomGenerator=" + randomGenerator;
	}

	if (secureRandomAlgorithm != null)
	{
	    url += ";secureRandomAlgorithm=" + secureRandomAlgorithm;
	}

	/*
	 * Add connection properties specific to implementor driver to the URL
	 */
	String add = implGetPropertyNameValuePairs();
	// Subclass pairs come after every base pair in the URL.
	if (add != null)
	{
	    url += ";" + add;
	}

	// The parser for this database type fills cp from the finished URL; protocol-specific
	// properties are added next and the property info is applied last, so later steps see what the
	// URL parse produced.
	com.ralrerix.jdbc.postgresqlbase.DatabaseInfo.forDatabaseType(databaseTypeString).parseUrl(databaseTypeString, url, cp);

	// Determine protocol-specific connection properties
	baseConnection.protocolConnection.addProtocolProperties(cp, baseConnection, eh);

	cp.applyPropertyInfo(propertyInfoSet);

	return cp;
    }

    private final String getBooleanString(boolean b)
    {
	return (b ? "true" : "false");
    }

    /**
     * Read on every encrypt and decrypt of the user and password, so changing it after setUser or
     * setPassword changes how the stored values are read back.
     */
    public String getRandomGenerator()
    {
	return randomGenerator;
    }

    /**
     * Specifies the random generator used to protect the stored user and password. The default is SECURERANDOM.
     * 
     * @param randomGenerator
     */
    public void setRandomGenerator(String randomGenerator)
    {
	this.randomGenerator = randomGenerator;
    }

    public String getSecureRandomAlgorithm()
    {
	return secureRandomAlgorithm;
    }

    /**
     * Specifies which algorithm to use with RandomGenerator.
     * 
     * @param secureRandomAlgorithm
     */
    public void setSecureRandomAlgorithm(String secureRandomAlgorithm)
    {
	this.secureRandomAlgorithm = secureRandomAlgorithm;
    }

    /**
     * Returns this object only when it is already an instance of iface, e.g. DataSource.class or
     * ConnectionPoolDataSource.class; no wrapped delegate is searched, and any other type gets
     * exception 6069 from the handler.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
	if (iface.isInstance(this))
	    return iface.cast(this);
	throw setupExceptionHandling().createException(6069, new String[] {"DataSource.unwrap"});
    }

    /**
     * Agrees with unwrap: true exactly when unwrap would return this object.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
	return iface.isInstance(this);
    }

    /**
     * Throws for every call; logging here goes through the log writer and BaseLog spy logger, not
     * a java.util.logging parent logger.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
	throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

}
