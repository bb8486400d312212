/*
 * Implements a JDBC Connection that keeps session state (auto-commit, catalog, isolation,
 * read-only, client info, savepoints, statement pool) and passes wire work to a
 * ProtocolConnection. initialize reads the properties, then openProtocolConnection reaches
 * connectToServer, which builds a server list with buildServerList and walks it in
 * connectWithRetry. autoCommit is the mode the application asked for; inTransaction is the mode
 * the protocol is in, and checkDeferredState and toggleTransaction reconcile them lazily. With
 * failover on, setters record themselves in replayLog, and an SQLState class 08 error lets
 * handleFailover swap in a backup and replayCalls re-apply the log. Most public methods lock the
 * instance and refuse work once protocolConnection is null or in state 1.
 */
package com.ralrerix.jdbc.postgresqlbase;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.ExtConnection;
import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;
import com.ralrerix.postgresqlutil.ClassAnchor;
import com.ralrerix.postgresqlutil.JavaVersion;
import com.ralrerix.postgresqlutil.LobBuffer;
import com.ralrerix.postgresqlutil.NetworkContext;
import com.ralrerix.postgresqlutil.PropertiesLoader;
import com.ralrerix.postgresqlutil.RandomFactory;
import com.ralrerix.postgresqlutil.UtilException;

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
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.security.auth.x500.X500Principal;

// 定義 BaseConnection 類別，實現多個子介面
public class BaseConnection implements 
      Connection, ExtConnection,
      ExtEmbeddedConnection, BaseConnectionInternal,
      com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection {

   // 連線重試次數屬性名稱（大寫）
   public static final String CONNECTION_RETRY_COUNT_KEY = "connectionRetryCount".toUpperCase();
   
   // 驅動程式版本資訊
   private static String footprint = "$Revision: #110 $";

   // queryTimeout property value
   int queryTimeout;
   /**
    * Read without a null check by getPropertyInfo, buildServerList, the statement pool id in
    * initialize and getDriverVersion, so it must be set before any of them runs. getPropertyInfo
    * compares it to "Sybase" to pick the programID default, and it is lower-cased to form the pool
    * id and the properties file name.
    */
   protected String serverType;
   // to store connection properties
   protected ConnectionProperties connectionProperties;
   
   // connection property descriptions
   PropertyInfoSet propertyInfo = null;
   
   // network settings
   NetworkContext networkContext;
   
   // the protocol-specific connection interface
   public ProtocolConnection protocolConnection;
   
   // 用來驗證是否已關閉連線
   private boolean validateIsClosed = false;
    
   // cached metadata
   private BaseDatabaseMetaData metaData;

   // 交易狀態標誌
   public boolean inTransaction;
   
   /**
    * Specifies if the connection is in auto-commit mode: true - auto-commit
    * is turned on; false - application is responsible for committing or 
    * rolling back any changes.
    */
   public boolean autoCommit = true;
   
   /**
    * cache the transaction/auto-commit state for a deferred transaction.
    * Check inTransaction to determine current state.
    */
   boolean deferredTransaction = false;
   
   /**
    * readOnly flag specifies if this connection is READ ONLY (true) 
    * or READ WRITE (false).
    */
   private boolean readOnly;
   
   /**
    * The current catalog (aka database) on this connection.  initialCatalog is set
    * to the first catalog read from the server. catalog is set when the server
    * catalog is queried and when setCatalog is called.  If catalog is null,
    * then getCatalog will query the server.
    */
   private String catalog;
   /**
    * Captured the first time getCatalog reads the server or setCatalog runs, and never overwritten
    * afterwards. restoreSessionDefaults switches back to it only when both it and the cached
    * catalog are known and they differ.
    */
   private String initialCatalog;
   
   /**
    * The current transaction isolation level on this connection.  initialTransactionIsolation
    * is set to the first isolation level read from the server. transactionIsolation is set
    * when a transaction isolation level is queried from the server and when
    * setTransactionIsolation is called.  If transactionIsolation is -1, then
    * getTransactionIsolation will query the server.
    */
   private int transactionIsolation = -1;
   /**
    * -1 means not yet known. It is filled by the first getTransactionIsolation or
    * setTransactionIsolation, and restoreSessionDefaults uses it to undo later isolation changes.
    */
   private int initialTransactionIsolation = -1;
   
   // JDBC warnings holder
   protected WarningsHolder warningsHolder;
   
   // Error messages factory
   protected ErrorFactory errorFactory;

   /**
    * Set from LockManager.acquire near the end of initialize. While it is true and lockAllowed is
    * false, every statement factory throws. unlock can clear it, and so can
    * setTransactionIsolation with 2112.
    */
   protected boolean lockActive;
   /**
    * When both this and lockActive are true, each statement created or returned by the prepare
    * methods is marked transactional. unlock clears it once the lock is released.
    */
   protected boolean lockAllowed;
   /**
    * initialize sets this and flagW to false and flagX to true. SessionInitializer runs only when
    * all three hold those values and lockActive is false.
    */
   protected boolean flagV;
   protected boolean flagW;
   protected boolean flagX;

   // statement pool
   StatementCache statementCache;
   /**
    * Built only when the statement pool size is above zero, so getStatementPoolMonitor returns
    * null on a connection without a pool.
    */
   ExtStatementPoolMonitor statementPoolMonitor = null;
   /**
    * Non-null only after an MBean registration succeeded, so releaseResources and abortConnection
    * never unregister a name that was never registered.
    */
   ObjectName statementPoolMBeanName;
   /**
    * Shared by every connection of this class. Its value is appended to each pool id and then
    * incremented, so two pools on the same server and port still get different ids.
    */
   static long statementPoolCounter = 0;

   // 儲存點支援旗標
   private int savepointSupport = -1;
   /**
    * Created lazily by checkSavepointState. commit and rollback clear its savepoints, and
    * replayCalls drops it entirely after a failover in manual-commit mode.
    */
   private SavepointManager savepointManager;

   // 清除標記
   protected boolean cleanupRequired;
   
   /**
    * Cache of the metadata answer: -1 not asked yet, 1 transactions supported, 0 not supported.
    * checkTransactionSupport fills it on first use.
    */
   private int transactionSupport = -1;
   /**
    * Created on demand by getNativeContext from the protocol and kept for the life of the
    * connection.
    */
   NativeSqlContext nativeContext;

   /**
    * True only while prepareStatement(sql, RETURN_GENERATED_KEYS) runs. The inner prepareStatement
    * reads it for the cache lookup and the factory call, and the outer method's finally block
    * resets it.
    */
   private boolean generatedKeysRequested = false;
   /**
    * Like generatedKeyMap, these names are set only for the duration of the int[] and String[]
    * prepareStatement overloads and cleared in their finally blocks, so a later plain
    * prepareStatement never inherits stale keys.
    */
   protected String[] generatedKeyNames = null;
   protected GeneratedKeyMap generatedKeyMap = null;

   /**
    * Parsed in initialize from the javaDoubleToString property; any text other than "true" in any
    * case gives false.
    */
   boolean javaDoubleToString; // the setting for the Java Double to String algorithm.

   /**
    * Defaults to 1. initialize sets 0 only when JDBCBehavior is "0" and JavaVersion reports at
    * least 1.6.
    */
   int jdbcBehavior = 1;

   // LONG DATA SUPPORT
   private int longDataCacheSize; 

   /**
    * initialize accepts only "0", "1" or "2" from dateTimeBehavior; any other text keeps the
    * default of 1.
    */
   int dateTimeBehavior = 1;
   /**
    * Copied from the loadLibraryPath property in initialize, so it stays null when the property is
    * absent.
    */
   String loadLibraryPath = null; 

   /**
    * Bit mask parsed in initialize. Bit 1 lets the int[] and String[] prepareStatement overloads
    * fall back to a single-column RETURN_GENERATED_KEYS request when the protocol lacks
    * generated-key support.
    */
   public int workarounds = 0;

   /**
    * Set back to 0 by restoreSessionDefaults after the protocol session has been reset.
    */
   protected int pendingCleanupCount = 0;
   // 連線相關變數初始化
   private String applicationName = "";
   /**
    * The five client-info strings start empty. restoreSessionDefaults and handleFailover empty
    * them locally without calling the protocol, and each setter skips the call when the new value
    * equals the stored one.
    */
   private String clientHostName = "";
   private String clientUser = "";
   private String accountingInfo = "";
   private String programID = "";
    
   /**
    * A Calendar created once for this connection, in the default time zone and locale.
    */
   Calendar calendar = Calendar.getInstance();
   
   // character buffer used by the types
   char[] charBuffer = new char[30]; 
   
   /**
    * Filled together with currentUser the first time the session user is read, and used by
    * resetUser to decide whether the session user has changed.
    */
   public String initialUser = null;
   /**
    * null means not read yet. getCurrentUser and setCurrentUser fetch it from the protocol on
    * first use; handleFailover sets it to an empty string instead.
    */
   public String currentUser = null;

   /**
    * Read and written only while holding cancelLock.
    */
   boolean cancelRequested = false;

   /**
    * Created only when a login timeout is set in openProtocolConnection. isCancelRequested treats
    * a null lock as no request, but markCancelRequested synchronizes on it and so needs it to
    * exist.
    */
   Object cancelLock;  
   
   // convertNull property value
   public int convertNull = 1; 

   /**
    * Holds the socket timeout as actually applied, which is 5 ms more than requested.
    * setNetworkTimeout(1000) sets a socket timeout of 1005 and stores 1005, and getNetworkTimeout
    * then returns 1000; 0 means no timeout and is stored as is.
    */
   public int networkTimeout = 0;
   
   // failover settings
   int failoverMode = 0; 
   /**
    * initialize maps failoverMode "select" to 2, "extended" to 1 and anything else to 0. Every
    * replay-log write and handleFailover are skipped while it is 0.
    */
   int failoverGranularity = 0;
   /**
    * When true, connectToServer opens a second connection to another listed server right after the
    * primary connects.
    */
   boolean failoverPreconnect = false;
   /**
    * A connection held ready for failover. handleFailover promotes it to protocolConnection and
    * nulls this field; close releases it.
    */
   ProtocolConnection backupConnection = null;
   /**
    * The raw alternateServers property, for example "(h1:5432,h2:5433)". It is also passed as the
    * argument of the failover error messages.
    */
   String alternateServers;
   /**
    * The property value plus one, because it counts connection passes over the server list:
    * connectionRetryCount 5 gives 6 passes.
    */
   int connectionRetryCount;
   /**
    * Delay between passes in seconds; connectWithRetry multiplies it by 1000 for Thread.sleep.
    */
   int connectionRetryDelay;
   /**
    * True only when alternate servers are given and loadBalancing is "true"; a single server is
    * never shuffled.
    */
   boolean loadBalancing;
   /**
    * ConnectionProperties of each candidate server: the supplied properties first, then one entry
    * per alternate server, possibly shuffled. An entry is set to null when its host was reported
    * unknown or while it is hidden during preconnect.
    */
   ArrayList serverList;
   /**
    * One past the index of the server last tried, because connectWithRetry stores j + 1; a
    * connection to entry 0 leaves it at 1.
    */
   int serverIndex;
   /**
    * Created in initialize only when failover is on. replayCalls attaches pending errors to every
    * StatementImpl it holds.
    */
   LinkedList savedCalls = null;
   /**
    * LinkedHashMap keyed by setter name or by "CS"/"EX" prefixed statement keys. A repeated put
    * replaces the value but keeps the first insertion position, so replayCalls applies the latest
    * value of each setting in the order settings were first made.
    */
   HashMap replayLog = null;
   /**
    * True only while replayCalls runs, so setters it re-invokes do not log themselves again.
    */
   boolean replaying = false;
   /**
    * An alternate list that connectWithRetry and the preconnect step prefer over serverList when
    * present and failover is on.
    */
   ArrayList backupServerList = null;   
      
   /**
    * Set true in initialize only when enableBulkLoad is "true" and the protocol supports bulk
    * load.
    */
   public boolean bulkLoadEnabled = false; 
   /**
    * Set only from a positive bulkLoadBatchSize property; otherwise it keeps the Java default of
    * 0.
    */
   public int bulkLoadBatchSize; // set by connection 
   /**
    * initialize accepts only values 0 through 3 from bulkLoadProtocol; other values leave 0.
    */
   public int bulkLoadProtocol = 0;

   /**
    * Parsed from resultSetMetaDataOptions; a missing or non-numeric value leaves 0.
    */
   public int resultSetMetaDataOptions = 0;   
   /**
    * Lazily filled cache of four metadata answers, see getIdentifierCaseFlags.
    */
   private boolean[] identifierCaseFlags = null;

   /**
    * Cleared when doCleanUpDuringFinalization is "false", which makes finalize skip close.
    */
   public boolean cleanupOnFinalize = true;

   /**
    * Set when the LegacyCatalogBehavior property is "true".
    */
   public boolean legacyCatalogBehavior = false;

   /**
    * Builds the flags once from DatabaseMetaData in this order: lower-case, lower-case quoted,
    * upper-case, upper-case quoted. Any exception leaves the remaining entries false, and because
    * the array is already allocated the metadata is not asked again on later calls.
    */
   final boolean[] getIdentifierCaseFlags() {
      if (identifierCaseFlags == null) {
         identifierCaseFlags = new boolean[4];
         try {
            BaseDatabaseMetaData dbmd = (BaseDatabaseMetaData) this.getMetaData();
            identifierCaseFlags[0] = dbmd.storesLowerCaseIdentifiers();
            identifierCaseFlags[1] = dbmd.storesLowerCaseQuotedIdentifiers();
            identifierCaseFlags[2] = dbmd.storesUpperCaseIdentifiers();
            identifierCaseFlags[3] = dbmd.storesUpperCaseQuotedIdentifiers();
         } catch (Exception e) {
            // ignored
         }
      }
      return identifierCaseFlags;
   }

   /**
    * Passed with secureRandomAlgorithm to RandomFactory when buildServerList shuffles servers; the
    * advertised choices are RANDOM and SECURERANDOM.
    */
   String randomGenerator;
   String secureRandomAlgorithm;

   DDBulkLoad bulkLoad = null;

   /**
    * Cleared when throwExceptionForUnsupportedMethods is "false".
    */
   boolean throwOnUnsupported = true;

   // passed to the properties built for alternate servers
   public boolean alternatePropertiesFlag = false;

   /**
    * Read from the isTLSTunnel property in initialize without a null check, so that property must
    * be present.
    */
   protected boolean tlsTunnel;

   /**
    * Returns this object itself, for extension interfaces that ask a connection for its
    * Connection.
    */
   public Connection getConnection() throws SQLException {
      return this;
   }

   // the context the protocol's character encodings are made in
   public NetworkContext getEncodingContext() {
      // Returns the NetworkContext handed to initialize, which is also passed to every protocol
      // connection this object attaches.
      return networkContext;
   }
   
   public DDBulkLoad getBulkLoad() throws SQLException {
      // Delegates to the current protocol connection, which may be a promoted backup after
      // failover.
      return protocolConnection.getBulkLoad();
   }

   /**
    * Lets the garbage collector close a forgotten connection, rolling back and releasing resources
    * through close; super.finalize runs even if close throws.
    */
   @Override
   protected void finalize() throws Throwable {
      try {
         if (cleanupOnFinalize)
            this.close();
      } finally {
         super.finalize();   
      }
   }

   // 建立連線屬性說明清單
   public final PropertyInfoSet getPropertyInfo() {
      // Builds the property list once and reuses it. Each addProperty call takes the name,
      // description, default, allowed choices (null when free) and false for the last flag. The
      // protocol adds its own entries in the middle of the list.
      if (propertyInfo == null) {
         propertyInfo = new PropertyInfoSet();
         String[] booleanChoices = {"false", "true"};
         propertyInfo.addProperty("bulkLoadBatchSize",
               "Specifies the number of rows that the driver sends to the database at a time during bulk operations.",
               "1000", null, false);
         // The protocol connection is shared with all synchronized methods, so its entries are
         // added under this object's lock.
         synchronized (this) {
            protocolConnection.addPropertyInfo(propertyInfo);
         }
         propertyInfo.addProperty("alternateServers", "List of server connection information used to attempt an alternate connections.",
               "", null, false);
         // Listed only when DriverFactory reports support for it.
         if (DriverFactory.supportsBatchPerformanceWorkaround()) {
            propertyInfo.addProperty("batchPerformanceWorkaround", "Batch Performance Workaround", "false", booleanChoices, false);
         }
         propertyInfo.addProperty("registerStatementPoolMonitorMBean",
               "Specifies whether the driver should register the statement pool monitor as an MBean", "false", booleanChoices,
               false);
         propertyInfo.addProperty("maxPooledStatements", "Maximum number of PreparedStatement objects to pool.", "0", null, false);
         propertyInfo.addProperty("importStatementPool", "File from which to load the contents of the statement pool.", "", null, false);
         propertyInfo.addProperty("insensitiveResultSetBufferSize", "Maximum memory in KB to use for client-side insensitive scrolling.",
               "2048", null, false);
         propertyInfo.addProperty("connectionRetryCount", "Max number of times to attempt to retry a connection.", "5", null, false);
         propertyInfo.addProperty("connectionRetryDelay", "Time to delay before retrying connection.", "1", null, false);
         propertyInfo.addProperty("loadBalancing", "Specifies whether to perform load balancing.", "false", booleanChoices, false);
         propertyInfo.addProperty("resultsetMetaDataOptions",
               "Integer bit mask for configuring the information returned in ResultSetMetaData resultsets.", "0",
               null, false);
         propertyInfo.addProperty("javaDoubleToString",
               "Specifies whether the Java Double to String conversion algorithm should be used.", "false", booleanChoices,
               false);
         propertyInfo.addProperty("initializationString", "SQL executed after a connection is established.", "", null, false);
         propertyInfo.addProperty("loadLibraryPath", "Fully qualified path to the type 2 security dll.", "", null, false);
         propertyInfo.addProperty("workarounds", "Specify workarounds for third party applications.", "0", null, false);
         propertyInfo.addProperty("convertNull", "Convert Null.", "1", null, false);
         propertyInfo.addProperty("queryTimeout", "Sets the default queryTimeout for all Statements on this Connection", "0", null, false);
         propertyInfo.addProperty("isTLSTunnel", "Enables SSLSockect for prelogin validation", "false", null, false);
         propertyInfo.addProperty("CatalogOptions", "integer bitmask configuring the DatabaseMetadata catalog resultsets", "2", null,
               false);
         String[] failoverModes = {"connect", "extended", "select"};
         propertyInfo.addProperty("failoverMode", "Specifies the type of failover that the driver will attempt.", "connect", failoverModes, false);
         propertyInfo.addProperty("failoverPreconnect",
               "Specifies whether the driver will allocate a connection to the failover server at the time of a connection failure or at the time of the initial connect attempt.",
               "false", booleanChoices, false);
         String[] granularities = {"nonAtomic", "atomic", "atomicWithRepositioning"};
         propertyInfo.addProperty("failoverGranularity",
               "Specifies whether problems detected during a failover event constitute a failure of the entire failover process or whether the failover process will continue and be allowed to partially complete.",
               "nonAtomic", granularities, false);
         propertyInfo.addProperty("applicationName", "Client application name", "", null, false);
         // These two defaults are the current field values, empty unless a client setter ran
         // before the list was first built.
         propertyInfo.addProperty("clientUser", "Client user name", clientUser, null, false);
         propertyInfo.addProperty("clientHostName", "Client host name", clientHostName, null, false);
         propertyInfo.addProperty("accountingInfo", "Client accounting string", "", null, false);
         // Only the programID default depends on serverType; all other entries are the same for
         // every server type.
         if (serverType.equals("Sybase")) {
            propertyInfo.addProperty("programID", "Client product version or ID", "0000016a", null, false);
         } else {
            propertyInfo.addProperty("programID", "Client product version or ID", "", null, false);
         }
         String[] behaviors = {"0", "1"};
         propertyInfo.addProperty("JDBCBehavior",
               "Specifies whether drivers running in a Java SE 6 JVM should use the older JDBC 3.0 metaData", "1",
               behaviors, false);
         // enableBulkLoad is advertised only when the protocol can bulk load; initialize warns if
         // it is set anyway.
         if (protocolConnection.isBulkLoadSupported()) {
            propertyInfo.addProperty("enableBulkLoad",
                  "Specifies whether the drivers will use the more performant bulk load protocols when the standard JDBC batch mechanism is used.",
                  "false", booleanChoices, false);
         }
         propertyInfo.addProperty("cryptoProtocolVersion", "Specifies the protocol versions enabled for use on the SSL connection.", "",
               null, false);
         // Overrides defaults with the user defaults resource, which may be null when that
         // resource is absent or unreadable. The two random-generator entries are added after this
         // call, so this call cannot change their defaults.
         propertyInfo.applyDefaults(loadUserDefaults());
         String[] generators = {"RANDOM", "SECURERANDOM"};
         propertyInfo.addProperty("randomGenerator", "Specifies the type of seeding required i.e either Random or SecureRandom",
               "SECURERANDOM", generators, false);
         propertyInfo.addProperty("secureRandomAlgorithm",
               "Specifies the name of the algorithm needed to generate the SecureRandom instance", "", null, false);
      }
      return propertyInfo;
   }

   // 讀取使用者預設屬性檔，找不到或讀取失敗時傳回 null
   private final Properties loadUserDefaults() {
      // Returns null both when the resource is missing and when reading fails, so callers cannot
      // tell the cases apart. The stream is closed in finally and errors on close are ignored.
      Properties properties = new Properties();
      InputStream in = getClass()
            .getResourceAsStream("/com/ralrerix/postgresqlutil/userDefaults.properties");
      try {
         if (in != null) {
            properties.load(in);
            return properties;
         }
         return null;
      } catch (IOException e) {
         return null;
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (Throwable e) {}
         }
      }
   }

   /**
    * Returns the value after normalizeCacheSize, so -1, a positive size, or 2 MiB for an unset or
    * zero property.
    */
   public int getLongDataCacheSize() {
      return longDataCacheSize;
   }

   public synchronized void clearReplayLog() {
      // Replay log entries are dropped so that a later failover does not restore settings made
      // before this point.
      if (replayLog != null)
         replayLog.clear();
   }

   public final synchronized void resetConnection() throws SQLException {
      // Rolls back pending work, then restores the connect-time session values with auto-commit
      // forced on; the log is cleared afterwards because restoreSessionDefaults itself records
      // setters when failover is on.
      if (protocolConnection != null) {
         rollbackQuietly();
         restoreSessionDefaults(true);
      }

      if (replayLog != null)
         replayLog.clear();
   }

   public final synchronized void resetState(boolean returning) throws SQLException {
      if (protocolConnection != null) {
         // Same sequence as resetConnection, but through clearWarningsAndRollback with the
         // caller's returning flag.
         clearWarningsAndRollback(returning);		
         restoreSessionDefaults(true);
      }

      if (replayLog != null)
         replayLog.clear();
   }

   // 開啟協定連線，必要時在登入逾時的限制下連線
   private final ProtocolConnection openProtocolConnection(int loginTimeout, int loginTimeoutInterrupt) throws SQLException {
      // The protocol must be attached before any other call so it knows the properties, warnings,
      // errors and network context. protocolConnection must therefore already be set before
      // initialize runs.
      protocolConnection.attachConnection(this, connectionProperties, warningsHolder, errorFactory, networkContext);
      if (!connectionProperties.isAuthenticationSupplied() && protocolConnection.requiresAuthentication())
         throw errorFactory.createException(6094);
      // The protocol learns the read-only state before connecting; initialize has just set it to
      // false.
      protocolConnection.setReadOnlyState(readOnly);
      if (loginTimeout > 0) {
         // The lock is created before connecting so that cancellation during a timed login can be
         // recorded and checked by connectWithRetry.
         cancelLock = new Object();
         final BaseConnection connection = this;
         final int timeout = loginTimeout;
         final int interruptTimeout = loginTimeoutInterrupt;
         final ErrorFactory errors = errorFactory;
         final LoginTimeoutConnector connector = new LoginTimeoutConnector();
         try {
            // The connector runs inside doPrivileged, so an SQLException thrown by run reaches
            // this method wrapped in a PrivilegedActionException.
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
               public Object run() throws SQLException {
                  connector.connect(connection, timeout, interruptTimeout, errors);
                  return null;
               }
            });
         } catch (PrivilegedActionException e) {
            // The socket is closed before rethrowing so a connect attempt cut off by the timeout
            // does not leave it open; run only throws SQLException, so the cast holds.
            closeSocketQuietly();
            throw (SQLException) e.getException();
         }
      } else {
         // Without a login timeout the connect runs on the caller's thread with no time limit
         // here.
         connectToServer();
      }
      return protocolConnection;
   }

   // 構建伺服器連線屬性列表(处理主要伺服器和备用伺服器的連線設定)
   private final ArrayList buildServerList(ArrayList serverList, ConnectionProperties supplied, String servers, boolean balance) throws SQLException {
      // A list passed in is reused unchanged apart from the optional shuffle, which keeps null
      // entries for dropped servers; only a null list is rebuilt from the properties.
      ArrayList connList = serverList;

      if (connList == null) {

         // Set up connection list- First the supplied ...
         connList = new ArrayList();
         connList.add(supplied);

         // ... then the failover servers
         if (servers != null && servers.length() > 0) {

            ConnectionProperties props = new ConnectionProperties(alternatePropertiesFlag);

            // Parentheses and commas both split servers, so "(h1:5432,h2:5433)" yields "h1:5432"
            // and "h2:5433".
            StringTokenizer stServer = new StringTokenizer(servers, "(),");
            // Make an array list of the servers
            ArrayList serverArray = new ArrayList();

            while (stServer.hasMoreElements()) 
               serverArray.add(stServer.nextElement());

            BaseURLParser urlParser = DriverFactory.getUrlParser(serverType);
            // Add the failover servers to the connList
            for (int i = 0, n = serverArray.size(); i < n; i++) {
               // Each alternate starts as a copy of the supplied properties, and only the values
               // parsed from its own URL are applied over the copy, so credentials and other
               // settings carry over.
               ConnectionProperties connServerProperties = supplied.copy();
               StringBuilder jdbcURL = new StringBuilder("jdbc:ralrerix:"); 
               jdbcURL.append(this.serverType);
               jdbcURL.append("://");
               jdbcURL.append((String) serverArray.get(i));
               if (!urlParser.parseUrl(serverType, jdbcURL.toString(), props))
                  throw errorFactory.createException(6098);

               protocolConnection.applyProperties(props, connServerProperties);
                  
               connList.add(connServerProperties);
            }
         }
      }

      // Randomize load balancing 
      int n = connList.size();
      // Places each entry at a random slot and probes forward to the next free slot on collision.
      // With n = 3: entry 0 draws 2 and takes slot 2; entry 1 draws 2, finds it taken and takes
      // slot 0; entry 2 draws 1 and takes slot 1, giving [e1, e2, e0].
      if (balance && n > 1) {
         Random r = RandomFactory.create(randomGenerator, secureRandomAlgorithm);
         ArrayList balanceList = new ArrayList(n);
         for (int j = 0; j < n; j++) 
            balanceList.add(null);
         int k = 0;
         while (k < n) {
            int ind = r.nextInt(n);
            // probe forward to the next free slot
            while (true) {
               // A null entry placed in a slot leaves it free for a later entry, and at most k
               // non-null entries are placed before step k, so a free slot always exists and the
               // probe ends.
               if (balanceList.get(ind) == null) {
                  balanceList.set(ind, connList.get(k));
                  k++;
                  break;
               }
               ind = (ind + 1) % n;
            }
         }
         connList = balanceList;
      }

      return connList;

   } // end of buildServerList      

   public final synchronized void clearWarnings() throws SQLException {
      // Warnings are only held once initialize has created the holder, so this is a no-op before
      // that.
      if (warningsHolder != null)
         warningsHolder.clearWarnings();
   }

   // 連線關閉方法(处理連線關閉邏輯)
   public final synchronized void close() throws SQLException {
      // Calling close again does nothing, because releaseResources nulls protocolConnection on the
      // first call.
      if (this.protocolConnection != null) {
         // 回滾連線事務
         rollbackQuietly();
         // 釋放資源
         releaseResources();
      }
      // 關閉備份連線
      if (backupConnection != null) {
         // The backup is released even when the primary is already gone, so a connection that
         // failed mid-failover still frees it.
         backupConnection.releaseConnection();
         backupConnection = null;
      }
   }

   public final void abortConnection() throws SQLException {
      // Closes the socket directly with no rollback and no protocol release; nulling
      // protocolConnection then makes isClosed true and every checked method throw.
      if (protocolConnection != null) {
         Socket socket = protocolConnection.getSocket();
         
         if (socket == null)
            throw errorFactory.createException(6111);
         
         try {
            socket.close();
         } catch (Exception e) {}
         
         protocolConnection = null;
         
         // MBean unregistration errors are turned into warnings so the abort itself still
         // completes.
         if (statementPoolMBeanName != null) {
            try {
               ManagementFactory.getPlatformMBeanServer().unregisterMBean(statementPoolMBeanName);
            } catch (Exception e) {
               String errMsg[] = {e.getMessage()};
               warningsHolder.addWarning(6132, errMsg);               
            }
         }
         statementPoolMonitor = null;
         statementPoolMBeanName = null;
      }
   }

   // quietly closes the socket
   private final void closeSocketQuietly() throws SQLException {
      // Closes the protocol socket while ignoring every error. If getSocket throws
      // NullPointerException, it waits 500 ms and asks once more before giving up.
      if (protocolConnection != null) {
         Socket sock = null;
         
         try {
            sock = protocolConnection.getSocket();
            if (sock == null)
               return;   
         } catch (NullPointerException e) {
            try {Thread.sleep(500/*ms*/);} catch (Exception iex) {}
            try {sock = protocolConnection.getSocket();} catch (Exception iex) {}
         }
         
         if (sock != null)
            try {
               sock.close();
            } catch (Exception e) {}
      }
   }

   public final synchronized void release(boolean returning) throws SQLException {
      // A connection holding an active lock is neither rolled back nor released here.
      if (protocolConnection != null && !lockActive) {
         clearWarningsAndRollback(returning);
         releaseResources();
      }
   }
 
   final void releaseResources() throws SQLException {
      // Clears the statement cache, unregisters the pool MBean, then releases the protocol. It
      // requires a non-null protocolConnection, which close and release check before calling.
      if (statementCache != null) {
         statementCache.clear();
         statementCache = null;
      }
      if (statementPoolMBeanName != null) {
         try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(statementPoolMBeanName);
         } catch (Exception e) {
            String errMsg[] = {e.getMessage()};
            warningsHolder.addWarning(6132, errMsg);
         }
      }
      statementPoolMonitor = null;
      statementPoolMBeanName = null;

      protocolConnection.releaseConnection();
      protocolConnection = null;
   }

   final void restoreSessionDefaults(boolean returning) throws SQLException {
      // Reset session level values back to their connect values
      applicationName = "";
      clientHostName = "";
      clientUser = "";
      accountingInfo = "";
      
      // Changes the catalog only when both the initial and the cached values are known and differ,
      // so a connection whose catalog was never read causes no server call.
      if (initialCatalog != null && catalog != null && !initialCatalog.equals(catalog))
         this.setCatalog(initialCatalog);
        
      // 還原隔離等級:
      if (initialTransactionIsolation != -1 && initialTransactionIsolation != transactionIsolation)
         this.setTransactionIsolation(initialTransactionIsolation);

      // Auto-commit is forced on only when the connection is returning; read-only is always
      // switched off.
      if (returning)
         setAutoCommit(true);
      
      // 設為非只讀:
      setReadOnly(false);
      
      protocolConnection.resetSession();   

      // Reset after the protocol session has been reset.
      pendingCleanupCount = 0;
   }

   // 快速回滾(处理連線關閉時回滾未完成事務)
   final void rollbackQuietly() throws SQLException {        
      // 清除警告
      clearWarnings();
      // inTransaction is true while the protocol runs in auto-commit, so a rollback is sent only
      // when a manual transaction is open; a failing rollback is ignored so closing can continue.
      if (!inTransaction) {
         try {
            rollback();
         } catch (SQLException etrans) {}
      }
   }

   // 清除警告並快速回滾
   final void clearWarningsAndRollback(boolean returning) throws SQLException {
      // Warnings go first so leftovers from the previous user are not returned after the rollback.
      clearWarnings();

      // Pending work is rolled back whether or not the connection is being returned to a pool;
      // restoreSessionDefaults then forces auto-commit on.
      if (!inTransaction) {
         // The returning flag does not change this step; errors from the rollback are ignored.
         try {
            rollback();
         } catch (SQLException etrans) {}
      }
   }

    // 檢查儲存點狀態
    final void checkSavepointState(String method, Savepoint savepoint, boolean autoCommitAllowed) throws SQLException {
        // 檢查連線是否有效
        if (protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6082);
        // 檢查資料庫是否支援儲存點
        if (savepointSupport == -1) {
            // Metadata is asked only once per connection and the answer is cached as 1 or 0.
            savepointSupport = getMetaData().supportsSavepoints() ? 1 : 0;
        }
        // 如果不支援，抛出異常
        if (savepointSupport == 0) {
            String[] args = {method};
            // The error names the caller, such as "Connection.setSavepoint", so the message says
            // which method is unsupported.
            throw errorFactory.createException(6003, args);
        }
        // 初始化儲存點管理器
        if (savepointManager == null) {
            // The manager is created only after support is confirmed.
            savepointManager = new SavepointManager(errorFactory, this);
        }
        // 如果提供了儲存點，檢查其有效性
        if (savepoint != null && !savepointManager.isValid(savepoint, autoCommitAllowed)) {
            // A savepoint that the manager does not accept, for example one already released, is
            // reported with the same code as a closed connection.
            throw errorFactory.createException(6082);
        }
    }

    // 確認交易(处理事務確認邏輯)
    public final synchronized void commit() throws SQLException {
    	// 檢查連線是否有效
        if (this.protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6009);
        // Nothing is sent when the application is in auto-commit or when the protocol has not left
        // auto-commit yet, because setAutoCommit(false) only defers the switch until the next
        // statement.
        if (autoCommit || inTransaction) {
            return;
        }
        // 清除儲存點
        if (savepointManager != null) {
            // Savepoints belong to the transaction being ended, so they are dropped before the
            // commit is sent.
            savepointManager.clear();
        }
        // A manual transaction is always open after a successful commit, matching inTransaction
        // being false.
        try {
        	// 提交交易
            protocolConnection.commitTransaction();
            // the next statements run in a new manual transaction
            protocolConnection.beginTransaction();
        } catch (SQLException e) {
            // 處理故障轉移
            if (handleFailover(e)) {
               // After a class 08 failure with failover on, the session is replayed on the backup
               // and the commit is not retried.
               replayCalls(null);
            } else
               throw e;
        }
        // Any transaction deferred by checkDeferredState is considered finished once commit runs
        // to here.
        deferredTransaction = false;
    }

    // 创建Statement(处理資料庫語句創建)
   public final Statement createStatement() throws SQLException {
      // JDBC defaults: TYPE_FORWARD_ONLY (1003) and CONCUR_READ_ONLY (1007), with the protocol's
      // default holdability.
      return this.createStatement(1003, 1007,
            protocolConnection.getDefaultResultSetHoldability());
   }

   // 创建Statement(处理資料庫語句創建)
   public final synchronized Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      StatementImpl statement = null;

      // 檢查連線是否有效
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);

      // An active lock without permission blocks creating statements; the same check guards
      // prepareCall and prepareStatement.
      if (lockActive && !lockAllowed) {
         throw errorFactory.createException(6050);
      }

      // 檢查結果集類型
      checkResultSetTypes("createStatement", 
            resultSetType,
            resultSetConcurrency);

      // 檢查持有性
      checkHoldability(resultSetHoldability);
      
      // A protocol without scrollable support always gets CONCUR_READ_ONLY;
      // checkResultSetAttributes then adds a warning if the caller asked for CONCUR_UPDATABLE.
      if (!protocolConnection.scrollable) {
         // 如果不可滾动，使用只讀結果集
         statement = DriverFactory.instance.createStatement(this, 
               resultSetType,
               1007,
               resultSetHoldability);
      } else {
         statement = DriverFactory.instance.createStatement(this, 
               resultSetType,
               resultSetConcurrency,
               resultSetHoldability);               
      }
      
      // Statements created under an allowed lock are marked transactional.
      if (lockActive && lockAllowed)
         statement.markTransactional();

      // 確認結果集屬性
      checkResultSetAttributes(statement, resultSetType, resultSetConcurrency);

      return statement;
   }

   /**
    * Accepts only the three JDBC result set types (1003, 1004, 1005) and the two concurrencies
    * (1007, 1008). Both values are checked before throwing, and the error names the calling
    * method, for example "prepareCall".
    */
   final void checkResultSetTypes(String method, int resultSetType,
         int resultSetConcurrency) throws SQLException {
      boolean invalidateType = false;
      
      switch (resultSetType) {
      case 1003:
      case 1004:
      case 1005:
         break;
      default:
         invalidateType = true;
         break;
      }

      switch (resultSetConcurrency) {
      case 1007:
      case 1008:         
         break;
      default:
         invalidateType = true;
         break;
      }

      if (invalidateType) {
         String[] args = {method};
         throw errorFactory.createException(6002, args);
      }
   }

   final void checkHoldability(int resultSetHoldability) throws SQLException {
      // Only HOLD_CURSORS_OVER_COMMIT (1) and CLOSE_CURSORS_AT_COMMIT (2) exist; a valid value the
      // protocol cannot honour gets a different error.
      if (resultSetHoldability != 1 && resultSetHoldability != 2) 
         throw errorFactory.createException(6195);
      
      if (!protocolConnection.supportsHoldability(resultSetHoldability))
         throw errorFactory.createException(6109);      
   }

   private final void checkResultSetAttributes(Statement statement, int resultSetType, int resultSetConcurrency) throws SQLException {
      // A statement created with a weaker type or concurrency than asked is still returned; the
      // difference is only reported as an 01000 warning on this connection.
      if (resultSetType != statement.getResultSetType()) {
         warningsHolder.addWarning(6046, "01000");
      }
      if (resultSetConcurrency != statement.getResultSetConcurrency()) {
         warningsHolder.addWarning(6047, "01000");
      }
   }
   
   // 獲取自動提交狀態
   public final synchronized boolean getAutoCommit() throws SQLException {
      // Returns the requested mode, which can differ from the protocol's current mode until the
      // deferred switch happens.
      return autoCommit;
   }

    public final synchronized boolean isInTransaction() {
        return inTransaction;
    }    
    public final synchronized boolean hasDeferredTransaction() {
        return deferredTransaction;
    }

    // 获取当前的数据库目录
    public final synchronized String getCatalog() throws SQLException {
        // 检查连接是否可用
        if (this.protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6009);
        // 如果目录未缓存，从数据库获取
        if (catalog == null) {
            // The catalog is read from the server once and cached; setCatalog and handleFailover
            // are what change or clear the cache.
            try {
                catalog = protocolConnection.getCurrentCatalog();
            } catch (SQLException e) {
                // 尝试故障转移
                if (handleFailover(e)) {
                    replayCalls(null);
                    catalog = protocolConnection.getCurrentCatalog();
                } else
                    throw e; 
            }
            // The first catalog ever read becomes the one restoreSessionDefaults returns to.
            if (initialCatalog == null)
                initialCatalog = catalog;
        }
        return catalog;
    }

    public int getDateTimeBehavior() {
        return dateTimeBehavior;
    }

    // 獲取元資料物件
    public final synchronized DatabaseMetaData getMetaData() throws SQLException {
        // 檢查連線是否有效
        if (this.protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6009);
        // The metadata object is built once from the protocol's metadata info bound to this
        // connection; replayCalls rebinds it after a failover instead of replacing it.
        if (metaData == null) {
            // 初始化元資料提供者
            DatabaseMetaDataInfo mdi = protocolConnection.getDatabaseMetaDataInfo();
            mdi.bind(this);
            // 創建元資料物件
            metaData = DriverFactory.instance.createMetaData(this, mdi);
        }
        return this.metaData;
    }

    // 獲取事務隔離等級
    public final synchronized int getTransactionIsolation() throws SQLException {
        // 檢查連線是否有效
        if (this.protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6009);
        // 如果隔離等級未緩存，從數據庫獲取
        if (transactionIsolation == -1) {
            // Read from the server only while the cache holds -1; the first value read also
            // becomes the initial isolation.
            transactionIsolation = protocolConnection.getTransactionIsolationLevel();

            if (initialTransactionIsolation == -1)
                initialTransactionIsolation = transactionIsolation;
        }
        return transactionIsolation;
    }

   public final java.util.Map getTypeMap() throws SQLException {
      // A new empty map on every call; setTypeMap ignores its argument, so custom type maps are
      // never kept.
      return new java.util.HashMap();
   }

   public final synchronized SQLWarning getWarnings() throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      // The holder collects connection-level warnings, including failover and pool messages.
      return warningsHolder.getWarnings();
   }

   // 檢查連線是否關閉
   public final boolean isClosed() {
      // Null means closed; state 1 means closed; state 2 is probed with isAlive(0) only when
      // validateIsClosed was "true" at connect; any other state counts as open.
      boolean is_close = protocolConnection == null;
      // 如果連線不為空，檢查連線狀態
      if (!is_close) {
         synchronized (this) {
             switch (protocolConnection.state) {
                 case 1:
                     is_close = true;
                     break;
                 case 2:
                     if (validateIsClosed) {
                         is_close = !protocolConnection.isAlive(0);
                     }
                     break;
                 default:
                     break;
             }
         }
      }
      return is_close;
   }

   // 檢查連線是否為唯讀模式
   public final synchronized boolean isReadOnly() throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);      
      // Returns the locally stored flag, which setReadOnly updates before telling the protocol.
      return readOnly;
   }

   public final String nativeSQL(String sql) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      
      // The shared native context gets this connection's warnings holder so translation warnings
      // reach the caller.
      NativeSqlContext context = this.getNativeContext();
      if (context != null)
         context.setWarningsHolder(warningsHolder);
           
      // Protocol specific translation
      String protocolSql = protocolConnection.translateNativeSql(sql);
      if (protocolSql != null)
         sql = protocolSql;
      
      // common translation
      NativeSqlTranslator nativeSqlTranslator = new NativeSqlTranslator(sql, 3, 
            protocolConnection.standardConformingStrings, context, errorFactory);
      return nativeSqlTranslator.translate();
   }

   public final CallableStatement prepareCall(String sql) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);

      // DTC call marker
      if (sql != null && sql.charAt(0) == '-' && sql.charAt(2) == '!' 
            && sql.equals("--!ddtc!\n{call ddtc(?)}")) {
         return DriverFactory.instance.createDtcCall((Connection) this);
      }

      // Any other SQL gets the JDBC defaults: TYPE_FORWARD_ONLY, CONCUR_READ_ONLY and the
      // protocol's default holdability.
      return this.prepareCall(sql, 
                     1003,
                     1007,
                     protocolConnection.getDefaultResultSetHoldability());
   }
   
   public final synchronized CallableStatement prepareCall(String sql, int
         resultSetType, int resultSetConcurrency, int resultSetHoldability)
         throws SQLException {
      CallableStatement statement = null;

      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);

      if (lockActive && !lockAllowed) {
         throw errorFactory.createException(6050);
      }
      
      checkResultSetTypes("prepareCall", resultSetType, resultSetConcurrency);
      checkHoldability(resultSetHoldability);
      
      // A cache hit must match the SQL and all three result set settings.
      if (statementCache != null) {
         statement = statementCache.get(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
      }
      
      if (statement == null) {
         CallableStatementImpl callStatement = 
               DriverFactory.instance.createCallable(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
         if (lockActive && lockAllowed) {
            callStatement.markTransactional();
         }
         if (statementCache != null) {
            // The object returned by the cache is what the caller receives, not necessarily the
            // statement just created.
            statement = statementCache.cache(callStatement);
         } else {
            statement = callStatement;
         }
      }

      checkResultSetAttributes(statement, resultSetType, resultSetConcurrency);
      return statement;
   }

   public final PreparedStatement prepareStatement(String sql) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      return prepareStatement(sql, 1003,
            1007,
            protocolConnection.getDefaultResultSetHoldability());
   }

   public final synchronized PreparedStatement prepareStatement(String sql,
         int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
	   
      PreparedStatement statement = null;
      // allow deferring a transaction for applications that call prepareStatement
      // to test transaction type before calling execute.
      checkDeferredState(false);
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      if (lockActive && !lockAllowed) {
         throw errorFactory.createException(6050);
      }
      checkResultSetTypes("prepareStatement", resultSetType, resultSetConcurrency);
      checkHoldability(resultSetHoldability);
      if (statementCache != null) {
         // The cache key also includes the generated-key request and names, so a statement
         // prepared for key retrieval is never returned for a plain request.
         statement = statementCache.get(sql, resultSetType, resultSetConcurrency, resultSetHoldability, generatedKeysRequested, generatedKeyNames);
      }

      if (statement == null) {
         // create a new statement, marking it as transactional if necessary
         PreparedStatementImpl preparedStatement = DriverFactory.instance.createPrepared(this, sql,
               resultSetType,
               resultSetConcurrency, 
               resultSetHoldability,
               generatedKeysRequested, 
               generatedKeyMap,
               generatedKeyNames);
         if (lockActive && lockAllowed)
            preparedStatement.markTransactional();

         // cache this statement if necessary
         if (statementCache != null) {
            statement = statementCache.cache(preparedStatement);
         } else {
            statement = preparedStatement;
         }
      }
       
      checkResultSetAttributes(statement,
            resultSetType,
            resultSetConcurrency);
      
      return statement;
   }

   public final synchronized void rollback() throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      // Same early return as commit: no manual transaction is open at the protocol.
      if (autoCommit || inTransaction)
         return;

      if (savepointManager != null)
         savepointManager.clear();

      try {
         protocolConnection.rollbackTransaction();
         // the next statements run in a new manual transaction
         protocolConnection.beginTransaction();
      } catch (SQLException e) {
         if (handleFailover(e)) 
            replayCalls(null);
         else 
            throw e;
      }
      
      deferredTransaction = false;
   }   

    public final synchronized void setAutoCommit(boolean auto) throws SQLException {
        // 檢查連線是否有效或關閉
        if (this.protocolConnection == null || protocolConnection.state == 1)
            throw errorFactory.createException(6009);
        // Turning auto-commit off fails when metadata reports no transaction support; turning it
        // on always passes.
        checkTransactionSupport(auto);
        // allow enabling auto-commit to complete deferred transaction
        if (deferredTransaction && auto) {
            toggleTransaction(true);
            deferredTransaction = false;
        }
        
        // Only real changes are logged, and never while replaying.
        if (autoCommit != auto && failoverMode != 0 && !replaying)
            replayLog.put("setAutoCommit", auto);
        autoCommit = auto;
    }

    public final synchronized void setInTransactionState(boolean allowStart) throws SQLException {
        // Lets other driver classes force the protocol into or out of auto-commit; true ends a
        // manual transaction, false begins one.
        toggleTransaction(allowStart);
    }
   
    private final void toggleTransaction(boolean turn_on) throws SQLException {
        // inTransaction is changed before the protocol call so any replay triggered by failover
        // sees the new state; the finally blocks restore orig when the protocol call threw.
        boolean orig = inTransaction;
        boolean didRequest = false;
        if (turn_on) {
            if (!inTransaction) {
                try {
                    // Example: with inTransaction false, toggleTransaction(true) sets it true,
                    // calls endTransaction and clears savepoints, which cannot outlive the manual
                    // transaction.
                    inTransaction = true;
                    try {
                        // back to auto-commit: the manual transaction ends
                        protocolConnection.endTransaction();
                    } catch (SQLException e) {
                        if (handleFailover(e)) 
                            replayCalls(null);
                        else 
                            throw e;
                    }
                    
                    didRequest = true;
                    // clear savepoints now invalid
                    if (savepointManager != null)
                        savepointManager.clear();
                } finally {
                    if (!didRequest)
                        inTransaction = orig;
                }
            }
        } else {
            if (inTransaction) {
                try {
                    // Example: after setAutoCommit(false), inTransaction is still true; this
                    // branch sets it false and begins the manual transaction.
                    inTransaction = false;
                    try {
                        // leaving auto-commit: a manual transaction begins
                        protocolConnection.beginTransaction();
                    } catch (SQLException e) {
                        if (handleFailover(e))
                            replayCalls(null);
                        else 
                            throw e;
                    }
                    
                    didRequest = true;
                } finally {
                    if (!didRequest)
                        inTransaction = orig;
                }
            }
        }
    }   
    
    // 使交易狀態與自動提交設定一致，並傳回先前的延遲交易狀態
    final synchronized boolean checkDeferredState(boolean forCommit) throws SQLException {
        // Example: autoCommit false while inTransaction is true makes toggleTransaction(false)
        // begin a transaction. A toggle failure is rethrown under a wrapping error.
        if (autoCommit != inTransaction) {
            try {
                toggleTransaction(autoCommit);
            } catch (SQLException sqle) {
                throw errorFactory.createException(sqle, 6096);
            }
        }
        // Returns the flag as it was before this call; a commit-bound caller in manual mode marks
        // the transaction deferred, which blocks setCurrentUser and resetUser until commit,
        // rollback or auto-commit.
        boolean orig = deferredTransaction;
        if (!autoCommit && forCommit)
            deferredTransaction = true;
        return orig;
    }
    
   public final synchronized void setCatalog(String catalog) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    

      // Setting the catalog already cached is a no-op, with no server call and no log entry.
      if (this.catalog != null && this.catalog.equals(catalog))
         return;

      // The current server catalog is read first so restoreSessionDefaults can later go back to
      // it.
      if (initialCatalog == null)
         initialCatalog = this.getCatalog();

      try {
         protocolConnection.setCatalogName(catalog);
      } catch (SQLException e) {
         if (handleFailover(e)) { 
            replayCalls(null);
            // After failover and replay, the change is sent once more to the new connection.
            protocolConnection.setCatalogName(catalog);
         } else {
            throw e;
         }
      }

      // The cached catalog is only updated once the server accepted the change.
      this.catalog = new String(catalog);
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setCatalog", catalog);
   }

   public final synchronized void setReadOnly(boolean read_only) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      
      // The local flag is set before the protocol call; unlike setAutoCommit, the change is logged
      // even when the value did not change.
      readOnly = read_only;
      protocolConnection.setReadOnlyState(read_only);
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setReadOnly", read_only);
   }

   // 設定事務隔離等級(处理事務隔離等級)
   public final synchronized void setTransactionIsolation(int isolation_level) throws SQLException {
      // 專有格式，直接解鎖
      if (isolation_level == 2112) {
         // The special value 2112 bypasses every check, including the closed-connection check, and
         // only clears lockActive.
         lockActive = false;
         return;
      }
      
      // 檢查連線是否有效
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      
      // The protocol must be in the right transaction mode before its isolation level is changed.
      checkDeferredState(false);

      // 保存原始隔離等級
      if (initialTransactionIsolation == -1)
         initialTransactionIsolation = protocolConnection.getTransactionIsolationLevel();

      // 設定隔離等級
      try {
         protocolConnection.setTransactionIsolationLevel(isolation_level);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            replayCalls(null);
            protocolConnection.setTransactionIsolationLevel(isolation_level);
         } else {
            throw e;
         }
      }
      
      // Logged only when the level actually changes; the cache is updated after a successful call.
      if (transactionIsolation != isolation_level && failoverMode != 0 && !replaying)
         replayLog.put("setTransactionIsolation", isolation_level);
      transactionIsolation = isolation_level;
   }

   public final void setTypeMap(java.util.Map map) throws SQLException {
      // ignored
   }

   /**
    * Returns true when no lock is active afterwards, so an unlocked connection returns true for
    * any code. A successful release also clears lockAllowed.
    */
   public final boolean unlock(String code) throws SQLException {
      boolean ret;
      synchronized (this) {
         if (lockActive) {
            lockActive = !LockManager.release(code);

            if (!lockActive && lockAllowed) {
               lockAllowed = false;
            }
         }

         ret = !lockActive;
      }
      return ret;
   }

    public final NativeSqlContext getNativeContext() throws SQLException {
        // Not synchronized; it relies on protocolConnection being set.
        if (nativeContext == null) {
            nativeContext = protocolConnection.createNativeSqlContext();
        }
        return nativeContext;
    }

    /**
     * Splits on ';' and keeps the key and value around the first '=' of each part; parts without
     * '=' are ignored and a later duplicate key wins. Example: "a=1;b=x=y;c" gives a="1" and
     * b="x=y".
     */
    public static java.util.Properties parseUrlProperties(String connectionString) {
      java.util.Properties urlProperties = new java.util.Properties();
      
      StringTokenizer tokensList = new StringTokenizer(connectionString, ";");
      
      while (tokensList.hasMoreTokens()) {
         String token = tokensList.nextToken();
         int equalIdx = token.indexOf('=');
         if (equalIdx != -1)
            urlProperties.put(token.substring(0, equalIdx), token.substring(equalIdx+1));
      }
      
      return urlProperties;
   }

   public final ConnectionProperties getProperties() {
        return connectionProperties;
   }
    
   public void setHoldability(int holdability) throws SQLException {
      // The value is validated and sent to the protocol; each call is logged for replay when
      // failover is on.
      checkHoldability(holdability);
      protocolConnection.setHoldabilityState(holdability);
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setHoldability", holdability);
   }

   public int getHoldability() throws SQLException {
      // Holdability comes from the protocol's default, which setHoldability updates.
      return protocolConnection.getDefaultResultSetHoldability();
   }

   public ErrorFactory getErrorFactory() {
      return errorFactory;
   }

   public final Savepoint setSavepoint() throws SQLException {  
      Savepoint savepoint;
      synchronized (this) {
          // Checks support and state, then makes sure the protocol has a manual transaction open.
          checkSavepointState("Connection.setSavepoint", null, false);
          checkDeferredState(false);
          
          // inTransaction still true here means the protocol is in auto-commit, where savepoints
          // are refused.
          if (inTransaction)
               throw errorFactory.createException(6027, "25S01");
        
          // The savepoint is created locally first so the generated name can be sent; if sending
          // fails without failover, it is invalidated so the manager does not keep it.
          savepoint = savepointManager.create(null);
          try {
            protocolConnection.setSavepointName(savepointManager.getName(savepoint));
          } catch (SQLException e) {
              if (handleFailover(e)) {
                this.replayCalls(null);
              } else {
                savepointManager.invalidate(savepoint, false);
                throw e;
              }              
          }
      }
      return savepoint;
   }

   public final Savepoint setSavepoint(String name) throws SQLException {
      Savepoint savepoint;
      synchronized (this) {     
          checkSavepointState("Connection.setSavepoint", null, false);
          checkDeferredState(false);
          
          if (inTransaction)
               throw errorFactory.createException(6027, "25S01");

          // an existing savepoint with this name is replaced
          if (savepointManager.find(name) != null) {
             // The old savepoint is removed on the server before the new one with the same name is
             // set.
             protocolConnection.removeSavepointName(name);
          }
          
          savepoint = savepointManager.create(name);
          try {
            protocolConnection.setSavepointName(name);
          } catch (SQLException e) {
              if (handleFailover(e)) {
                this.replayCalls(null);
              } else {
                savepointManager.invalidate(savepoint, false);
                throw e;
              }              
          }
      }
      return savepoint;
   }

   public final void rollback(Savepoint savepoint) throws SQLException {
      synchronized (this) {
          checkSavepointState("Connection.rollback(Savepoint)", savepoint, true);

          // In auto-commit an error is raised; while the protocol has not left auto-commit, the
          // call returns without doing anything.
          if (autoCommit)
             throw errorFactory.createException(6027, "25S01");
          if (inTransaction)
             return;
          // The name is read before invalidating, and invalidation happens before the server call,
          // so the savepoint is invalid locally even if the server rollback fails.
          String name = savepointManager.getName(savepoint);
          savepointManager.invalidate(savepoint, true);
          try {
             protocolConnection.rollbackToSavepoint(name);
          } catch (SQLException e) {
             if (handleFailover(e)) {
                this.replayCalls(null);
             } else {
                throw e;
             }              
          }
      }
   }

   public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
      synchronized (this) {
          checkSavepointState("releaseSavepoint.rollback", savepoint, true);

          if (autoCommit)
             throw errorFactory.createException(6027, "25S01");
          if (inTransaction)
             return;
          // Same order as rollback(Savepoint): read the name, invalidate locally, then tell the
          // server.
          String name = savepointManager.getName(savepoint);
          savepointManager.invalidate(savepoint, true);
          try {
             protocolConnection.releaseSavepointName(name);
          } catch (SQLException e) {
             if (handleFailover(e)) {
                this.replayCalls(null);
             } else {
                throw e;
             }              
          }
      }      
   }

   public Statement createStatement(int resultSetType,
         int resultSetConcurrency) throws SQLException {
      // Uses the protocol's default holdability.
      return createStatement(resultSetType, 
            resultSetConcurrency,
            protocolConnection.getDefaultResultSetHoldability());
   }

   public PreparedStatement prepareStatement(String sql, int resultSetType,
         int resultSetConcurrency) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	
      return prepareStatement(sql, 
            resultSetType,
            resultSetConcurrency,
            protocolConnection.getDefaultResultSetHoldability());
   }

   public CallableStatement prepareCall(String sql, int resultSetType,
         int resultSetConcurrency) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	
      return prepareCall(sql, 
            resultSetType,
            resultSetConcurrency,
            protocolConnection.getDefaultResultSetHoldability()); 
   }

   public PreparedStatement prepareStatement(String sql,
         int autoGeneratedKeys) throws SQLException {
      // generatedKeysRequested is set only around the inner prepareStatement and reset in finally,
      // so a failure cannot leave it set for the next call.
      try {
         // NO_GENERATED_KEYS (2) gives a plain statement; RETURN_GENERATED_KEYS (1) needs metadata
         // support; any other value is rejected.
         if (autoGeneratedKeys == 2) {
            PreparedStatement stmt = prepareStatement(sql);
            // A statement served from the cache is marked transactional here as well, since the
            // inner call marks only new statements.
            if (lockActive && lockAllowed)
                ((PreparedStatementImpl) stmt).markTransactional();            
            return stmt;
         } else if (autoGeneratedKeys == 1) {
            if (!getMetaData().supportsGetGeneratedKeys()) {
               String args[] = {"Connection.prepareStatement"};
               throw errorFactory.createException(6003, args);            
            }
            generatedKeysRequested = true;                   
            PreparedStatement stmt = prepareStatement(sql);
            if (lockActive && lockAllowed)
                ((PreparedStatementImpl) stmt).markTransactional(); 
            return stmt;           
         } else {
            String args[] = {"Connection.prepareStatement"};
            throw errorFactory.createException(6069, args);
         }
      } finally {
         generatedKeysRequested = false;
      }
   }

   /**
    * Make sure column indexes are valid; must be called before
    * prepareStatement is called. Resets generatedKeyNames,
    * generatedKeyMap in finally block. 
    */
   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	
      try {
         // With protocol support, index lists are turned into names and key map entries by
         // querying the INSERT's table; an empty or null list is rejected.
         if (protocolConnection.generatedKeysSupported) {
            if (columnIndexes == null || columnIndexes.length == 0) {
               String args[] = {"Connection.prepareStatement(String, int[])"};
               throw errorFactory.createException(6069, args);
            }
        	
            // compute the column names:
            generatedKeyMap = new GeneratedKeyMap();
            // Example: indexes {2} on a table with columns (id, name) give generatedKeyNames
            // ["name"].
            generatedKeyNames = new String[columnIndexes.length];
            mapGeneratedColumnIndexes(sql, columnIndexes, generatedKeyNames, generatedKeyMap);
             
            PreparedStatement stmt = prepareStatement(sql);
            if (lockActive && lockAllowed)
               ((PreparedStatementImpl) stmt).markTransactional();
           
            return stmt;            
         } else if (getMetaData().supportsGetGeneratedKeys()
               && ((workarounds & 1) > 0)) {
            if (columnIndexes == null) {
               String args[] = {"Connection.prepareStatement(String, int[])"};
               throw errorFactory.createException(6069, args);
            }
            if (columnIndexes.length != 1) {
               String[] args = {"indexes"};
               throw (errorFactory.createException(6118, args));
            }
        	 
            PreparedStatement stmt = prepareStatement(sql, 1);
            if (lockActive && lockAllowed)
               ((PreparedStatementImpl) stmt).markTransactional();            
            return stmt;
         } else {
            String args[] = {"Connection.prepareStatement(String, int[])"};
            throw errorFactory.createException(6003, args);
         }
      } finally {
         // Both fields are cleared even after an error, so later prepareStatement calls do not
         // carry these keys.
         generatedKeyNames = null;
         generatedKeyMap = null;
      }
   }  

   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	
      try {
         if (protocolConnection.generatedKeysSupported) {
            if (columnNames == null || columnNames.length == 0) {
               String args[] = {"Connection.prepareStatement(String, String[])"};
               throw errorFactory.createException(6069, args);
            }
        	
            // The caller's names are used as given; the key map is only built when the protocol
            // supports named keys.
            generatedKeyNames = columnNames;
            if (protocolConnection.supportsGeneratedKeyNames()) {
               generatedKeyMap = new GeneratedKeyMap();
               mapGeneratedColumnNames(sql, columnNames, generatedKeyMap);
            } else
               generatedKeyMap = null;
             
            PreparedStatement stmt = prepareStatement(sql);
            if (lockActive && lockAllowed)
               ((PreparedStatementImpl) stmt).markTransactional();            
            return stmt;        
         } else if (getMetaData().supportsGetGeneratedKeys()
               && ((workarounds & 1) > 0)) {
            if (columnNames == null) {
               String args[] = {"Connection.prepareStatement(String, String[])"};
               throw errorFactory.createException(6069, args);
            }
            if (columnNames.length != 1) {
               String[] args = {"names"};
               throw (errorFactory.createException(6118, args));
            }
          	 
            PreparedStatement stmt = prepareStatement(sql, 1);
            if (lockActive && lockAllowed)
               ((PreparedStatementImpl) stmt).markTransactional();            
            return stmt;
         } else {
            String args[] = {"Connection.prepareStatement(String, String[])"};
            throw errorFactory.createException(6003, args);
         }
      } finally {
         generatedKeyNames = null;
         generatedKeyMap = null;
      }
   }

   public void markTransactionalReplay() {
      // The next connectToServer asks the protocol to cancel its pending cleanup before
      // connecting.
      cleanupRequired = true;
   }
   
   // enables passing through parameters to protocol via property
   public synchronized void setAttribute(String key, Object value) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);

      if (key == null)
         return;
      
      // Non-String values, including null, are ignored without error.
      if (!(value instanceof String))
         return;
      else {
         String val = (String) value;
         if (val == null)
            val = "";
         
         // The five client-info keys are matched without regard to case and go to their setters,
         // which log themselves.
         if (key.equalsIgnoreCase("AccountingInfo"))
            this.setClientAccountingInfo(val);
         else if (key.equalsIgnoreCase("ApplicationName"))
            this.setClientApplicationName(val);
         else if (key.equalsIgnoreCase("ClientHostName"))
            this.setClientHostName(val);
         else if (key.equalsIgnoreCase("ClientUser"))
            this.setClientUser(val);
         else if (key.equalsIgnoreCase("ProgramID"))
            this.setClientProgramID(val);
         else {
            // Any other key is passed through to the protocol; all pass-through attributes share
            // the single "setAttribute" log key, so only the latest one is replayed.
            protocolConnection.setAttributeValue(key, val);
            if (failoverMode != 0 && !replaying)
               this.replayLog.put("setAttribute", new Object[] { key, val });
         }
      }
   }
   
   // enables passing through parameters to protocol via property
   public synchronized Object getAttribute(String key) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);

      if (key == null)
         return null;
      
      // The five client-info keys return the locally stored validated values; any other key is
      // asked of the protocol.
      if (key.equalsIgnoreCase("AccountingInfo"))
         return accountingInfo;
      
      if (key.equalsIgnoreCase("ApplicationName"))
         return applicationName;
      
      if (key.equalsIgnoreCase("ClientHostName"))
         return clientHostName;
      
      if (key.equalsIgnoreCase("ClientUser"))
         return clientUser;
      
      if (key.equalsIgnoreCase("ProgramID"))
         return programID;
      
      return protocolConnection.getAttributeValue(key);
   }

   //==========================================================================
   //
   // ExtEmbeddedConnection Methods
   //
   //==========================================================================

   public synchronized void setClientApplicationName(String applicationName) throws SQLException { 
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      // null is rejected, and a value equal to the stored one returns without a server call or log
      // entry.
      if (applicationName == null) {
         String args[] = {"ExtConnection.setClientApplicationName"};
         throw errorFactory.createException(6069, args);
      }
      
      if (applicationName.compareTo(this.applicationName) == 0)
         return;
      
      String validatedClientAttributeV = "";

      try {
         // The protocol validates the name and may return a different value; that value is stored
         // and a warning signals the change.
         validatedClientAttributeV = protocolConnection.validateApplicationName(applicationName);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            this.replayCalls(null);
            validatedClientAttributeV = protocolConnection.validateApplicationName(applicationName);            
         } else 
            throw e;
      }
      
      if (!validatedClientAttributeV.equals(applicationName))
         warningsHolder.addWarning(6100);

      this.applicationName = validatedClientAttributeV;
      
      // The log keeps the requested value, not the validated one, so replay validates it again on
      // the new server.
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setClientApplicationName", applicationName);
   }
   
   public synchronized String getClientApplicationName() throws SQLException {
      return applicationName;   
   }
        
   public void setApplicationName(String applicationName) throws SQLException {
      // Alias kept for the extension interface.
      setClientApplicationName(applicationName);
   }
   
   public String getApplicationName() throws SQLException {
      return getClientApplicationName();
   }

   public synchronized void setClientHostName(String clientHostName) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      // Same rules as setClientApplicationName: null rejected, unchanged value skipped,
      // protocol-validated value stored with a warning if it differs.
      if (clientHostName == null) {
         String args[] = {"ExtConnection.setClientHostName"};
         throw errorFactory.createException(6069, args);
      }
      
      if (clientHostName.compareTo(this.clientHostName) == 0)
         return;
      
      String validatedClientAttributeV = "";

      try {
         validatedClientAttributeV = protocolConnection.validateClientHostName(clientHostName);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            this.replayCalls(null);
            validatedClientAttributeV = protocolConnection.validateClientHostName(clientHostName);            
         } else 
            throw e;
      }
      
      if (!validatedClientAttributeV.equals(clientHostName))
         warningsHolder.addWarning(6100);

      this.clientHostName = validatedClientAttributeV;
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setClientHostName", clientHostName);
   }

   public synchronized String getClientHostName() throws SQLException {
      return clientHostName;
   }
   
   /**
    * Same validation and logging pattern as the other client-info setters.
    */
   public synchronized void setClientUser(String clientUser) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      if (clientUser == null) {
         String args[] = {"ExtConnection.setClientUser"};
         throw errorFactory.createException(6069, args);
      }
      
      if (clientUser.compareTo(this.clientUser) == 0)
         return;
      
      String validatedClientAttributeV = "";

      try {
         validatedClientAttributeV = protocolConnection.validateClientUser(clientUser);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            this.replayCalls(null);
            validatedClientAttributeV = protocolConnection.validateClientUser(clientUser);            
         } else 
            throw e;
      }
      
      if (!validatedClientAttributeV.equals(clientUser))
         warningsHolder.addWarning(6100);

      this.clientUser = validatedClientAttributeV;
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setClientUser", clientUser);
   }

   public synchronized String getClientUser() throws SQLException {
      return clientUser;
   }

   /**
    * Same validation and logging pattern as the other client-info setters.
    */
   public synchronized void setClientAccountingInfo(String accountingInfo) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      if (accountingInfo == null) {
         String args[] = {"ExtConnection.setClientAccountingInfo"};
         throw errorFactory.createException(6069, args);
      }
      
      if (accountingInfo.compareTo(this.accountingInfo) == 0)
         return;
      
      String validatedClientAttributeV = "";

      try {
         validatedClientAttributeV = protocolConnection.validateAccountingInfo(accountingInfo);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            this.replayCalls(null);
            validatedClientAttributeV = protocolConnection.validateAccountingInfo(accountingInfo);            
         } else 
            throw e;
      }
      
      if (!validatedClientAttributeV.equals(accountingInfo))
         warningsHolder.addWarning(6100);

      this.accountingInfo = validatedClientAttributeV;
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setClientAccountingInfo", accountingInfo);
   }

   public synchronized String getClientAccountingInfo() throws SQLException {
      return accountingInfo;
   }
   
   public void setAccountingInfo(String accountingInfo) throws SQLException {
      setClientAccountingInfo(accountingInfo);
   }

   public String getAccountingInfo() throws SQLException {
      return getClientAccountingInfo();
   }
   
   /**
    * Same validation and logging pattern; the stored value is compared with programID.
    */
   public synchronized void setClientProgramID(String clientProgramID) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);    	

      if (clientProgramID == null) {
         String args[] = {"ExtConnection.setClientProgramID"};
         throw errorFactory.createException(6069, args);
      }
      
      if (clientProgramID.compareTo(this.programID) == 0)
         return;
      
      String validatedClientAttributeV = "";

      try {
         validatedClientAttributeV = protocolConnection.validateProgramId(clientProgramID);
      } catch (SQLException e) {
         if (handleFailover(e)) {
            this.replayCalls(null);
            validatedClientAttributeV = protocolConnection.validateProgramId(clientProgramID);            
         } else 
            throw e;
      }
      
      if (!validatedClientAttributeV.equals(clientProgramID))
         warningsHolder.addWarning(6100);

      this.programID = validatedClientAttributeV;
      if (failoverMode != 0 && !replaying)
         this.replayLog.put("setClientProgramID", clientProgramID);
   }

   public synchronized String getClientProgramID() throws SQLException {
      return programID;
   }

   public void setProgramID(String programID) throws SQLException {
      setClientProgramID(programID);
   }

   public String getProgramID() throws SQLException {
      return getClientProgramID();
   }
   
   public synchronized String getCurrentUser() throws SQLException {
      // The first read also records the initial user, which resetUser later compares with.
      if (currentUser == null) {
         currentUser = protocolConnection.getSessionUser();
         initialUser = currentUser;
      }
      return currentUser;
   }

   public synchronized void setCurrentUser(String newUser) throws SQLException {
      setCurrentUser(newUser, null);   
   }
   
   public synchronized void setCurrentUser(String newUser, java.util.Properties additionalInfo) throws SQLException 
   {	
       // Requires reauthentication support, a non-null user, and no deferred transaction;
       // switching to the current user is a no-op.
       if (!supportsReauthentication())
           throw errorFactory.createException(6119);
		  
       if (newUser == null) {
          String args[] = {"ExtConnection.setCurrentUser"};
          throw errorFactory.createException(6069, args);
       }

       if (currentUser == null) {
          currentUser = protocolConnection.getSessionUser();
          initialUser = currentUser;
       }

       if (newUser.equals(currentUser))
           return;

       if (deferredTransaction) {
           String args[] = {"setCurrentUser"};
           throw errorFactory.createException(6124, args);
       }

       // The effective user is read back in finally, so currentUser reflects the server even when
       // the switch failed.
       try {
           protocolConnection.setSessionUser(newUser, additionalInfo);
       } catch (SQLException e) {
          if (handleFailover(e)) {
             this.replayCalls(null);
             protocolConnection.setSessionUser(newUser, additionalInfo);               
          } else 
             throw e;
       } finally { 
          // read back the user now in effect
          try {
             currentUser = protocolConnection.getSessionUser();
          } catch (SQLException e) {
             if (handleFailover(e)) {
                this.replayCalls(null);
                currentUser = protocolConnection.getSessionUser();
             } else 
                throw e;
          }
       }
       
       // A copy of the user name is logged with the extra properties under "setCurrentUser2".
       if (failoverMode != 0 && !replaying)
           this.replayLog.put("setCurrentUser2", new Object[] {new String(newUser), additionalInfo});
   }

   public synchronized void setCurrentUser(Subject newUser) throws SQLException {
      setCurrentUser(newUser, null);   
   }

   /**
    * A Subject is specified here. The Subject must have exactly one Principal;
    * the user is taken from its name (the CN part for an X500Principal).
    */
   public synchronized void setCurrentUser(Subject newUser, java.util.Properties additionalInfo) throws  
      SQLException {
       if (!supportsReauthentication())
           throw errorFactory.createException(6119);
		
       if (newUser == null) {
          String args[] = {"ExtConnection.setCurrentUser"};
          throw errorFactory.createException(6069, args);
       }

       // The Subject must hold exactly one principal. For an X500Principal the user is the text
       // after "CN=" or "cn=" up to the next comma: "CN=dbuser,O=Example" gives "dbuser".
       Set principals = newUser.getPrincipals();
       if (principals.size() != 1) {
           throw errorFactory.createException(6120);
       }
       Principal principal = (Principal) principals.iterator().next();
       String parsedPrincipal = principal.getName();
       if (principal instanceof X500Principal) {
          // CN=<something>, -- parse out the user
          int ind = parsedPrincipal.indexOf("CN=");
          if (ind == -1)
            ind = parsedPrincipal.indexOf("cn=");
          if (ind == -1)
            throw errorFactory.createException(6134);
        	
          int commaInd = parsedPrincipal.indexOf(',', ind);
          // A CN with no comma after it, such as a name ending in "CN=dbuser", is rejected.
          if (commaInd == -1)
            throw errorFactory.createException(6134);
          parsedPrincipal = parsedPrincipal.substring(ind + 3, commaInd);
       }
       
       setCurrentUser(parsedPrincipal, additionalInfo);
   }

   public synchronized void resetUser() throws SQLException {
       // Nothing is sent when the user was never read or has not changed; a deferred transaction
       // blocks the reset.
       if (!supportsReauthentication())
           throw errorFactory.createException(6119);

       // Resets the user back to the one that established the connection.
       if (currentUser != null && !currentUser.equals(initialUser)) {
           if (deferredTransaction) {
               String args[] = {"resetUser"};
               throw errorFactory.createException(6124, args);
           }
           
           try {
               try {
                   // The effective user is re-read even when the reset fails, before failover
                   // handling sees the error.
                   protocolConnection.resetUserSession();
               } finally {
                   currentUser = protocolConnection.getSessionUser();
               }
           } catch (SQLException e) {
               if (handleFailover(e)) 
                   this.replayCalls(null);
               else
                   throw e;
           }
       }
   }
   
   public synchronized boolean supportsReauthentication() throws SQLException { 
      return protocolConnection.supportsReauthentication();
   }

   final void checkTransactionSupport(boolean autoCommit) throws SQLException {
      // Metadata is asked once; only disabling auto-commit is refused when transactions are
      // unsupported.
      if (transactionSupport == -1) {
         transactionSupport = getMetaData().supportsTransactions() ? 1 : 0;
      }
      if (!autoCommit && transactionSupport == 0) {
         throw errorFactory.createException(6113, "HYC00");          
      }
   }

   // 由 INSERT 語句取出資料表名稱，並查詢指定欄位的結果集中繼資料
   protected DDResultSetMetaDataImpl checkDeferredMetaData(String sql, String columns) throws SQLException {
       // Tokenizes the SQL with single and double quotes as quote characters. It waits for an
       // INSERT keyword, skips an optional INTO, then collects every token up to VALUES as the
       // table text.
       SqlTokenizer st = new SqlTokenizer();
       st.setInput(sql, '\'', '"');      
       SqlToken tok = st.nextToken();
       int mode = 0;
       String table = null;
       while (tok.type != 6 && tok.type != 11) {
          if (mode == 0) { // need the word 'insert'
             if (tok.type == 9) {
                if (!tok.text.toLowerCase().equals("insert"))
                   break;
                 
                // skip whitespace, then an optional 'into'
                while ((tok = st.nextToken()).type == 17);
                if (tok.text.toLowerCase().equals("into")) {
                   while ((tok = st.nextToken()).type == 17);
                }
                 
                mode = 1;
                table = tok.text;
             }
             tok = st.nextToken();
             continue;
          }
          // assemble the table name up to 'values'
          if (tok.type == 9 && tok.text.toLowerCase().equals("values"))
             break;
          table += tok.text;
          tok = st.nextToken();
       }
	   
       // Returns null for SQL that is not an INSERT, so callers leave the key mapping empty.
       if (table == null || table.length() == 0)
          return null;
	   
       // The "where 0=1" filter returns no rows, so the query only yields the columns' metadata.
       // For "insert into emp values (?)" and columns "*" it selects all of emp's columns.
       String request = "select " + columns + " from " + table + " where 0=1";
       // A new statement from the factory runs the metadata query.
       return (DDResultSetMetaDataImpl) DriverFactory.instance.createStatement(this, 1003, 1007,
             protocolConnection.getDefaultResultSetHoldability()).executeQuery(request).getMetaData();
   }

   protected void mapGeneratedColumnIndexes(String sql, int[] columnIndexes, String[] generatedKeyNames, GeneratedKeyMap generatedKeyMap) throws SQLException {
       // All columns are requested so positions match the caller's 1-based indexes.
       DDResultSetMetaDataImpl rmd = checkDeferredMetaData(sql, "*");
       if (rmd == null)
          return;
	   
       int max = rmd.getColumnCount();
       for (int i = 0, n = columnIndexes.length; i < n; i++) {
          // check if the index is out of range:
          if (columnIndexes[i] > max) {
             String args[] = {"Connection.prepareStatement(String, int[])"};
             throw errorFactory.createException(6069, args);
          }
          generatedKeyNames[i] = rmd.getColumnName(columnIndexes[i]);
          generatedKeyMap.add(rmd.columns.getGeneratedKey(columnIndexes[i]));
       }
   }

   protected void mapGeneratedColumnNames(String sql, String[] columnNames, GeneratedKeyMap generatedKeyMap) throws SQLException {
       // Names are joined with commas, so {"id","code"} becomes "id,code" and result column i
       // matches name i.
       String columns = columnNames[0];
       for (int i = 1; i < columnNames.length; i++) {
          columns += ",";
          columns += columnNames[i];
       }
       DDResultSetMetaDataImpl rmd = checkDeferredMetaData(sql, columns);
       if (rmd == null)
          return;
	   
       rmd.getColumnCount();
       // Result columns are 1-based, so the loop runs from 1 to the number of names.
       for (int i = 1, n = columnNames.length; i <= n; i++) {
          generatedKeyMap.add(rmd.columns.getGeneratedKey(i));
       }
   }

   public synchronized Properties getClientInfo() throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      // The five client-info values are put first, then the protocol adds its own entries.
      Properties properties = new Properties();
      properties.put("AccountingInfo", accountingInfo);
      properties.put("ApplicationName", applicationName);
      properties.put("ClientHostName", clientHostName);
      properties.put("ClientUser", clientUser);
      properties.put("ProgramID", programID);
      protocolConnection.addClientInfo(properties);
      return properties;
   }

   public synchronized String getClientInfo(String name) throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      // Resolved through getAttribute, so the five client-info keys are local and others go to the
      // protocol.
      return (String) getAttribute(name);
   }

   public synchronized void setClientInfo(Properties properties) throws SQLClientInfoException {
      // Setting client info through these standard methods is always refused; the extension
      // setters and setAttribute are the supported ways.
      String[] args = {"Connection.setClientInfo(Properties properties)"};
      throw clientInfoException(errorFactory.createException(6137, args));
   }

   public synchronized void setClientInfo(String name, String value) throws SQLClientInfoException {
      String[] args = {"Connection.setClientInfo(String name, String value)"};
      throw clientInfoException(errorFactory.createException(6137, args));
   }

   // JDBC declares client info failures as SQLClientInfoException
   private static SQLClientInfoException clientInfoException(SQLException e) {
      // The JDBC signatures only allow SQLClientInfoException, so message, state and code are
      // copied and no failed-property map is given.
      return new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null);
   }

   public final boolean isValid(int timeout) throws SQLException {
      // A negative timeout is an error; a closed connection returns false, state 2 is probed with
      // the timeout, and other states count as valid.
      if (timeout < 0) {
         String[] args = {"Connection.isValid"};
         throw errorFactory.createException(6069, args);
      }
      boolean valid = protocolConnection != null;
      if (valid) {
         synchronized (this) {
            switch (protocolConnection.state) {
               case 1:
                  valid = false;
                  break;
               case 2:
                  valid = protocolConnection.isAlive(timeout);
                  break;
               default:
                  break;
            }
         }
      }
      return valid;
   }

   public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
      if (this.protocolConnection == null || protocolConnection.state == 1)
         throw errorFactory.createException(6009);
      // null when no statement pool was configured.
      return statementPoolMonitor;
   }

   // 將實際連線的伺服器屬性設回初始值
   public final ProtocolConnection getProtocolConnection() {
      // After failover this is the promoted backup; after close or abort it is null.
      return protocolConnection;
   }

   /**
    * Returns connection values used by OLE DB D2C
    */
   public int[] getD2CInfo() throws SQLException {
      // Returns null once the connection is closed.
      return (protocolConnection != null) ? protocolConnection.getD2CValues() : null;
   }

   final int normalizeCacheSize(int cacheSize, int defaultSize) {
      // Below -1 gives defaultSize, -1 stays -1, 0 gives 2 MiB (2097152) and positive values stay.
      // connectToServer passes 0 for a missing or non-numeric property, which becomes 2 MiB.
      if (cacheSize < -1) {
         return defaultSize;
      } else if (cacheSize == -1) {
         return -1;
      } else if (cacheSize == 0) {
         return 2 * 1024 * 1024;
      } else {
         return cacheSize; 
      }
   }

   /**
    * Sets up the connection from the given properties and connects to the server.
    *
    * @param connectProperties properties for this connection
    *
    * @throws SQLException if the connection to the database could not be made
    * or if there was a network communication error
    */
   public final void initialize(ConnectionProperties connectProperties, ErrorFactory errors, NetworkContext netContext) throws SQLException {

      // Properties, error factory and warnings holder are set first, since later steps report
      // errors and warnings through them.
      connectionProperties = connectProperties;

      // set up error factory for the sub-classes
      errorFactory = errors;
      
      errorFactory.setConnection(this);
      
      networkContext = netContext;

      // store warnings while we set up the connections
      warningsHolder = new WarningsHolder(errors.getMessageSource());

      readOnly = false;
      // The protocol starts in auto-commit, matching autoCommit's initial true.
      inTransaction = true;

      if (connectProperties.getProperty("validateIsClosed") != null)
         this.validateIsClosed = connectProperties.getProperty("validateIsClosed").equalsIgnoreCase("true");
              
      int msLoginTimeout = 0;
      // The value is passed to openProtocolConnection without conversion; a non-numeric value
      // throws NumberFormatException.
      if (connectProperties.getProperty("loginTimeout") != null) {
         msLoginTimeout = Integer.valueOf(connectProperties.getProperty("loginTimeout")).intValue();
      }
     
      loadLibraryPath = connectProperties.getProperty("loadLibraryPath");
      if (connectProperties.getProperty("workarounds") != null)
         workarounds = Integer.valueOf(connectProperties.getProperty("workarounds")).intValue();   

      // set up failover settings:
      String str = connectProperties.getProperty("failoverMode");
      // failoverMode, isTLSTunnel, failoverPreconnect and failoverGranularity are dereferenced
      // without null checks, so those properties must be present.
      if (str.equalsIgnoreCase("select"))
         failoverMode = 2;
      else if (str.equalsIgnoreCase("extended"))
         failoverMode = 1;
      else
         failoverMode = 0;
    
      // set up tls tunnel setting
      tlsTunnel = connectProperties
            .getProperty("isTLSTunnel")
            .equalsIgnoreCase("true");

      if (connectProperties.getProperty("failoverPreconnect").equalsIgnoreCase("true"))
         failoverPreconnect = true;
      else
         failoverPreconnect = false;
      str = connectProperties.getProperty("failoverGranularity");
      failoverGranularity = 0;
      // Any unrecognized granularity keeps 0.
      if (str.equalsIgnoreCase("atomic"))
         failoverGranularity = 1;
      else if (str.equalsIgnoreCase("atomicWithRepositioning")) 
         failoverGranularity = 2;
      else if (str.equalsIgnoreCase("disableIntegrityCheck")) 
         failoverGranularity = 3;    

      str = connectProperties.getProperty("enableBulkLoad");
      if (str != null) {
         // A protocol without bulk load support produces a warning whatever the value, and bulk
         // load stays off.
         if (!protocolConnection.isBulkLoadSupported()) {
            String[] args = {"enableBulkLoad"};
            warningsHolder.addWarning(6182, args);            
         } else if (str.equalsIgnoreCase("true")) {
            bulkLoadEnabled = true;
         }
      }     

      randomGenerator = connectProperties.getProperty("randomGenerator");
      secureRandomAlgorithm = connectProperties.getProperty("secureRandomAlgorithm");

      if (JavaVersion.getVersion() >= 1.6) {
         str = connectProperties.getProperty("JDBCBehavior");
         if (str != null && str.equalsIgnoreCase("0")) {
            jdbcBehavior = 0;
         }
      }
    
      // set up login timeout interrupt property
      int msLoginTimeoutInt = 0;
      // A non-numeric interrupt value is ignored and leaves 0.
      try {
         String loginTimeoutIntProp = connectProperties.getProperty("loginTimeoutInterrupt");
         if (loginTimeoutIntProp != null && loginTimeoutIntProp.length() > 0) {
            msLoginTimeoutInt = Integer.parseInt(loginTimeoutIntProp);
         }
      } catch (NumberFormatException ntime) {}
   
      // The replay structures are created after connecting; every log write checks failoverMode
      // first, so the log exists whenever a write happens.
      protocolConnection = openProtocolConnection(msLoginTimeout, msLoginTimeoutInt);
      if (failoverMode != 0) {
         savedCalls = new LinkedList();
         replayLog = new LinkedHashMap();
      }
        
      // The session starts before pool setup and the initialization SQL.
      protocolConnection.startSession();

      // set up statement pool size
      int maxPooledStatements = 0;
      String maxPooledStatementsProp = connectProperties.getProperty("maxPooledStatements");
      if (maxPooledStatementsProp != null) {
         maxPooledStatements = Integer.parseInt(maxPooledStatementsProp);
      }
      int maxStatements = 0;
      String maxStatementsProp = connectProperties.getProperty("maxStatements");
      if (maxStatementsProp != null) {
         maxStatements = Integer.parseInt(maxStatementsProp);
      }
    
      // only one of the two pool size properties may be set
      if (maxPooledStatements != 0 && maxStatements != 0)
         throw errors.createException(6133);
      // Since at most one property is non-zero, max picks the configured one: maxStatements 50
      // with maxPooledStatements 0 gives a pool of 50.
      int statementCacheSize = Math.max(maxPooledStatements, maxStatements);
      if (statementCacheSize > 0) {
         statementCache = new StatementCache(statementCacheSize);
       
         String portProp = connectProperties.getProperty("portNumber");
         // Example: serverType "PostgreSQL", serverName "db1", port "5432" and counter 0 give
         // "jdbc_ralrerix_postgresql_db1_5432_0".
         String statementPoolIdBase = "jdbc_ralrerix_" + this.serverType.toLowerCase() + "_" + connectProperties.getProperty("serverName");
         if (portProp != null)
            statementPoolIdBase += "_" + portProp;
         String statementPoolId = statementPoolIdBase + "_" + statementPoolCounter++;
       
         statementPoolMonitor = new StatementPoolMonitorImpl(statementCache, statementPoolId, this);
       
         boolean registerAsMBean = false;
         String registerAsMBeanProp = connectProperties.getProperty("registerStatementPoolMonitorMBean");
         if (registerAsMBeanProp != null && registerAsMBeanProp.equalsIgnoreCase("true")) {
            registerAsMBean = true;
         }
         if (registerAsMBean && JavaVersion.getVersion() >= 1.5F) {
            try {
               MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
               // The field is set only after registration succeeds; a failure becomes a warning
               // and leaves the pool working without an MBean.
               ObjectName statementPoolMBeanName = new ObjectName("com.ralrerix.jdbc:type=StatementPoolMonitor,name=" + statementPoolId);
               mbs.registerMBean(statementPoolMonitor, statementPoolMBeanName);
               this.statementPoolMBeanName = statementPoolMBeanName;
            } catch (Exception e) {
               String errorArgs[] = {e.getMessage()};
               warningsHolder.addWarning(6132, errorArgs);
            }
         }
      
         String importStatements = connectProperties.getProperty("importStatementPool");
         if (importStatements != null && importStatements.length() > 0) {
            // The pool may be pre-filled from the named file.
            statementPoolMonitor.importStatements(importStatements);
         }
      }

      // Setup java Double to String
      javaDoubleToString = new Boolean(connectProperties.getProperty("javaDoubleToString")).booleanValue();
      // Accepted values are "0", "1" and "2"; other values keep the default.
      String dtbStr = connectProperties.getProperty("dateTimeBehavior");
      if (dtbStr != null) {
         if (dtbStr.equalsIgnoreCase("0"))
            dateTimeBehavior = 0;
         else if (dtbStr.equalsIgnoreCase("1"))
            dateTimeBehavior = 1;
         else if (dtbStr.equalsIgnoreCase("2"))
            dateTimeBehavior = 2;
      }
     
      // A missing or non-numeric convertNull property throws here.
      convertNull = Integer.parseInt(connectProperties.getProperty("convertNull"));

      // set up all locking states
      lockActive = false;
      // lockActive is false at this point, so the initialization SQL can create a statement before
      // the lock is acquired below.
      flagV = false;
      flagW = false;
      flagX = true;
    
      // The protocol's session state is reset before the initialization SQL runs.
      protocolConnection.resetSessionState();

      // 執行初啟動設定連線語句
      executeInitializationString();
    
      // The lock is acquired only after the initialization SQL has run.
      lockActive = LockManager.acquire(this);
      lockAllowed = LockManager.isAllowed();
     
      // A positive query timeout needs protocol support for timeouts or cancel-based timeouts;
      // negative values other than -1 are rejected.
      queryTimeout = Integer.parseInt(connectProperties.getProperty("queryTimeout"));

      if (queryTimeout > 0 && !protocolConnection.supportsQueryTimeout() && !protocolConnection.supportsQueryTimeoutCancel()) {
         throw errors.createException(6121);
      }   
      if (queryTimeout < 0 && queryTimeout != -1)
         throw errors.createException(6122);   
   
      // Runs only with no active lock and the flag values set above.
      if (!lockActive && !flagV && !flagW && flagX) {
         new SessionInitializer(this).initialize();
      }

      // Set up bulkLoadBatch Size, if any          
      String bulkLoadBatchSizeStr = connectProperties.getProperty("bulkLoadBatchSize");
      // A non-positive batch size gives a warning; a non-numeric one is ignored silently.
      if (bulkLoadBatchSizeStr != null) {
         try {
            int batchSize = Integer.parseInt(bulkLoadBatchSizeStr); 
            if (batchSize > 0)
               bulkLoadBatchSize = batchSize;
            else { // invalid property value.
               String[] args = {"bulkLoadBatchSize"};
               warningsHolder.addWarning(6183, args);             
            }
         } catch (Exception exc) {}             
      }

      String bulkLoadProtocolStr = connectProperties.getProperty("bulkLoadProtocol");
      if (bulkLoadProtocolStr != null) {
         try {
            int protocol = Integer.parseInt(bulkLoadProtocolStr); 
            // Values outside 0 through 3 are ignored.
            if (protocol >= 0 && protocol <= 3) {
               bulkLoadProtocol = protocol;
            }
         } catch (Exception exc) {}             
      }
    
      String resultSetMetaDataOptionsStr = connectProperties.getProperty("resultSetMetaDataOptions");
      try {
         // A missing or non-numeric value leaves 0.
         resultSetMetaDataOptions = Integer.parseInt(resultSetMetaDataOptionsStr);
      } catch (Exception exc) {}
    
      try {
         // Only the exact text "false", in any case, turns off exceptions for unsupported methods.
         String throwExceptionProp = connectProperties.getProperty("throwExceptionForUnsupportedMethods");
         if (throwExceptionProp != null && throwExceptionProp.equalsIgnoreCase("false"))
            throwOnUnsupported = false;
      } catch (Exception ex) {}    
      // The shared unsupported-method messages are loaded once, by the first connection that
      // reaches here.
      if (ErrorMessages.unsupportedError == null) {
         ErrorMessages.unsupportedError = errors.messages.getMessage(6186, null, false);
         ErrorMessages.unsupportedWarning = errors.messages.getMessage(6187, null, false);
      }

      // not cleanup in a finalize
      String loginFinalize = connectProperties.getProperty("doCleanUpDuringFinalization");
      // Only "false", in any case, disables cleanup in finalize.
      if (loginFinalize != null && loginFinalize.equalsIgnoreCase("false")) {
         cleanupOnFinalize = false;
      }        

      String rsMetaWA = connectProperties.getProperty("LegacyCatalogBehavior");
      // Only "true", in any case, turns the legacy catalog behavior on.
      if (rsMetaWA != null && rsMetaWA.equalsIgnoreCase("true")) {
         try {
            legacyCatalogBehavior = true;
         } catch (Exception ex) {
            // ignored
         }
      }            
        
      String showBitGetStringAsInteger = connectProperties.getProperty("showBitGetStringAsInteger");
      if (showBitGetStringAsInteger != null) {
         // Set on the protocol only when the property is present.
         protocolConnection.bitAsInteger = Boolean.parseBoolean(showBitGetStringAsInteger);
      }
   }

   /** Execute the value of the initializationString connection property.
     *
     * @exception SQLException
   */
   public void executeInitializationString() throws SQLException {
      try {
         // execute records whether at least one piece was batched, so an empty string runs
         // nothing.
         boolean execute = false;
         String initString = connectionProperties.getProperty("initializationString");
         
         if (initString != null && initString.length() > 0) {
         
            // The statement is created through the normal path, so the connection must already be
            // open and not lock-blocked.
            Statement stmt = createStatement();
            ((StatementImpl) stmt).markCached();

            try {
               // split initializationString into statements and execute as batch.
               // Separator is ';' outside quotes (both single and double quotes)
               String cur = "";
               SqlTokenizer st = new SqlTokenizer();
               // One pair of surrounding parentheses is stripped: "(set a=1;set b=2)" becomes "set
               // a=1;set b=2", which runs as a batch of two.
               if (initString.charAt(0) == '(')
                  st.setInput(initString.substring(1, initString.length() - 1), '\'', '\"');
               else      
                  st.setInput(initString, '\'', '\"');
               
               SqlToken tok = st.nextToken();
               while (tok.type != 6) {
                  // Pieces are batched as accumulated, and only the trailing piece is trimmed and
                  // skipped when empty.
                  if (tok.type == 15) {                  
                     stmt.addBatch(cur);
                     execute = true;
                     cur = "";
                  } else {
                     cur += tok.text;
                  }
                  tok = st.nextToken();
               }               
               
               cur = cur.trim();
               if (cur.length() > 0) {
                  stmt.addBatch(cur);
                  execute = true;
               }

               if (execute)
                  stmt.executeBatch();
            } finally {
               // The statement is closed even when the batch fails.
               stmt.close();
            }
         }
      } catch (SQLException ex) {
         // Any SQL failure is wrapped in a single error about the initialization SQL.
         throw errorFactory.createException(ex, 0, 6110);
      }	    
   }

   public boolean getBulkLoadEnabled() { 
      // True only when enableBulkLoad was "true" and the protocol supports bulk load.
      return bulkLoadEnabled; 
   }

   /**
    * Returns the bulk load batch size.
    * @return int bulkLoadBatchSize
    */
   public int getBulkLoadBatchSize() {
      return bulkLoadBatchSize;
   }

   /**
    * Returns the bulk load protocol.
    * @return int bulkLoadProtocol
    */
   public int getBulkLoadProtocol() { 
      return bulkLoadProtocol;
   }

   final void markCancelRequested() {
      // Needs cancelLock, which exists only when a login timeout was used.
      synchronized (cancelLock) {
         this.cancelRequested = true;
      }
   }

   public boolean isCancelRequested() {
      // Without a lock no cancellation was possible, so false is returned.
      if (cancelLock == null)
         return false;
      boolean ret;
      synchronized (cancelLock) {
         ret = cancelRequested;
      }
      return ret;
   }

   // 連接到主要和备用伺服器
   final void connectToServer() throws SQLException {
      // A replay-marked connection cancels pending protocol cleanup before connecting again.
      if (cleanupRequired) 
         protocolConnection.cancelPendingCleanup();
      // set up for failover if necessary
      alternateServers = connectionProperties.getProperty("alternateServers");
      // Retry count and delay are parsed without checks, so both properties must be numeric.
      connectionRetryCount = 1 + Integer.parseInt(connectionProperties.getProperty("connectionRetryCount"));
      connectionRetryDelay = Integer.parseInt(connectionProperties.getProperty("connectionRetryDelay"));
      loadBalancing = false;
      // Load balancing is only considered when alternate servers are configured.
      if (alternateServers != null && alternateServers.length() > 0) {
         String lbprop = connectionProperties.getProperty("loadBalancing");
         if (lbprop != null && lbprop.equalsIgnoreCase("true")) {
            loadBalancing = true;
         }
      }
      
      // 檢查用戶重寫的 LongDataCacheSize
      String prop = connectionProperties.getProperty("longDataCacheSize");
      int cacheSize = 0;
      try {
         cacheSize = Integer.parseInt(prop);
      } catch (Exception e) {}
      // 2 MiB is the default for values below -1.
      longDataCacheSize = normalizeCacheSize(cacheSize, 2 * 1024 * 1024);        

      // serverList is reset so buildServerList rebuilds it from the current properties.
      serverList = null;
      serverList = buildServerList(serverList, connectionProperties, alternateServers, loadBalancing);
      serverIndex = 0;
      
      // After connecting, serverIndex is one past the server that answered.
      connectWithRetry(protocolConnection);
      
      // connect to backup server if doing pre-connection
      if (failoverMode != 0 && failoverPreconnect && 
            (serverList.size() > 1 ||
            (backupServerList != null && backupServerList.size() > 1))) {
         // temporarily remove the current server so we'll force connecting to a failover host
         int savedServerIndex = serverIndex;
         // Holds the hidden backup-list entry so finally can put it back.
         Object o = null;
         try {
            // The connected server's slot is nulled so connectWithRetry skips it; connecting to
            // entry 0 left serverIndex 1, so slot 0 is hidden.
            if (serverList.size() > 1) {
               serverList.set(savedServerIndex - 1, null);
            } else {
               o = backupServerList.get(savedServerIndex - 1);
               backupServerList.set(savedServerIndex - 1, null); 
            }
            // then connect to a backup
            this.connectBackupServer();
         } catch (SQLException e) {
            // null it out so we can try again later
            backupConnection = null;
         } finally {
            // restore settings
            if (serverList.size() > 1) {
               // The slot is restored with the properties the protocol actually used; the catalog
               // cache is cleared so the next getCatalog asks the server.
               serverList.set(savedServerIndex - 1, protocolConnection.serverProperties);
            } else {
               backupServerList.set(savedServerIndex - 1, o);
            }
            // 清除快取的 catalog
            catalog = null;
         } 
      } 
   }

   // connect the given protocol connection, trying every server of the list
   private final void connectWithRetry(ProtocolConnection proto) throws SQLException {
      // Runs connectionRetryCount passes over the servers, starting at serverIndex; each class 08
      // failure is chained and the next server tried, while any other failure is thrown at once.
      SQLException firstErr = null;
      SQLException currErr = null;
      int startIndex = serverIndex;
      for (int k = 0; k < connectionRetryCount; k++) {
         boolean removedServer = false;
         int numServers;
         // With a backup list and failover on, that list sets the number of slots tried.
         if (backupServerList != null && failoverMode != 0)
            numServers = backupServerList.size();
         else 
            numServers = serverList.size();            
         for (int j = startIndex; j < numServers; j++) {  
            ConnectionProperties props;
            serverIndex = j + 1;
            if (backupServerList != null && failoverMode != 0)
               props = (ConnectionProperties) serverList.get(0);
            else 
               props = (ConnectionProperties) serverList.get(j);
            // Null entries, dropped as unknown hosts or hidden during preconnect, are skipped.
            if (props == null)
               continue;
            
            try {
               // 確保連線沒有取消
               if (isCancelRequested()) {
                  // A cancellation returns without connecting and without an error.
                  return;
               }
               
               proto.serverProperties = props;
               // The protocol gets the server's properties and state 2 before connecting.
               proto.setState(2);
               proto.connect();
               applyDefaultNetworkTimeout(proto);
               // add errors from the failed attempts as warnings
               for (; firstErr != null; firstErr = firstErr.getNextException()) {
                  warningsHolder.addWarning(firstErr);
               }

               // When an earlier server failed, a 01000 warning names the server, port and process
               // id now in use.
               if (currErr != null) 
                  warningsHolder.addWarning(6141, 
                        new String[] {props.getProperty("serverName"),
                        props.getProperty("portNumber"),
                        proto.getServerProcessId()}, "01000");
               return;
            } catch (SQLException ex) {
               // 检查這是否是未知主机的問題
               String[] hostArgs = { connectionProperties.getProperty("serverName") };
               // The unknown-host text is built from the supplied serverName.
               String unknownHost = new UtilException(1021, hostArgs).getMessage();

               // Only class 08 SQLStates, connection errors in the SQL standard, move on to the
               // next server; other errors are thrown immediately.
               if (ex.getSQLState().startsWith("08")) {                           
                  if (ex.getMessage().indexOf(unknownHost) != -1) {
                     // unknown host
                     removedServer = true;
                     if (backupServerList != null && failoverMode != 0)
                        backupServerList.set(j, null);
                     else    
                        serverList.set(j, null);
                  }
                    
                  if (firstErr == null) {
                     firstErr = ex;
                  }
                  if (currErr != null) {
                     currErr.setNextException(ex);
                  }
                  currErr = ex;
                  // The error is chained after the previous one, so firstErr heads a chain of
                  // every failure.
                  continue;
               }
               throw ex;
            }
         }
         
         // only one server in the list and it is unknown, fast quit:
         if (removedServer && numServers == 1)
            throw firstErr;
         
         // Between passes the existing list, with dropped entries still null, is reshuffled when
         // load balancing, and the search restarts at 0.
         serverList = buildServerList(serverList, connectionProperties, alternateServers, loadBalancing);
         startIndex = 0;          
         serverIndex = 0;
         
         if (connectionRetryDelay > 0) {
            try {
               // The delay is given in seconds.
               Thread.sleep(connectionRetryDelay * 1000);
            } catch (InterruptedException ie) {}
         }
      }
      if (alternateServers != null && alternateServers.length() > 0) {
         String[] args = {alternateServers};
         // With alternates configured, a summary 08S01 error heads the chain of individual
         // failures.
         SQLException e = errorFactory.createException(6142, args, "08S01");
         e.setNextException(firstErr);
         firstErr = e;
      }
      throw firstErr;
   }

   // creates and connects the failover connection
   public void connectBackupServer() throws SQLException 
   {
      // A new protocol connection of the same server type is attached with this connection's
      // properties and holders.
      backupConnection = DriverFactory.createProtocol(serverType);
      backupConnection.attachConnection(this, connectionProperties, warningsHolder, errorFactory, networkContext);
      // When no primary exists yet, the backup becomes the primary as well.
      if (protocolConnection == null)
         protocolConnection = backupConnection;
      // The search starts at serverIndex, so it begins after the server last connected.
      connectWithRetry(backupConnection);
   }
   
   // called when connection death happens
   final boolean handleFailover(SQLException ex) throws SQLException {
      // Handles only class 08 errors with failover on; every other error returns false so the
      // caller rethrows it.
      if (failoverMode != 0 && ex.getSQLState() != null && 
            ex.getSQLState().startsWith("08")) {
         try {
            // A preconnected backup is used if one exists; otherwise one is connected now.
            if (backupConnection == null) 
               this.connectBackupServer();
           
            protocolConnection = backupConnection;  
            backupConnection = null;
           
            // 逻辑连接属性设置
            catalog = null;
            // Cached session values are emptied locally, since the new server session starts
            // fresh; replay restores the logged ones.
            currentUser = "";
            applicationName = "";
            clientHostName = "";
            clientUser = "";
            accountingInfo = "";
            programID = "";
           
            // The new session is reset, initialized with the initialization SQL and started, in
            // the same order as initialize.
            protocolConnection.resetSessionState();
            
            // 执行初启动设定连线语句
            executeInitializationString();
            
            protocolConnection.startSession();
            // true tells the caller to run replayCalls before retrying its own request.
            return true;           
         } catch (SQLException e2) {
            String[] args = {alternateServers};
            // Any failure while switching becomes an 08S01 error chained with the cause.
            SQLException e3 = errorFactory.createException(6144, args, "08S01");
            e3.setNextException(e2);
            throw e3;
         }
      } 
      return false;
   }

   // replays the logged session state and statements on the new connection
   final void replayCalls(StatementImpl current) throws SQLException {
      // Setters called during replay see replaying true and do not log again.
      replaying = true;
      // Server name, port and process id are kept for the replay messages.
      String serverName = protocolConnection.serverProperties.getProperty("serverName");
      String port = protocolConnection.serverProperties.getProperty("portNumber");
      String spid = protocolConnection.getServerProcessId();
      boolean cursorReopened = false;
      // rebind the metadata to the new connection
      if (metaData != null) {
         metaData.metaDataInfo = null;
         DatabaseMetaDataInfo mdi = protocolConnection.getDatabaseMetaDataInfo();
         mdi.bind(this);
         metaData.reset(this, mdi);
      }
      try {
         // Entries run in log order. A "CS" entry also sets cursorReopened, which the next "EX"
         // entries read, so a statement is re-executed only after its preceding "CS" entry.
         for (Map.Entry entry : (Set<Map.Entry>) replayLog.entrySet()) {
            String key = (String) entry.getKey();
            
            if (key.startsWith("CS")) { // cached statement
               StatementImpl cs = (StatementImpl) entry.getValue();
               try {
                  if (cs != null && cs.protocolStatement != null) {
                     cs.pendingError = null;
                     cs.replayFailed = false;
                     // The protocol statement is bound and prepared again on the new connection.
                     cs.protocolStatement.bind(this.protocolConnection); // rebind + reprepare
                     cs.reinitialize(); 
                     cs.savedFlag = cs.keepAlive;
                     cs.resetForReplay();
                     
                     if ((((StatementProtocol) cs.protocolStatement).cursor != null) &&
                           ((StatementProtocol) cs.protocolStatement).cursor.isOwnedBy(protocolConnection.cursorOwner))
                        cursorReopened = true;
                     else
                        cursorReopened = false;   
                     // A prepared statement or the current statement whose cursor was not reopened
                     // gets a pending error naming the cursor.
                     if (!cursorReopened && ((cs instanceof PreparedStatementImpl) || (cs == current))) {
                        String[] args = {
                              (((StatementProtocol) cs.protocolStatement).cursor != null) ?
                              ((StatementProtocol) cs.protocolStatement).cursor.getCursorName() :
                              null
                        };
                        cs.pendingError = errorFactory.createException(6139, args);
                     }
                  } 
               } catch (SQLException e) {
                  if (cs.pendingError != null)
                     e.setNextException(cs.pendingError);
                  // With granularity 0 the error is stored on the statement and replay continues;
                  // any other granularity rethrows and aborts the replay.
                  if (failoverGranularity == 0) {
                     // Outside extended mode in auto-commit, the error is wrapped in a 40001 error
                     // naming the server.
                     if (failoverMode != 1 && autoCommit) {
                        SQLException othError = errorFactory.createException(6138,
                              new String[] {serverName, port, spid}, "40001");
                        othError.setNextException(e);
                        cs.pendingError = othError;
                     } else {
                        cs.pendingError = e;
                     }
                  } else {
                     cs.pendingError = e;
                     throw e;
                  }
               }
            } else if (key.startsWith("EX")) { // executed statement to replay
               StatementImpl tmp = (StatementImpl) entry.getValue();
               // Statements are re-executed only in select mode (2), in auto-commit, with no
               // pending error and a reopened cursor.
               if (tmp != null && tmp.protocolStatement != null && 
                     failoverMode == 2 && tmp.pendingError == null && autoCommit && cursorReopened) {
                  try {
                     tmp.replayBatch();
                  } catch (SQLException e) {
                     if (failoverGranularity == 0) {
                        if (failoverMode != 1 && autoCommit) {
                           SQLException othError = errorFactory.createException(6138,
                                 new String[] {serverName, port, spid}, "40001");
                           othError.setNextException(e);
                           tmp.pendingError = othError;
                        } else { 
                           tmp.pendingError = e;
                        }
                     } else {
                        tmp.pendingError = e;
                        throw e;
                     }
                  }
                  // The statement is re-run only when its batch replay succeeded.
                  if (tmp.pendingError == null) {
                     try {
                        tmp.replayStatement();
                     } catch (SQLException e) {
                        // With granularity 0 or 1 a failure is stored on the statement as a 40003
                        // error; granularity 2 or 3 aborts the replay.
                        if (failoverGranularity == 0 || failoverGranularity == 1) {
                           SQLException othError = errorFactory.createException(6145,
                                 new String[] {serverName, port, spid}, "40003");
                           othError.setNextException(e);
                           tmp.pendingError = othError;
                        } else {
                           tmp.pendingError = e;
                           throw e; 
                        }
                     }
                  }
                  // A successful re-run leaves a 01000 warning on the statement.
                  if (tmp.pendingError == null)
                     tmp.warningsHolder.addWarning(6140, new String[] {serverName, port, spid}, "01000");
               }
            } else if (key.equals("setAutoCommit")) {
               // Setter entries call the public setters again, so the normal checks and protocol
               // calls apply to the new connection.
               setAutoCommit(((Boolean) entry.getValue()).booleanValue());
            } else if (key.equals("setCatalog")) {
               setCatalog((String) entry.getValue());
            } else if (key.equals("setHoldability")) {
               setHoldability(((Integer) entry.getValue()).intValue());
            } else if (key.equals("setReadOnly")) {
               setReadOnly(((Boolean) entry.getValue()).booleanValue());
            } else if (key.equals("setTransactionIsolation")) {
               setTransactionIsolation(((Integer) entry.getValue()).intValue());
            } else if (key.equals("setClientAccountingInfo")) {
               setClientAccountingInfo((String) entry.getValue());
            } else if (key.equals("setClientApplicationName")) {
               setClientApplicationName((String) entry.getValue());
            } else if (key.equals("setClientHostName")) {
               setClientHostName((String) entry.getValue());
            } else if (key.equals("setClientUser")) {
               setClientUser((String) entry.getValue());
            } else if (key.equals("setCurrentUser2")) {
               setCurrentUser((String) ((Object[]) entry.getValue())[0], (java.util.Properties) ((Object[]) entry.getValue())[1]);
            } else if (key.equals("setClientProgramID")) {
               setClientProgramID((String) entry.getValue());
            } else if (key.equals("setAttribute")) {
               setAttribute((String) ((Object[]) entry.getValue())[0],
                     ((Object[]) entry.getValue())[1]);
            }
         }
      } catch (SQLException e) {
         // mark the remaining statements as failed to re-execute
         if (savedCalls != null) {
            // When replay aborts, every saved statement gets an 08S01 error, chained in front of
            // any error it already had.
            int sz = savedCalls.size();
            for (int j = 0; j < sz; j++) {
               StatementImpl cs = (StatementImpl) savedCalls.get(j);
               String[] args = {alternateServers};
               SQLException e3 = errorFactory.createException(6143, args, "08S01");
               if (cs.pendingError == null)
                  cs.pendingError = e3;
               else {
                  e3.setNextException(cs.pendingError);
                  cs.pendingError = e3;
               }
            }
         }
         // we could not finish re-executing all of the statements
         this.close();
         if (current != null) {
            current.replayFailed = true;
            throw current.pendingError;
         }
         String[] args = {alternateServers};
         throw errorFactory.createException(6143, args, "08S01");
      } finally {
         replaying = false;
      }

      // mark every open statement as failed
      if ((failoverMode == 1 || !autoCommit) && savedCalls != null) {
         int sz = savedCalls.size();
         for (int j = 0; j < sz; j++) {
            StatementImpl cs = (StatementImpl) savedCalls.get(j);
            SQLException e2 = errorFactory.createException(6138,
                  new String[] {serverName, port, spid}, "40001");
            if (cs.pendingError == null)
               cs.pendingError = e2;
            else {
               e2.setNextException(cs.pendingError);
               cs.pendingError = e2;
            }
         }
      }
      
      // In manual mode all savepoints are dropped and a new manager will be created when needed.
      if (!autoCommit && savepointManager != null) { 
         savepointManager.clear();
         savepointManager = null;
      }
      // The new connection starts in protocol auto-commit, so the next checkDeferredState opens a
      // manual transaction if autoCommit is false.
      inTransaction = true;
      
      // The current statement's pending error is thrown to its caller.
      if (current != null && current.pendingError != null) {
         current.replayFailed = true;
         throw current.pendingError;
      }
   }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        // Only protocols with array support; others get an unsupported error.
        if (protocolConnection.supportsArrays()) {
            return protocolConnection.createArray(typeName, elements);
        }
        String[] args = { "Connection.createArrayOf(String typeName, Object[] elements)" };
        throw errorFactory.createException(6137, args);
    }
    
    public Blob createBlob() throws SQLException {
        // Check if the connection is active or closed
        if (this.protocolConnection == null || protocolConnection.state == 1) {
            throw errorFactory.createException(6009);
        }
        // The Blob is backed by a new LobBuffer and bound to this connection.
        LobBuffer ldb = new LobBuffer();
        // 創建 BlobSource 對象
        BlobSource localBlobSource = new BlobSource(this.errorFactory, ldb);
        // 創建本地 BlobImpl 對象
        return new BlobImpl(localBlobSource, this, this.errorFactory);
    }

    public Clob createClob() throws SQLException {
        // Check if the connection is active or closed
        if (this.protocolConnection == null || protocolConnection.state == 1) {
            throw errorFactory.createException(6009);
        }
        // 創建 LobBuffer 對象
        LobBuffer ldb = new LobBuffer();
        // 創建 ClobSource 對象
        ClobSource localClobSource = new ClobSource(this.errorFactory, ldb);
        // 創建 ClobImpl 對象
        return new ClobImpl(localClobSource, this, this.errorFactory);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        // Only protocols with struct support; others get an unsupported error.
        if (protocolConnection.supportsStructs()) {
            return protocolConnection.createStruct(typeName, attributes);
        }
        String[] args = { "Connection.createStruct(String typeName, Object[] attributes)" };
        throw errorFactory.createException(6137, args);
    }
    
    public Array createArray(String typeName, Object[] elements) throws SQLException {
        // Same behavior as createArrayOf, with its own method name in the error.
        if (protocolConnection.supportsArrays()) {
            return protocolConnection.createArray(typeName, elements);
        }
        String[] args = { "Connection.createArray(String typeName, Object[] elements)" };
        throw errorFactory.createException(6137, args);
    }

    /**
     * Gets the character set name used for communication with the database.
     * 
     * @return the charset
     * @throws SQLException
     */
    public String getCommunicationCharset() throws SQLException {
        if ((this.protocolConnection == null) || (this.protocolConnection.state == 1)) {
            throw this.errorFactory.createException(6009);
        }
        // The name comes from the protocol connection, which may be a promoted backup.
        return this.protocolConnection.getCommunicationCharset();
    }

    /**
     * Gets the character set name used for unicode communication with the database.
     * 
     * @return the unicode charset
     * @throws SQLException
     */
    public String getUnicodeCommunicationCharset() throws SQLException {
        if ((this.protocolConnection == null) || (this.protocolConnection.state == 1)) {
            throw this.errorFactory.createException(6009);
        }
        // As getCommunicationCharset, for the unicode charset.
        return this.protocolConnection.getUnicodeCommunicationCharset();
    }

    public int getNetworkTimeout()
            throws SQLException
    {
        if ((this.protocolConnection == null) || (this.protocolConnection.state == 1)) {
            throw this.errorFactory.createException(6009);
        }
        if (this.protocolConnection.supportsNetworkTimeout()) {
            // Example: a stored 1005 returns 1000; 0 means no timeout and is returned as 0.
            return this.networkTimeout == 0 ? 0 : this.networkTimeout - 5;
        }
        throw this.errorFactory.createException(6189);
    }
    
    public void setNetworkTimeout(int milliseconds)
            throws SQLException
    {
        if ((this.protocolConnection == null) || (this.protocolConnection.state == 1)) {
            throw this.errorFactory.createException(6009);
        }
        if (this.protocolConnection.supportsNetworkTimeout()) {
            // Negative values are rejected; zero means no timeout and stays 0.
            if (milliseconds < 0) {
                String[] args = { String.valueOf(milliseconds) };
                throw this.errorFactory.createException(6190, args);
            }
            int ms = milliseconds;
            try {
                if (0 != ms) {
                    // 5 ms are added before setting the socket timeout; getNetworkTimeout
                    // subtracts them again.
                    ms += 5;
                }
                this.protocolConnection.getSocket().setSoTimeout(ms);
                // The stored value changes only after setSoTimeout succeeded.
                this.networkTimeout = ms;
            } catch (Exception ex) {
                throw this.errorFactory.createException(ex);
            }
        } else {
            throw this.errorFactory.createException(6189);
        }
    }
    
    private final void applyDefaultNetworkTimeout(ProtocolConnection proto) {
        // Runs after each successful connect. Example: "3000" gives a socket timeout and
        // networkTimeout of 3005.
        String defaultNetworkTimeoutStr = this.connectionProperties.getProperty("defaultNetworkTimeout");
        if (defaultNetworkTimeoutStr != null) {
            if (proto.supportsNetworkTimeout()) {
                try {
                    int ms = Integer.parseInt(defaultNetworkTimeoutStr);
                    // Zero, negative or non-numeric values give a warning instead of an error.
                    if (ms > 0) {
                        try {
                            ms += 5;
                            proto.getSocket().setSoTimeout(ms);
                            this.networkTimeout = ms;
                        } catch (Exception ex) {
                            SQLException sqlEx = this.errorFactory.createException(ex);
                            this.warningsHolder.addWarning(sqlEx);
                        }
                    } else {
                        String[] args = { "'defaultNetworkTimeout'" };
                        this.warningsHolder.addWarning(6183, args);
                    }
                } catch (Exception ex) {
                    String[] args = { "'defaultNetworkTimeout'" };
                    this.warningsHolder.addWarning(6183, args);
                }
            } else {
                // Setting the property on a protocol without network timeout support gives a
                // warning.
                this.warningsHolder.addWarning(6188);
            }
        }
    }
    
    /**
     * Gets version of this driver.
     *
     * @return the version of this driver.
     */
    public String getDriverVersion() throws SQLException {
        String buildID;
        String fixVersion;

        try {
            // The build id comes from "<servertype>.properties" next to the protocol class,
            // defaulting to "??".
            PropertiesLoader pl = new PropertiesLoader(protocolConnection.getClass(), serverType.toLowerCase() + ".properties");
            buildID = pl.load().getProperty("buildid", "??");
            fixVersion = getBuildVersion();
        } catch (UtilException e) {    
            throw errorFactory.createException(e);
        }

        // The result has the form major.minor.servicePack.buildID followed by the "
        // (F<base>.U<util>)" suffix and any protocol additions.
        return Integer.toString(BaseDatabaseMetaData.getVersionPart("driverMajorVersion", this)) + "." +
              Integer.toString(BaseDatabaseMetaData.getVersionPart("driverMinorVersion", this)) + "." +
              Integer.toString(BaseDatabaseMetaData.getVersionPart("servicePackNumber", this)) + "." + buildID + fixVersion;
    }
    
    /**
     * Returns the build ids of the base and util libraries, as extended
     * by the protocol connection.
     *  
     * @return build version of the driver
     */
    final String getBuildVersion() throws UtilException {
        PropertiesLoader fduLib = new PropertiesLoader(this.getClass(), "base.properties");
        // Each build id defaults to "??" when its file lacks the key.
        String fversion = fduLib.load().getProperty("buildid", "??");

        PropertiesLoader aduLib = new PropertiesLoader(new ClassAnchor().getClass(), "util.properties");
        String version = aduLib.load().getProperty("buildid", "??");

        String rcs = " (F" + fversion + ".U" + version + ")";

        // The protocol may extend the suffix.
        return protocolConnection.appendBuildInfo(rcs);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns this object for any interface or class it implements; anything else is an error.
        if (iface.isInstance(this))
            return iface.cast(this);
        String[] args = {"Connection.unwrap"};
        throw errorFactory.createException(6069, args);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        // The executor is ignored, and the socket is closed on the caller's thread.
        abortConnection();
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        // The executor is ignored.
        setNetworkTimeout(milliseconds);
    }

    public String getSchema() throws SQLException {
        // Always null; setSchema is unsupported.
        return null;
    }

    public void setSchema(String schema) throws SQLException {
        String[] args = {"Connection.setSchema"};
        // Always throws.
        throw errorFactory.createException(6137, args);
    }

    public java.sql.NClob createNClob() throws java.sql.SQLException {
        // Always throws.
        throw errorFactory.createException(6137, new String[] {"Connection.createNClob"});
    }

    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        // Always throws.
        throw errorFactory.createException(6137, new String[] {"Connection.createSQLXML"});
    }
}
