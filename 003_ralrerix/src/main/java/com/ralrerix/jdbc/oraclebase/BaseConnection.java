/*
 * Implements the JDBC Connection on top of a protocol-level ConnectionSettings object held in
 * driverConnection, and many public calls check that this object is non-null and not in state 1
 * before delegating to it. initialize copies the merged connection properties into fields and
 * opens the session through createDriverConnection. The session is opened either by a timed
 * privileged open or by connectWithRetries over a server list that may be shuffled. initialize
 * then sets up the optional statement pool and runs the initialization string. Transaction state
 * lives in autoCommit, transactionIdle and transactionStarted, and syncAutoCommitState brings the
 * server in line with them before statements or savepoints are made. With a non-zero failoverMode,
 * session setters record their latest value in replayLog; a call that fails with an SQLState
 * starting "08" goes through tryFailover, which swaps in a session on another server, and
 * replayStatements, which re-applies the log.
 */
package com.ralrerix.jdbc.oraclebase;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.ExtConnection;
import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.security.auth.x500.X500Principal;

public class BaseConnection implements Connection,
									   ExtConnection,
									   ExtEmbeddedConnection,
									   BaseConnectionInternal
{

	/**
	 * Evaluated once when the class loads, so it holds the upper-case form "CONNECTIONRETRYCOUNT";
	 * connectWithRetries looks the count up under the mixed-case name.
	 */
	public static final String CONNECTION_RETRY_COUNT = "connectionRetryCount".toUpperCase();

    /**
     * Default query timeout, parsed near the end of initialize. Zero and -1 are accepted and any
     * other negative value raises error 6122. A positive value raises 6121 unless the driver
     * connection supports a query timeout or cancellation.
     */
    int queryTimeout;

	/**
	 * Must be set before getPropertyInfo, and before initialize builds a statement pool, since
	 * both call methods on it. It also selects the URL parser for alternate servers and the
	 * per-type properties file that getDriverVersion reads.
	 */
	public String databaseType;
	
	protected ConnectionProperties connectionProperties;
	
	/**
	 * Built by the first getPropertyInfo call and reused afterwards.
	 */
	PropertyRegistry propertyRegistry = null;
	
	com.ralrerix.oracleutil.ServerContext serverContext;
	
	/**
	 * The protocol session that does the work. It must already be assigned before initialize runs:
	 * initialize asks it about bulk load, and createDriverConnection calls init on this existing
	 * object instead of creating one. releaseStatementPool and abortConnection set it to null,
	 * which is what isClosed and the guards of many public methods report as closed. tryFailover
	 * replaces it with a session on another server.
	 */
	public ConnectionSettings driverConnection;
	
	/**
	 * When true, isClosed asks the server through isValidSession(0) instead of trusting state 2;
	 * only a case-insensitive "true" in the validateIsClosed property sets it.
	 */
	private boolean validateIsClosed = false;
	
	/**
	 * Created by the first getMetaData call; replayStatements rebinds it to the new session's
	 * cache after a failover instead of creating a new one.
	 */
	private BaseDatabaseMetaData metaData;
	
	/**
	 * True while no server transaction is open. applyAutoCommitChange flips it around
	 * beginTransaction and endTransaction, and syncAutoCommitState makes it equal to autoCommit.
	 * After a sync, autocommit on means idle and autocommit off means a transaction is open.
	 */
	public boolean transactionIdle;
	
	/**
	 * The mode the application asked for. setAutoCommit only stores it, except that it ends a
	 * started transaction when switching back on. The server is switched later, when
	 * syncAutoCommitState finds autoCommit and transactionIdle differ.
	 */
	public boolean autoCommit = true;

	/**
	 * Set when a transaction is begun while autocommit is off and cleared
	 * when the transaction is committed or rolled back.
	  */
	boolean transactionStarted = false;
	
	/**
	 * Cached flag returned by isReadOnly; setReadOnly writes it before forwarding to
	 * driverConnection.
	 */
	private boolean readOnly;
	
	/**
	 * Cached catalog name; null means unknown, so getCatalog asks the server. Cleared after a
	 * failover and after the preconnect step of connectWithRetries.
	 */
	private String currentCatalog;
	
	/**
	 * First catalog name seen on this connection; restoreSessionDefaults switches back to it when
	 * the current catalog differs.
	 */
	private String originalCatalog;
	
	/**
	 * Holds the current level, whatever its name suggests: getTransactionIsolation returns it and
	 * each setTransactionIsolation overwrites it. -1 means not read yet.
	 */
	private int originalIsolation = -1;
	
	/**
	 * The level the server reported before the first change, read by setTransactionIsolation or
	 * getTransactionIsolation; restoreSessionDefaults returns the session to it. -1 means not read
	 * yet.
	 */
	private int requestedIsolation = -1;

	/**
	 * Created in initialize from the error factory's messages and handed to driverConnection.init,
	 * so warnings from this class and from the session go into one chain.
	 */
	protected WarningCollector warningCollector;
	protected ErrorFactory errorFactory;

	/**
	 * Set from TunnelLockState.acquire at the end of initialize and cleared by unlock or by
	 * setTransactionIsolation(2112). While it is set and tunnelUnlocked is not, createStatement,
	 * prepareStatement and prepareCall refuse with error 6050. When both are set, new statements
	 * are marked through setTunnelLocked. releaseConnection does nothing while it is set.
	 */
	protected boolean tunnelLocked;
	/**
	 * Taken from TunnelLockState.isHeld right after the lock is acquired; unlock clears it once
	 * the lock is released.
	 */
	protected boolean tunnelUnlocked;
	/**
	 * tunnelPending, tunnelNeedsInit and prefetchDefault are reset to false, false and true in
	 * initialize and are combined with tunnelLocked into primarySupport there.
	 */
	protected boolean tunnelPending;
	protected boolean tunnelNeedsInit;
	protected boolean prefetchDefault;

	/**
	 * Reset to false in initialize; when true at the tunnel check,
	 * TunnelInitializer.runSecondaryTunnel runs.
	 */
	protected boolean tlsVerifyRequired;
	
	/**
	 * Set to -1 in initialize; getConnectionTimestamp returns it.
	 */
	long connectionTimestamp;
	
	/**
	 * Exists only when maxPooledStatements or maxStatements is positive. prepareStatement and
	 * prepareCall look statements up in it before creating new ones, and releaseStatementPool
	 * closes it and sets it to null.
	 */
	StatementPool statementPool;
	ExtStatementPoolMonitor statementPoolMonitor = null;
	/**
	 * Set only after a successful platform MBean registration, so the unregister steps in
	 * releaseStatementPool and abortConnection run only for a monitor that was actually
	 * registered.
	 */
	ObjectName mbeanName;
	/**
	 * Static, so it is shared by all instances loaded with this class. It is incremented once per
	 * statement pool created, which gives each monitor name its own suffix; the third pool created
	 * gets _2.
	 */
	static long connectionCounter = 0;
	
	/**
	 * Cache of getMetaData().supportsSavepoints(), filled by validateSavepoint: -1 means unknown,
	 * 1 supported and 0 not supported.
	 */
	private int savepointSupport = -1;
	/**
	 * Created by the first validateSavepoint call. Its contents are cleared on commit, on rollback
	 * and when a transaction ends, and replayStatements drops the object after a failover when
	 * autocommit is off.
	 */
	private SavepointManager savepointManager;
	
	/**
	 * Set by enableFailover; makes connectWithRetries reset the driver connection's failover state
	 * before connecting.
	 */
	protected boolean failoverEnabled;
	
	/**
	 * Cache of getMetaData().supportsTransactions() in the same -1, 1, 0 form, filled by
	 * checkTransactionSupport.
	 */
	private int transactionSupport = -1;
	
	/**
	 * Fetched lazily by getNativeSqlHelper and can stay null if the driver connection offers none.
	 */
	NativeSqlHelper nativeSqlHelper;

	// This is used for retrieving generated keys
	private boolean generatedKeysRequested = false;
	protected String[] generatedColumnNames = null; // names of the generated key columns while preparing
	/**
	 * The int[] and String[] prepareStatement overloads fill this and generatedColumnNames just
	 * before calling prepareStatement(String). The four-argument prepareStatement reads them when
	 * it creates the statement, and the overloads clear them in their finally blocks.
	 * generatedKeysRequested is handled the same way by prepareStatement(String, int).
	 */
	protected ColumnIndexMap columnIndexMap = null;

	// java Double to string conversion
	boolean javaDoubleToString;

	// JDBC Behavior
	int jdbcBehavior = 1;
	
	// DateTime Behavior
	int dateTimeBehavior = 1;
	
	/**
	 * Taken from the loadLibraryPath property in initialize; null when the property is absent.
	 */
	String loadLibraryPath = null;

	/**
	 * Bit mask from the workarounds property. Bit 1 lets the int[] and String[] prepareStatement
	 * forms fall back to a plain RETURN_GENERATED_KEYS request when the driver connection has no
	 * native generated-key support.
	 */
	public int workarounds = 0;
	
	/**
	 * Reset to 0 by restoreSessionDefaults.
	 */
	protected int statementCounter = 0;

	// Client info values
	private String clientApplicationName = "";
	/**
	 * The client info fields hold values as normalized by driverConnection and start empty. Their
	 * setters compare against them to skip repeated calls. restoreSessionDefaults empties four of
	 * them (not programId) and tryFailover empties all five.
	 */
	private String clientHostName = "";
	private String clientUser = "";
	private String accountingInfo = "";
	private String programId = "";

	Calendar calendar = Calendar.getInstance();
	char[] charBuffer = new char[30];
	

    // used in change user calls
    public String initialUser = null;
    /**
     * Fetched lazily from the server by getCurrentUser or setCurrentUser, which also record the
     * first value in initialUser so resetUser can tell whether a switch is in effect. tryFailover
     * sets it to an empty string rather than null, so the lazy fetch does not run again
     * afterwards.
     */
    public String currentUser = null;

	// Synchronization
	boolean aborted;
	/**
	 * Created only on the timed-login path of createDriverConnection; while it is null, isAborted
	 * returns false.
	 */
	Object lockObject;
	
	/**
	 * Read from the convertNull property; a missing or unparsable value keeps 1.
	 */
	public int convertNull = 1;
	
	/**
	 * Non-zero values are stored with 5 added, whether they come from setNetworkTimeout or from
	 * defaultNetworkTimeout; getNetworkTimeout subtracts the 5 again. 0 means never set.
	 */
	public int networkTimeout = 0;
	

        /**
         * initialize maps the failoverMode property case-insensitively and maps any unknown text
         * to 0. A non-zero mode creates the replay and savepoint logs and makes the session
         * setters record their calls.
         */
        int failoverMode           = 0; // 0 connect, 1 extended, 2 select

        /**
         * initialize also accepts disableIntegrityCheck for 3, which is not in the value list
         * getPropertyInfo registers. When this is non-zero, replayStatements aborts on a
         * re-prepare or re-execute error; a batch error aborts it only for 2 and 3.
         */
        int failoverGranularity = 0; // 0 nonAtomic, 1 atomic, 2 atomicWithRepositioning, 3 disableIntegrityCheck
        
        /**
         * Indicates failover connection should be established during initial connection phase.
         * 
         */
        boolean failoverPreconnect = false;
        
        /**
         * Connection to an alternate server, kept ready for a failover.
         * 
         */
        ConnectionSettings failoverConnection = null;
        
        /**
         * Raw alternateServers property text; buildServerList splits it at parentheses and commas.
         */
        String alternateServers;
        
        /**
         * Number of passes tryConnectServers makes over the server list: connectionRetryCount plus
         * one, so the default 5 gives 6 passes. An unparsable count keeps the field's earlier
         * value.
         */
        int connectionAttempts;
        
        /**
         * Seconds to sleep between passes; 0 or less means no pause.
         */
        int retryDelay;
        
        /**
         * Honoured only when alternateServers is non-empty. When true, buildServerList shuffles
         * the list when it is first built and again after every failed pass.
         */
        boolean loadBalancing;
        
	/**
	 * Connection properties to try, with the primary server's properties first before any shuffle.
	 * tryConnectServers and the preconnect step set entries to null to take them out of later
	 * passes.
	 */
	ArrayList  serverList;
	
	/**
	 * One past the index of the server last tried, so after a successful connect the server in use
	 * sits at serverIndex - 1; openConnection resumes its loop from here.
	 */
	int serverIndex;
	
	/** 
	 * Statements tracked while failover is enabled.
	 * 
	 */
	LinkedList savepointLog   = null;
	
	/** 
	 * Operations replayed on the new connection after a failover.
	 * 
	 */
	HashMap replayLog = null;
	
	/**
	 * True while replayStatements runs, so the setters it calls do not log themselves again into
	 * replayLog while it is being iterated.
	 */
	boolean replaying = false;

	/**
	 * Set through setAlternateConnections; when present and failover is on, tryConnectServers
	 * sizes its loop by this list instead of serverList.
	 */
	ArrayList alternateConnections = null;
	
	/**
	 * Set by initialize only when enableBulkLoad is "true" and the driver connection supports bulk
	 * load.
	 */
	public boolean bulkLoadEnabled = false;

	/**
	 * Taken from bulkLoadBatchSize only when positive; a zero or negative value adds warning 6183
	 * and leaves the field unchanged.
	 */
	public int bulkLoadBatchSize;
	
	/**
	 * Accepted from bulkLoadProtocol only in the range 0 to 3; any other value, or a non-number,
	 * keeps 0.
	 */
	public int bulkLoadProtocol = 0;
	
	public int resultSetMetaDataOptions = 0;
	
	/**
	 * Four flags built by getIdentifierCaseFlags: index 0 is lower case, 1 lower case quoted, 2
	 * upper case and 3 upper case quoted.
	 */
	private boolean[] identifierCaseFlags = null;

	/**
	 * Cleared when doCleanUpDuringFinalization is "false", which stops finalize from calling
	 * close.
	 */
	public boolean cleanupOnFinalize = true;
	
	/**
	 * Set only when LegacyCatalogBehavior is "true"; otherwise it stays false.
	 */
	public boolean legacyCatalogBehavior = false;
	/**
	 * randomGenerator and secureRandomAlgorithm choose the Random that buildServerList uses to
	 * shuffle servers for load balancing.
	 */
	String randomGenerator;
	String secureRandomAlgorithm;
	DDBulkLoad bulkLoad = null;
	/**
	 * Cleared when throwExceptionForUnsupportedMethods is "false".
	 */
	boolean throwOnUnsupported = true;
	protected boolean tlsTunnelEnabled;
	/**
	 * Re-read from the zookeeperDiscovery property on every pass of tryConnectServers; a missing
	 * property gives false.
	 */
	public boolean zookeeperDiscovery = false;

	/**
	 * Fills the four flags from database metadata on first use. The array is stored in the field
	 * before the metadata calls run. If any call fails, the remaining flags stay false, and
	 * because the field is no longer null, that partial result is returned on every later call
	 * without a retry.
	 */
	final boolean[] getIdentifierCaseFlags()
	{
		// Computed lazily from the database metadata
		if(identifierCaseFlags == null)
		{
			identifierCaseFlags = new boolean[4];
			try
			{
				BaseDatabaseMetaData metaData = ((BaseDatabaseMetaData)getMetaData());

				identifierCaseFlags[0] = metaData.storesLowerCaseIdentifiers();
				identifierCaseFlags[1] = metaData.storesLowerCaseQuotedIdentifiers();
				identifierCaseFlags[2] = metaData.storesUpperCaseIdentifiers();
				identifierCaseFlags[3] = metaData.storesUpperCaseQuotedIdentifiers();
			}
			catch(Exception e)
			{
			}
		}
		return identifierCaseFlags;
	}

	/**
	  * Returns this connection.
      */
	@Override
	public Connection getConnection() throws SQLException {
		return (Connection)this;
	}

	/**
	  * Returns the bulk load handler of the driver connection.
      */
	@Override
	public DDBulkLoad getBulkLoad() throws SQLException {
		return driverConnection.getBulkLoadHandler();
	}


	/**
	 * Closes the connection when it is garbage collected, unless doCleanUpDuringFinalization
	 * turned that off; super.finalize runs in the finally block even when close throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (cleanupOnFinalize) close();
		}
		finally {
			super.finalize();
		}
	}
	
	
	public String getDatabaseType(){
		return databaseType;
	}
	

	/**
	 * Builds the registry of supported properties on first use and returns the same object
	 * afterwards. The null test runs outside any lock, while the driver connection adds its own
	 * entries under this connection's monitor. Entries from the userDefaults.properties resource
	 * are registered after the built-in ones and before randomGenerator and secureRandomAlgorithm.
	 */
	public final PropertyRegistry getPropertyInfo() {
		if (propertyRegistry == null) {
			propertyRegistry = new PropertyRegistry();
			// The boolean value lists are ordered false, true.
			String[] boolValues = {"false", "true"};
			propertyRegistry.register("bulkLoadBatchSize", "Specifies the number of rows that the driver sends to the database at a time during bulk operations.", "1000", null, false);
			synchronized (this) {
				driverConnection.registerProperties(propertyRegistry);
			}
			propertyRegistry.register("alternateServers", "List of server connection information used to attempt an alternate connections.", "", null, false);
			// batchPerformanceWorkaround is offered only when ConnectionUtil reports the
			// workaround as available.
			if (ConnectionUtil.batchWorkaroundAvailable()) {
				propertyRegistry.register("batchPerformanceWorkaround", "Batch Performance Workaround", "false", boolValues, false);
			}
			propertyRegistry.register("registerStatementPoolMonitorMBean",
				"Specifies whether the driver should register the statement pool monitor as an MBean",
				"false", boolValues, false);
			propertyRegistry.register("maxPooledStatements", "Maximum number of PreparedStatement objects to pool.", "0", null, false);
			propertyRegistry.register("importStatementPool", "File from which to load the contents of the statement pool.", "", null, false);
			propertyRegistry.register("insensitiveResultSetBufferSize", "Maximum memory in KB to use for client-side insensitive scrolling.", "2048", null, false);
			propertyRegistry.register("connectionRetryCount", "Max number of times to attempt to retry a connection.", "5", null, false);
			propertyRegistry.register("connectionRetryDelay", "Time to delay before retrying connection.", "1", null, false);
			propertyRegistry.register("loadBalancing", "Specifies whether to perform load balancing.", "false", boolValues, false);
			propertyRegistry.register("resultsetMetaDataOptions", "Integer bit mask for configuring the information returned in ResultSetMetaData resultsets.", "0", null, false);
            propertyRegistry.register("javaDoubleToString", "Specifies whether the Java Double to String conversion algorithm should be used.", "false", boolValues, false);
			propertyRegistry.register("initializationString", "SQL executed after a connection is established.", "", null, false);
			propertyRegistry.register("loadLibraryPath", "Fully qualified path to the type 2 security dll.", "", null, false);
			propertyRegistry.register("workarounds", "Specify workarounds for third party applications.", "0", null, false);
			propertyRegistry.register("convertNull", "Convert Null.", "1", null, false);
			propertyRegistry.register("queryTimeout", "Sets the default queryTimeout for all Statements on this Connection", "0", null, false);
			propertyRegistry.register("isTLSTunnel", "Enables SSLSocket for prelogin validation", "false", null, false);
			propertyRegistry.register("CatalogOptions", "integer bitmask configuring the DatabaseMetadata catalog resultsets", "2", null, false);
			String[] mode_values = {"connect", "extended",  "select"};
			propertyRegistry.register("failoverMode", "Specifies the type of failover that the driver will attempt.", "connect", mode_values, false);
		    propertyRegistry.register("failoverPreconnect", "Specifies whether the driver will allocate a connection to the failover server at the time of a connection failure or at the time of the initial connect attempt.", "false", boolValues, false);
		    String[] failover_values = {"nonAtomic",  "atomic", "atomicWithRepositioning"};
		    propertyRegistry.register("failoverGranularity", "Specifies whether problems detected during a failover event constitute a failure of the entire failover process or whether the failover process will continue and be allowed to partially complete.", "nonAtomic", failover_values, false);

		    // server info meta-data
		    propertyRegistry.register("applicationName", "Client application name", "", null, false);
		    // clientUser and clientHostName take the current field values as their defaults,
		    // unlike the other client info entries, which default to an empty string.
		    propertyRegistry.register("clientUser", "Client user name", clientUser, null, false);
		    propertyRegistry.register("clientHostName", "Client host name", clientHostName, null, false);
		    propertyRegistry.register("accountingInfo", "Client accounting string", "", null, false);
		    // One database type gets a fixed programID default; every other type gets an empty
		    // string.
		    if (this.databaseType.equals("Sybase")) {
		    	propertyRegistry.register("programID", "Client product version or ID", "0000016a", null, false);
		    }
		    else {
		    	propertyRegistry.register("programID", "Client product version or ID", "", null, false);
		    }
		    		    
            String[] jdbcBehaviorValues = new String[] { "0", "1" };
            propertyRegistry.register("JDBCBehavior", "Specifies whether drivers running in a Java SE 6 JVM should use the older JDBC 3.0 metaData", "1", jdbcBehaviorValues, false);
            
            // enableBulkLoad is added only when the driver connection supports bulk load and its
            // registerProperties call has not already registered that name.
            if (driverConnection.supportsBulkLoad() && (propertyRegistry.find("enableBulkLoad") == null)) {
                String[] bulkLoadValues = new String[] { "false", "true" };
                propertyRegistry.register("enableBulkLoad", "Specifies whether the drivers will use the more performant bulk " +
                		"load protocols when the standard JDBC batch mechanism is used.", "false", bulkLoadValues, false);            	
            }
            propertyRegistry.register("cryptoProtocolVersion", "Specifies the protocol versions enabled for use on the SSL connection.", "", null, false);
		    
			// Add the registered entries from the userDefaults.properties file, if it exists
			propertyRegistry.register(loadUserDefaults());
			
			String[] randomGeneratorVal = {"RANDOM", "SECURERANDOM"};
			propertyRegistry.register("randomGenerator", "Specifies the type of seeding required i.e either Random or SecureRandom",
					"SECURERANDOM", randomGeneratorVal, false);
			propertyRegistry.register("secureRandomAlgorithm", "Specifies the name of the algorithm needed to generate the SecureRandom instance","",null,false);
		}

		return (propertyRegistry);
	}
	
	
	/**
	 * Reads userDefaults.properties from the class path. Returns null when the resource is missing
	 * or cannot be read. The stream is closed in the finally block on every path, including the
	 * successful return inside the try.
	 */
	private final Properties loadUserDefaults()
	{
		Properties props = new Properties();
		InputStream is = getClass().getResourceAsStream("/com/ralrerix/oracleutil/" + "userDefaults.properties");
		try {
			if (is != null) {
				props.load(is);
				return props;
			}
		}
		catch (IOException e) {}
		finally {
			if (is != null) {
				try { is.close(); } catch (Throwable e) {}
			}
		}
		return null;
	}
	
	
	public int getLongDataCacheSize() {
		return longDataCacheSize;
	}


	
	/**
	 * Maps a configured cache size to the size used: below -1 gives defValue, -1 stays -1, 0 gives
	 * 2048 * 1024 = 2097152, and a positive value is kept. connectWithRetries passes 0 when
	 * longDataCacheSize is absent, so the result is then 2097152.
	 */
	final int resolveCacheSize(int value, int defValue) {
		if (value < -1) {
			return defValue;
		}
		else if (value == -1) {
			return -1;
		}
		else if (value == 0) {
			return 2048 * 1024;
		}
		else {
			return value;
		}
	}


	/**
	 * Set by connectWithRetries through resolveCacheSize.
	 */
	private int longDataCacheSize;
	

	/**
	 * Opens the connection with the merged properties, as the driver and the data sources call
	 * it: the debug trace goes down to the protocol connection.
	 */
	public final void open(ConnectionProperties properties, ErrorFactory errorFactory, com.ralrerix.oracleutil.DebugLogger debugLogger) throws SQLException {
		// Each open call wraps the logger in a new ServerContext that belongs to this connection.
		initialize(properties, errorFactory, new com.ralrerix.oracleutil.ServerContext(debugLogger));
	}

	/**
	 * A pooled connection's physical connection starts each new handle without the warnings of
	 * the last one.
	 */
	public final synchronized void activate() {
		if (warningCollector != null)
			warningCollector.clear();
	}

	/**
	 * The rest of the connection establishment that can be done after
	 * the specific instance of BaseCommand is instantiated
	 */
	public final void initialize(ConnectionProperties contextProperties, ErrorFactory errorFactory, com.ralrerix.oracleutil.ServerContext serverContext) throws SQLException {
		
		
		// The order below matters. The fields that createDriverConnection passes on or reads
		// (errorFactory, serverContext, warningCollector, readOnly) are set first, and the session
		// is opened in the middle. Steps that need a live session come after it: the statement
		// pool, the initialization string and the query timeout check.
		this.connectionProperties = contextProperties;
		
		this.errorFactory = errorFactory;
		// Binds the factory to this connection before any of the errors below can be created.
		this.errorFactory.bind(this);
		
		this.serverContext = serverContext;
		
		warningCollector = new WarningCollector(errorFactory.getMessages());
		
		readOnly = false;
		transactionIdle = true;
		
		if(contextProperties.getProperty("validateIsClosed") != null){
			validateIsClosed = contextProperties.getProperty("validateIsClosed").equalsIgnoreCase("true");
		}
		
		// A missing or unparsable loginTimeout stays 0, which makes createDriverConnection use
		// connectWithRetries instead of the timed privileged open.
		int loginTimeout = 0;
		if(contextProperties.getProperty("loginTimeout") != null) {
			try {
				loginTimeout = Integer.valueOf(contextProperties.getProperty("loginTimeout")).intValue();
			} catch (NumberFormatException e) {}
		}
		
		loadLibraryPath = contextProperties.getProperty("loadLibraryPath");
		
		if(contextProperties.getProperty("workarounds") != null) {
			try {
				workarounds = Integer.valueOf(contextProperties.getProperty("workarounds")).intValue();
			} catch (NumberFormatException e) {}
		}
		
        // failoverMode, isTLSTunnel, failoverPreconnect and failoverGranularity are dereferenced
        // without a null check, so the merged properties must contain them. Matching is
        // case-insensitive: "Extended" gives 1 and an unknown text gives 0.
        String failoverModeStr = contextProperties.getProperty("failoverMode");

        if (failoverModeStr.equalsIgnoreCase("select")) {
              failoverMode = 2;
        }
        else if (failoverModeStr.equalsIgnoreCase("extended")) {
              failoverMode = 1;
        }
        else {
              failoverMode = 0;
        }
       	tlsTunnelEnabled = contextProperties.getProperty("isTLSTunnel").equalsIgnoreCase("true");
      	
        if (contextProperties.getProperty("failoverPreconnect").equalsIgnoreCase("true")) {
              failoverPreconnect = true;
        }
        else {
              failoverPreconnect = (false);
        }

        String failover_granularity = contextProperties.getProperty("failoverGranularity");

        failoverGranularity = 0;
        if(failover_granularity.equalsIgnoreCase("atomic")) {
           failoverGranularity =  1;
        }
        else if(failover_granularity.equalsIgnoreCase("atomicWithRepositioning")) {
           failoverGranularity = 2;
        }
        else if(failover_granularity.equalsIgnoreCase("disableIntegrityCheck")) {
            failoverGranularity = 3;
         }

		// Giving enableBulkLoad at all to a driver without bulk load support adds warning 6182,
		// whatever the value; otherwise only "true" enables it.
		String sBulkLoad = contextProperties.getProperty("enableBulkLoad");
		if (sBulkLoad != null) {
			if (!driverConnection.supportsBulkLoad()) {
				String[] args = { "enableBulkLoad" };
				warningCollector.addWarning(6182, args);				
			}
			else {
				if (sBulkLoad.equalsIgnoreCase("true"))
					bulkLoadEnabled = true;
			}
		}
		
		randomGenerator = contextProperties.getProperty("randomGenerator");
		secureRandomAlgorithm = contextProperties.getProperty("secureRandomAlgorithm");
		
		// Below 1.6 the JDBCBehavior property is ignored and jdbcBehavior stays 1; below 1.5 the
		// pool monitor is not registered as an MBean even when asked.
		double javaVersion = com.ralrerix.oracleutil.JavaVersion.getVersion();
		
		// The older JDBC 3.0 behavior can only be selected on Java 1.6 and later
		if (javaVersion >= 1.6) {
			String resultSetMethodsVersion = contextProperties.getProperty("JDBCBehavior");
			if (resultSetMethodsVersion != null && resultSetMethodsVersion.equalsIgnoreCase("0"))
				this.jdbcBehavior = 0;
		}
         
		// Opens the session. The failover logs and statement tracking are set up only after it
		// succeeds, so a failure here leaves them unset.
		driverConnection = createDriverConnection(loginTimeout);
		
		if( failoverMode != 0 ) {
			// Both logs exist only when failoverMode is non-zero, and each place in this class
			// that writes to replayLog checks the mode first.
			savepointLog = new LinkedList();
			// LinkedHashMap keeps insertion order, so replayStatements re-applies entries in the
			// order they were first logged. A later call of the same setter replaces the value
			// under its key without moving the entry.
			replayLog = new LinkedHashMap();
		}
		
		driverConnection.initStatementTracking();

		// maxPooledStatements and maxStatements are alternatives. Setting both to non-zero values
		// raises error 6133; otherwise the larger one sizes the pool. For example, 0 and 50 give
		// 50, while -5 and 0 give 0 and no pool.
		int maxPooledPreparedStatements = 0;
		try {
			String pooled = contextProperties.getProperty("maxPooledStatements");
			if (pooled != null)
				maxPooledPreparedStatements = Integer.parseInt(pooled);
		}
		catch (NumberFormatException e) {}
		
		int maxStatements = 0;
		try {
			String pooled = contextProperties.getProperty("maxStatements");
			if (pooled != null)
				maxStatements = Integer.parseInt(pooled);
		}
		catch (NumberFormatException e) {}
		
		if (maxPooledPreparedStatements != 0 && maxStatements != 0) {
			throw errorFactory.create(6133);
		}
		int maxPooledStatements = Math.max(maxPooledPreparedStatements, maxStatements);
		
		if (maxPooledStatements > 0) {
			statementPool = new StatementPool(maxPooledStatements);
			String portNumber = contextProperties.getProperty("portNumber");
			// The monitor name joins a fixed prefix, the lower-cased database type, the server
			// name, an optional port and the shared counter. For example, type Db, server h, port
			// 5000 and counter 3 end in _db_h_5000_3.
			String baseName = "jdbc_ralrerix_" + databaseType.toLowerCase() + "_" + contextProperties.getProperty("serverName");
			if (portNumber != null) {
				baseName = baseName + "_" + portNumber;
			}
			
			String fullName = baseName + "_" + connectionCounter++;

			statementPoolMonitor = new StatementPoolMonitor(statementPool, fullName, this);
			
			boolean registerMBeanEnabled = false;
			String value = contextProperties.getProperty("registerStatementPoolMonitorMBean");
			if (value != null)
				registerMBeanEnabled = value.equalsIgnoreCase("true");
			
			// Registration is opt-in. A failure only adds warning 6132: the connection stays
			// usable and mbeanName stays null, so nothing is unregistered later.
			if (registerMBeanEnabled && javaVersion >= 1.5) {
				try {
					MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
					ObjectName mbeanName = new ObjectName("com.ralrerix.jdbc:type=StatementPoolMonitor,name=" + fullName);
					mbeanServer.registerMBean(statementPoolMonitor, mbeanName);
					this.mbeanName = mbeanName;
				}
				catch (Exception e) {
					String[] args = { e.getMessage() };
					warningCollector.addWarning(6132, args);
				}
			}
			
			// A non-empty importStatementPool value is handed to the monitor to preload the new
			// pool.
			String importList = contextProperties.getProperty("importStatementPool");
			if (importList != null && importList.length() > 0) {
				statementPoolMonitor.importStatements(importList);
			}
		}

		// new Boolean(String) is true only for a case-insensitive "true", and a missing property
		// gives false.
		javaDoubleToString = (new Boolean(contextProperties.getProperty("javaDoubleToString"))).booleanValue();
		
		// Only "0", "1" and "2" are recognised; any other text keeps the default 1.
		String text = contextProperties.getProperty("dateTimeBehavior");
		if (text != null) {
			if (text.equalsIgnoreCase("0"))
				dateTimeBehavior = 0;
			else if (text.equalsIgnoreCase("1"))
				dateTimeBehavior = 1;
			else if (text.equalsIgnoreCase("2"))
				dateTimeBehavior = 2;
		}
		
        //check null behavior property to see what custom null behavior is requested
        try { 
       	 	// parseInt also throws NumberFormatException for a missing property, so a missing
       	 	// value and a malformed one both keep the default 1.
       	 	convertNull = Integer.parseInt(contextProperties.getProperty("convertNull"));
        } catch (NumberFormatException e) {};      
		
       	// The tunnel flags are reset before the session settings and the initialization string
       	// run, so the statement that runInitializationString creates is not refused by the lock
       	// check.
       	tunnelLocked = false;
       	tunnelPending = false;
       	tunnelNeedsInit = false;
       	prefetchDefault = true;
         	tlsVerifyRequired = false;
       	connectionTimestamp = -1L;

		// Session settings are applied before the initialization string, so its SQL runs on an
		// already configured session.
		driverConnection.applySessionSettings();
		runInitializationString();
		
       	// The lock is acquired only after the initialization string has run.
       	tunnelLocked = TunnelLockState.acquire(this);
       	tunnelUnlocked = TunnelLockState.isHeld();

        try { 
       	 	// A missing or malformed queryTimeout leaves the field at 0.
       	 	queryTimeout = Integer.parseInt(contextProperties.getProperty("queryTimeout"));
        } catch (NumberFormatException e) {};
        // For example, 30 with neither query timeout nor cancellation support raises 6121, -5
        // raises 6122, and -1 or 0 pass.
        if (queryTimeout > 0 &&
        	!driverConnection.supportsQueryTimeout() &&
        	!driverConnection.supportsCancellation()) {
        		throw errorFactory.create(6121);
        }
        else if (queryTimeout < 0 && queryTimeout != -1) {
        	throw errorFactory.create(6122);
        }

        // primarySupport needs tunnelLocked false and the other three flags in their reset state;
        // tlsVerifyRequired adds the secondary run independently.
        boolean primarySupport = !tunnelLocked && !tunnelPending && !tunnelNeedsInit && prefetchDefault;
		if (primarySupport || tlsVerifyRequired) {
			TunnelInitializer tunnelInteralConn = new TunnelInitializer(this);
			if (primarySupport)
				tunnelInteralConn.runInitialTunnel();
			if (tlsVerifyRequired)
				tunnelInteralConn.runSecondaryTunnel();
		}
		
		
		// A positive value replaces bulkLoadBatchSize, zero or a negative value adds warning 6183,
		// and a non-numeric value is dropped by the catch.
		String sBulkLoadBatchSize = contextProperties.getProperty("bulkLoadBatchSize");
		if (sBulkLoadBatchSize != null) {
			try {
				int vBulkLoadBatchSize = Integer.parseInt(sBulkLoadBatchSize);
				if (vBulkLoadBatchSize > 0)
					bulkLoadBatchSize = vBulkLoadBatchSize;
		        else {
		            String[] args = { "bulkLoadBatchSize" };
		            warningCollector.addWarning(6183, args);
		        }
			}
			catch (Exception e) {}
		}
		
		String protocol = contextProperties.getProperty("bulkLoadProtocol");
		if (protocol != null) {
			try {
				int iProtocol = Integer.parseInt(protocol);
				if (iProtocol >= 0 && iProtocol <= 3)
					bulkLoadProtocol = iProtocol;
			}
			catch (Exception e) { }
		}
		
		// A missing or malformed value leaves resultSetMetaDataOptions at 0, because parseInt
		// throws for both.
		String rsMetaDataOptions = contextProperties.getProperty("resultSetMetaDataOptions");
		try {
			resultSetMetaDataOptions = Integer.parseInt(rsMetaDataOptions);
		}
		catch (Exception e) {
		}

		try {
			String value = contextProperties.getProperty("throwExceptionForUnsupportedMethods");
			if (value != null && value.equalsIgnoreCase("false"))
				this.throwOnUnsupported = false;
		}
		catch (Exception e) {}

		// ErrorMessages.primary and secondary are static, so the first connection in the class
		// loader fills them and later connections reuse that text.
		if (ErrorMessages.primary == null) {
			ErrorMessages.primary = errorFactory.messageSource.getMessage(6186, null, false);
			ErrorMessages.secondary = errorFactory.messageSource.getMessage(6187, null, false);
		}

		String value = contextProperties.getProperty("doCleanUpDuringFinalization");
		if (value != null && value.equalsIgnoreCase("false"))
			this.cleanupOnFinalize = false;
		
		// Catalog Behavior
		value = contextProperties.getProperty("LegacyCatalogBehavior");
		if (value != null && value.equalsIgnoreCase("true"))
			try {
				// Set legacy catalog behavior only if the property value is true
				legacyCatalogBehavior = true;
			} catch (Exception e) {
			}

        // showBitAsInteger is overwritten only when the property is present; Boolean.parseBoolean
        // turns any text other than "true" into false.
        value = contextProperties.getProperty("showBitGetStringAsInteger");
		if (value != null)
			driverConnection.showBitAsInteger = Boolean.parseBoolean(value);


        }

	/**
	 * Parse and run the initialization string as a series of SQL statements.
	 *
	 **/
	public void runInitializationString() throws SQLException {
		ConnectionStatement stmt = null;
		try {
			// A missing property runs nothing; a blank one trims to an empty string and also runs
			// nothing.
			String initString = connectionProperties.getProperty("initializationString");
			if (initString == null)
				return;
			initString = initString.trim();
			
			if (initString.length() > 0) {
				// One pair of outer parentheses is removed, so "(a)" runs "a". A leading "("
				// without a trailing ")" raises an SQLException, which the catch below wraps as
				// error 6110.
				if (initString.charAt(0) == '(') {
					int endParen = initString.length() - 1;
					if (initString.charAt(endParen) != ')')
						throw new SQLException("unmatched parenthesis");
					initString = initString.substring(1, endParen);
				}
		
				SqlTokenizer toker = new SqlTokenizer();
				toker.setInput(initString, '\'', '"');
				String statement = "";
				boolean eof = false;
				// Token texts are appended to the current statement until a token of type 15 or
				// the end token of type 6 arrives. Either one flushes the trimmed statement into
				// the batch, and type 6 also ends the loop through the fall-through. Empty pieces,
				// such as those between two adjacent type-15 tokens, are dropped by the length
				// check.
				while (!eof) {
					SqlToken token = toker.nextToken();
					switch (token.type) {
						case 6:
							eof = true;
							// fall through
						case 15:
							statement = statement.trim();
							if (statement.length() > 0) {
								// The statement is created only once there is something to run,
								// and through createStatement, so the usual closed and lock checks
								// apply. All pieces then go to the server in a single
								// executeBatch.
								if (stmt == null) {
									stmt = ((ConnectionStatement)createStatement());
									stmt.initializeStatement();
								}
								stmt.addBatch(statement);
								statement = "";
							}
							break;
						default:
							statement = statement + token.text;
							break;
					};
				};
				if (stmt != null)
					stmt.executeBatch();
			}
		}
		catch (SQLException ex) {
			throw errorFactory.wrap(ex, 0, 6110);
		}
		finally {
			// The statement is closed on success and on failure alike.
			if (stmt != null)
				stmt.close();
		}
		
	}

	/**
	 * Empties the replay log; when failover is off the log was never created and this does
	 * nothing.
	 */
	public synchronized void clearReplayLog(){
		if( replayLog != null ) {
		    replayLog.clear();
		}
	}

	/**
	 * Rolls back an open transaction and restores the session defaults.
	 *
	 **/
	public final synchronized void resetSession() throws SQLException {

		// restoreSessionDefaults(true) also switches autocommit back on. The replay log is cleared
		// afterwards, so the setter calls the restore makes are not replayed after a later
		// failover.
		if (driverConnection != null) {
			rollbackIfNeeded();
			restoreSessionDefaults(true);
		}
		if( replayLog != null ) {
		    replayLog.clear();
		}
	}

	/**
	 * Rolls back unless the transaction is kept and restores the session defaults.
	 *
	 **/
	public final synchronized void resetConnectionState(boolean keepTransaction) throws SQLException {
		// Same as resetSession, except that keepTransaction true leaves an open transaction in
		// place instead of rolling it back.
		if (driverConnection != null) {
			rollbackOnReset(keepTransaction);
			restoreSessionDefaults(true);
		}
		if( replayLog != null ) {
		    replayLog.clear();
		}
	}
	
	/**
	 * Sets up the driver connection and opens it.
	 */
	private final ConnectionSettings createDriverConnection(int loginTimeout)
	throws SQLException
	{
		// Initializes the driver connection object assigned before initialize, then refuses with
		// error 6094 before the session is opened when the driver needs a password and none was
		// given.
		driverConnection.init(this, connectionProperties, warningCollector, errorFactory, serverContext);
		if( !connectionProperties.isPasswordSet() &&
		     driverConnection.requiresPassword() )
		{
			throw errorFactory.create(6094);
		}
		// initialize has just set readOnly to false, so this passes a writable state to the
		// session.
		driverConnection.setReadOnly(readOnly);
		
		// With a login timeout the connection is opened inside a privileged action
		if( loginTimeout > 0 )
		{		
			// lockObject is created here so that markAborted and isAborted have a monitor during
			// the timed open.
			lockObject = new Object();
			final BaseConnection connection    = this;		
			final int timeout = loginTimeout;
			final ErrorFactory errors = errorFactory;
			final PrivilegedConnectionOpener opener = new PrivilegedConnectionOpener();
			try {
				// The open runs inside AccessController.doPrivileged, and a failure arrives
				// wrapped in PrivilegedActionException. Any half-open socket is closed first, then
				// the SQLException inside is rethrown.
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
						public Object run() throws SQLException {
						opener.open(connection, timeout, errors);
						       return null;
						}
					});
			}
			catch (PrivilegedActionException e) {
				closeSocketQuietly();
				throw (SQLException) e.getException();
			}
		}
		else
		{
			connectWithRetries();
		}
		return driverConnection;		
	}

	/**
	 * Sets the abort flag under lockObject, the monitor created for the timed open.
	 * tryConnectServers checks isAborted before each server and returns without connecting once
	 * the flag is set.
	 */
	final void markAborted()
	{
		synchronized (lockObject) {
			aborted = true;
		}
	}
	/**
	 * Returns false until a timed open has created lockObject; after that the flag is read under
	 * that monitor.
	 */
	public boolean isAborted() {
		if (lockObject == null)
			return false;
		else {
			boolean retval;		
			synchronized (lockObject) {
				retval = aborted;
			}
			return retval;
		}
	}



	/**
	 * Reads the retry, delay, balancing and cache settings, builds a fresh server list and
	 * connects through tryConnectServers. With failoverPreconnect on and more than one candidate,
	 * it then opens failoverConnection to a second server right away.
	 */
	final void connectWithRetries() throws SQLException
	{
		if( failoverEnabled )
		{
			driverConnection.resetFailoverState();
		}
		alternateServers = connectionProperties.getProperty("alternateServers");
		// A malformed retry count or delay is ignored, and the field keeps its earlier value.
		try {
			connectionAttempts = Integer.parseInt(connectionProperties.getProperty("connectionRetryCount"));
			connectionAttempts++;
		}
		catch (NumberFormatException e) {}
		
		try {
			retryDelay = Integer.parseInt(connectionProperties.getProperty("connectionRetryDelay"));
		}
		catch (NumberFormatException e) {}
		
		loadBalancing = false;
		if (alternateServers != null && alternateServers.length() > 0) {
			String lb = connectionProperties.getProperty("loadBalancing");
			if (lb != null && lb.equalsIgnoreCase("true"))
				loadBalancing = true;
		}
		
        String specificSize = connectionProperties.getProperty("longDataCacheSize");
        int size = 0;
        try { 
        	if (specificSize != null)
        		size = Integer.parseInt(specificSize);
        }
        catch (Exception e) {}
        longDataCacheSize = resolveCacheSize(size, 2097152);
		// serverList is cleared first, so buildServerList parses alternateServers again instead of
		// only reshuffling an older list.
		serverList = null;
		serverList = buildServerList(serverList, connectionProperties, alternateServers, loadBalancing);
		// serverIndex starts at 0, so the first pass begins with the first entry.
		serverIndex = 0;
		tryConnectServers(driverConnection);
		// Preconnect needs failover on, failoverPreconnect true and at least two candidates,
		// counted in serverList or in alternateConnections.
		if (failoverMode != 0 && failoverPreconnect && (serverList.size() > 1 || (alternateConnections != null && alternateConnections.size() > 1))) {
			int index = serverIndex;
			Object obj = null;
			try {
				if (serverList.size() > 1) {
					// The server just connected sits at serverIndex - 1. Its entry is nulled for
					// the duration, so later passes of openConnection's loop, which restart at 0,
					// cannot pick it again.
					serverList.set(index - 1, null);
				}
				else {
					obj = alternateConnections.get(index - 1);
					alternateConnections.set(index - 1, null);
				}
				openConnection();
			}
			catch (SQLException ep) {
				// A failed preconnect is not fatal: failoverConnection stays null, and tryFailover
				// opens one when it is needed.
				failoverConnection = null;
			}
			finally {
				// The entry is put back in the finally block. For serverList it is restored from
				// driverConnection.properties, which tryConnectServers set to that entry on
				// success.
				if (serverList.size() > 1)
					serverList.set(index - 1, driverConnection.properties);
				else
					alternateConnections.set(index - 1, obj);
				// currentCatalog is cleared so the next getCatalog reads it from the server.
				currentCatalog = null;
			}
		}
	}
	
	/**
	 * Given a cached list, only the shuffle step runs. Otherwise the list starts with cp and adds
	 * one copy of cp for each comma-separated alternate entry, overlaid with the properties parsed
	 * from that entry. For example, "(h1:1000,h2:2000)" gives "h1:1000" and "h2:2000", each parsed
	 * as a URL ending in <databaseType>://h1:1000. An entry the parser rejects raises error 6098.
	 */
	public ArrayList buildServerList(ArrayList cachedServerList, ConnectionProperties cp, String servers, boolean loadBalance) throws SQLException {
		ArrayList lst = cachedServerList;
		if (lst == null) {
			lst = new ArrayList();
			lst.add(cp);
			if (servers != null && servers.length() > 0) {
				ConnectionProperties temp = new ConnectionProperties();
				StringTokenizer st = new StringTokenizer(servers, "(),");
				ArrayList values = new ArrayList();
				while (st.hasMoreElements())
					values.add(st.nextElement());
				
				BaseURLParser parser = ConnectionUtil.urlParser(databaseType);
				int sz = values.size();
				for (int i = 0; i < sz; i++) {
					ConnectionProperties cp2 = cp.copy();
					StringBuilder url = new StringBuilder();
					url.append("jdbc:ralrerix:");
					url.append(databaseType);
					url.append("://");
					url.append((String) values.get(i));
					if (!parser.parseUrl(databaseType, url.toString(), temp)) {
						throw errorFactory.create(6098);
					}
		
					driverConnection.applyProperties(temp, cp2);
					lst.add(cp2);
				}
			}
		}
		
		int sz = lst.size();
		// The shuffle places each entry in a random slot and probes forward, wrapping round, to
		// the next free one. With three entries and draws 2, 2, 0: entry 0 takes slot 2, entry 1
		// finds 2 taken and wraps to 0, and entry 2 finds 0 taken and moves to 1. The result is
		// [entry 1, entry 2, entry 0].
		if (loadBalance && sz > 1) {
			// The random source follows the randomGenerator and secureRandomAlgorithm settings.
			Random rnd = com.ralrerix.oracleutil.RandomFactory.create(randomGenerator,secureRandomAlgorithm);
			ArrayList tmp = new ArrayList(sz);
			for (int i = 0; i < sz; i++)
				tmp.add(null);
					
			int ind = 0;
			for (int i = 0; i < sz; i++) {
				ind = rnd.nextInt(sz);
				while (tmp.get(ind) != null)
					ind = (ind + 1) % sz;
				tmp.set(ind, lst.get(i));
			}
			lst = tmp;
		}
		return lst;
	}

	public final synchronized void clearWarnings() throws SQLException
	{
		if (warningCollector != null)
			warningCollector.clear();
	}

	/**
	 * Rolls back an open transaction, ignoring rollback errors, then releases the pool, the MBean
	 * registration and the session. A second close finds driverConnection null and only looks at
	 * failoverConnection, which is closed and dropped as well.
	 */
	public final synchronized void close() throws SQLException
	{
		if (driverConnection != null) {
			rollbackIfNeeded();
			releaseStatementPool();
		}
		if( failoverConnection != null ) {
		    failoverConnection.closeSession();
		    failoverConnection = null;
		}		
	}


	/**
	 * Forcefully close the socket for this connection.  This method
	 * may be called by another thread to abort a connection that is
	 * locked on a communication thread.
	 */
	public void abort(Executor executor) throws SQLException {
		// The executor is not used; the abort runs on the calling thread.
		abortConnection();
	}

	/**
	 * Not synchronized, so another thread can call it while a thread holding the connection's
	 * monitor is stuck in socket I/O; closing the socket makes that I/O fail. Error 6111 is raised
	 * when no socket is available. Setting driverConnection to null makes the connection report
	 * closed, and a registered MBean is removed, with failures turned into warning 6132.
	 */
	public final void abortConnection() throws SQLException {
		if (driverConnection != null) {
			Socket socket = driverConnection.getSocket();
			if (socket == null) {
				throw errorFactory.create(6111);
			}
			try {
				socket.close();
			}
			catch (Exception e) { }
			driverConnection = null;
			if (mbeanName != null) {
				try {
					MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
					mbeanServer.unregisterMBean(mbeanName);
				}
				catch (Exception e) {
					String[] args = { e.getMessage() };
					warningCollector.addWarning(6132, args);
				}
			}
			statementPoolMonitor = null;
			mbeanName = null;
		}
	}

	/**
	 * Closes the socket quietly after a timed login failed.  The socket
	 * may not be available yet, so one more attempt is made after a short pause.
	 */
	private final void closeSocketQuietly() throws SQLException {
		if (driverConnection != null) {
			Socket socket = null;
			try {
				// A null socket returns at once. A NullPointerException from getSocket is taken to
				// mean the socket is not set up yet: after a 500 ms pause getSocket is tried once
				// more, and any failure then is ignored.
				socket = driverConnection.getSocket();
				if (socket == null)
					return;
			}
			catch (NullPointerException e) {
				try {
					Thread.sleep(500);
				}
				catch (Exception e1) { }
				try {
					socket = driverConnection.getSocket();
				}
				catch (Exception e2) { }
			}
			if (socket != null) {
				try {
					socket.close();
				}
				catch (Exception e) { }
			}
		}
	}


	/**
	 * Unlike close, this does nothing while the tunnel lock is held; keepTransaction true leaves
	 * an open transaction in place.
	 */
	public final synchronized void releaseConnection(boolean keepTransaction) throws SQLException {
		if (driverConnection != null && !tunnelLocked) {
			rollbackOnReset(keepTransaction);
			releaseStatementPool();
		}
	}


	/**
	 * Callers check that driverConnection is non-null first. The session is closed and the field
	 * set to null as the last step, after the pool and the MBean are released; an unregister
	 * failure only adds warning 6132.
	 */
	final void releaseStatementPool() throws SQLException {
		if (statementPool != null) {
			statementPool.close();
			statementPool = null;
		}
		if (mbeanName != null) {
			try {
				MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
				mbeanServer.unregisterMBean(mbeanName);
			}
			catch (Exception e) {
				String[] args = { e.getMessage() };
				warningCollector.addWarning(6132, args);
			}
		}
		statementPoolMonitor = null;
		mbeanName = null;
		driverConnection.closeSession();
		driverConnection = null;
	}

	/**
	 * Puts the session back to its starting state through the public setters. The catalog is reset
	 * only when both the original and the current name are known and differ. Isolation goes back
	 * to requestedIsolation when it differs from the current level: started at 2 and changed to 8,
	 * the session is set to 2 again. programId is left as it is.
	 */
	final void restoreSessionDefaults(boolean restoreAutocommit) throws SQLException {
		clientApplicationName = "";
		clientHostName = "";
		clientUser = "";
		accountingInfo = "";
		if (originalCatalog != null && currentCatalog != null && !originalCatalog.equals(currentCatalog))
			setCatalog(originalCatalog);
		if (requestedIsolation != -1 && requestedIsolation != originalIsolation)
			setTransactionIsolation(requestedIsolation);
		if (restoreAutocommit)
			setAutoCommit(true);
		setReadOnly(false);
		driverConnection.restoreDefaults();
		statementCounter = 0;
	}


	/**
	 * Clears warnings, then rolls back only when a transaction is open. Rollback errors are
	 * swallowed so that close and the reset methods carry on; rollback itself acts only with
	 * autocommit off.
	 */
	final void rollbackIfNeeded() throws SQLException {
		clearWarnings();
		if (transactionIdle == false) {
			try {
				rollback();
			}
			catch (SQLException e) { }
		}
	}


	final void rollbackOnReset(boolean keepTransaction) throws SQLException {
		clearWarnings();
		if (keepTransaction == false && transactionIdle == false) {
			try {
				rollback();
			}
			catch (SQLException e) { }
		}
	}
	

	/**
	 * Shared checks for the savepoint methods: an open connection, savepoint support (error 6003
	 * naming the method otherwise) and a savepoint manager, created on first use. A null
	 * savepoint, as the two setSavepoint methods pass, stops after these checks. Otherwise the
	 * manager must accept the savepoint, with releasing passed on, or error 6082 is raised.
	 */
	final void validateSavepoint(String method, Savepoint savepoint, boolean releasing) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6082);
		if (savepointSupport == -1) {
			savepointSupport = (getMetaData().supportsSavepoints()) ? 1 : 0;
		}
		if (savepointSupport == 0) {
			String[] args = { method };
			throw errorFactory.create(6003, args);
		}
		if (savepointManager == null) {
			savepointManager = new SavepointManager(errorFactory, this);
		}
		if (savepoint == null)
			return;
		if (savepointManager.isValidSavepoint(savepoint, releasing) == false)
			throw errorFactory.create(6082);
		
	}

	/**
	 * Acts only with autocommit off and a transaction open; in autocommit mode it returns quietly.
	 * Savepoints are dropped before the commit is sent. After a failure that tryFailover handles,
	 * replayStatements restores the session but the commit is not sent again. transactionIdle is
	 * left false.
	 */
	public final synchronized void commit() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (autoCommit == false && transactionIdle == false) {
			if (savepointManager != null)
				savepointManager.clear();
			try {
				driverConnection.commit();
			} catch (SQLException ep ) {
				if(!tryFailover(ep))
				{
					throw ep;
				}
				replayStatements(null);
			}
			transactionStarted = false;
		}    
	}
	

	/**
	 * Uses forward-only, read-only and the driver connection's default holdability.
	 */
	public final Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
				driverConnection.getDefaultHoldability());
	}


	/**
	 * Checks run in order: open connection, tunnel lock, type and concurrency, then holdability.
	 * When the driver connection is not updatable, the statement is created read-only. If it then
	 * reports a different concurrency than asked, checkResultSetFlags adds warning 6047. For
	 * example, a request for CONCUR_UPDATABLE gives a read-only statement plus that warning.
	 */
	public final synchronized Statement createStatement(int resultSetType,
						  int resultSetConcurrency,
						  int resultSetHoldability) throws SQLException {

		ConnectionStatement statement;

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);

       	if (tunnelLocked && !tunnelUnlocked) {
       		throw errorFactory.create(6050);
       	}
		validateResultSetType("createStatement", resultSetType, resultSetConcurrency);
		validateHoldability(resultSetHoldability);
		if (!driverConnection.updatable)
			statement = ConnectionUtil.factory.createStatement(this, resultSetType, ResultSet.CONCUR_READ_ONLY, resultSetHoldability);
		else
			statement = ConnectionUtil.factory.createStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);

    	if (tunnelLocked && tunnelUnlocked) {
    		statement.setTunnelLocked();
    	}
		checkResultSetFlags(statement, resultSetType, resultSetConcurrency);
		return statement;
	}


	/**
	 * Both values are checked before throwing, so a bad type, a bad concurrency or both give the
	 * single error 6002 naming the method.
	 */
	final void validateResultSetType(String method, int resultSetType, int resultSetConcurrency)
		throws SQLException {
		boolean error = false;

		switch(resultSetType) {
			case ResultSet.TYPE_FORWARD_ONLY:
			case ResultSet.TYPE_SCROLL_INSENSITIVE:
			case ResultSet.TYPE_SCROLL_SENSITIVE:
				break;
			default:
				error = true;
		}
		switch (resultSetConcurrency) {
			case ResultSet.CONCUR_READ_ONLY:
			case ResultSet.CONCUR_UPDATABLE:
				break;
			default:
				error = true;
		}
		if (error) {
			String[] args = { method };
			throw errorFactory.create(6002, args);
		}
	}


	/**
	 * Values other than the two JDBC holdability constants raise 6196; a valid value the driver
	 * connection does not support raises 6109.
	 */
	final void validateHoldability(int resultSetHoldability) throws SQLException {
		if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT &&
			resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
			throw errorFactory.create(6196);
		}
		if (driverConnection.supportsHoldability(resultSetHoldability) == false)
			throw errorFactory.create(6109);
	}


	/**
	 * Compares what was asked with what the statement reports and adds warning 6046 or 6047, with
	 * SQLState 01000, for each difference. A downgrade by the factory or the pool therefore shows
	 * as a warning rather than an error.
	 */
	private final void checkResultSetFlags(Statement statement, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (resultSetType != statement.getResultSetType())
			warningCollector.addWarning(6046, "01000");
		if (resultSetConcurrency != statement.getResultSetConcurrency())
			warningCollector.addWarning(6047, "01000");
	}


	public final synchronized boolean getAutoCommit() throws SQLException {
		return autoCommit;
	}


	public final synchronized boolean isTransactionIdle() {
		return transactionIdle;
	}
	
	public final synchronized boolean hasTransactionStarted(){
		return transactionStarted;
	}

	/**
	 * The first successful read also records originalCatalog. After a failover the catalog is read
	 * again from the new session.
	 */
	public final synchronized String getCatalog() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (currentCatalog == null) {
			try {
				currentCatalog = driverConnection.getCatalog();
			} catch (SQLException ep ) {
				if( !tryFailover(ep) ) throw ep;
				replayStatements(null);
				currentCatalog = driverConnection.getCatalog();
			}
			if (originalCatalog == null)
				originalCatalog = currentCatalog;
		}
		return currentCatalog;
	}
	
	/**
	 * @return the javaDoubleToString
	 */
	public boolean isJavaDoubleToString() {
	    return this.javaDoubleToString;
	}

	/**
	 * True unless JDBCBehavior was "0" on Java 1.6 or later.
	 */
	public boolean useJdbc4MetaData() {
		return jdbcBehavior == 1;
	}
	
	public int getDateTimeBehavior() {
		return dateTimeBehavior;
	}
	
	public String getLoadLibraryPath(){
		return loadLibraryPath;
	}

	/**
	 * Created once and reused. The driver connection's metadata cache is bound to this connection
	 * before the metadata object is built on it.
	 */
	public final synchronized java.sql.DatabaseMetaData getMetaData()
		throws SQLException {

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (metaData == null) {
			MetaDataCache cache = driverConnection.getMetaDataCache();
			cache.bind(this);
			metaData = ConnectionUtil.factory.createMetaData(this, cache);
		}
		return (DatabaseMetaData) metaData;
	}


	/**
	 * Returns the cached current level. The first call reads it from the server and also seeds
	 * requestedIsolation, unless setTransactionIsolation has already done so.
	 */
	public final synchronized int getTransactionIsolation() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (originalIsolation == -1) {
			originalIsolation = driverConnection.getIsolation();
			if (requestedIsolation == -1)
				requestedIsolation = originalIsolation;
		}
		return originalIsolation;
	}


	/**
	 * Returns a new empty map on each call; setTypeMap ignores its argument.
	 */
	public final Map getTypeMap() throws SQLException {
		return new HashMap();
	}


	/**
	 * Raises error 6009 once the connection is closed.
	 */
	public final synchronized SQLWarning getWarnings() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return warningCollector.getWarnings();
	}
	
	public WarningCollector getWarningCollector() throws SQLException {
		return this.warningCollector;
	}
	
	public long getConnectionTimestamp() {
		return connectionTimestamp;
	}
	
	/**
	 * Determine whether the connection has been closed.
	 */
	public final boolean isClosed() {
		// The null test runs without the lock, and the state switch then runs under it. State 1
		// counts as closed. State 2 counts as open unless validateIsClosed makes a server check
		// with a zero timeout. Any other state counts as open.
		boolean isClosed = (driverConnection == null);
		
		if (!isClosed) {
			synchronized(this) {
				switch(driverConnection.state) {
					case 1:
						isClosed = true;
						break;
					case 2: //we'll validate only if the connection is believed to be open
						if (validateIsClosed) {
							isClosed	= !driverConnection.isValidSession(0);
						}
						break;
					default:
						break;
				}
			}
		}
		return isClosed;
	}
					

	public final synchronized boolean isReadOnly() throws SQLException
	{
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return readOnly;
	}



	/**
	 * driverConnection may rewrite the text first, and a null result keeps the original. The
	 * translator then works on the result with the constant 3, the driver's translation mode and
	 * the native helper. The helper is given this connection's warning collector, so translation
	 * warnings reach it.
	 */
	public final String nativeSQL(String sqlText)
		throws SQLException {

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		NativeSqlHelper helper = getNativeSqlHelper();
		if (helper != null)
			helper.attachWarnings(warningCollector);
		String newtext = driverConnection.rewriteNativeSql(sqlText);
		if (newtext != null)
			sqlText = newtext;
		return new NativeSqlTranslator(sqlText, 3,
									   driverConnection.sqlTranslationMode, helper, errorFactory).translate();
	}


	public final CallableStatement prepareCall(String sqlText)
		throws SQLException {

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		// One fixed SQL text gets a special callable statement from the factory instead of normal
		// preparation; the two charAt tests screen out other texts before the full comparison.
		if( sqlText != null && sqlText.charAt(0) == '-' && sqlText.charAt(2) == '!' && sqlText.equals("--!ddtc!\n{call ddtc(?)}") ) {
			return ConnectionUtil.factory.createCallableStatement((Connection) this);
		}
		else {
			return prepareCall(sqlText, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, driverConnection.getDefaultHoldability());
		}
	}


	/**
	 * The pool is searched by text, type, concurrency and holdability. On a miss a new statement
	 * is created, marked if the tunnel is held and passed to poolCallable, whose return value is
	 * what the caller receives.
	 */
	public final synchronized CallableStatement prepareCall(String sqlText,
						int resultSetType,
						int resultSetConcurrency,
						int resultSetHoldability)
		throws SQLException {

		CallableStatement callableStatement;
		CallableStatementImpl statement;

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
       	if (tunnelLocked && !tunnelUnlocked) {
       		throw errorFactory.create(6050);
       	}
		validateResultSetType("prepareCall", resultSetType, resultSetConcurrency);
		validateHoldability(resultSetHoldability);
		callableStatement = null;
		if (statementPool != null)
			callableStatement = statementPool.lookupCallable(sqlText, resultSetType, resultSetConcurrency,
												 resultSetHoldability);
		if (callableStatement == null) {
			statement = ConnectionUtil.factory.createCallableStatement(this, sqlText, resultSetType,
												   resultSetConcurrency,
												   resultSetHoldability);
       		if (tunnelLocked && tunnelUnlocked) {
       			statement.setTunnelLocked();
       		}
			if (statementPool != null)
				callableStatement = statementPool.poolCallable(statement);
			else
				callableStatement = statement;
		}
		checkResultSetFlags(callableStatement, resultSetType, resultSetConcurrency);
		return callableStatement;
	}


	public final PreparedStatement prepareStatement(String sqlText)
		throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return prepareStatement(sqlText, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
				driverConnection.getDefaultHoldability());
	}


	/**
	 * First switches the server to the mode autoCommit asks for, without marking a transaction as
	 * started. The generated-key flag and column names are passed to the pool lookup along with
	 * the text. A new statement also receives columnIndexMap, which the int[] and String[]
	 * overloads set before calling here.
	 */
	public final synchronized PreparedStatement prepareStatement(String sqlText,
						   int resultSetType,
						   int resultSetConcurrency,
						   int resultSetHoldability)
		throws SQLException {

		PreparedStatement preparedStatement;
		
		syncAutoCommitState(false);

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
       	if (tunnelLocked && !tunnelUnlocked) {
       		throw errorFactory.create(6050);
       	}
		validateResultSetType("prepareStatement", resultSetType, resultSetConcurrency);
		validateHoldability(resultSetHoldability);
		preparedStatement = null;
		if (statementPool != null)
			preparedStatement = statementPool.lookupPrepared(sqlText, resultSetType, resultSetConcurrency,
											 resultSetHoldability,
											 generatedKeysRequested, generatedColumnNames);
		if (preparedStatement == null) {
			PreparedStatementImpl temp =
				ConnectionUtil.factory.createPreparedStatement(this, sqlText, resultSetType,
												 resultSetConcurrency,
												 resultSetHoldability,
												 generatedKeysRequested,
												 columnIndexMap,
												 generatedColumnNames);	
			
       		if (tunnelLocked && tunnelUnlocked) {
       			temp.setTunnelLocked();
       		}
       		if (statementPool != null)
				preparedStatement = statementPool.poolPrepared(temp);
			else
				preparedStatement = temp;
		}
 
		checkResultSetFlags(preparedStatement, resultSetType, resultSetConcurrency);
		return preparedStatement;
	}


	/**
	 * Mirrors commit: it acts only in manual-commit mode with a transaction open and drops
	 * savepoints first. After a failover it replays the session instead of sending the rollback
	 * again.
	 */
	public final synchronized void rollback() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);

		if (autoCommit == false && transactionIdle == false) {
			if (savepointManager != null)
				savepointManager.clear();
			
			try {
				driverConnection.rollback();
			}
			catch (SQLException ep){
				if( !tryFailover(ep)) throw ep;
				replayStatements(null);
			}
		transactionStarted = false;
		}
	}


	/**
	 * Turning autocommit off raises error 6113 when the database has no transactions. Turning it
	 * on while a transaction has been started ends that transaction on the server at once;
	 * otherwise only the field changes, and syncAutoCommitState switches the server on next use.
	 * Only a real change is logged for replay.
	 */
	public final synchronized void setAutoCommit(boolean auto) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		checkTransactionSupport(auto);

		if (transactionStarted && auto == true) {
			applyAutoCommitChange(true);
			transactionStarted = false;
		}

		if (this.autoCommit != auto && failoverMode != 0 && !replaying) {
			replayLog.put("setAutoCommit", new Boolean(auto));
		}

		autoCommit = auto;
	}


	/**
	 * true returns to autocommit by ending the transaction and false begins one;
	 * applyAutoCommitChange keeps transactionIdle consistent.
	 */
	public final synchronized void startOrEndTransaction(boolean startTransaction) throws SQLException {
		applyAutoCommitChange(startTransaction);
	}


	/**
	 * Switches the driver connection between autocommit and an open
	 * transaction, restoring transactionIdle if the switch fails.
	 *    
	 * @param start true to return to autocommit, false to start a transaction
	 * @throws SQLException
	 */	

	private final void applyAutoCommitChange(boolean start) throws SQLException {
		// The start argument is true to return to autocommit, which calls endTransaction, and
		// false to open a transaction with beginTransaction. The flag is flipped before the call, so
		// a replay started from the catch already sees the new state.
		boolean old_ti = transactionIdle;
		// complete becomes true only after the server call, or a failover with replay, has
		// succeeded. Example: transactionIdle is true, it is set to false and beginTransaction
		// fails without failover; the finally block puts it back to true, so the flag does not
		// claim a transaction the server lacks.
		boolean complete = false;
		try {
			if (start) {
				if (!transactionIdle)
				{
					transactionIdle = true;
                	try {
                		driverConnection.endTransaction();
                	} catch (SQLException e ) {
                		if( !tryFailover(e) ) throw e;
                		replayStatements(null);
                	}
                    complete = true;
                    
                	// Savepoints are dropped only after the transaction has been ended
                	// successfully.
                	if (savepointManager != null)
                		savepointManager.clear();
				}
			}
			else if (transactionIdle) {
				transactionIdle = false;
				try {
					driverConnection.beginTransaction();
				} catch ( SQLException e ) {
					if( !tryFailover(e) )
					{
						throw e;
					}
					replayStatements(null);
				}
				complete = true;
			}
		}
		finally {
			if (!complete){
				transactionIdle = old_ti;
			}
		}
	}

	/**
	 * Brings transactionIdle in line with autoCommit.
	 * 
	 * @return boolean Returns the state of TransactionStarted before this method.
	 * @throws SQLException
	 */
	final synchronized boolean syncAutoCommitState(boolean setTransactionStartedFlag) throws SQLException {
		// For example, autoCommit false with transactionIdle true begins a transaction, and
		// autoCommit true with transactionIdle false ends one; failures are wrapped as error 6096.
		// With setTransactionStartedFlag true and autocommit off, the transaction is marked
		// started. The earlier value is returned so the caller can compare it.
		if (autoCommit != transactionIdle) {
			try {
				applyAutoCommitChange(autoCommit);
			} catch (SQLException e){
				throw errorFactory.wrap(e, 6096);
			}
					
		}
				
		boolean wasTransactionStarted = transactionStarted;
		if (autoCommit == false && setTransactionStartedFlag)
			transactionStarted = true;
		
		return wasTransactionStarted;
	}


	/**
	 * Returns early only when the cached catalog is known and equal to the new name. Before the
	 * first change, originalCatalog is captured through getCatalog so restoreSessionDefaults can
	 * return to it. After a failover the switch is sent again to the new session, and the new name
	 * is logged for replay.
	 */
	public final synchronized void setCatalog(String catalog) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (currentCatalog != null &&
			currentCatalog.equals(catalog))
			return;
		if (originalCatalog == null)
			originalCatalog = getCatalog();
		try {
			driverConnection.setCatalog(catalog);
		} catch (SQLException ep ) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			driverConnection.setCatalog(catalog);
		}
		currentCatalog = new String(catalog);
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setCatalog", catalog);
		}
	}


	public final synchronized void setReadOnly(boolean readonly) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		// The field is updated before the driver call, so it holds the new value even if that call
		// throws.
		readOnly = readonly;
		driverConnection.setReadOnly(readonly);
		if (failoverMode != 0 && !replaying)
		{
			replayLog.put("setReadOnly", new Boolean(readonly));
		}

	}

	public final synchronized void setTransactionIsolation(int level) throws SQLException {
		// A level of 2112 is handled apart from the isolation levels: it clears tunnelLocked and
		// returns without the closed check or any server call.
		if (level == 2112) {
          	tunnelLocked = false;
			return;
		}
		
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		// Before the first change, requestedIsolation records the server's level so
		// restoreSessionDefaults can return to it. After a failover the level is sent again to the
		// new session. It is logged for replay only when it differs from the current level.
		syncAutoCommitState(false);
		if (requestedIsolation == -1)
			requestedIsolation = driverConnection.getIsolation();
		try
		{
			driverConnection.setIsolation(level);
		}
		catch ( SQLException e)
		{
			if( !tryFailover(e)) throw e;
			replayStatements(null);
			driverConnection.setIsolation(level);	
		}
		if (originalIsolation != level && failoverMode != 0 && !replaying)
			replayLog.put("setTransactionIsolation", new Integer(level));
		originalIsolation = level;

	}


	public final void setTypeMap(Map map) throws SQLException {
	}


	/**
	 * Releases the tunnel lock when TunnelLockState accepts the secret, then clears tunnelUnlocked
	 * so new statements are no longer marked. Returns true when the connection ends up unlocked,
	 * including when it was never locked.
	 */
	public final boolean unlock(String secret) throws SQLException
  	{
    	synchronized (this) {
      		if (tunnelLocked) {
      			tunnelLocked = !TunnelLockState.release(secret);
      			if (tunnelLocked == false && tunnelUnlocked == true)
      				tunnelUnlocked = false;
      		}
      		return !tunnelLocked;
      }
    }


	public final NativeSqlHelper getNativeSqlHelper() throws SQLException {
		if (nativeSqlHelper == null)
			nativeSqlHelper = driverConnection.getNativeHelper();
		return nativeSqlHelper;
	}

	// very simple parsing method for jdbc url parameters
	public static Properties parseUrlProperties(String text) {
		// Splits on ";" and then at the first "=", so "a=1;b=x=y;c" gives a=1 and b="x=y", and c
		// is dropped for lacking "=". A later duplicate key replaces an earlier one.
		Properties props = new Properties();
		StringTokenizer st = new StringTokenizer(text, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int pos = token.indexOf('=');
			if (pos != -1) {
				props.put(token.substring(0, pos), token.substring(pos + 1));
			}
		}
		return props;
	}

	public final ConnectionProperties getConnectionProperties() {
		return this.connectionProperties;
	}
	
	/**
	 * Validates the holdability, applies it and logs it for replay. getHoldability reports
	 * driverConnection.getDefaultHoldability rather than a value stored here.
	 */
	public void setHoldability(int holdability) throws SQLException {
		validateHoldability(holdability);
		driverConnection.setHoldability(holdability);
		
		if (failoverMode != 0 && !replaying) {
			replayLog.put("setHoldability", new Integer(holdability));
		}
	}

	public int getHoldability() throws SQLException {
		return driverConnection.getDefaultHoldability();
	}
	
	public ErrorFactory getErrorFactory() {
		return errorFactory;
	}
	
	/**
	 * syncAutoCommitState runs before the idle test, so the test reflects the server: with
	 * autocommit on the connection stays idle and error 6027 with SQLState 25S01 is raised. For an
	 * unnamed savepoint the manager picks the name sent to the server. If that call fails without
	 * failover, markSavepoint(svp, false) is applied before the error is rethrown.
	 */
	public final Savepoint setSavepoint() throws SQLException
	{
		Savepoint svp;
		synchronized (this) {
        		validateSavepoint("Connection.setSavepoint", null, false);

			// Bring transactionIdle in line with autoCommit before checking it
			syncAutoCommitState(false);

			String savepointName = null;
			if (transactionIdle)
				throw errorFactory.create(6027, "25S01");
	
			svp = savepointManager.createSavepoint(savepointName);
			try 
			{
				driverConnection.setSavepoint(savepointManager.getSavepointName(svp));
			}
			catch (SQLException ep) {
				if( !tryFailover(ep) )
				{
					savepointManager.markSavepoint(svp,false);
					throw ep;
				}
				replayStatements(null);
			}
		}
		return svp;
	}

	/**
	 * A savepoint already known under the same name is dropped on the server before the new one is
	 * created, so reusing a name replaces the old savepoint.
	 */
	public final Savepoint setSavepoint(String name) throws SQLException
	{
		Savepoint svp;
		synchronized (this) {
        		validateSavepoint("Connection.setSavepoint", null, false);

			// Bring transactionIdle in line with autoCommit before checking it
			syncAutoCommitState(false);
	
			if (transactionIdle)
				throw errorFactory.create(6027, "25S01");
			if (savepointManager.findSavepoint(name) != null)
			{
				driverConnection.dropSavepoint(name);
			}
	
			svp = savepointManager.createSavepoint(name);
			try
			{
				driverConnection.setSavepoint(name);
			}
			catch(SQLException ep)
			{
				if( !tryFailover(ep) )
				{
					savepointManager.markSavepoint(svp,false);
					throw ep;
				}
				replayStatements(null);
			}
		}
		return svp;
	}

	/**
	 * Needs autocommit off, or error 6027 is raised. The savepoint is marked with
	 * markSavepoint(svp, true) before the server call; with no transaction open, nothing is sent.
	 */
	public final void rollback(Savepoint svp) throws SQLException
	{
		synchronized (this) {
        		validateSavepoint("Connection.rollback(Savepoint)", svp, true);

			if (autoCommit)
				throw errorFactory.create(6027, "25S01");
			if (!transactionIdle) {
				String svpName = savepointManager.getSavepointName(svp);	
				savepointManager.markSavepoint(svp, true);
				
				try
				{
					driverConnection.rollbackToSavepoint(svpName);
				}
				catch (SQLException ep)
				{	
					if( !tryFailover(ep) )throw ep;
					replayStatements(null);
				}
			}
		}
	}

	/**
	 * Same flow as rollback(Savepoint), sending releaseSavepoint to the server instead.
	 */
	public final void releaseSavepoint(Savepoint svp) throws SQLException
	{
		synchronized (this) {
        		validateSavepoint("releaseSavepoint.rollback", svp, true);

			if (autoCommit)
				throw errorFactory.create(6027, "25S01");
			if (!transactionIdle) {
				String svpName = savepointManager.getSavepointName(svp);

				savepointManager.markSavepoint(svp, true);

					try
					{
						driverConnection.releaseSavepoint(svpName);
					}
					catch (SQLException ep)
					{
						if( !tryFailover(ep) ) throw ep;
						replayStatements(null);
				}
			}
		}
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, driverConnection.getDefaultHoldability());
	}

	public PreparedStatement prepareStatement(String sqlText, int resultSetType, int resultSetConcurrency)
		throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return prepareStatement(sqlText, resultSetType, resultSetConcurrency, driverConnection.getDefaultHoldability());
	}

	public CallableStatement prepareCall(String sqlText, int resultSetType, int resultSetConcurrency)
		throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return prepareCall(sqlText, resultSetType, resultSetConcurrency, driverConnection.getDefaultHoldability());
	}

	/**
	 * NO_GENERATED_KEYS prepares normally. Any value other than RETURN_GENERATED_KEYS raises 6069,
	 * and missing metadata support raises 6003. generatedKeysRequested is set only for the nested
	 * prepareStatement call and reset in finally, so an exception does not leave it set for later
	 * calls.
	 */
	public PreparedStatement prepareStatement(String sqlText, int autoGeneratedKeys)
			throws SQLException {
		try {
			if (autoGeneratedKeys == Statement.NO_GENERATED_KEYS) {
				PreparedStatement temp = prepareStatement(sqlText);
				if (tunnelLocked && tunnelUnlocked) {
		    		((PreparedStatementImpl)temp).setTunnelLocked();
		    	}
				return temp;
			}
			if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS) {
				String[] args = new String[] { "Connection.prepareStatement" };
				throw errorFactory.create(6069, args);
			}
			if (getMetaData().supportsGetGeneratedKeys() == false) {
				String[] args = new String[] { "Connection.prepareStatement" };
				throw errorFactory.create(6003, args);
			}
			generatedKeysRequested = true;
			PreparedStatement temp2 = prepareStatement(sqlText);
			if (tunnelLocked && tunnelUnlocked) {
	    		((PreparedStatementImpl)temp2).setTunnelLocked();
	    	}
	    	return temp2;
		}
		finally {
			generatedKeysRequested = false;
		}
	}

	/**
	 * Two paths. Without native generated-key support, the call needs metadata support for
	 * generated keys and bit 1 of workarounds, and exactly one index; it is then passed on as a
	 * plain RETURN_GENERATED_KEYS request, so the index value is not used. With native support, a
	 * probe query turns the indexes into column names and a column map before the statement is
	 * prepared.
	 */
	public PreparedStatement prepareStatement(String sqlText, int[] index)
			throws SQLException {

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		try {
            if (!driverConnection.generatedKeysSupported) {
				if ((getMetaData().supportsGetGeneratedKeys() == false) ||
					(workarounds & 1) <= 0) {
					String[] args = new String[] { "Connection.prepareStatement(String, int[])" };
					throw errorFactory.create(6003, args);
				}
				if (index == null) {
					String[] args = new String[] { "Connection.prepareStatement(String, int[])" };
					throw errorFactory.create(6069, args);
				}
				else if (index.length != 1) {
					String[] args = new String[] { "indexes" };
					throw errorFactory.create(6118, args);
				}

                PreparedStatement temp =  prepareStatement(sqlText, Statement.RETURN_GENERATED_KEYS);
				if (tunnelLocked && tunnelUnlocked) {
		    		((PreparedStatementImpl)temp).setTunnelLocked();
		    	}
		        return temp;
            }
			if (index == null || index.length == 0) {
				String[] args = new String[] { "Connection.prepareStatement(String, int[])" };
				throw errorFactory.create(6069, args);
			}
			else {
				// Initialize the column names and index map.
				columnIndexMap = new ColumnIndexMap();
				generatedColumnNames = new String[index.length];
				resolveGeneratedColumns(sqlText, index, generatedColumnNames, columnIndexMap);
				PreparedStatement temp = prepareStatement(sqlText);
				if (tunnelLocked && tunnelUnlocked) {
		    		((PreparedStatementImpl)temp).setTunnelLocked();
		    	}
				return temp;
			}
		}
		finally {
			generatedColumnNames = null;
			columnIndexMap = null;
		}
	}

	/**
	 * Follows the int[] form. With native support the names are kept as given, and a column map is
	 * built from a probe query only when the driver connection supports column names; otherwise
	 * the map stays null.
	 */
	public PreparedStatement prepareStatement(String sqlText, String[] columnNames)
			throws SQLException {

		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		try {
            if (!driverConnection.generatedKeysSupported) {
				if ((getMetaData().supportsGetGeneratedKeys() == false) ||
					(workarounds & 1) <= 0) {
					String[] args = new String[] { "Connection.prepareStatement(String, String[])" };
					throw errorFactory.create(6003, args);
				}
				if (columnNames == null) {
					String[] args = new String[] { "Connection.prepareStatement(String, String[])" };
					throw errorFactory.create(6069, args);
				}
				else if (columnNames.length != 1) {
					String[] args = new String[] { "names" };
					throw errorFactory.create(6118, args);
				}

                PreparedStatement temp = prepareStatement(sqlText, Statement.RETURN_GENERATED_KEYS);
				if (tunnelLocked && tunnelUnlocked) {
		    		((PreparedStatementImpl)temp).setTunnelLocked();
		    	}
				return temp;
            }
			if (columnNames == null || columnNames.length == 0) {
				String[] args = new String[] { "Connection.prepareStatement(String, String[])" };
				throw errorFactory.create(6069, args);
			}
			else {
				// Save the names of the return columns and initialize the column index map.
				this.generatedColumnNames = columnNames;

				if (driverConnection.supportsGeneratedColumnNames()) {
					columnIndexMap = new ColumnIndexMap();
					// Convert column names to column numbers
					resolveGeneratedColumnNames(sqlText, columnNames, columnIndexMap);
				}
				else {
					columnIndexMap = null;
				}
				PreparedStatement temp = prepareStatement(sqlText);
				if (tunnelLocked && tunnelUnlocked) {
		    		((PreparedStatementImpl)temp).setTunnelLocked();
		    	}
				return temp;
			}
		}
		finally {
			generatedColumnNames = null;
			columnIndexMap = null;
		}
	}


	public void enableFailover()
	{
		failoverEnabled = true;
	}
	
	/**
	 * Non-String values are ignored. The five client info keys, matched case-insensitively, go to
	 * their own setters, which log themselves for replay. Any other key goes straight to the
	 * driver connection and is logged under the single key "setAttribute" with its name and value.
	 */
	public synchronized void setAttribute(String key, Object obj) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (key == null || !(obj instanceof String))
			return;
		String value = (String)obj;
		if (value == null)
			value = "";
		
		if (key.equalsIgnoreCase("AccountingInfo")) {
			setClientAccountingInfo(value);
		} else if (key.equalsIgnoreCase("ApplicationName")) {
			setClientApplicationName(value);			
		} else if (key.equalsIgnoreCase("ClientHostName")) {
			setClientHostName(value);			
		} else if (key.equalsIgnoreCase("ClientUser")) {
			setClientUser(value);			
		} else if (key.equalsIgnoreCase("ProgramID")) {
			setClientProgramID(value);			
		} else {			
			driverConnection.setAttribute(key, value);
			
			if (failoverMode != 0 && !replaying) {
				Object[] cmd = new Object[2];
				cmd[0] = key;
				cmd[1] = value;
				replayLog.put("setAttribute", cmd);
			}
		}
	}

	/**
	 * The five client info keys are answered from the fields here; any other key is asked of the
	 * driver connection.
	 */
	public synchronized Object getAttribute(String key) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		if (key == null)
			return null;
		
		if (key.equalsIgnoreCase("AccountingInfo")) {
			return accountingInfo;	
		} else if (key.equalsIgnoreCase("ApplicationName")) {
			return clientApplicationName;	
		} else if (key.equalsIgnoreCase("ClientHostName")) {
			return clientHostName;	
		} else if (key.equalsIgnoreCase("ClientUser")) {
			return clientUser;	
		} else if (key.equalsIgnoreCase("ProgramID")) {
			return programId;	
		} else {		
			return driverConnection.getSessionAttribute(key);
		}
	}

	/**
	 * A name equal to the current one returns at once. driverConnection normalizes the name. When
	 * the result differs, warning 6100 is added and the normalized name is stored, while the
	 * replay log keeps the name as the application gave it.
	 */
	public synchronized void setClientApplicationName(String name) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		if (name == null) {
			String[] args = { "ExtConnection.setClientApplicationName" };
			throw errorFactory.create(6069, args);
		}
		if (name.compareTo(clientApplicationName) == 0) {
			return;
		}
		
		String newName = null;
		try {
			newName = driverConnection.normalizeApplicationName(name);
		}
		catch( SQLException ep) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			newName = driverConnection.normalizeApplicationName(name);
		}
		if (!newName.equals(name)) {
			warningCollector.addWarning(6100);
		}

		clientApplicationName = newName;	
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setClientApplicationName", name);
		}
	}

	public synchronized String getClientApplicationName() throws SQLException {
		return clientApplicationName;
	}
	
	/**
	 * Forwards to setClientApplicationName; setAccountingInfo and setProgramID forward to their
	 * client setters the same way.
	 */
	public void setApplicationName(String name) throws SQLException {
		setClientApplicationName(name);	
	}

	public String getApplicationName() throws SQLException {
		return getClientApplicationName();
	}
	
	/**
	 * Same pattern as setClientApplicationName, using normalizeHostName.
	 */
	public synchronized void setClientHostName(String name) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		if (name == null) {
			String[] args = { "ExtConnection.setClientHostName" };
			throw errorFactory.create(6069, args);
		}
		if (name.compareTo(clientHostName) == 0) {
			return;
		}
		
		String newName = null;
		try {
			newName = driverConnection.normalizeHostName(name);
		}
		catch( SQLException ep) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			newName = driverConnection.normalizeHostName(name);
		}
		if (!newName.equals(name)) {
			warningCollector.addWarning(6100);
		}

		clientHostName = newName;	
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setClientHostName", name);
		}
	}
	
	public synchronized String getClientHostName() throws SQLException {
		return clientHostName;
	}
	
	/**
	 * Same pattern as setClientApplicationName, using normalizeUserName.
	 */
	public synchronized void setClientUser(String name) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		if (name == null) {
			String[] args = { "ExtConnection.setClientUser" };
			throw errorFactory.create(6069, args);
		}
		if (name.compareTo(clientUser) == 0) {
			return;
		}
		
		String newName = null;
		try {
			newName = driverConnection.normalizeUserName(name);
		}
		catch( SQLException ep) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			newName = driverConnection.normalizeUserName(name);
		}
		if (!newName.equals(name)) {
			warningCollector.addWarning(6100);
		}

		clientUser = newName;	
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setClientUser", name);
		}
	}
	
	public synchronized String getClientUser() throws SQLException {
		return clientUser;
	}
	
	/**
	 * Same pattern as setClientApplicationName, using normalizeAccountingInfo.
	 */
	public synchronized void setClientAccountingInfo(String name) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		if (name == null) {
			String[] args = { "ExtConnection.setClientAccountingInfo" };
			throw errorFactory.create(6069, args);
		}
		if (name.compareTo(accountingInfo) == 0) {
			return;
		}
		
		String newName = null;
		try {
			newName = driverConnection.normalizeAccountingInfo(name);
		}
		catch( SQLException ep) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			newName = driverConnection.normalizeAccountingInfo(name);
		}
		if (!newName.equals(name)) {
			warningCollector.addWarning(6100);
		}

		accountingInfo = newName;	
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setClientAccountingInfo", name);
		}
	}
		
	public synchronized String getClientAccountingInfo() throws SQLException {
		return accountingInfo;
	}
	
	public void setAccountingInfo(String name) throws SQLException {
		setClientAccountingInfo(name);
	}
	
	public String getAccountingInfo() throws SQLException {
		return getClientAccountingInfo();
	}
	
	/**
	 * Same pattern as setClientApplicationName, using normalizeProgramId; this value is not
	 * cleared by restoreSessionDefaults.
	 */
	public synchronized void setClientProgramID(String name) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		if (name == null) {
			String[] args = { "ExtConnection.setClientProgramID" };
			throw errorFactory.create(6069, args);
		}
		if (name.compareTo(programId) == 0) {
			return;
		}
		
		String newName = null;
		try {
			newName = driverConnection.normalizeProgramId(name);
		}
		catch( SQLException ep) {
			if( !tryFailover(ep) ) throw ep;
			replayStatements(null);
			newName = driverConnection.normalizeProgramId(name);
		}
		if (!newName.equals(name)) {
			warningCollector.addWarning(6100);
		}

		programId = newName;	
		if( failoverMode != 0 && !replaying ) {
		    replayLog.put("setClientProgramID", name);
		}
	}
	
	public synchronized String getClientProgramID() throws SQLException {
		return programId;
	}
	
	public void setProgramID(String name) throws SQLException {
		setClientProgramID(name);
	}
	
	public String getProgramID() throws SQLException {
		return getClientProgramID();
	}
	
	/**
	 * The first call reads the user from the server and also records it as initialUser.
	 */
	public synchronized String getCurrentUser() throws SQLException {
		if( currentUser == null ) {
			currentUser = driverConnection.getCurrentUser();
			initialUser = currentUser;
		}
	return currentUser;
	}


    public synchronized void setCurrentUser( String userName ) throws SQLException {
            setCurrentUser( userName, null );
    }

	/**
	 * Raises 6119 when reauthentication is unsupported, 6069 for a null name and 6124 while a
	 * transaction has been started; a name equal to the current user returns first. The finally
	 * block re-reads the user from the server even when reauthentication fails, so currentUser
	 * follows the session. Name and properties are logged together under "setCurrentUser2".
	 */
	public synchronized void setCurrentUser( String userName, Properties props ) throws SQLException {

		if (supportsReauthentication() == false)
			throw errorFactory.create(6119);

	    if( userName == null ) {
	    	String[] args = { "ExtConnection.setCurrentUser" };
	    	throw errorFactory.create(6069, args);
	    }
	    if( currentUser == null ) {
	    	currentUser = driverConnection.getCurrentUser();
	    	initialUser = currentUser;
	    }
	    if( userName.equals( currentUser ) ) {
	    	return;
	    }

	    if( this.transactionStarted == true )
	    {
	    	String[] tmpString = { "setCurrentUser" };
		    throw errorFactory.create(6124, tmpString);
	    }
	
	    try { 
	    	driverConnection.reauthenticate( userName, props );
	    }
	    catch(SQLException ep ) {
	    	if( !tryFailover(ep) ) throw ep; 	
	    	replayStatements(null);
	    	driverConnection.reauthenticate( userName, props );
	    } 
	    finally 
	    {
		    try {
	    		currentUser = driverConnection.getCurrentUser();
		    } 
	    catch( SQLException e ) {
	    	if( !tryFailover(e) ) throw e; 	   	    
	    	    replayStatements(null);
			    currentUser = driverConnection.getCurrentUser();
		    }
	    }
	    if( ( failoverMode != 0 ) && !replaying ) {
		Object[] cmd = new Object[2];
		cmd[0] = new String(userName);
		cmd[1] = props;
		replayLog.put("setCurrentUser2", cmd);
	    }

        }
	/**
	 * The Subject must hold exactly one principal, or error 6120 is raised. For an X500Principal
	 * the user name is the text between "CN=" (or "cn=" when the upper-case form is absent) and
	 * the next comma, so "CN=user1,OU=dept" gives "user1". A name without a CN, or without a comma
	 * after it, raises 6134. Other principals use getName as it stands.
	 */
	public synchronized void  setCurrentUser(Subject subject, Properties props) throws SQLException {

		if (supportsReauthentication() == false)
			throw errorFactory.create(6119);

		// Validate the Subject
		if (subject == null) {
			String[] args = { "ExtConnection.setCurrentUser" };
			throw errorFactory.create(6069, args);
		}

		Set set = subject.getPrincipals();
		if (set.size() != 1)
			throw errorFactory.create(6120);

		Principal principal = (Principal) set.iterator().next();
		String ExtractedUserName = principal.getName();

		if( principal instanceof X500Principal)
		{
			// Parse the common name out of the distinguished name
			// to get the user name.

			int beginIx = ExtractedUserName.indexOf("CN=");
			if (beginIx == -1) beginIx = ExtractedUserName.indexOf("cn=");
			if (beginIx == -1) throw errorFactory.create(6134);

			int endIx = ExtractedUserName.indexOf(',', beginIx);
			if (endIx == -1) throw errorFactory.create(6134);

			ExtractedUserName = ExtractedUserName.substring(beginIx+3,endIx);
		}


		setCurrentUser(ExtractedUserName, props);
        }

    
	public synchronized void setCurrentUser(Subject subject) throws SQLException {
		setCurrentUser(subject, null);
	}

	/**
	 * Acts only when the current user is known and differs from initialUser, and refuses inside a
	 * started transaction. currentUser is re-read in the finally block whether or not the reset
	 * succeeded. A failure that tryFailover handles is followed by a replay instead of being
	 * thrown.
	 */
	public synchronized void resetUser() throws SQLException {

		if (this.supportsReauthentication() == false)
			throw errorFactory.create(6119);

		if( currentUser != null ) {
			if( !currentUser.equals( initialUser ) ) {


			    if( this.transactionStarted == true )
			    {
			    	String[] tmpString = { "resetUser" };
				    throw errorFactory.create(6124, tmpString);
			    }

			    try {
			    	try {
			    		driverConnection.resetAuthentication();
			    	}
			    	finally {
			    		currentUser = driverConnection.getCurrentUser();
			    	}
			    } 
			    catch(SQLException ep ) {
			    	if( !tryFailover(ep) ) throw ep; 
		        	replayStatements(null);
			    }
			}
		}
	}

	public synchronized boolean supportsReauthentication()  throws SQLException
	{
		return driverConnection.supportsReauthentication();
	}


	/**
	 * Only turning autocommit off can fail the support test, with error 6113 and SQLState HYC00;
	 * the metadata answer is cached after the first call.
	 */
	final void checkTransactionSupport(boolean autoCommit) throws SQLException {
		if (transactionSupport == -1) {
			transactionSupport = (getMetaData().supportsTransactions()) ? 1 : 0;
		}
		if (!autoCommit && transactionSupport == 0)
			throw errorFactory.create(6113, "HYC00");
	}
	
	
	/**
	 * Finds the target table of an INSERT by scanning tokens. The first type-9 token must read
	 * "insert"; type-17 tokens are skipped after it and after an optional "into", and the next
	 * token starts the table name. Later token texts are appended until a type-9 "values", and the
	 * scan also stops at a type 6 or 11 token. A text that is not an INSERT returns null.
	 */
	protected ObjectWrapper getInsertMetaData(String sql, String list) throws SQLException 
	{
		SqlTokenizer st = new SqlTokenizer();
		SqlToken token;
		String tableName = null;
		int keywordState = 0;


		st.setInput(sql, '\'', '"');        
		token = st.nextToken();
		while (token.type != 6 && token.type != 11) {
			if (keywordState == 0) {
				if (token.type == 9) {
					if (token.text.toLowerCase().equals("insert") == false)
						break;
					token = st.nextToken();
					while (token.type == 17)
						token = st.nextToken();
					if (token.text.toLowerCase().equals("into")) {
						token = st.nextToken();
						while (token.type == 17)
							token = st.nextToken();
					}
					tableName = token.text;
					keywordState = 1;
					}
				token = st.nextToken();
				}
			else {
				if (token.type == 9 &&
					token.text.toLowerCase().equals("values"))
					break;
				tableName += token.text;
				token = st.nextToken();
				}
			}
		if (tableName == null || tableName.length() == 0)
			return null;
		
		// The probe returns no rows because of "where 0=1" but still yields column metadata; list
		// "*" and table orders give "select * from orders where 0=1". The statement comes straight
		// from the factory, without the lock checks of createStatement, and is closed in the
		// finally block.
		String columns = "select " + list + " from " + tableName + " where 0=1";
		ConnectionStatement stmt = ConnectionUtil.factory.createStatement(this,
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									driverConnection.getDefaultHoldability());
		try {
			return (ObjectWrapper) stmt.executeQuery(columns).getMetaData();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Turns 1-based column indexes into names and column info from the probe's metadata; an index
	 * above the column count raises 6069. When the SQL is not an INSERT, the method returns and
	 * the names stay null.
	 */
	protected void resolveGeneratedColumns(String sqlText, int[] index, String[] names, ColumnIndexMap indexMap)
		throws SQLException {
		ObjectWrapper baseMetaData = getInsertMetaData(sqlText, "*");
		if (baseMetaData == null)
			return;
		int numColumns = baseMetaData.getColumnCount();

		for (int i = 0, size = index.length; i < size; i++) {
			if (index[i] > numColumns) {
				String[] args = new String[] { "Connection.prepareStatement(String, int[])" };
				throw errorFactory.create(6069, args);
			}
			names[i] = baseMetaData.getColumnName(index[i]);
			indexMap.add(baseMetaData.columnInfo.getColumnInfo(index[i]));
		}
	} 

	/**
	 * Joins the names with commas, so id and code give "id,code". The probe then selects exactly
	 * those columns, and metadata column i matches names[i - 1].
	 */
	protected void resolveGeneratedColumnNames(String sqlText, String[] names, ColumnIndexMap indexMap) 
			 throws SQLException {      
		String columnList = names[0];   
		for (int i=1; i<names.length; i++) 
			columnList += "," + names[i];
		ObjectWrapper baseMetaData = getInsertMetaData(sqlText, columnList);
		if (baseMetaData == null)
			return;
		baseMetaData.getColumnCount();
		
		for (int i = 1, size = names.length; i <= size; i++) {
			indexMap.add(baseMetaData.columnInfo.getColumnInfo(i));
		}

	}             
	
	/**
	 * The five standard entries come from the fields; the driver connection then adds its own
	 * entries to the same Properties.
	 */
	public synchronized Properties getClientInfo() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		Properties props = new Properties();
		
		props.put("AccountingInfo", accountingInfo);
		props.put("ApplicationName", clientApplicationName);
		props.put("ClientHostName", clientHostName);
		props.put("ClientUser", clientUser);
		props.put("ProgramID", programId);

		// Database specific client info values.
		driverConnection.populateClientInfo(props);
		
		return props;
	}
	
	public synchronized String getClientInfo(String key) throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		return (String) getAttribute(key);
	}
	
	/**
	 * Each property goes through setClientInfo(String, String), and the first failure throws
	 * before the remaining properties are set. propertyNames also lists keys from the Properties
	 * defaults.
	 */
	public synchronized void setClientInfo(Properties props) throws SQLClientInfoException {
		if (props != null) {
			String key = "";
			Enumeration e = props.propertyNames();
	        while( e.hasMoreElements() ) {
	        	key = (String) e.nextElement();
	        	setClientInfo(key, props.getProperty(key));
	        }
		}
	}
    
	/**
	 * Any SQLException, including the closed-connection error, becomes an SQLClientInfoException
	 * listing the property with code 0, which toClientInfoStatus maps to REASON_UNKNOWN. A
	 * successful call still adds warning 6123 naming the property.
	 */
	public synchronized void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			if (driverConnection == null) {
				throw errorFactory.create(6009);
			}
			setAttribute(name, value);
		}
		catch( SQLException e) {
			HashMap failedProps = new HashMap();
			failedProps.put(name, new Integer(0));
			throw toClientInfoException(e.getMessage(), failedProps);
		}
		
		String[] args = { name };
		warningCollector.addWarning(6123,args);		
	}    

    /**
     * Copies the failed property names, converting each integer code through toClientInfoStatus.
     */
    public static SQLClientInfoException toClientInfoException(String reason, Map failedProps) {
    	HashMap reasons = new HashMap(failedProps.size());           
    	Object[] keys = failedProps.keySet().toArray();
           for (int i = 0, size = keys.length; i < size; i++) {
        	   reasons.put(keys[i], toClientInfoStatus(((Integer) failedProps.get(keys[i])).intValue()));
           }           
           return new SQLClientInfoException(reason, reasons);
    }

	/**
	 * 1, 2 and 3 map to unknown property, invalid value and truncated value; any other code, 0
	 * included, maps to REASON_UNKNOWN.
	 */
	public static ClientInfoStatus toClientInfoStatus(int reason) {
		switch (reason) {
			case 1:
				return ClientInfoStatus.REASON_UNKNOWN_PROPERTY;
			case 2:
				return ClientInfoStatus.REASON_VALUE_INVALID;
			case 3:
				return ClientInfoStatus.REASON_VALUE_TRUNCATED;
			default:
				return ClientInfoStatus.REASON_UNKNOWN;
		}
	}

	/**
	 * A negative timeout raises 6069. Without a session the answer is false, and state 1 also
	 * gives false. State 2 asks the server within the timeout. Other states count as valid without
	 * a round trip.
	 */
	public final boolean isValid(int timeout) throws SQLException {
		if (timeout < 0)	{ //spec requires this.
			String[] arg = {"Connection.isValid"};
			throw errorFactory.create(6069, arg);
	    }
		boolean isValid = (driverConnection != null);

		if (isValid) {
			synchronized (this) { 
				switch (driverConnection.state) {
					case 1:
						isValid = false;
						break;
					case 2: //may be closed remotely, cannot assume isValid
						isValid	= driverConnection.isValidSession(timeout);
						break;
					default:
						break;
				}
			}
		}
		return isValid;
	}	

	/**
	 * Null when no statement pool was created.
	 */
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1)
			throw errorFactory.create(6009);
		return statementPoolMonitor;
	}	

	/**
	 * Applies defaultNetworkTimeout when the driver connection supports it and stores the value
	 * plus 5 in networkTimeout: 30 is sent and stored as 35 and reads back as 30. Zero, negative
	 * or unparsable values add warning 6183, no support adds 6188, and a failure while setting
	 * becomes a warning. None of these stop the connect.
	 */
	private final void applyDefaultNetworkTimeout(ConnectionSettings connectionSettings) {
		String dnt = connectionProperties.getProperty("defaultNetworkTimeout");
		if (dnt != null) {
			if (connectionSettings.isDefaultNetworkTimeoutSupported()) {
				//verify valid value
				try {
					int dntv = Integer.parseInt(dnt);
					if (dntv > 0) {
						try {
							//add the external delta that will be removed in getNetworkTimeout
							dntv += 5;
							connectionSettings.setNetworkTimeout(dntv);
							networkTimeout = dntv;
						} catch (Exception e) {
							SQLException warning = errorFactory.wrap(e);
							warningCollector.addWarning(warning);
						}
					} else {
						String[] args = {"'defaultNetworkTimeout'"};
						warningCollector.addWarning(
								6183, args);				
					}
				} catch (Exception e) { //parse error
					String[] args = {"'defaultNetworkTimeout'"};
					warningCollector.addWarning(
							6183, args);				
				}
			} else {
				warningCollector.addWarning(
						6188);				
			}
		}
	}
	
	/**
	 * Tries servers in list order over up to connectionAttempts passes. A failure whose SQLState
	 * starts with "08" is collected into a chain and the next server is tried; any other failure
	 * is thrown at once. On success the collected failures become warnings.
	 */
	private final void tryConnectServers(ConnectionSettings connectionSettings) throws SQLException {

		// rc is the first failure and the head of the chain; lastE is its tail, and each new
		// failure is linked to it with setNextException.
		SQLException rc = null;
		SQLException lastE = null;
		// The first pass resumes after the server last tried, so a second call, as from
		// openConnection, continues past the server in use; later passes start at 0.
		int startIndex = serverIndex;
		for (int i = 0; i < connectionAttempts; i++) {
		    boolean addressError = false;
			// With alternateConnections in use under failover, that list sets the loop size while
			// the properties always come from serverList entry 0.
			int sz = (alternateConnections != null && failoverMode != 0) ? alternateConnections.size() : serverList.size();
			zookeeperDiscovery=Boolean.valueOf(connectionProperties.getProperty("zookeeperDiscovery"));
			for (int j = startIndex; j < sz; j++) {
				serverIndex = (j + 1);
				ConnectionProperties cp;
				if (alternateConnections != null && failoverMode != 0)
					cp = (ConnectionProperties) serverList.get(0);
				else
					cp = (ConnectionProperties) serverList.get(j);
				
				// Null entries are servers taken out earlier and are skipped.
				if (cp != null) {
					try {
						// An abort from another thread ends the loop without an exception.
						if (isAborted())
							return;
						connectionSettings.properties = cp;
						// The settings object takes the candidate's properties and state 2 before
						// the session is opened.
						connectionSettings.setState(2);
						com.ralrerix.oracleutil.logging.OperationLog log = connectionSettings.getLogger();
						if (log.isEnabled()) {
							logAndOpen(log, connectionSettings);
						}
						else {
							connectionSettings.openSession();
						}			
						applyDefaultNetworkTimeout(connectionSettings);
	
						// Earlier failures become warnings. If any failure occurred, warning 6141
						// also names the server, port and database now in use.
						for (; rc != null; rc = rc.getNextException())
							warningCollector.addWarning(rc);

						if (lastE != null) {
							String[] args = { cp.getProperty("servername"),
									cp.getProperty("portnumber"),
									connectionSettings.getDatabaseName() };
							warningCollector.addWarning(6141, args, "01000");
						}
						return;
					} catch (SQLException ep) {
						sz = serverList.size();
						String[] tmpString = new String[1];
						tmpString[0] = cp.getProperty("servername");
						// The message of UtilException 1021 for this server is searched for in the
						// failure text. A match marks an address error and nulls the entry, so
						// later passes, including reshuffled ones, skip that server.
						String removeErrMsg = new com.ralrerix.oracleutil.UtilException(1021, tmpString).getMessage();
						if (ep.getSQLState().startsWith("08")) { //connection rejected
							if (ep.getMessage().indexOf(removeErrMsg) != -1) {
								addressError = true;
								if (alternateConnections != null && failoverMode != 0)
									alternateConnections.set(j, null); //eliminate address that failed from loadBalance
								else
									serverList.set(j, null); //eliminate address that failed from loadBalance
							}
						
							if (rc == null)
								rc = ep;
							if (lastE != null)
								lastE.setNextException(ep);
							lastE = ep;
						} else {
							throw ep;
						}
					}
				}
			}
			
			// A single-entry list with an address error has nothing left to try, so the chain is
			// thrown without further passes.
			if (addressError && sz == 1) {
			    throw rc;
			}
			
			// Reshuffle the list when load balancing before the next attempt
			serverList = buildServerList(serverList, connectionProperties, alternateServers, loadBalancing);
			// buildServerList receives the existing list, so it only reshuffles it, and only with
			// load balancing on; entries nulled earlier stay null.
			startIndex = 0;
			serverIndex = 0;
			
			// retryDelay is in seconds; an interrupt only cuts the pause short.
			if (retryDelay > 0) {
				try {
					Thread.sleep(retryDelay * 1000);
				} catch (InterruptedException ex) { }
			}
		}
		// After the last pass, a connection with alternate servers raises 6142 with SQLState
		// 08S01, listing them and chaining the collected failures; otherwise the first failure is
		// thrown.
		if (alternateServers != null && alternateServers.length() > 0) {
			String[] args = { alternateServers };
			SQLException e = errorFactory.create(6142, args, "08S01");
			e.setNextException(rc);
			throw e;
		}
		throw rc;
	}

	/**
	 * Writes a begin record before openSession and an end record in the finally block, so a failed
	 * open is logged with success false. Both records carry driverConnection's hash code as
	 * connId.
	 */
	final void logAndOpen(com.ralrerix.oracleutil.logging.OperationLog log, ConnectionSettings settings) throws SQLException {
		boolean successful = false;
		log.begin().
			put("connId", Integer.valueOf(driverConnection.hashCode())).
			put("autoGeneratedKeysRequested", generatedKeysRequested).
			put("currentCatalog", currentCatalog).
			put("connectionStatus", Integer.valueOf(settings.state)).
			put("readOnlyMode", settings.readOnlyMode).
			put("databaseName", settings.getDatabaseName()).
			log("BaseConnection.open");
		try {
			settings.openSession();
			successful = true;
		}
		finally {
			log.end().
				put("connId", Integer.valueOf(driverConnection.hashCode())).
				put("success", successful).
				put("connectionStatus", Integer.valueOf(settings.state)).
				put("readOnlyMode", settings.readOnlyMode).
				put("databaseName", settings.getDatabaseName()).
				log("BaseConnection.open");
		}
	}
	
    /*  Creates a connection to the alternate server */
    public void openConnection() throws SQLException {
    	// Creates a second settings object for the database type and runs it through the same
    	// server loop, resuming from serverIndex. If no primary session exists yet, the new one
    	// also becomes driverConnection.
    	failoverConnection = ConnectionUtil.createSettings(databaseType);
    	failoverConnection.init(this, connectionProperties, warningCollector, errorFactory, serverContext);
        if(driverConnection == null ) {
            driverConnection = failoverConnection;
            }

        tryConnectServers(failoverConnection);
    }
    
    /* On a connection error, switches to the failover connection
     * and reinitializes the session on it.
     */
    final boolean tryFailover( SQLException ex) throws SQLException {
		// Acts only with failover on and an SQLState starting with "08"; returning false tells the
		// caller to rethrow its own error. A preconnected failoverConnection is used when present;
		// otherwise one is opened now.
		if( failoverMode != 0 && ex.getSQLState() != null && ex.getSQLState().startsWith("08") ) {
		    try {  
		        if (failoverConnection == null) // If an error has already prevented the previous openConnection to succeed, try to reopen.
		            openConnection();
		        
				// After the switch, the cached catalog, user and client info are reset so they are
				// read or set afresh on the new session. Session settings, the initialization
				// string and statement tracking are then redone, before the caller's
				// replayStatements re-applies the logged setters.
				driverConnection = failoverConnection;
				failoverConnection = null;
				currentCatalog = null;
				// currentUser becomes empty rather than null, so getCurrentUser returns the empty
				// string until a user call re-reads or changes it.
				currentUser = "";
				clientApplicationName = "";
				clientHostName = "";
				clientUser = "";
				accountingInfo = "";
				programId = "";
		
				driverConnection.applySessionSettings();
				runInitializationString();
				driverConnection.initStatementTracking();

				return true;
			}
		    catch (SQLException en){
		    	// If the switch itself fails, error 6144 with SQLState 08S01 is raised, chaining
		    	// the cause.
		    	String[] args = { alternateServers };
		        SQLException e  = errorFactory.create(6144, args, "08S01");
		        e.setNextException(en); 
		        throw e;
		    }                
		}
		return false;
    }

    /* Replay all the operations logged in the replay log,
     * adding errors and warnings to the affected statements.
     * If the replay fails the connection is closed.
     */
	final void replayStatements(ConnectionStatement failedStatement) throws SQLException{
	    // Re-applies replayLog on the session tryFailover installed. Keys starting "CS" re-attach
	    // and re-prepare statements, keys starting "EX" may re-execute them, and the rest call the
	    // logged setters again. replayable carries over from the last "CS" entry and decides
	    // whether a following "EX" entry may run.
	    boolean replayable = false;

	    // While replaying is true, the setters called below do not add to replayLog, which is
	    // being iterated.
	    replaying = true;
		
	    // The new session's server, port and database fill the warning arguments below.
	    String serverName = driverConnection.properties.getProperty("serverName");
	    String portNumber = driverConnection.properties.getProperty("portNumber");
	    String databaseName = driverConnection.getDatabaseName();

		// Rebind metadata to the new connection
		if (metaData != null) {
			// An existing metadata object is rebound to the new session's cache rather than
			// recreated.
			metaData.cache = null;
			MetaDataCache cache = driverConnection.getMetaDataCache();
			cache.bind(this);
			metaData.init(this, cache);
		}

	    try {
		    for (Object entry : replayLog.entrySet()) {
		    	Map.Entry op = (Map.Entry) entry;
		    	String key = (String)op.getKey();
		        if( key.startsWith("CS") ) 
		        {
		        	ConnectionStatement stmt = (ConnectionStatement)op.getValue();
					try {  
						if(stmt != null && stmt.extension != null ) {
							stmt.pendingError = null;
							stmt.failed = false;
							// The statement is moved to the new session, reset and prepared again
							// from its SQL text. It is replayable only if its delegate exists and
							// matches the new session's connectionFlags.
							stmt.extension.attach(driverConnection);
							stmt.resetForReplay();
							stmt.lastSql = stmt.sqlText;
							stmt.prepareForReplay();
							replayable = ((StatementExtension)stmt.extension).delegate != null &&
								  ((StatementExtension)stmt.extension).delegate.matchesFlags(driverConnection.connectionFlags);
							// A prepared statement, or the statement whose failure started the
							// failover, that cannot be replayed gets error 6139 as its
							// pendingError.
							if (!replayable && 
							 	(stmt instanceof PreparedStatementImpl || stmt == failedStatement)) {
								String[] args = new String[1];
								if (((StatementExtension)stmt.extension).delegate != null)
	                                args[0] = ((StatementExtension)stmt.extension).delegate.describe();
	                            else
	                            	args [0] = null;
							    stmt.pendingError = errorFactory.create(6139, args);
	                        }
						}
					}
					catch( SQLException ep ) {
						// Any earlier pendingError is chained behind the new error. A non-zero
						// failoverGranularity aborts the whole replay. Otherwise the statement
						// keeps the error, wrapped in 6138 with SQLState 40001 when autocommit is
						// on and failoverMode is not 1.
						if( stmt.pendingError != null ) {
							ep.setNextException(stmt.pendingError);
			    		}
						if( failoverGranularity != 0 ) {
							stmt.pendingError = ep;
							throw ep;
						}
						if( failoverMode != 1 && autoCommit ) {
					        String[] args = { serverName, portNumber, databaseName };
						    SQLException wrn = errorFactory.create(6138, args,
						    	"40001");
							wrn.setNextException(ep);
							stmt.pendingError = wrn;
						}
						else
						{
							stmt.pendingError = ep;
						}    
				    }
			    } 
		        else if( key.startsWith("EX") ) 
		        {
				    ConnectionStatement stmt = (ConnectionStatement)op.getValue();
				    // Re-execution happens only in failoverMode 2 with autocommit on, no pending
				    // error and a replayable statement; a successful single execute is followed by
				    // its batch.
				    if( stmt != null && stmt.extension != null  && failoverMode == 2 && stmt.pendingError == null && autoCommit && replayable )
				    {
						try {
							stmt.executeReplay();
						}
						catch (SQLException spe) {
						    // An execute error follows the same granularity rule as a re-prepare
						    // error.
						    if( failoverGranularity != 0 ) {
						        stmt.pendingError = spe;
								throw spe; 
							}
						    if( failoverMode != 1 && autoCommit ) {
								String[] args = { serverName, portNumber, databaseName };
							    SQLException wrn = errorFactory.create( 6138, args, "40001");
							    wrn.setNextException(spe);
								stmt.pendingError = wrn;		    
						    }
						    else 
						    {
								stmt.pendingError = spe;
					        }	        
						}
						if (stmt.pendingError == null) {
							try {
						    	stmt.executeReplayBatch();
							}
							catch (SQLException spe) {
							    // A batch error is kept as warning 6145 with SQLState 40003 for
							    // granularity 0 and 1; any other granularity aborts the replay.
							    if( failoverGranularity == 0 ||
							        failoverGranularity == 1 ) {
									String[] args = { serverName, portNumber, databaseName };
									SQLException wrn = errorFactory.create( 6145, args, 
										"40003" );
									wrn.setNextException(spe);
							        stmt.pendingError = wrn;		        
							    }
							    else
							    {
							        stmt.pendingError = spe;
							        throw spe; 
				        		}
				    		}
						}
						
						// A statement that came through without errors gets warning 6140 naming
						// the new server.
						if (stmt.pendingError == null) {
							String[] args = { serverName, portNumber, databaseName };
							stmt.warningCollector.addWarning(6140, args, 
								"01000");
						}					    
					}
		        }
		        else if(key.equals("setAutoCommit")) setAutoCommit(((Boolean)op.getValue()).booleanValue());
		        else if(key.equals("setCatalog")) setCatalog((String)op.getValue());
		        else if(key.equals("setHoldability")) setHoldability(((Integer)op.getValue()).intValue());
		        else if(key.equals("setReadOnly")) setReadOnly(((Boolean)op.getValue()).booleanValue());
		        else if(key.equals("setTransactionIsolation")) setTransactionIsolation(((Integer)op.getValue()).intValue());
		       
		        else if(key.equals("setClientAccountingInfo")) setClientAccountingInfo((String)op.getValue());
		        else if(key.equals("setClientApplicationName")) setClientApplicationName((String)op.getValue());
		        else if(key.equals("setClientHostName")) setClientHostName((String)op.getValue());
		        else if(key.equals("setClientUser")) setClientUser((String)op.getValue());
                else if(key.equals("setCurrentUser2"))  { 
					Object[] cmd = (Object[])op.getValue();
                    setCurrentUser((String)cmd[0], (Properties)cmd[1]);
                }
		        else if(key.equals("setClientProgramID")) setClientProgramID((String)op.getValue());   
		        
		        else if(key.equals("setAttribute")) {
		        	Object[] cmd = (Object[])op.getValue();
		        	setAttribute((String)cmd[0], cmd[1]);
		        }
		    }
		} catch (SQLException ep ) {
			// When the replay is aborted, every statement in savepointLog gets error 6143 put in
			// front of its pendingError and the connection is closed. The failed statement's error
			// is then thrown, or a fresh 6143 when there is no failed statement.
			if (savepointLog != null) {
				int sz = savepointLog.size();
				for (int i = 0; i < sz; i++) {
					ConnectionStatement s = ((ConnectionStatement)savepointLog.get(i));
					String[] args = { alternateServers };
					SQLException e = errorFactory.create( 6143, args,
								"08S01" );					
					if (s.pendingError == null)
						s.pendingError = e;
					else {
						e.setNextException(s.pendingError);
						s.pendingError = e;
					}
				}
			}
		    close();
			if (failedStatement != null) {
				failedStatement.failed = true;
				throw failedStatement.pendingError;
			}
			else {
				String[] args = { alternateServers };
				throw errorFactory.create( 6143, args, "08S01" );
			}
		}
		finally
		{	
		    replaying = false;
		}

		// In failoverMode 1, or with autocommit off, statements in savepointLog get 6138 with
		// SQLState 40001 put in front of their pendingError, even after a successful replay.
		if( failoverMode == 1 || !autoCommit ) {
		    if (savepointLog != null) {
		    	int sz = savepointLog.size();
		    	for (int i = 0; i < sz; i++) {
		    		ConnectionStatement s = ((ConnectionStatement)savepointLog.get(i));
			        String[] args = { serverName, portNumber, databaseName };
			        SQLException e = errorFactory.create( 6138, args, "40001" );
		    	    if (s.pendingError == null)
		    	    	s.pendingError = e;
		    	    else {
		    		    e.setNextException(s.pendingError);
		    		    s.pendingError = e;
					}
				}
			}
		}
		
		// With autocommit off, the savepoint manager is cleared and dropped; validateSavepoint
		// creates a new one on next use.
		if (!autoCommit) {
			if (savepointManager != null) {
				savepointManager.clear();
				savepointManager = null;
			}
		}

		// The new session starts with no transaction tracked, so with autocommit off the next
		// syncAutoCommitState begins one.
		transactionIdle = true;
		
		// The statement whose failure started the failover is marked failed, and its pending error
		// is thrown even when the rest of the replay succeeded.
		if(failedStatement != null && failedStatement.pendingError != null ) {
            failedStatement.failed = true;
            throw failedStatement.pendingError;
        }
	}
	
	public int getFailoverMode() {
    	return failoverMode;
    	}

	public ArrayList getAlternateConnections() {
		return alternateConnections;
	}

	public void setAlternateConnections(ArrayList connections) {
		alternateConnections = connections;
	}
	
	public int getServerIndex() {
		return serverIndex;
	}

	public boolean isBulkLoadEnabled() {
		return bulkLoadEnabled;
	}

	public int getBulkLoadBatchSize() {
		return bulkLoadBatchSize;
	}

	public int getBulkLoadProtocol() {
		return bulkLoadProtocol;
	}


	/** 
     * Factory method for creating Array objects, if the driver connection supports arrays.
     */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    	// Arrays and structs are built by the driver connection; without support, error 6137 names
    	// the method. createArray behaves the same way.
    	if (driverConnection.supportsArrays()) {
    		return driverConnection.createArray(typeName, elements);
    	}
    	String[] args = { "Connection.createArrayOf(String typeName, Object[] elements)"};
		throw errorFactory.create(6137, args);
    }
    
    
	/**
     * Constructs an object that implements the Blob interface. Contents and length to be set later.
     */
    public Blob createBlob() throws SQLException {
		// The Blob is backed by a new LobBuffer and built without a server call; only the
		// open-connection check involves the session.
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}
		com.ralrerix.oracleutil.LobBuffer buffer = new com.ralrerix.oracleutil.LobBuffer();
		BlobStreamSource physical = new BlobStreamSource(errorFactory, buffer);
		return new BlobImpl(physical, this, errorFactory);
    }

    
    /**
     * Same as createBlob with a character stream source. createNClob and createSQLXML below check
     * only for a null session, not for state 1.
     */
    public Clob createClob() throws SQLException {
		if (driverConnection == null || driverConnection.state == 1) {
			throw errorFactory.create(6009);
		}	
		com.ralrerix.oracleutil.LobBuffer buffer = new com.ralrerix.oracleutil.LobBuffer();
		ClobStreamSource physical = new ClobStreamSource(errorFactory, buffer);
		return new ClobImpl(physical, this, errorFactory);
    }

    /**
     * Constructs an object that implements the Struct interface, if the driver connection supports structs.
     */
    public Struct createStruct(String typeName, Object[] iterator) throws SQLException {
    	if (driverConnection.supportsStructs()) {
    		return driverConnection.createStruct(typeName, iterator);
    	}
    	String[] args = { "Connection.createStruct(String typeName, Object[] attributes)"};
		throw errorFactory.create(6137, args);
    }  
    
	public Array createArray(String typeName, Object[] elements) throws SQLException {
    	if (driverConnection.supportsArrays()) {
    		return driverConnection.createArray(typeName, elements);
    	}
    	String[] args = { "Connection.createArray(String typeName, Object[] elements)"};
		throw errorFactory.create(6137, args);
    }
	
	public String getCommunicationCharset() throws SQLException {
	    if (driverConnection == null || driverConnection.state == 1) {
	        throw errorFactory.create(6009);
	    }
	    return driverConnection.getCommunicationCharset();
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
	    if (driverConnection == null || driverConnection.state == 1) {
	        throw errorFactory.create(6009);
	    }
	    return driverConnection.getUnicodeCommunicationCharset();	        
	}

	public int getNetworkTimeout() throws SQLException {
	    if (driverConnection == null || driverConnection.state == 1) {
	        throw errorFactory.create(6009);
	    }	    
	    // Non-zero values were stored with 5 added, so 35 reads back as 30, and 0 reads back as 0.
	    if (driverConnection.isDefaultNetworkTimeoutSupported()) {
	    	//a requirement of the spec is we return zero if we haven't explicitly set the value;
	    	//we use 0 to signal Init, and int zero would be inifinity.
	    	if (networkTimeout == 0) {
	    		return 0;
	    	}
	    	return (networkTimeout - 5);
	    } else {
	    	throw errorFactory.create(6189);
	    }	    
	}
	
	public void setNetworkTimeout(int timeout) throws SQLException {
	    if (driverConnection == null || driverConnection.state == 1) {
	        throw errorFactory.create(6009);
	    }
	    // A negative value raises 6190. A positive one is sent with 5 added: 10 becomes 15 on the
	    // session and reads back as 10. Session errors are wrapped, and no support raises 6189.
	    if (driverConnection.isDefaultNetworkTimeoutSupported()) {
	    	if (timeout < 0) { 
				String[] args = { String.valueOf(timeout) };		
				throw errorFactory.create(6190, args);	    		
	    	}
	    	try {
	    		if (0 != timeout) { //we don't add to 0 because we only add 5 to decrement from interal timeout
		    		timeout += 5;		    		
	    		}
		    	driverConnection.setNetworkTimeout(timeout);
				networkTimeout = timeout;
	    	} catch (Exception e) {
	    		throw errorFactory.wrap(e);
	    	}
	    } else {
	    	throw errorFactory.create(6189);
	    }	    
	}
	
	/**
     * Returns the version number of the driver as the value of driver version string
     * 
     * @return the version number string of the driver
     */
    public String getDriverVersion() throws SQLException  
    {
    String result;
    String UNDEFINED = "??";

    	try {
    		com.ralrerix.oracleutil.PropertiesLoader pl = new com.ralrerix.oracleutil.PropertiesLoader(driverConnection.getClass(), databaseType.toLowerCase() + ".properties");
	        Properties info = pl.load();
		    String driverBuild = info.getProperty("buildid", UNDEFINED);
			String builds = getBuildInfo();
			
		    result  = Integer.toString(BaseDatabaseMetaData.readIntProperty("driverMajorVersion", this)) +
				      "." +
				      Integer.toString(BaseDatabaseMetaData.readIntProperty("driverMinorVersion", this)) +
				      "." +
				      Integer.toString(BaseDatabaseMetaData.readIntProperty("servicePackNumber", this)) +
		      		  "." +
		      		  driverBuild +
		      		  builds;
			
    	}
    	catch (com.ralrerix.oracleutil.UtilException e)
    	{
    		throw errorFactory.wrap(e);	
    	}

    	return result;
    }

	/**
	 * base.properties is loaded next to this class and util.properties next to UtilAnchor; the
	 * driver connection may append its own tag to the result.
	 */
	final String getBuildInfo() throws com.ralrerix.oracleutil.UtilException {
		String UNDEFINED = "??";
		com.ralrerix.oracleutil.PropertiesLoader pl = new com.ralrerix.oracleutil.PropertiesLoader(getClass(), "base.properties");
        Properties baseInfo = pl.load();
		String baseBuild = baseInfo.getProperty("buildid", UNDEFINED);
		
		com.ralrerix.oracleutil.UtilAnchor utilAnchor = new com.ralrerix.oracleutil.UtilAnchor();		
		
		pl = new com.ralrerix.oracleutil.PropertiesLoader(utilAnchor.getClass(), "util.properties");
        Properties utilInfo = pl.load();
		String utilBuild = utilInfo.getProperty("buildid", UNDEFINED);

		StringBuilder tmp = new StringBuilder();
		tmp.append(" (F");
		tmp.append(baseBuild);
		tmp.append(".U");
		tmp.append(utilBuild);
		tmp.append(")");
		
		String builds = tmp.toString();
		builds = driverConnection.appendBuildInfo(builds);
		return builds;
	}

	/**
	 * Ignored when the session is gone, where many other setters raise 6009.
	 */
	@Override
	public void setD2CClientTimeZone(String timezone) throws SQLException {
		if (driverConnection != null) {
			driverConnection.setClientTimeZone(timezone);
		}
	}

	@Override
	public NClob createNClob() throws SQLException {
		if (driverConnection == null) {
			throw errorFactory.create(6009);
		}	
		com.ralrerix.oracleutil.LobBuffer buffer = new com.ralrerix.oracleutil.LobBuffer();
		ClobStreamSource physical = new ClobStreamSource(errorFactory, buffer);
		return new NClobImpl(physical, this, errorFactory);
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		if (driverConnection == null) {
			throw errorFactory.create(6009);
		}
		return new SqlXmlImpl(errorFactory);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// WrapperSupport decides; a null result becomes an SQLException with SQLState HY000 naming
		// the class.
		Object result = WrapperSupport.unwrap(iface, this);
		if( result == null ) throw new SQLException( "Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
                  
		return (T) result;
	}

	/** The network timeout of the JDBC 4.1 form: the executor is not needed, the timeout is set as setNetworkTimeout(int) sets it. */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		setNetworkTimeout(milliseconds);
	}

	/** The schema of the session is its catalog here (getCatalog). */
	public String getSchema() throws SQLException {
		return getCatalog();
	}

	/**
	 * Goes through setCatalog, so the change is logged for replay under "setCatalog".
	 */
	public void setSchema(String schema) throws SQLException {
		setCatalog(schema);
	}
}
