/*
 * Holds the settings of one JDBC data source as fields and turns them into connections that are
 * plain, pooled or XA. At construction it seeds selected fields from a classpath properties
 * resource, and the caller's setters may then override them. Each connection request goes through
 * getBaseConnection, which builds a driver URL from every field that is set, parses and validates
 * it into ConnectionProperties, and opens a fresh BaseConnection. When spy attributes or a log
 * writer are set, results and errors pass through a lazily created spy logger. The same fields are
 * exported to a JNDI Reference by getReference, and subclasses can add to both the URL and the
 * Reference through the impl hooks.
 */
package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.extensions.ExtDataSource;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.BaseDriver;
import com.ralrerix.jdbc.oraclebase.ConnectionConfig;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionUtil;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.oracleutil.DebugLogger;
import com.ralrerix.oracleutil.JavaVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * One object serves the DataSource, ConnectionPoolDataSource and XADataSource getters. The
 * transient fields (error factory, debug logger, log writer, spy logger) are null after
 * deserialization and are rebuilt lazily by setupExceptionHandling and initializeLogging. The
 * encrypted user and password are serialized in their encrypted form.
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, XADataSource, Referenceable, Serializable, ExtDataSource {
	/**
	 * A fixed version number, so serialized instances stay readable as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first setupExceptionHandling call and kept from then on; later calls hand out
	 * factories derived from it rather than this instance.
	 */
	protected transient ErrorFactory errorFactory;
	/**
	 * Replaced on every getBaseConnection call, even when the later validate or open step throws,
	 * so it holds the debug logger of the most recent attempt made through this instance.
	 */
	public transient DebugLogger driverContext;
	/**
	 * Only stored and returned; setting it also rebuilds or drops spyLogger in setLogWriter.
	 */
	private transient PrintWriter logWriter;
	/**
	 * When null, connections are returned unwrapped and no spy output is written; once created it
	 * is reused until setLogWriter changes it.
	 */
	protected transient Object spyLogger;
	private transient boolean spyInitialized = false;
	/**
	 * For every boxed setting, null means "not set": its getter returns a built-in default, and
	 * both the URL builder and getReference skip it, so the driver's own default applies.
	 */
	Integer queryTimeout;
	protected String databaseName;
	String dataSourceName;
	String description;
	/**
	 * Holds the output of ConnectionProperties.encrypt, made with the randomGenerator and
	 * secureRandomAlgorithm current at set time; reads decrypt with the values current at read
	 * time.
	 */
	private char[] m_encryptedPassword;
	/**
	 * Kept as text; setPortNumber writes the decimal form of an int, and getPortNumber parses it
	 * back, returning 0 when unset.
	 */
	String portNumber;
	String roleName;
	String serverName;
	String importStatementPool;
	private char[] m_encryptedUser;
	String extendedOptions;
	Integer loginTimeout;
	Boolean batchPerformanceWorkaround;
	Boolean registerStatementPoolMonitorMBean;
	String spyAttributes;
	Integer maxPooledStatements;
	Integer initialPoolSize;
	Integer minPoolSize;
	Integer maxPoolSize;
	Integer maxIdleTime;
	Integer propertyCycle;
	Integer insensitiveResultSetBufferSize;
	String alternateServers;
	Integer connectionRetryCount;
	Integer connectionRetryDelay;
	Boolean loadBalancing;
	Boolean javaDoubleToString;
	Boolean enableBulkLoad;
	Integer bulkLoadBatchSize;
	String hostNameInCertificate;
	Boolean isTLSTunnel;
	String keyPassword;
	String keystore;
	String keystorePassword;
	String truststore;
	String truststorePassword;
	Boolean useSystemProxyOptions;
	Boolean validateIsClosed;
	Boolean validateServerCertificate;
	Integer jdbcBehavior;
	Integer resultsetMetaDataOptions;
	String initializationString;
	String loadLibraryPath;
	String m_applicationName;
	String m_clientHostName;
	String m_clientUser;
	String m_accountingInfo;
	String m_programID;
	Integer workarounds;
	Integer convertNull;
	Integer catalogOptions;
	/**
	 * Set true by setCatalogOptions; from then on setCatalogIncludesSynonyms leaves catalogOptions
	 * alone.
	 */
	boolean catalogOptionsSet;
	String failoverMode;
	String failoverGranularity;
	Boolean failoverPreconnect;
	/**
	 * Filled in the constructor with the resource's entries under upper-case keys; it is an empty
	 * Properties, not null, when no resource is found.
	 */
	protected Properties userDefaults = null;
	String cryptoProtocolVersion;
	String servicePrincipalName;
	String loginConfigName;
	/**
	 * Kept as an Object because it cannot be written into the URL; getConnectionProperties puts it
	 * straight into ConnectionProperties, and getReference does not export it.
	 */
	Object gssCredentials;
	String randomGenerator;
	String secureRandomAlgorithm;

	/**
	 * Most fields start null ("not set"). The exceptions are dataSourceName, failoverMode,
	 * failoverGranularity and randomGenerator, which are then emitted by both the URL builder and
	 * getReference for a freshly built instance.
	 */
	public BaseDataSource() {
		this.queryTimeout = null;
		// An empty string rather than null, so getReference writes a dataSourceName entry unless a
		// caller sets it to null.
		this.dataSourceName = "";
		this.loginTimeout = null;
		this.batchPerformanceWorkaround = null;
		this.registerStatementPoolMonitorMBean = null;
		this.maxPooledStatements = null;
		this.initialPoolSize = null;
		this.minPoolSize = null;
		this.maxPoolSize = null;
		this.maxIdleTime = null;
		this.propertyCycle = null;
		this.insensitiveResultSetBufferSize = null;
		this.connectionRetryCount = null;
		this.connectionRetryDelay = null;
		this.loadBalancing = null;
		this.javaDoubleToString = null;
		this.enableBulkLoad = null;
		this.bulkLoadBatchSize = null;
		this.hostNameInCertificate = null;
		this.isTLSTunnel = null;
		this.keyPassword = null;
		this.keystore = null;
		this.keystorePassword = null;
		this.truststore = null;
		this.truststorePassword = null;
		this.useSystemProxyOptions = null;
		this.validateIsClosed = null;
		this.validateServerCertificate = null;
		this.jdbcBehavior = null;
		this.resultsetMetaDataOptions = null;
		this.workarounds = null;
		this.convertNull = null;
		this.catalogOptions = null;
		this.catalogOptionsSet = false;
		this.failoverMode = "connect";
		this.failoverGranularity = "nonAtomic";
		this.failoverPreconnect = null;
		this.userDefaults = null;
		// The user-defaults block below may replace this default. Because that runs before any
		// caller can call setUser or setPassword, their encryption sees the final value.
		this.randomGenerator = "SECURERANDOM";
		
		// The resource has to be loaded before the block below reads it; all lookups use
		// upper-case keys because the loader upper-cases every key.
		getUserDefaultConnectionPropertiesFile();
		// With no resource, or an empty one, every field keeps its constructor value.
		if ((this.userDefaults != null) && (!this.userDefaults.isEmpty())) {
			// Entries that need Integer.parseInt sit in their own try, so a malformed value such
			// as BULKLOADBATCHSIZE=abc throws NumberFormatException, is ignored, leaves that field
			// unset, and does not stop later keys.
			try {
				String bulkLoadBatchSize = (String)this.userDefaults.get("BULKLOADBATCHSIZE");
				if ((bulkLoadBatchSize != null) && (bulkLoadBatchSize.length() > 0)) {
					// setBulkLoadBatchSize ignores values of zero or less, so a file entry of 0
					// leaves the field null and its getter still returns 0.
					setBulkLoadBatchSize(Integer.parseInt(bulkLoadBatchSize));
					// Clearing the local variable has no effect on the field that was just set.
					bulkLoadBatchSize = null;
				}
			} catch (Exception e) {
			}
			// String-valued entries need no parsing, so they are applied without a try; an empty
			// value counts as absent.
			String strValue = (String)this.userDefaults.get("ALTERNATESERVERS");
			if ((strValue != null) && (strValue.length() > 0)) {
				setAlternateServers(strValue);
				strValue = null;
			}
			try {
				String isBatchPerformanceWorkaround = (String)this.userDefaults.get("BATCHPERFORMANCEWORKAROUND");
				if ((isBatchPerformanceWorkaround != null) && (isBatchPerformanceWorkaround.length() > 0)) {
					// Boolean.parseBoolean gives true only for "true" in any case and false for
					// anything else. setBatchPerformanceWorkaround stores nothing when
					// ConnectionUtil reports the workaround unavailable.
					setBatchPerformanceWorkaround(Boolean.parseBoolean(isBatchPerformanceWorkaround));
					isBatchPerformanceWorkaround = null;
				}
			} catch (Exception e) {
			}
			try {
				String isRegisterStatementPoolMonitorMBean = (String)this.userDefaults.get("REGISTERSTATEMENTPOOLMONITORMBEAN");
				if ((isRegisterStatementPoolMonitorMBean != null) && (isRegisterStatementPoolMonitorMBean.length() > 0)) {
					setRegisterStatementPoolMonitorMBean(Boolean.parseBoolean(isRegisterStatementPoolMonitorMBean));
					isRegisterStatementPoolMonitorMBean = null;
				}
			} catch (Exception e) {
			}
			try {
				String maxPooledStatements = (String)this.userDefaults.get("MAXPOOLEDSTATEMENTS");
				if ((maxPooledStatements != null) && (maxPooledStatements.length() > 0)) {
					setMaxPooledStatements(Integer.parseInt(maxPooledStatements));
					maxPooledStatements = null;
				}
			} catch (Exception e) {
			}
			String importStatementPool = (String)this.userDefaults.get("IMPORTSTATEMENTPOOL");
			if ((importStatementPool != null) && (importStatementPool.length() > 0)) {
				setImportStatementPool(importStatementPool);
				importStatementPool = null;
			}
			try {
				String insensitiveResultSetBufferSize = (String)this.userDefaults.get("INSENSITIVERESULTSETBUFFERSIZE");
				if ((insensitiveResultSetBufferSize != null) && (insensitiveResultSetBufferSize.length() > 0)) {
					setInsensitiveResultSetBufferSize(Integer.parseInt(insensitiveResultSetBufferSize));
					insensitiveResultSetBufferSize = null;
				}
			} catch (Exception e) {
			}
			try {
				// The key comes from a BaseConnection constant rather than a literal; it matches
				// only if that constant is upper case, since every stored key was upper-cased.
				String connectionRetryCount = (String)this.userDefaults.get(BaseConnection.CONNECTION_RETRY_COUNT);
				if ((connectionRetryCount != null) && (connectionRetryCount.length() > 0)) {
					setConnectionRetryCount(Integer.parseInt(connectionRetryCount));
					connectionRetryCount = null;
				}
			} catch (Exception e) {
			}
			try {
				String connectionRetryDelay = (String)this.userDefaults.get("CONNECTIONRETRYDELAY");
				if ((connectionRetryDelay != null) && (connectionRetryDelay.length() > 0)) {
					setConnectionRetryDelay(Integer.parseInt(connectionRetryDelay));
					connectionRetryDelay = null;
				}
			} catch (Exception e) {
			}
			try {
				String loadBalancing = (String)this.userDefaults.get("LOADBALANCING");
				if ((loadBalancing != null) && (loadBalancing.length() > 0)) {
					setLoadBalancing(Boolean.parseBoolean(loadBalancing));
					loadBalancing = null;
				}
			} catch (Exception e) {
			}
			try {
				String resultsetMetaDataOptions = (String)this.userDefaults.get("RESULTSETMETADATAOPTIONS");
				if ((resultsetMetaDataOptions != null) && (resultsetMetaDataOptions.length() > 0)) {
					setResultsetMetaDataOptions(Integer.parseInt(resultsetMetaDataOptions));
					resultsetMetaDataOptions = null;
				}
			} catch (Exception e) {
			}
			try {
				String javaDoubleToString = (String)this.userDefaults.get("JAVADOUBLETOSTRING");
				if ((javaDoubleToString != null) && (javaDoubleToString.length() > 0)) {
					setJavaDoubleToString(Boolean.parseBoolean(javaDoubleToString));
					javaDoubleToString = null;
				}
			} catch (Exception e) {
			}
			String initializationString = (String)this.userDefaults.get("INITIALIZATIONSTRING");
			if ((initializationString != null) && (initializationString.length() > 0)) {
				setInitializationString(initializationString);
				initializationString = null;
			}
			String loadLibraryPath = (String)this.userDefaults.get("LOADLIBRARYPATH");
			if ((loadLibraryPath != null) && (loadLibraryPath.length() > 0)) {
				setLoadLibraryPath(loadLibraryPath);
				loadLibraryPath = null;
			}
			try {
				String workarounds = (String)this.userDefaults.get("WORKAROUNDS");
				if ((workarounds != null) && (workarounds.length() > 0)) {
					setWorkarounds(Integer.parseInt(workarounds));
					workarounds = null;
				}
			} catch (Exception e) {
			}
			try {
				String convertNull = (String)this.userDefaults.get("CONVERTNULL");
				if ((convertNull != null) && (convertNull.length() > 0)) {
					setConvertNull(Integer.parseInt(convertNull));
					convertNull = null;
				}
			} catch (Exception e) {
			}
			try {
				// A QUERYTIMEOUT entry such as 30 becomes queryTimeout 30, which is then appended
				// to every URL this instance builds.
				String queryTimeout = (String)this.userDefaults.get("QUERYTIMEOUT");
				if ((queryTimeout != null) && (queryTimeout.length() > 0)) {
					setQueryTimeout(Integer.parseInt(queryTimeout));
					queryTimeout = null;
				}
			} catch (Exception e) {
			}
			try {
				String catalogOptions = (String)this.userDefaults.get("CATALOGOPTIONS");
				if ((catalogOptions != null) && (catalogOptions.length() > 0)) {
					// Going through setCatalogOptions also sets catalogOptionsSet, so a file value
					// blocks later setCatalogIncludesSynonyms calls.
					setCatalogOptions(Integer.parseInt(catalogOptions));
					catalogOptions = null;
				}
			} catch (Exception e) {
			}
			String failoverMode = (String)this.userDefaults.get("FAILOVERMODE");
			if ((failoverMode != null) && (failoverMode.length() > 0)) {
				setFailoverMode(failoverMode);
				failoverMode = null;
			}
			try {
				String failoverPreconnect = (String)this.userDefaults.get("FAILOVERPRECONNECT");
				if ((failoverPreconnect != null) && (failoverPreconnect.length() > 0)) {
					setFailoverPreconnect(Boolean.parseBoolean(failoverPreconnect));
					failoverPreconnect = null;
				}
			} catch (Exception e) {
			}
			String failoverGranularity = (String)this.userDefaults.get("FAILOVERGRANULARITY");
			if ((failoverGranularity != null) && (failoverGranularity.length() > 0)) {
				setFailoverGranularity(failoverGranularity);
				failoverGranularity = null;
			}
			String applicationName = (String)this.userDefaults.get("APPLICATIONNAME");
			if ((applicationName != null) && (applicationName.length() > 0)) {
				setApplicationName(applicationName);
				applicationName = null;
			}
			String clientUser = (String)this.userDefaults.get("CLIENTUSER");
			if ((clientUser != null) && (clientUser.length() > 0)) {
				setClientUser(clientUser);
				clientUser = null;
			}
			String clientHostName = (String)this.userDefaults.get("CLIENTHOSTNAME");
			if ((clientHostName != null) && (clientHostName.length() > 0)) {
				setClientHostName(clientHostName);
				clientHostName = null;
			}
			String accountingInfo = (String)this.userDefaults.get("ACCOUNTINGINFO");
			if ((accountingInfo != null) && (accountingInfo.length() > 0)) {
				setAccountingInfo(accountingInfo);
				accountingInfo = null;
			}
			String programID = (String)this.userDefaults.get("PROGRAMID");
			if ((programID != null) && (programID.length() > 0)) {
				setProgramID(programID);
				programID = null;
			}
			try {
				String jdbcBehavior = (String)this.userDefaults.get("JDBCBEHAVIOR");
				if ((jdbcBehavior != null) && (jdbcBehavior.length() > 0)) {
					// setJDBCBehavior keeps the value only when JavaVersion reports 1.6 or later;
					// otherwise getJDBCBehavior keeps returning 1.
					setJDBCBehavior(Integer.parseInt(jdbcBehavior));
					jdbcBehavior = null;
				}
			} catch (Exception e) {
			}
			try {
				String enableBulkLoad = (String)this.userDefaults.get("ENABLEBULKLOAD");
				if ((enableBulkLoad != null) && (enableBulkLoad.length() > 0)) {
					setEnableBulkLoad(Boolean.parseBoolean(enableBulkLoad));
					enableBulkLoad = null;
				}
			} catch (Exception e) {
			}
			String cryptoProtocolVersion = (String)this.userDefaults.get("CRYPTOPROTOCOLVERSION");
			if ((cryptoProtocolVersion != null) && (cryptoProtocolVersion.length() > 0)) {
				setCryptoProtocolVersion(cryptoProtocolVersion);
				cryptoProtocolVersion = null;
			}
			String randomGenerator = (String)this.userDefaults.get("RANDOMGENERATOR");
			if ((randomGenerator != null) && (randomGenerator.length() > 0)) {
				setRandomGenerator(randomGenerator);
				randomGenerator = null;
			}
			String secureRandomAlgorithm = (String)this.userDefaults.get("SECURERANDOMALGORITHM");
			if ((secureRandomAlgorithm != null) && (secureRandomAlgorithm.length() > 0)) {
				setSecureRandomAlgorithm(secureRandomAlgorithm);
				secureRandomAlgorithm = null;
			}
			String hostNameInCertificate = (String)this.userDefaults.get("HOSTNAMEINCERTIFICATE");
			if ((hostNameInCertificate != null) && (hostNameInCertificate.length() > 0)) {
				setHostNameInCertificate(hostNameInCertificate);
				hostNameInCertificate = null;
			}
			// The boolean entries from here on have no try around them, since Boolean.parseBoolean
			// does not throw, even for null.
			String isTLSTunnel = (String)this.userDefaults.get("ISTLSTUNNEL");
			if ((isTLSTunnel != null) && (isTLSTunnel.length() > 0)) {
				setIsTLSTunnel(Boolean.parseBoolean(isTLSTunnel));
				isTLSTunnel = null;
			}
			// The key and store passwords are kept as plain strings, unlike the user and password,
			// which pass through ConnectionProperties.encrypt.
			String keyPassword = (String)this.userDefaults.get("KEYPASSWORD");
			if ((keyPassword != null) && (keyPassword.length() > 0)) {
				setKeyPassword(keyPassword);
				keyPassword = null;
			}
			String keystore = (String)this.userDefaults.get("KEYSTORE");
			if ((keystore != null) && (keystore.length() > 0)) {
				setKeystore(keystore);
				keystore = null;
			}
			String keystorePassword = (String)this.userDefaults.get("KEYSTOREPASSWORD");
			if ((keystorePassword != null) && (keystorePassword.length() > 0)) {
				setKeystorePassword(keystorePassword);
				keystorePassword = null;
			}
			String truststore = (String)this.userDefaults.get("TRUSTSTORE");
			if ((truststore != null) && (truststore.length() > 0)) {
				setTruststore(truststore);
				truststore = null;
			}
			String truststorePassword = (String)this.userDefaults.get("TRUSTSTOREPASSWORD");
			if ((truststorePassword != null) && (truststorePassword.length() > 0)) {
				setTruststorePassword(truststorePassword);
				truststorePassword = null;
			}
			String useSystemProxyOptions = (String)this.userDefaults.get("USESYSTEMPROXYOPTIONS");
			if ((useSystemProxyOptions != null) && (useSystemProxyOptions.length() > 0)) {
				setUseSystemProxyOptions(Boolean.parseBoolean(useSystemProxyOptions));
				useSystemProxyOptions = null;
			}
			String validateIsClosed = (String)this.userDefaults.get("VALIDATEISCLOSED");
			if ((validateIsClosed != null) && (validateIsClosed.length() > 0)) {
				setValidateIsClosed(Boolean.parseBoolean(validateIsClosed));
				validateIsClosed = null;
			}
			String validateServerCertificate = (String)this.userDefaults.get("VALIDATESERVERCERTIFICATE");
			if ((validateServerCertificate != null) && (validateServerCertificate.length() > 0)) {
				setValidateServerCertificate(Boolean.parseBoolean(validateServerCertificate));
				validateServerCertificate = null;
			}
		}
	}
	/**
	 * Reads the resource at an absolute classpath path through the runtime class's loader, so a
	 * subclass loaded elsewhere may see a different file. A missing resource leaves userDefaults
	 * empty. On IOException the upper-casing loop is skipped, so any entries already loaded keep
	 * their original case and the constructor's upper-case lookups may miss them.
	 */
	private final void getUserDefaultConnectionPropertiesFile() {
		this.userDefaults = new Properties();
		InputStream connectionProperties = getClass().getResourceAsStream("/com/ralrerix/oracleutil/userDefaults.properties");
		try {
			if (connectionProperties != null) {
				this.userDefaults.load(connectionProperties);
			}
			// Store every key in upper case so lookups are case-insensitive
			Properties snapshot = (Properties)this.userDefaults.clone();
			Enumeration<?> keys = snapshot.keys();
			// The loop walks a copy of the key set, and each key is removed and put
			// back in upper-case form as it is visited.
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String)snapshot.get(key);
				// Removing first matters for mixed-case keys: "loadBalancing" is dropped and
				// "LOADBALANCING" added, so only the upper-case form remains.
				this.userDefaults.remove(key);
				this.userDefaults.setProperty(key.toUpperCase(), value);
			}
		} catch (IOException ex) {
		} finally {
			// Closing runs on success and on IOException alike, and any error from close is
			// swallowed so it cannot escape the constructor.
			if (connectionProperties != null) {
				try {
					connectionProperties.close();
				} catch (Throwable ignore) {
				}
			}
		}
	}
	/**
	 * Returns 2 when the option has never been set.
	 */
	public int getCatalogOptions() {
		if (this.catalogOptions != null) {
			return this.catalogOptions.intValue();
		}
		return 2;
	}
	public void setCatalogOptions(int catalogOptions) {
		this.catalogOptions = new Integer(catalogOptions);
		this.catalogOptionsSet = true;
	}
	@Deprecated
	public boolean getCatalogIncludesSynonyms() {
		if (this.catalogOptions == null) {
			return false;
		}
		// Tests bit 0x2: catalogOptions 6 gives 6 & 2 = 2, so true; 4 gives 0, so false; unset
		// gives false.
		return (this.catalogOptions.intValue() & 0x2) > 0;
	}
	@Deprecated
	public void setCatalogIncludesSynonyms(boolean catalogIncludesSynonyms) {
		// Writes 2 or 0, replacing every other bit. It does not set catalogOptionsSet, so repeated
		// calls keep taking effect until setCatalogOptions is called.
		if (!this.catalogOptionsSet) {
			this.catalogOptions = new Integer(catalogIncludesSynonyms ? 2 : 0);
		}
	}
	public final String getDatabaseName() {
		return this.databaseName;
	}
	public final void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public final String getDataSourceName() {
		return this.dataSourceName;
	}
	public final void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	public final String getDescription() {
		return this.description;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	@Override
	public final String getPassword() {
		if (this.m_encryptedPassword == null) {
			return null;
		}
		// Decrypts on each call and returns a new String, so the clear text is not cached in a
		// field.
		return new String(ConnectionProperties.decrypt(this.m_encryptedPassword, getRandomGenerator(),getSecureRandomAlgorithm()));
	}
	public final void setPassword(String password) {
		if (password != null) {
			// A null argument clears the stored value, which removes the password from the URL and
			// the reference.
			this.m_encryptedPassword = ConnectionProperties.encrypt(password.toCharArray(), getRandomGenerator(),getSecureRandomAlgorithm());
		} else {
			this.m_encryptedPassword = null;
		}
	}
	public int getPortNumber() {
		if (this.portNumber == null) {
			return 0;
		}
		// Parses the stored text; for example, setPortNumber(1521) stores "1521", which reads back
		// as 1521.
		return Integer.parseInt(this.portNumber);
	}
	public final void setPortNumber(int portNumber) {
		// setPortNumber(0) stores "0", which counts as set: ":0" is then appended to the URL, and
		// without a serverName getConnectionProperties throws.
		this.portNumber = new Integer(portNumber).toString();
	}
	public final String getRoleName() {
		return this.roleName;
	}
	public final void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public final String getServerName() {
		return this.serverName;
	}
	public final void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public final String getImportStatementPool() {
		return this.importStatementPool;
	}
	public final void setImportStatementPool(String importStatementPool) {
		this.importStatementPool = importStatementPool;
	}
	public final String getExtendedOptions() {
		return this.extendedOptions;
	}
	public final void setExtendedOptions(String s) {
		this.extendedOptions = s;
	}
	@Override
	public final String getUser() {
		if (this.m_encryptedUser == null) {
			return null;
		}
		return new String(ConnectionProperties.decrypt(this.m_encryptedUser, getRandomGenerator(), getSecureRandomAlgorithm()));
	}
	public final void setUser(String user) {
		if (user != null) {
			this.m_encryptedUser = ConnectionProperties.encrypt(user.toCharArray(), getRandomGenerator(),getSecureRandomAlgorithm());
		} else {
			this.m_encryptedUser = null;
		}
	}
	public final boolean getRegisterStatementPoolMonitorMBean() {
		if (this.registerStatementPoolMonitorMBean != null) {
			return this.registerStatementPoolMonitorMBean.booleanValue();
		}
		return false;
	}
	public final void setRegisterStatementPoolMonitorMBean(boolean register) {
		this.registerStatementPoolMonitorMBean = new Boolean(register);
	}
	public final boolean getBatchPerformanceWorkaround() {
		if (this.batchPerformanceWorkaround != null) {
			return this.batchPerformanceWorkaround.booleanValue();
		}
		return false;
	}
	public final void setBatchPerformanceWorkaround(boolean batchPerformanceWorkaround) {
		// When the workaround is unavailable the call is silently ignored and the getter keeps
		// returning false.
		if (ConnectionUtil.isBatchWorkaroundAvailable()) {
			this.batchPerformanceWorkaround = new Boolean(batchPerformanceWorkaround);
		}
	}
	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = new Integer(queryTimeout);
	}
	public int getQueryTimeout() {
		if (this.queryTimeout != null) {
			return this.queryTimeout.intValue();
		}
		return 0;
	}
	@Override
	public final int getLoginTimeout() {
		if (this.loginTimeout != null) {
			return this.loginTimeout.intValue();
		}
		return 0;
	}
	@Override
	public final void setLoginTimeout(int seconds) {
		this.loginTimeout = new Integer(seconds);
	}
	public final String getSpyAttributes() {
		return this.spyAttributes;
	}
	/**
	 * Strips at most one leading '(' and one trailing ')', so "(log=x)" becomes "log=x". The value
	 * must be non-empty after the first strip, since charAt is read directly. A spy logger that
	 * already exists is not rebuilt by this setter.
	 */
	public final void setSpyAttributes(String spyAttributes) {
		this.spyAttributes = spyAttributes;
		if (this.spyAttributes == null) {
			return;
		}
		// Strip enclosing parentheses
		if (this.spyAttributes.charAt(0) == '(') {
			this.spyAttributes = this.spyAttributes.substring(1);
		}
		if (this.spyAttributes.charAt(this.spyAttributes.length() - 1) == ')') {
			this.spyAttributes = this.spyAttributes.substring(0, this.spyAttributes.length() - 1);
		}
	}
	/**
	 * setMaxStatements and setMaxPooledStatements write the same field, and both getters read it,
	 * so the two names are interchangeable.
	 */
	public void setMaxStatements(int n) {
		this.maxPooledStatements = new Integer(n);
	}
	public void setMaxPooledStatements(int n) {
		this.maxPooledStatements = new Integer(n);
	}
	public int getMaxStatements() {
		if (this.maxPooledStatements != null) {
			return this.maxPooledStatements.intValue();
		}
		return 0;
	}
	public int getMaxPooledStatements() {
		if (this.maxPooledStatements != null) {
			return this.maxPooledStatements.intValue();
		}
		return 0;
	}
	public void setInitialPoolSize(int n) {
		this.initialPoolSize = new Integer(n);
	}
	public int getInitialPoolSize() {
		if (this.initialPoolSize != null) {
			return this.initialPoolSize.intValue();
		}
		return 0;
	}
	public void setMinPoolSize(int n) {
		this.minPoolSize = new Integer(n);
	}
	public int getMinPoolSize() {
		if (this.minPoolSize != null) {
			return this.minPoolSize.intValue();
		}
		return 0;
	}
	public void setMaxPoolSize(int n) {
		this.maxPoolSize = new Integer(n);
	}
	public int getMaxPoolSize() {
		if (this.maxPoolSize != null) {
			return this.maxPoolSize.intValue();
		}
		return 0;
	}
	public void setMaxIdleTime(int t) {
		this.maxIdleTime = new Integer(t);
	}
	public int getMaxIdleTime() {
		if (this.maxIdleTime != null) {
			return this.maxIdleTime.intValue();
		}
		return 0;
	}
	public void setPropertyCycle(int t) {
		this.propertyCycle = new Integer(t);
	}
	public int getPropertyCycle() {
		if (this.propertyCycle != null) {
			return this.propertyCycle.intValue();
		}
		return 0;
	}
	public void setInsensitiveResultSetBufferSize(int insensitiveResultSetBufferSize) {
		this.insensitiveResultSetBufferSize = new Integer(insensitiveResultSetBufferSize);
	}
	public int getInsensitiveResultSetBufferSize() {
		if (this.insensitiveResultSetBufferSize != null) {
			return this.insensitiveResultSetBufferSize.intValue();
		}
		// Returns 2048 when unset.
		return 2048;
	}
	public final String getAlternateServers() {
		return this.alternateServers;
	}
	public final void setAlternateServers(String alternateServers) {
		this.alternateServers = alternateServers;
	}
	public final void setConnectionRetryCount(int connectionRetryCount) {
		this.connectionRetryCount = new Integer(connectionRetryCount);
	}
	public final int getConnectionRetryCount() {
		if (this.connectionRetryCount != null) {
			return this.connectionRetryCount.intValue();
		}
		// Returns 5 retries when unset; getConnectionRetryDelay below returns 1 when unset.
		return 5;
	}
	public final void setConnectionRetryDelay(int connectionRetryDelay) {
		this.connectionRetryDelay = new Integer(connectionRetryDelay);
	}
	public final int getConnectionRetryDelay() {
		if (this.connectionRetryDelay != null) {
			return this.connectionRetryDelay.intValue();
		}
		return 1;
	}
	public final void setLoadBalancing(boolean loadBalancing) {
		this.loadBalancing = new Boolean(loadBalancing);
	}
	public final boolean getLoadBalancing() {
		if (this.loadBalancing != null) {
			return this.loadBalancing.booleanValue();
		}
		return false;
	}
	public final void setJavaDoubleToString(boolean JavaDoubleToString) {
		this.javaDoubleToString = new Boolean(JavaDoubleToString);
	}
	public final boolean getJavaDoubleToString() {
		if (this.javaDoubleToString != null) {
			return this.javaDoubleToString.booleanValue();
		}
		return false;
	}
	public final void setEnableBulkLoad(boolean enableBulkLoad) {
		this.enableBulkLoad = Boolean.valueOf(enableBulkLoad);
	}
	public final boolean getEnableBulkLoad() {
		if (this.enableBulkLoad != null) {
			return this.enableBulkLoad.booleanValue();
		}
		return false;
	}
	public int getBulkLoadBatchSize() {
		if (this.bulkLoadBatchSize != null) {
			return this.bulkLoadBatchSize.intValue();
		}
		return 0;
	}
	public final void setBulkLoadBatchSize(int batchSize) {
		// Zero or negative sizes are ignored and the previous value is kept, so the field is
		// either null or positive.
		if (batchSize > 0) {
			this.bulkLoadBatchSize = Integer.valueOf(batchSize);
		}
	}
	public final void setJDBCBehavior(int jdbcBehavior) {
		// The version is compared as a double; below 1.6 the setting is dropped and the getter
		// returns 1.
		if (JavaVersion.getVersion() >= 1.6D) {
			this.jdbcBehavior = Integer.valueOf(jdbcBehavior);
		}
	}
	public final int getJDBCBehavior() {
		if (this.jdbcBehavior != null) {
			return this.jdbcBehavior.intValue();
		}
		return 1;
	}
	public final void setResultsetMetaDataOptions(int resultsetMetaDataOptions) {
		this.resultsetMetaDataOptions = Integer.valueOf(resultsetMetaDataOptions);
	}
	public final int getResultsetMetaDataOptions() {
		if (this.resultsetMetaDataOptions != null) {
			return this.resultsetMetaDataOptions.intValue();
		}
		return 0;
	}
	public final String getInitializationString() {
		return this.initializationString;
	}
	public final void setInitializationString(String initializationString) {
		this.initializationString = initializationString;
	}
	public final String getLoadLibraryPath() {
		return this.loadLibraryPath;
	}
	public final void setLoadLibraryPath(String loadLibraryPath) {
		this.loadLibraryPath = loadLibraryPath;
	}
	/**
	 * setClientAppName and setApplicationName share m_applicationName; the AcctInfo/AccountingInfo
	 * and ProgramID pairs below share their fields the same way.
	 */
	public final void setClientAppName(String clientAppName) {
		this.m_applicationName = clientAppName;
	}
	public final void setApplicationName(String applicationName) {
		this.m_applicationName = applicationName;
	}
	public final String getClientAppName() {
		return this.m_applicationName;
	}
	public final String getApplicationName() {
		return this.m_applicationName;
	}
	public final void setClientHostName(String clientHostName) {
		this.m_clientHostName = clientHostName;
	}
	public final String getClientHostName() {
		return this.m_clientHostName;
	}
	public final void setClientUser(String clientUser) {
		this.m_clientUser = clientUser;
	}
	public final String getClientUser() {
		return this.m_clientUser;
	}
	public final void setClientAcctInfo(String m_accountingInfo) {
		this.m_accountingInfo = m_accountingInfo;
	}
	public final void setAccountingInfo(String m_accountingInfo) {
		this.m_accountingInfo = m_accountingInfo;
	}
	public final String getClientAcctInfo() {
		return this.m_accountingInfo;
	}
	public final String getAccountingInfo() {
		return this.m_accountingInfo;
	}
	public final void setClientProgramID(String clientProgramID) {
		this.m_programID = clientProgramID;
	}
	public final void setProgramID(String programID) {
		this.m_programID = programID;
	}
	public final String getClientProgramID() {
		return this.m_programID;
	}
	public final String getProgramID() {
		return this.m_programID;
	}
	public final int getWorkarounds() {
		if (this.workarounds != null) {
			return this.workarounds.intValue();
		}
		return 0;
	}
	public final void setWorkarounds(int workarounds) {
		this.workarounds = new Integer(workarounds);
	}
	/**
	 * Returns 1 when unset, unlike most numeric getters here, which return 0.
	 */
	public int getConvertNull() {
		if (this.convertNull != null) {
			return this.convertNull.intValue();
		}
		return 1;
	}
	public void setConvertNull(int convertNull) {
		this.convertNull = new Integer(convertNull);
	}
	/**
	 * Starts as "connect" from the constructor. Setting it to null is the only way to keep it out
	 * of the URL and the reference; failoverGranularity behaves the same with "nonAtomic".
	 */
	public final String getFailoverMode() {
		return this.failoverMode;
	}
	public final void setFailoverMode(String failoverMode) {
		this.failoverMode = failoverMode;
	}
	public final String getFailoverGranularity() {
		return this.failoverGranularity;
	}
	public final void setFailoverGranularity(String failoverGranularity) {
		this.failoverGranularity = failoverGranularity;
	}
	public final boolean getFailoverPreconnect() {
		if (this.failoverPreconnect != null) {
			return this.failoverPreconnect.booleanValue();
		}
		return false;
	}
	public final void setFailoverPreconnect(boolean failoverPreconnect) {
		this.failoverPreconnect = new Boolean(failoverPreconnect);
	}
	public final String getCryptoProtocolVersion() {
		return this.cryptoProtocolVersion;
	}
	public final void setCryptoProtocolVersion(String cryptoProtocolVersion) {
		this.cryptoProtocolVersion = cryptoProtocolVersion;
	}
	public String getServicePrincipalName() {
		return this.servicePrincipalName;
	}
	public void setServicePrincipalName(String servicePrincipalName) {
		this.servicePrincipalName = servicePrincipalName;
	}
	public String getLoginConfigName() {
		return this.loginConfigName;
	}
	public void setLoginConfigName(String loginConfigName) {
		this.loginConfigName = loginConfigName;
	}
	public Object getGSSCredentials() {
		return this.gssCredentials;
	}
	public void setGSSCredentials(Object gssCredentials) {
		this.gssCredentials = gssCredentials;
	}
	public void setHostNameInCertificate(String hostNameInCertificate) {
		this.hostNameInCertificate = hostNameInCertificate;
	}
	public String getHostNameInCertificate() {
		return this.hostNameInCertificate;
	}
	public void setIsTLSTunnel(boolean isTLSTunnel) {
		this.isTLSTunnel = Boolean.valueOf(isTLSTunnel);
	}
	public boolean getIsTLSTunnel() {
		if (this.isTLSTunnel != null) {
			return this.isTLSTunnel.booleanValue();
		}
		return false;
	}
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}
	public String getKeyPassword() {
		return this.keyPassword;
	}
	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}
	public String getKeystore() {
		return this.keystore;
	}
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	public String getKeystorePassword() {
		return this.keystorePassword;
	}
	public void setTruststore(String truststore) {
		this.truststore = truststore;
	}
	public String getTruststore() {
		return this.truststore;
	}
	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}
	public String getTruststorePassword() {
		return this.truststorePassword;
	}
	public void setUseSystemProxyOptions(boolean useSystemProxyOptions) {
		this.useSystemProxyOptions = Boolean.valueOf(useSystemProxyOptions);
	}
	public boolean getUseSystemProxyOptions() {
		if (this.useSystemProxyOptions != null) {
			return this.useSystemProxyOptions.booleanValue();
		}
		return false;
	}
	public void setValidateIsClosed(boolean validateIsClosed) {
		this.validateIsClosed = Boolean.valueOf(validateIsClosed);
	}
	public boolean getValidateIsClosed() {
		if (this.validateIsClosed != null) {
			return this.validateIsClosed.booleanValue();
		}
		return false;
	}
	public void setValidateServerCertificate(boolean validateServerCertificate) {
		this.validateServerCertificate = Boolean.valueOf(validateServerCertificate);
	}
	public boolean getValidateServerCertificate() {
		if (this.validateServerCertificate != null) {
			return this.validateServerCertificate.booleanValue();
		}
		// unset means the driver's default, which validates
		return true;
	}
	/**
	 * Same lazy creation as initializeLogging: nothing happens when a spy logger already exists or
	 * when spyAttributes is null.
	 */
	private final void setupLogger() {
		if (this.spyLogger != null) {
			return;
		}
		if (this.spyAttributes == null) {
			return;
		}
		this.spyLogger = BaseLog.GetSpyLoggerForDataSource(this, this.spyAttributes);
	}
	/**
	 * The order matters. The error factory comes first, so later failures can be reported. The
	 * properties come from the new connection's own config, the debug logger is built from those
	 * properties, and validation runs before open. open receives the same ErrorFactory and logger.
	 */
	protected BaseConnection getBaseConnection() throws SQLException {
		ErrorFactory e = setupExceptionHandling();
		BaseConnection connection = DataSourceUtil.createConnection(this);
		ConnectionConfig connectionConfig = connection.getPropertyInfo();
		ConnectionProperties connectionProps = getConnectionProperties(connectionConfig, connection, e);
		this.driverContext = BaseDriver.createDebugLogger(connectionProps);
		connectionProps.validate(connectionConfig, e);
		connection.open(connectionProps, e, this.driverContext);
		return connection;
	}
	/**
	 * Overrides are applied after the configured user and password have already gone through URL
	 * parsing and processing. A null argument keeps the configured value, so setUser("app")
	 * followed by getConnection("admin", null) opens as admin with the configured password.
	 */
	protected BaseConnection getBaseConnection(String user, String password) throws SQLException {
		ErrorFactory e = setupExceptionHandling();
		BaseConnection connection = DataSourceUtil.createConnection(this);
		ConnectionConfig connectionConfig = connection.getPropertyInfo();
		ConnectionProperties connectionProps = getConnectionProperties(connectionConfig, connection, e);
		if (user != null) {
			connectionProps.setUser(user.toCharArray());
		}
		if (password != null) {
			connectionProps.setPassword(password.toCharArray());
		}
		this.driverContext = BaseDriver.createDebugLogger(connectionProps);
		connectionProps.validate(connectionConfig, e);
		connection.open(connectionProps, e, this.driverContext);
		return connection;
	}
	@Override
	public final Connection getConnection() throws SQLException {
		// Creates the spy logger on the first call if spyAttributes is set, so the banner below
		// can be written.
		initializeLogging();
		if (this.spyLogger != null) {
			BaseLog.Println(this.spyLogger, "\nDataSource.getConnection()");
		}
		BaseConnection connection;
		try {
			connection = getBaseConnection();
		} catch (SQLException e) {
			// With a spy logger, the SQLException is passed through BaseLog.GetSqlException and
			// that result is thrown instead of the original.
			if (this.spyLogger != null) {
				throw BaseLog.GetSqlException(this.spyLogger, e);
			}
			throw e;
		}
		// Without a spy logger the caller gets the BaseConnection itself.
		if (this.spyLogger == null) {
			return connection;
		}
		// With a spy logger the caller gets the wrapper from BaseLog.GetSpyConnection, and its
		// text is logged after OK.
		Connection connection1 = BaseLog.GetSpyConnection(connection, this.spyLogger);
		BaseLog.Println(this.spyLogger, "OK (" + connection1 + ")");
		return connection1;
	}
	@Override
	public final Connection getConnection(String user, String password) throws SQLException {
		initializeLogging();
		if (this.spyLogger != null) {
			BaseLog.Println(this.spyLogger, "\nDataSource.getConnection(String user, String password)");
			// The user name is logged as given, while the password is always masked.
			BaseLog.Println(this.spyLogger, "user = " + user);
			BaseLog.Println(this.spyLogger, "password = ********");
		}
		BaseConnection connection;
		try {
			connection = getBaseConnection(user, password);
		} catch (SQLException e) {
			if (this.spyLogger != null) {
				throw BaseLog.GetSqlException(this.spyLogger, e);
			}
			throw e;
		}
		if (this.spyLogger == null) {
			return connection;
		}
		Connection connection1 = BaseLog.GetSpyConnection(connection, this.spyLogger);
		BaseLog.Println(this.spyLogger, "OK (" + connection1 + ")");
		return connection1;
	}
	protected void initializeLogging() {
		if (this.spyLogger != null) {
			return;
		}
		if (this.spyAttributes == null) {
			return;
		}
		this.spyLogger = BaseLog.GetSpyLoggerForDataSource(this, this.spyAttributes);
	}
	public final String getAuthenticatedUser() throws SQLException {
		// Decrypts the configured user, or passes null when none is set, and delegates. The base
		// delegate returns an empty string whatever the user.
		String u = null;
		if (this.m_encryptedUser != null) {
			u = new String(ConnectionProperties.decrypt(this.m_encryptedUser, getRandomGenerator(), getSecureRandomAlgorithm()));
		}
		return getAuthenticatedUser(u);
	}
	@Override
	public String getAuthenticatedUser(String user) throws SQLException {
		return "";
	}
	@Override
	public final PooledConnection getPooledConnection() throws SQLException {
		initializeLogging();
		if (this.spyLogger != null) {
			BaseLog.Println(this.spyLogger, "\nDataSource.getPooledConnection()");
		}
		BasePooledConnection pooledConnection;
		try {
			BaseConnection connection = getBaseConnection();
			// The pooled connection wraps a connection that is already open, built by the shared
			// ConnectionUtil.factory.
			pooledConnection = ConnectionUtil.factory.createPooledConnection(connection);
		} catch (SQLException e) {
			if (this.spyLogger != null) {
				throw BaseLog.GetSqlException(this.spyLogger, e);
			}
			throw e;
		}
		if (this.spyLogger == null) {
			return pooledConnection;
		}
		// The spy wrapper is applied to the pooled connection, not to the connection inside it.
		PooledConnection pooledConnection1 = BaseLog.GetSpyPooledConnection(pooledConnection, this.spyLogger);
		BaseLog.Println(this.spyLogger, "OK (" + pooledConnection1 + ")");
		return pooledConnection1;
	}
	@Override
	public final PooledConnection getPooledConnection(String user, String password) throws SQLException {
		initializeLogging();
		if (this.spyLogger != null) {
			BaseLog.Println(this.spyLogger, "\nDataSource.getPooledConnection(String user, String password)");
			BaseLog.Println(this.spyLogger, "user = " + user);
			BaseLog.Println(this.spyLogger, "password = ********");
		}
		BasePooledConnection pooledConnection;
		try {
			BaseConnection connection = getBaseConnection(user, password);
			pooledConnection = ConnectionUtil.factory.createPooledConnection(connection);
		} catch (SQLException e) {
			if (this.spyLogger != null) {
				throw BaseLog.GetSqlException(this.spyLogger, e);
			}
			throw e;
		}
		if (this.spyLogger == null) {
			return pooledConnection;
		}
		PooledConnection pooledConnection1 = BaseLog.GetSpyPooledConnection(pooledConnection, this.spyLogger);
		BaseLog.Println(this.spyLogger, "OK (" + pooledConnection1 + ")");
		return pooledConnection1;
	}
	public XAConnection getXAConnection() throws SQLException {
		// Both getXAConnection forms go through the two-argument getBaseConnection, and the nulls
		// skip both overrides.
		return getXAConnection(null, null);
	}
	/**
	 * An XA connection over a newly opened connection (null arguments keep the configured user and
	 * password); spy handling is the same as in getPooledConnection.
	 */
	public XAConnection getXAConnection(String user, String password) throws SQLException {
		initializeLogging();
		if (this.spyLogger != null) {
			// Both forms log the same banner, and neither user nor password is printed, unlike
			// getPooledConnection(user, password).
			BaseLog.Println(this.spyLogger, "\nDataSource.getXAConnection()");
		}
		XAConnection xaConnection;
		try {
			// The connection is opened before XA support is checked, so without an XA resource a
			// real connection is made and then closed in createXAConnection.
			xaConnection = createXAConnection(getBaseConnection(user, password));
		} catch (SQLException e) {
			if (this.spyLogger != null) {
				throw BaseLog.GetSqlException(this.spyLogger, e);
			}
			throw e;
		}
		if (this.spyLogger == null) {
			return xaConnection;
		}
		// The cast requires BaseLog.GetSpyPooledConnection to return an object that implements
		// XAConnection when given one.
		XAConnection xaConnection1 = (XAConnection) BaseLog.GetSpyPooledConnection(xaConnection, this.spyLogger);
		BaseLog.Println(this.spyLogger, "OK (" + xaConnection1 + ")");
		return xaConnection1;
	}
	/** The XA connection of an opened connection; a driver without an XA resource offers none (6137). */
	protected XAConnection createXAConnection(BaseConnection connection) throws SQLException {
		BaseImplXAResource impl = createImplXAResource(connection);
		if (impl == null) {
			// The caller never receives this connection, so it is closed here before the error is
			// thrown.
			connection.close();
			// The message argument "XAConnection" goes into error 6137 from a freshly obtained
			// error factory.
			throw setupExceptionHandling().create(6137, new String[] { "XAConnection" });
		}
		return new BaseXAConnection(connection, impl);
	}
	@Override
	public final PrintWriter getLogWriter() throws SQLException {
		// Called for its side effect of creating the error factory; the factory it returns is not
		// used.
		setupExceptionHandling();
		return this.logWriter;
	}
	@Override
	public final void setLogWriter(PrintWriter out) throws SQLException {
		setupExceptionHandling();
		this.logWriter = out;
		// A null writer drops the spy logger. Any other writer builds a new one even when
		// spyAttributes is null, which initializeLogging would not do.
		if (out == null) {
			this.spyLogger = null;
		} else {
			this.spyLogger = BaseLog.GetSpyLoggerForDataSource(this, this.spyAttributes);
		}
	}
	/**
	 * Describes this data source as a JNDI Reference. The class name and factory name come from
	 * the product name; for product "X" they are "com.ralrerix.jdbcx.x.XDataSource" and the
	 * same name with "Factory" added. Only fields that are not null are stored.
	 */
	@Override
	public final Reference getReference() throws NamingException {
		String product = DataSourceUtil.getProductName(this);
		String dataSourceClassName = "com.ralrerix.jdbcx." + product.toLowerCase() + "." + product + "DataSource";
		String factoryClassName = dataSourceClassName + "Factory";
		Reference reference = new Reference(dataSourceClassName, factoryClassName, null);
		if (this.databaseName != null) {
			reference.add(new StringRefAddr("databaseName", this.databaseName));
		}
		if (this.dataSourceName != null) {
			reference.add(new StringRefAddr("dataSourceName", this.dataSourceName));
		}
		if (this.description != null) {
			reference.add(new StringRefAddr("description", this.description));
		}
		// getPassword and getUser decrypt, so the reference carries the clear-text user and
		// password.
		if (this.m_encryptedPassword != null) {
			reference.add(new StringRefAddr("password", getPassword()));
		}
		// The port is written as its stored text, so setPortNumber(1521) yields "1521".
		if (this.portNumber != null) {
			reference.add(new StringRefAddr("portNumber", this.portNumber));
		}
		if (this.roleName != null) {
			reference.add(new StringRefAddr("roleName", this.roleName));
		}
		if (this.serverName != null) {
			reference.add(new StringRefAddr("serverName", this.serverName));
		}
		if (this.importStatementPool != null) {
			reference.add(new StringRefAddr("importStatementPool", this.importStatementPool));
		}
		if (this.m_encryptedUser != null) {
			reference.add(new StringRefAddr("user", getUser()));
		}
		if (this.loginTimeout != null) {
			reference.add(new StringRefAddr("loginTimeout", this.loginTimeout.toString()));
		}
		if (this.spyAttributes != null) {
			reference.add(new StringRefAddr("spyAttributes", this.spyAttributes));
		}
		if (this.alternateServers != null) {
			reference.add(new StringRefAddr("alternateServers", this.alternateServers));
		}
		if (this.resultsetMetaDataOptions != null) {
			reference.add(new StringRefAddr("resultsetMetaDataOptions", this.resultsetMetaDataOptions.toString()));
		}
		if (this.initializationString != null) {
			reference.add(new StringRefAddr("initializationString", this.initializationString));
		}
		if (this.loadLibraryPath != null) {
			reference.add(new StringRefAddr("loadLibraryPath", this.loadLibraryPath));
		}
		if (this.m_applicationName != null) {
			reference.add(new StringRefAddr("applicationName", this.m_applicationName));
		}
		if (this.m_clientHostName != null) {
			reference.add(new StringRefAddr("clientHostName", this.m_clientHostName));
		}
		if (this.m_clientUser != null) {
			reference.add(new StringRefAddr("clientUser", this.m_clientUser));
		}
		if (this.m_accountingInfo != null) {
			reference.add(new StringRefAddr("accountingInfo", this.m_accountingInfo));
		}
		if (this.m_programID != null) {
			reference.add(new StringRefAddr("programID", this.m_programID));
		}
		if (this.workarounds != null) {
			reference.add(new StringRefAddr("workarounds", this.workarounds.toString()));
		}
		if (this.connectionRetryCount != null) {
			reference.add(new StringRefAddr("connectionRetryCount", this.connectionRetryCount.toString()));
		}
		if (this.connectionRetryDelay != null) {
			reference.add(new StringRefAddr("connectionRetryDelay", this.connectionRetryDelay.toString()));
		}
		if (this.queryTimeout != null) {
			reference.add(new StringRefAddr("queryTimeout", this.queryTimeout.toString()));
		}
		if (this.loadBalancing != null) {
			reference.add(new StringRefAddr("loadBalancing", this.loadBalancing.toString()));
		}
		if (this.javaDoubleToString != null) {
			// This entry and JDBCBehavior keep the capitalized names that the URL builder also
			// uses; the other entries use lower-camel names.
			reference.add(new StringRefAddr("JavaDoubleToString", this.javaDoubleToString.toString()));
		}
		if (this.enableBulkLoad != null) {
			reference.add(new StringRefAddr("enableBulkLoad", this.enableBulkLoad.toString()));
		}
		if (this.bulkLoadBatchSize != null) {
			reference.add(new StringRefAddr("bulkLoadBatchSize", this.bulkLoadBatchSize.toString()));
		}
		if (this.jdbcBehavior != null) {
			reference.add(new StringRefAddr("JDBCBehavior", this.jdbcBehavior.toString()));
		}
		if (this.maxPooledStatements != null) {
			reference.add(new StringRefAddr("maxPooledStatements", this.maxPooledStatements.toString()));
		}
		if (this.initialPoolSize != null) {
			reference.add(new StringRefAddr("initialPoolSize", this.initialPoolSize.toString()));
		}
		if (this.minPoolSize != null) {
			reference.add(new StringRefAddr("minPoolSize", this.minPoolSize.toString()));
		}
		if (this.maxPoolSize != null) {
			reference.add(new StringRefAddr("maxPoolSize", this.maxPoolSize.toString()));
		}
		if (this.maxIdleTime != null) {
			reference.add(new StringRefAddr("maxIdleTime", this.maxIdleTime.toString()));
		}
		if (this.propertyCycle != null) {
			reference.add(new StringRefAddr("propertyCycle", this.propertyCycle.toString()));
		}
		if (this.insensitiveResultSetBufferSize != null) {
			reference.add(new StringRefAddr("insensitiveResultSetBufferSize", this.insensitiveResultSetBufferSize.toString()));
		}
		if (this.convertNull != null) {
			reference.add(new StringRefAddr("convertNull", this.convertNull.toString()));
		}
		if (this.extendedOptions != null) {
			reference.add(new StringRefAddr("extendedOptions", this.extendedOptions));
		}
		// Whenever catalogOptions is set, a CatalogIncludesSynonyms entry with the fixed text
		// "false" is written alongside it, whatever bits catalogOptions holds.
		if (this.catalogOptions != null) {
			reference.add(new StringRefAddr("catalogOptions", this.catalogOptions.toString()));
			reference.add(new StringRefAddr("CatalogIncludesSynonyms", "false"));
		}
		DataSourceUtil.createConnection(this);
		if (this.batchPerformanceWorkaround != null) {
			reference.add(new StringRefAddr("batchPerformanceWorkaround", this.batchPerformanceWorkaround.toString()));
		}
		if (this.registerStatementPoolMonitorMBean != null) {
			reference.add(new StringRefAddr("registerStatementPoolMonitorMBean", this.registerStatementPoolMonitorMBean.toString()));
		}
		// failoverMode, failoverGranularity and randomGenerator have constructor defaults, so a
		// new instance exports them unless a caller set them to null.
		if (this.failoverMode != null) {
			reference.add(new StringRefAddr("failoverMode", this.failoverMode));
		}
		if (this.failoverGranularity != null) {
			reference.add(new StringRefAddr("failoverGranularity", this.failoverGranularity));
		}
		if (this.failoverPreconnect != null) {
			reference.add(new StringRefAddr("failoverPreconnect", this.failoverPreconnect.toString()));
		}
		if (this.cryptoProtocolVersion != null) {
			reference.add(new StringRefAddr("cryptoProtocolVersion", this.cryptoProtocolVersion));
		}
		if (this.servicePrincipalName != null) {
			reference.add(new StringRefAddr("servicePrincipalName", this.servicePrincipalName));
		}
		// A loginConfigName equal to JDBC_DRIVER_01, ignoring case, is left out here, just as it
		// is left out of the URL.
		if ((this.loginConfigName != null) && (!this.loginConfigName.equalsIgnoreCase("JDBC_DRIVER_01"))) {
			reference.add(new StringRefAddr("loginConfigName", this.loginConfigName));
		}
		if (this.randomGenerator != null) {
			reference.add(new StringRefAddr("randomGenerator", this.randomGenerator));
		}
		if (this.secureRandomAlgorithm != null) {
			reference.add(new StringRefAddr("secureRandomAlgorithm", this.secureRandomAlgorithm));
		}
		if (this.hostNameInCertificate != null) {
			reference.add(new StringRefAddr("hostNameInCertificate", this.hostNameInCertificate));
		}
		if (this.isTLSTunnel != null) {
			reference.add(new StringRefAddr("isTLSTunnel", this.isTLSTunnel.toString()));
		}
		if (this.keyPassword != null) {
			reference.add(new StringRefAddr("keyPassword", this.keyPassword));
		}
		if (this.keystore != null) {
			reference.add(new StringRefAddr("keystore", this.keystore));
		}
		if (this.keystorePassword != null) {
			reference.add(new StringRefAddr("keystorePassword", this.keystorePassword));
		}
		if (this.truststore != null) {
			reference.add(new StringRefAddr("truststore", this.truststore));
		}
		if (this.truststorePassword != null) {
			reference.add(new StringRefAddr("truststorePassword", this.truststorePassword));
		}
		if (this.useSystemProxyOptions != null) {
			reference.add(new StringRefAddr("useSystemProxyOptions", this.useSystemProxyOptions.toString()));
		}
		if (this.validateIsClosed != null) {
			reference.add(new StringRefAddr("validateIsClosed", this.validateIsClosed.toString()));
		}
		if (this.validateServerCertificate != null) {
			reference.add(new StringRefAddr("validateServerCertificate", this.validateServerCertificate.toString()));
		}
		// The subclass hook runs last, so it can add entries or replace earlier ones through
		// upsertReference.
		implAddProperties(reference);
		return reference;
	}
	/**
	 * Finds the first address whose type equals name. If it holds the same object, or an equal
	 * string, it does nothing. Otherwise it replaces the address at the same index, keeping the
	 * order. When no address matches, it appends one. For example, portNumber "1521" upserted with
	 * "1522" is swapped in place.
	 */
	protected static final void upsertReference(Reference reference, String name, String value) {
		for (int i = 0; i < reference.size(); i++) {
			RefAddr refAddr = reference.get(i);
			if (refAddr.getType().equals(name)) {
				// The identity test also covers both values being null, which the equals test
				// below could not handle.
				if (value == refAddr.getContent()) {
					return;
				}
				// A null value replacing non-null content stores an address with null content
				// rather than removing the entry.
				if ((value == null) || (!value.equals(refAddr.getContent()))) {
					reference.remove(i);
					reference.add(i, new StringRefAddr(name, value));
				}
				return;
			}
		}
		reference.add(new StringRefAddr(name, value));
	}
	/**
	 * The three impl methods are the extension points. In the base class none of them adds a
	 * reference entry, an XA resource or URL pairs.
	 */
	protected void implAddProperties(Reference reference) {
	}
	/** The driver's part of the XA resource of a connection; a driver without XA has none. */
	protected BaseImplXAResource createImplXAResource(BaseConnection base) {
		return null;
	}
	protected String implGetPropertyNameValuePairs() throws SQLException {
		return null;
	}
	/**
	 * Synchronized, so concurrent first calls create only one stored factory. The first call
	 * returns that factory; each later call returns a newly derived one built from its product and
	 * context.
	 */
	protected synchronized ErrorFactory setupExceptionHandling() throws SQLException {
		if (this.errorFactory == null) {
			try {
				this.errorFactory = ConnectionUtil.factory.createErrorFactory(DataSourceUtil.getProductName(this));
				return this.errorFactory;
			} catch (SQLException e) {
				throw e;
			}
		}
		try {
			return ConnectionUtil.factory.deriveErrorFactory(this.errorFactory.getProduct(), this.errorFactory.getContext());
		} catch (SQLException e) {
			throw e;
		}
	}
	/**
	 * Builds a driver URL from every property that is set and parses it into a fresh
	 * ConnectionProperties, so a data source goes through the same parser and property processing
	 * as a URL given to the driver. A null field adds nothing, and the parser's defaults apply.
	 * For example, serverName "db1", portNumber "1521" and databaseName "orcl" give
	 * "jdbc:ralrerix:<product>://db1:1521;databaseName=orcl".
	 */
	protected ConnectionProperties getConnectionProperties(ConnectionConfig connectionConfig, BaseConnection connection, ErrorFactory e) throws SQLException {
		ConnectionProperties connectionProperties = new ConnectionProperties();
		String product = DataSourceUtil.getProductName(this);
		String dbProtocol = "jdbc:ralrerix:" + product + ":";
		// A port without a server is rejected with error 6101. With neither set, the URL has no
		// "//host" part and stops at "jdbc:ralrerix:<product>:".
		if (this.serverName == null) {
			if (this.portNumber != null) {
				throw e.createException(6101);
			}
		} else {
			dbProtocol = dbProtocol + "//" + this.serverName;
			if (this.portNumber != null) {
				dbProtocol = dbProtocol + ":" + this.portNumber;
			}
		}
		if (this.m_encryptedUser != null) {
			// The decrypted user and password are written into the URL text that the parser reads.
			dbProtocol = dbProtocol + ";user=" + getUser();
		}
		if (this.m_encryptedPassword != null) {
			dbProtocol = dbProtocol + ";password=" + getPassword();
		}
		if (this.databaseName != null) {
			dbProtocol = dbProtocol + ";databaseName=" + this.databaseName;
		}
		if (this.loginTimeout != null) {
			dbProtocol = dbProtocol + ";loginTimeout=" + this.loginTimeout.toString();
		}
		if (this.maxPooledStatements != null) {
			dbProtocol = dbProtocol + ";maxPooledStatements=" + this.maxPooledStatements.toString();
		}
		if (this.importStatementPool != null) {
			dbProtocol = dbProtocol + ";importStatementPool=" + this.importStatementPool;
		}
		if (this.alternateServers != null) {
			dbProtocol = dbProtocol + ";alternateServers=" + this.alternateServers;
		}
		if (this.batchPerformanceWorkaround != null) {
			dbProtocol = dbProtocol + ";batchPerformanceWorkaround=" + this.batchPerformanceWorkaround.toString();
		}
		if (this.registerStatementPoolMonitorMBean != null) {
			dbProtocol = dbProtocol + ";registerStatementPoolMonitorMBean=" + this.registerStatementPoolMonitorMBean.toString();
		}
		if (this.insensitiveResultSetBufferSize != null) {
			dbProtocol = dbProtocol + ";insensitiveResultSetBufferSize=" + this.insensitiveResultSetBufferSize.toString();
		}
		if (this.connectionRetryCount != null) {
			dbProtocol = dbProtocol + ";connectionRetryCount=" + this.connectionRetryCount.toString();
		}
		if (this.connectionRetryDelay != null) {
			dbProtocol = dbProtocol + ";connectionRetryDelay=" + this.connectionRetryDelay.toString();
		}
		if (this.loadBalancing != null) {
			dbProtocol = dbProtocol + ";loadBalancing=" + this.loadBalancing.toString();
		}
		if (this.javaDoubleToString != null) {
			dbProtocol = dbProtocol + ";JavaDoubleToString=" + this.javaDoubleToString.toString();
		}
		if (this.enableBulkLoad != null) {
			dbProtocol = dbProtocol + ";enableBulkLoad=" + this.enableBulkLoad.toString();
		}
		if (this.bulkLoadBatchSize != null) {
			dbProtocol = dbProtocol + ";bulkLoadBatchSize=" + this.bulkLoadBatchSize.toString();
		}
		if (this.jdbcBehavior != null) {
			dbProtocol = dbProtocol + ";JDBCBehavior=" + this.jdbcBehavior.toString();
		}
		if (this.resultsetMetaDataOptions != null) {
			dbProtocol = dbProtocol + ";resultsetMetaDataOptions=" + this.resultsetMetaDataOptions.toString();
		}
		if (this.convertNull != null) {
			dbProtocol = dbProtocol + ";convertNull=" + this.convertNull.toString();
		}
		if (this.queryTimeout != null) {
			dbProtocol = dbProtocol + ";queryTimeout=" + this.queryTimeout.toString();
		}
		if (this.initializationString != null) {
			// The value is wrapped in parentheses, so "set a;set b" is appended as
			// ";initializationString=(set a;set b)".
			dbProtocol = dbProtocol + ";initializationString=(" + this.initializationString + ")";
		}
		if (this.loadLibraryPath != null) {
			dbProtocol = dbProtocol + ";loadLibraryPath=" + this.loadLibraryPath;
		}
		if (this.m_applicationName != null) {
			dbProtocol = dbProtocol + ";applicationName=" + this.m_applicationName;
		}
		if (this.m_clientHostName != null) {
			dbProtocol = dbProtocol + ";clientHostName=" + this.m_clientHostName;
		}
		if (this.m_clientUser != null) {
			dbProtocol = dbProtocol + ";clientUser=" + this.m_clientUser;
		}
		if (this.m_accountingInfo != null) {
			dbProtocol = dbProtocol + ";accountingInfo=" + this.m_accountingInfo;
		}
		if (this.m_programID != null) {
			dbProtocol = dbProtocol + ";programID=" + this.m_programID;
		}
		if (this.workarounds != null) {
			dbProtocol = dbProtocol + ";workarounds=" + this.workarounds.toString();
		}
		if (this.extendedOptions != null) {
			// Appended after a semicolon exactly as written, with no name of its own, so its text
			// joins the attribute list unchanged.
			dbProtocol = dbProtocol + ";" + this.extendedOptions;
		}
		if (this.catalogOptions != null) {
			// String concatenation renders the Integer in decimal; for example, 6 becomes
			// ";catalogOptions=6".
			dbProtocol = dbProtocol + ";catalogOptions=" + this.catalogOptions;
		}
		if (this.failoverMode != null) {
			dbProtocol = dbProtocol + ";failoverMode=" + this.failoverMode;
		}
		if (this.failoverGranularity != null) {
			dbProtocol = dbProtocol + ";failoverGranularity=" + this.failoverGranularity;
		}
		if (this.failoverPreconnect != null) {
			dbProtocol = dbProtocol + ";failoverPreconnect=" + this.failoverPreconnect.toString();
		}
		if (this.cryptoProtocolVersion != null) {
			dbProtocol = dbProtocol + ";cryptoProtocolVersion=" + this.cryptoProtocolVersion;
		}
		if (this.servicePrincipalName != null) {
			dbProtocol = dbProtocol + ";servicePrincipalName=" + this.servicePrincipalName;
		}
		if ((this.loginConfigName != null) && (!this.loginConfigName.equalsIgnoreCase("JDBC_DRIVER_01"))) {
			dbProtocol = dbProtocol + ";loginConfigName=" + this.loginConfigName;
		}
		if (this.gssCredentials != null) {
			// Put directly into the properties object under GSSCREDENTIAL before parsing, because
			// an object cannot travel in the URL.
			connectionProperties.put("GSSCREDENTIAL", getGSSCredentials());
		}
		if (this.randomGenerator != null) {
			dbProtocol = dbProtocol + ";randomGenerator=" + this.randomGenerator;
		}
		if (this.secureRandomAlgorithm != null) {
			dbProtocol = dbProtocol + ";secureRandomAlgorithm=" + this.secureRandomAlgorithm;
		}
		if (this.hostNameInCertificate != null) {
			dbProtocol = dbProtocol + ";hostNameInCertificate=" + this.hostNameInCertificate;
		}
		if (this.isTLSTunnel != null) {
			// Concatenating a Boolean writes "true" or "false"; the remaining boolean settings
			// follow the same rule.
			dbProtocol = dbProtocol + ";isTLSTunnel=" + this.isTLSTunnel;
		}
		if (this.keyPassword != null) {
			dbProtocol = dbProtocol + ";keyPassword=" + this.keyPassword;
		}
		if (this.keystore != null) {
			dbProtocol = dbProtocol + ";keystore=" + this.keystore;
		}
		if (this.keystorePassword != null) {
			dbProtocol = dbProtocol + ";keystorePassword=" + this.keystorePassword;
		}
		if (this.truststore != null) {
			dbProtocol = dbProtocol + ";truststore=" + this.truststore;
		}
		if (this.truststorePassword != null) {
			dbProtocol = dbProtocol + ";truststorePassword=" + this.truststorePassword;
		}
		if (this.useSystemProxyOptions != null) {
			dbProtocol = dbProtocol + ";useSystemProxyOptions=" + this.useSystemProxyOptions;
		}
		if (this.validateIsClosed != null) {
			dbProtocol = dbProtocol + ";validateIsClosed=" + this.validateIsClosed;
		}
		if (this.validateServerCertificate != null) {
			dbProtocol = dbProtocol + ";validateServerCertificate=" + this.validateServerCertificate;
		}
		// Subclass pairs are appended after every base setting, just before parsing.
		String implProperties = implGetPropertyNameValuePairs();
		if (implProperties != null) {
			dbProtocol = dbProtocol + ";" + implProperties;
		}
		// Parsing fills connectionProperties from the URL. The driver connection then processes
		// them, and applyTo copies them into the connection's config before they are returned for
		// logger creation, validation and open.
		ConnectionUtil.getUrlParser(product).parseUrl(product, dbProtocol, connectionProperties);
		connection.driverConnection.process(connectionProperties, connection, e);
		connectionProperties.applyTo(connectionConfig);
		return connectionProperties;
	}
	private final String getBooleanString(boolean b) {
		return b ? "true" : "false";
	}
	/**
	 * Passed to ConnectionProperties.encrypt and decrypt for the user and password. Changing it
	 * after setUser or setPassword means decrypt receives a different value from the one encrypt
	 * used.
	 */
	public String getRandomGenerator() {
		return this.randomGenerator;
	}
	public void setRandomGenerator(String randomGenerator) {
		this.randomGenerator = randomGenerator;
	}
	public String getSecureRandomAlgorithm() {
		return this.secureRandomAlgorithm;
	}
	public void setSecureRandomAlgorithm(String secureRandomAlgorithm) {
		this.secureRandomAlgorithm = secureRandomAlgorithm;
	}
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object ret = WrapperSupport.unwrap(iface, this);
		// When WrapperSupport finds no match, an SQLException with SQLState HY000 names the
		// requested interface.
		if (ret == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
		}
		// An unchecked cast; the object comes from WrapperSupport for the requested interface.
		return (T) ret;
	}

	/** The data source logs through its spy logger, not java.util.logging. */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		// Always throws SQLFeatureNotSupportedException, whatever the state of the data source.
		throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
