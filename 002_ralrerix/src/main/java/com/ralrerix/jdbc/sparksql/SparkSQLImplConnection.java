/*
 * Implements the connection layer for a SQL server reached in one of three modes: Impala,
 * SparkSQL, or a default mode when neither is set, chosen when the object is built. connect()
 * reads the connection properties and opens a NetworkConnection. It then creates an internal
 * statement whose session logs in with a password or with Kerberos, opens the session and switches
 * to the schema. Finally it reads the server's version and product name and uses them to decide
 * which optional features are on. Each statement created through createStatementHandle gets its
 * own session object bound to the shared network connection. getSession, getSocket and
 * quoteSchemaName read objects that only a completed connect() creates.
 */
package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.sparksql.imp.ImpalaSession;
import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksql.network.ProtocolConstants.CliServiceProtocol;
import com.ralrerix.jdbc.sparksql.network.ProtocolConstants.ServerType;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service160;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service161;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service162;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service163;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service164;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service165;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service166;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service167;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service168;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service170;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Session;
import com.ralrerix.jdbc.sparksqlbase.BaseBulkLoad;
import com.ralrerix.jdbc.sparksqlbase.BaseConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseImplDatabaseMetaData;
import com.ralrerix.jdbc.sparksqlbase.BaseImplService;
import com.ralrerix.jdbc.sparksqlbase.BaseImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseLogger;
import com.ralrerix.jdbc.sparksqlbase.BasePropertyDescriptions;
import com.ralrerix.jdbc.sparksqlbase.BaseServiceContext;
import com.ralrerix.jdbc.sparksqlbase.BaseSessionHandle;
import com.ralrerix.jdbc.sparksqlbase.BaseStatement;
import com.ralrerix.sparksqlutil.KerberosAuthenticator;
import com.ralrerix.sparksqlutil.KerberosAuthenticatorFactory;
import com.ralrerix.sparksqlutil.UtilException;

import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class SparkSQLImplConnection
  extends BaseImplConnection
{
  /**
   * When neither mode flag is set, connect() follows the default path: it logs in and picks
   * feature flags from the server version alone.
   */
  public boolean impalaMode = false;
  public boolean sparkSqlMode = false;
  public boolean useNativeCatalogFunctions = false;
  /**
   * Stays -1 until readOrderByLimit parses a defaultOrderByLimit property; text that cannot be
   * parsed leaves it unchanged.
   */
  public int defaultOrderByLimit = -1;
  public boolean nullBehaviorString;
  /**
   * Set only by connect(), from the mode and the parsed server version; all four are reset to
   * false before they are chosen.
   */
  public boolean supportsFeatureQ;
  public boolean supportsFeatureR;
  public boolean supportsFeatureS;
  public boolean supportsFeatureT;
  public int resultFormat = 1;
  public CliServiceProtocol cliServiceProtocol;
  /**
   * Number of cells per fetch, taken from ArrayFetchSize, or 20000 when that property is absent or
   * empty.
   */
  public int arrayFetchSize;
  public ServerType serverType;
  public ImplTypeInfo primaryTypeInfo;
  public ImplTypeInfo secondaryTypeInfo;
  public ProtocolState protocolState;
  /**
   * Placeholder until connect() asks the server. If server info is flagged as cached, connect()
   * keeps it, and parseServerVersion then yields major 0 and minor 0.
   */
  public String serverVersion = "00.00.0000";
  public String productName = "ApacheSparkSQL";
  
  // The mode is taken from this object's string form, or else from the DDSparkSQLFlag environment variable.
  public SparkSQLImplConnection()
  {
    // Both names are lowercased before the search, so only a lowercase "impala" or "sparksql" in
    // the string form sets a mode.
    String impalaName = new String(IMPALA_NAME_CHARS).toLowerCase();
    impalaMode = (toString().indexOf(impalaName) != -1);
    String sparkName = new String(SPARK_SQL_NAME_CHARS).toLowerCase();
    sparkSqlMode = (toString().indexOf(sparkName) != -1);
    // The environment variable is consulted only when neither name matched. Value 1 selects Impala
    // mode, 2 selects SparkSQL mode, and any other integer leaves the default mode.
    if ((!sparkSqlMode) && (!impalaMode))
    {
      String flag = System.getenv("DDSparkSQLFlag");
      if (flag != null)
      {
        // A value that is not an integer makes Integer.parseInt throw NumberFormatException out of
        // the constructor.
        int parseInt = Integer.parseInt(flag);
        if (parseInt == 1)
        {
          impalaMode = true;
        }
        else if (parseInt == 2)
        {
          sparkSqlMode = true;
        }
      }
    }
  }
  
  @Override
  protected BaseSessionHandle getSession()
    throws SQLException
  {
    // Returns null until connect() reaches its last steps, because sessionHandle is assigned only
    // after the feature flags are chosen.
    return sessionHandle;
  }
  
  /**
   * Filled by parseServerVersion during connect(); a part that is never parsed keeps its previous
   * value, which is 0 on a fresh object.
   */
  public int majorVersion;
  public int minorVersion;
  public int patchVersion;
  
  // Reads up to three dot-separated numbers from serverVersion; a non-digit ends the last one.
  private final void parseServerVersion()
  {
    // Any parse failure is swallowed, so parts stored before the failure stay set and the later
    // parts keep their old values.
    try
    {
      int length = serverVersion.length();
      int startPos = 0;
      int dotIndex = 0;
      // Example: "2.4.1-SNAPSHOT" stores major 2 at the first dot, minor 4 at the second and patch
      // 1 when '-' is reached. A number that runs to the end of the string is not stored, so
      // "2.4.0" leaves patch unchanged.
      for (int i = 0; i < length; i++)
      {
        char nextChar = serverVersion.charAt(i);
        if (nextChar == '.')
        {
          String nextValue = serverVersion.substring(startPos, i);
          if (dotIndex == 0) {
            majorVersion = Integer.parseInt(nextValue);
          } else if (dotIndex == 1) {
            minorVersion = Integer.parseInt(nextValue);
          } else if (dotIndex == 2) {
            patchVersion = Integer.parseInt(nextValue);
            return;
          }
          dotIndex++;
          startPos = i + 1;
        }
        else if ((nextChar < '0') || (nextChar > '9'))
        {
          // A non-digit ends the current number, which is stored by the dot count, so "1-x" sets
          // major 1.
          String lastValue = serverVersion.substring(startPos, i);
          if (dotIndex == 0) {
            majorVersion = Integer.parseInt(lastValue);
          } else if (dotIndex == 1) {
            minorVersion = Integer.parseInt(lastValue);
          } else {
            patchVersion = Integer.parseInt(lastValue);
          }
          return;
        }
      }
    }
    catch (Exception localException) {}
  }
  
  @Override
  protected BaseImplStatement createStatementHandle(int maxRows, int timeout)
    throws SQLException
  {
    // Every statement gets a fresh session bound to the one shared networkConnection; connect()
    // takes its own session from the ImplStatement behind the statement it creates.
    ImplStatement implStatement = new ImplStatement(networkConnection, maxRows, timeout, super.exceptionFactory);
    Server2Session server2Session;
    // Impala mode uses the ImpalaSession subtype; the other modes use a plain Server2Session.
    if (impalaMode) {
      server2Session = new ImpalaSession(networkConnection, implStatement);
    } else {
      server2Session = new Server2Session(networkConnection, implStatement);
    }
    implStatement.setSession(server2Session);
    return implStatement;
  }
  
  /**
   * Compares var with value, which must be written in upper case. A character matches if it is
   * equal or if its upper-case form equals value's, so ("true", "TRUE") is true but ("TRUE",
   * "true") is false. A null var or one of a different length gives false.
   */
  final boolean matchesIgnoreCase(String var, String value)
  {
    int length = value.length();
    if ((var == null) || (var.length() != length)) {
      return false;
    }
    for (int i = 0; i < length; i++)
    {
      char v = var.charAt(i);
      char d = value.charAt(i);
      if ((v != d) && (Character.toUpperCase(v) != d)) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  protected void registerProperties(BasePropertyDescriptions props)
  {
    props.add("TransactionMode", "Specifies how the driver handles manual transactions.", "noTransactions", new String[] { "noTransactions", "ignore" }, false);
    props.add("StringDescribeType", "Specifies whether all string columns are described as VARCHAR or LONGVARCHAR.", "VARCHAR", new String[] { "VARCHAR", "LONGVARCHAR" }, false);
    
    String[] boolFlags = { "true", "false" };
    props.add("UseCurrentSchema", "Specifies whether results are restricted to the tables and views in the current schema if a DatabaseMetaData.getTables() or DatabaseMetaData.getColumns() method is called without specifying a schema.", "false", boolFlags, false);
    props.add("RemoveColumnQualifiers", "Specifies whether the driver removes 3-part column qualifiers and replaces them with alias.column qualifiers.", "false", boolFlags, false);
    // Impala mode gets a different default port and the defaultOrderByLimit option. It is not
    // offered authenticationMethod or useNativeCatalogFunctions, in line with connect(), which
    // performs no login exchange in that mode.
    if (impalaMode)
    {
      props.add("portNumber", "Port number", "21050", null, true);
      props.add("defaultOrderByLimit", "Specifies the default value of the LIMIT clause to be specified to the server at connect time", "-1", null, false);
    }
    else
    {
      props.add("authenticationMethod", "Authentication method used to connect", "UserIdPassword", new String[] { "kerberos", "UserIdPassword" }, false);
      props.add("portNumber", "Port number", "10000", null, false);
      // No default is given here; connect() treats a null value as unset, and in SparkSQL mode it
      // then chooses the setting from the server version.
      props.add("useNativeCatalogFunctions", "Specifies whether the driver should use native catalog functions (when possible) for support of DatabaseMetaData functions", null, boolFlags, false);
    }
    props.add("ArrayFetchSize", "Array Fetch Size to specify the number of cells (rows * columns) to fetch", "20000", null, false);
    props.add("user", "Login ID", "", null, false);
    props.add("password", "Login Password", "", null, false);
    props.add("databaseName", "Database name", "", null, false);
    props.add("serverName", "Server name", "", null, true);
    props.add("loginTimeout", "Specifies the amount of time, in seconds, that the driver waits for a connection", "0", null, false);
    props.add("longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
    props.add("encryptionMethod", "Specifies the driver encryption method. The encryption method determines whether the driver encrypts and decrypts the data sent between the driver and the database server.", "NoEncryption", new String[] { "NoEncryption", "SSL" }, false);
    props.add("keyStore", "The location of the key store used for SSL client authentication", "", null, false);
    props.add("keyStorePassword", "The password needed to access the contents of the key store", "", null, false);
    props.add("keyPassword", "The password of the key in the key store used for SSL client authentication", "", null, false);
    props.add("trustStore", "The location of the trust store used for SSL server authentication", "", null, false);
    props.add("trustStorePassword", "The password needed to access the contents of the trust store", "", null, false);
    
    String hostNameDesc = "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.";
    
    props.add("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
    props.add("hostNameInCertificate", hostNameDesc, "", null, false);
  }
  
  /**
   * SQL processor built at the end of connect(); quoteSchemaName calls it, so that method needs a
   * completed connect().
   */
  ImplSqlProcessor exceptions;
  /**
   * 0 means noTransactions and 1 means ignore; set by connect() and read by the transaction checks
   * below.
   */
  int transactionMode;
  boolean useCurrentSchema;
  
  @Override
  public void connect()
    throws SQLException
  {
    String authentication = super.connectionProperties.getProperty("AUTHENTICATIONMETHOD");
    // Only an explicit "kerberos", in any case, selects Kerberos; null or any other value means
    // user ID and password.
    boolean kerberos = (authentication != null) && (authentication.equalsIgnoreCase("kerberos"));
    super.connectStarted = true;
    try
    {
      // Starts from V6. A CliServiceProtocol property holding an ordinal in range replaces it, and
      // a number out of range is ignored; for example "3" selects values()[3] when the enum has at
      // least four constants.
      cliServiceProtocol = CliServiceProtocol.QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V6;
      String strClisProtocol = super.connectionProperties.lookup("CliServiceProtocol");
      if ((strClisProtocol != null) && (strClisProtocol.length() > 0))
      {
        int clisProtocolInt = Integer.parseInt(strClisProtocol);
        if ((clisProtocolInt >= CliServiceProtocol.values()[0].ordinal()) && (clisProtocolInt < CliServiceProtocol.values().length)) {
          cliServiceProtocol = CliServiceProtocol.values()[clisProtocolInt];
        }
      }
      // Protocols older than V6 are mapped to the SPARKSQL_SERVER2 server type, and V6 or later to
      // SPARKSQL_SERVER2C.
      if (cliServiceProtocol.ordinal() < CliServiceProtocol.QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V6.ordinal())
      {
        serverType = ServerType.SPARKSQL_SERVER2;
      }
      else
      {
        serverType = ServerType.SPARKSQL_SERVER2C;
      }
      String strArrayFetchSize = super.connectionProperties.getProperty("ARRAYFETCHSIZE");
      if ((strArrayFetchSize != null) && (strArrayFetchSize.length() > 0)) {
        arrayFetchSize = Integer.parseInt(strArrayFetchSize);
      } else {
        arrayFetchSize = 20000;
      }
      // Backquotes are stripped only when both ends carry one and the name has at least two
      // characters. "`sales`" becomes "sales", "``" becomes empty and falls back to "default", and
      // a lone "`" is kept.
      String tmpSchema = super.getSchema();
      int schemaLength = null == tmpSchema ? 0 : tmpSchema.length();
      if ((schemaLength > 1) && ('`' == tmpSchema.charAt(0)) && ('`' == tmpSchema.charAt(schemaLength - 1)))
      {
        tmpSchema = tmpSchema.substring(1, schemaLength - 1);
        schemaLength -= 2;
      }
      schema = (schemaLength > 0 ? tmpSchema : "default");
      // The network connection must exist before the statement is created, because each
      // statement's session is bound to it.
      networkConnection = new NetworkConnection(super.connectionProperties, super.warnings, super.exceptionFactory, this, -1);
      
      // This internal statement supplies the session used for login and for every setup command
      // below. It is kept in the statement field and closed in closeResources or when connect
      // fails.
      statement = connection.createStatement();
      session = ((ImplStatement)((BaseStatement)statement).getImplStatement()).session;
      
      Server2Session sparksqlServer2Session = (Server2Session)session;
      // Impala mode performs no login exchange here. The other modes log in by Kerberos or with
      // the connection properties, then finish login before the session is opened.
      if (!impalaMode)
      {
        if (kerberos) {
          authenticateKerberos(networkConnection, sparksqlServer2Session, statement);
        } else {
          session.login(super.connectionProperties);
        }
        session.finishLogin();
      }
      try
      {
        // Failing to clear the socket timeout is not fatal; connect continues.
        networkConnection.setTimeout(0);
      }
      catch (SocketException e) {}
      // Protocol level 9 is fixed here and passed on to the ImplSqlProcessor built at the end.
      networkConnection.protocolLevel = 9;
      // The authenticator created during Kerberos login is handed to the session only after login
      // and before openSession.
      if (kerberos) {
        sparksqlServer2Session.setKerberosAuthenticator(kerberosContext);
      }
      session.openSession();
      try
      {
        // A failing "use" is reported as error 7008 naming the schema, in place of the server's
        // own exception, so a bad databaseName fails the whole connect.
        session.execute("use " + schema);
      }
      catch (SQLException sqlException)
      {
        throw super.exceptionFactory.create(7008, new String[] { schema });
      }
      ProtocolState c2 = sparksqlServer2Session.state;
      // Version and product name are queried only when ProtocolState does not report them cached.
      // These static flags are shared by every connection and are reset to false right after, so
      // the next connect queries again.
      if (!ProtocolState.serverInfoCached)
      {
        c2 = sparksqlServer2Session.state;
        ProtocolState.fetchingServerInfo = true;
        serverVersion = sparksqlServer2Session.getInfo(18);
        productName = sparksqlServer2Session.getInfo(17);
      }
      c2 = sparksqlServer2Session.state;
      ProtocolState.fetchingServerInfo = false;
      c2 = sparksqlServer2Session.state;
      ProtocolState.serverInfoCached = false;
      // A server found to be Spark is accepted only in SparkSQL mode, and error 7010 is raised
      // otherwise. SparkSQL mode against a server not found to be Spark only adds warning 7009.
      boolean isClassic = isSparkServer();
      if (isClassic)
      {
        if (!sparkSqlMode) {
          throw super.exceptionFactory.create(7010);
        }
      }
      else if (sparkSqlMode) {
        super.warnings.add(7009);
      }
      String strUseNativeCatalogFunctions = super.connectionProperties.getProperty("USENATIVECATALOGFUNCTIONS");
      // usedNativeCatalogFunctions records whether the property was set at all. When it is absent
      // the value defaults to true, which the SparkSQL branch below may still switch off.
      boolean usedNativeCatalogFunctions = true;
      if (null == strUseNativeCatalogFunctions)
      {
        useNativeCatalogFunctions = true;
        usedNativeCatalogFunctions = false;
      }
      else
      {
        useNativeCatalogFunctions = matchesIgnoreCase(strUseNativeCatalogFunctions, "TRUE");
      }
      String transactionModeString = super.connectionProperties.getProperty("TRANSACTIONMODE");
      // Only IGNORE, matched as matchesIgnoreCase allows, gives mode 1; null or anything else
      // gives 0, noTransactions.
      transactionMode = (matchesIgnoreCase(transactionModeString, "IGNORE") ? 1 : 0);
      
      String describeTypeString = super.connectionProperties.getProperty("STRINGDESCRIBETYPE");
      // -1 and 12 are the java.sql.Types codes for LONGVARCHAR and VARCHAR; VARCHAR is used unless
      // LONGVARCHAR is asked for.
      describeType = (matchesIgnoreCase(describeTypeString, "LONGVARCHAR") ? -1 : 12);
      
      useCurrentSchema = matchesIgnoreCase(super.connectionProperties.getProperty("USECURRENTSCHEMA"), "TRUE");
      removeColumnQualifiers = matchesIgnoreCase(super.connectionProperties.getProperty("REMOVECOLUMNQUALIFIERS"), "TRUE");
      // The SQL parser is on unless the property is FALSE, so an absent property enables it.
      enableSqlParser = (!matchesIgnoreCase(super.connectionProperties.getProperty("ENABLESQLPARSER"), "FALSE"));
      nullBehaviorString = matchesIgnoreCase(super.connectionProperties.getProperty("NULLBEHAVIOR"), "STRING");
      
      super.supportsTransactions = false;
      // Must run after the server version was fetched above, since the feature choices below read
      // the parsed numbers.
      parseServerVersion();
      supportsFeatureQ = false;
      supportsFeatureR = false;
      supportsFeatureS = false;
      supportsFeatureT = false;
      // SparkSQL mode turns on Q, S and T at any version; only the native-catalog default depends
      // on the version. With the property unset and server version "1.6.0", minor 6 >= 4 switches
      // native catalog functions off, while an explicit "true" stays on.
      if (sparkSqlMode)
      {
        supportsFeatureT = true;
        supportsFeatureQ = true;
        supportsFeatureS = true;
        if ((!usedNativeCatalogFunctions) && (useNativeCatalogFunctions) && ((majorVersion > 1) || (minorVersion >= 4))) {
          useNativeCatalogFunctions = false;
        }
      }
      else if (impalaMode)
      {
        if (majorVersion > 2)
        {
          supportsFeatureQ = true;
          supportsFeatureS = true;
          supportsFeatureR = true;
        }
        else if (majorVersion == 2)
        {
          supportsFeatureQ = true;
          supportsFeatureS = true;
          if (minorVersion > 0) {
            supportsFeatureR = true;
          }
        }
        else if ((majorVersion == 1) && (minorVersion > 3))
        {
          supportsFeatureQ = true;
        }
      }
      else if (majorVersion > 0)
      {
        supportsFeatureQ = true;
        supportsFeatureS = true;
        supportsFeatureR = true;
        supportsFeatureT = true;
      }
      else if (minorVersion > 11)
      {
        supportsFeatureQ = true;
        supportsFeatureS = true;
        supportsFeatureT = true;
        if (minorVersion > 12) {
          supportsFeatureR = true;
        }
      }
      else if (minorVersion > 10)
      {
        supportsFeatureQ = true;
      }
      // Built last, so if connect fails earlier, getSession returns null and quoteSchemaName has
      // no processor to call.
      sessionHandle = new ImplSessionHandle(this);
      exceptions = new ImplSqlProcessor(this, networkConnection.protocolLevel, enableSqlParser, removeColumnQualifiers);
    }
    catch (SQLException e)
    {
      // Any SQLException from setup closes the internal statement, ignoring errors from the close,
      // and then rethrows the original exception.
      if (statement != null) {
        try
        {
          statement.close();
        }
        catch (SQLException localSQLException1) {}
      }
      throw e;
    }
  }
  
  /**
   * A productName containing "Spark" is enough. Otherwise a probe command is run, and only an
   * error message containing "spark.sql" counts; that case also rewrites productName. A probe that
   * succeeds, or fails with another message, gives false.
   */
  private final boolean isSparkServer()
  {
    if (productName.indexOf("Spark") != -1) {
      return true;
    }
    try
    {
      session.execute("Progress");
    }
    catch (SQLException e)
    {
      if (e.getMessage().indexOf("spark.sql") != -1)
      {
        productName = "Apache Spark SQL";
        return true;
      }
    }
    return false;
  }
  
  @Override
  public String getSchema()
  {
    return schema;
  }
  
  int describeType;
  
  @Override
  protected void resetState()
    throws SQLException
  {}
  
  @Override
  protected void flushPending()
    throws SQLException
  {}
  
  @Override
  protected void checkNotInManualTransaction()
    throws SQLException
  {
    // Checking for a manual transaction fails only in noTransactions mode, with SQLSTATE 25000.
    if (0 == transactionMode) {
      throw super.exceptionFactory.create(7004, "25000");
    }
  }
  
  @Override
  protected void releaseResources()
    throws SQLException
  {}
  
  /**
   * Closes the statement, then the session, then the Kerberos context. Close errors for the
   * statement and session are ignored, and only statement is reset to null; a dispose failure is
   * turned into an SQLException.
   */
  @Override
  public void closeResources()
    throws SQLException
  {
    if (statement != null)
    {
      try
      {
        statement.close();
      }
      catch (SQLException localSQLException) {}
      statement = null;
    }
    if (session != null) {
      try
      {
        session.close();
      }
      catch (SQLException localSQLException1) {}
    }
    if (null != kerberosContext) {
      try
      {
        kerberosContext.dispose();
      }
      catch (UtilException e)
      {
        throw super.exceptionFactory.create(e);
      }
    }
  }
  
  @Override
  public BaseImplDatabaseMetaData createDatabaseMetaData()
    throws SQLException
  {
    return new ImplDatabaseMetaData(this);
  }
  
  @Override
  public BaseImplService createServiceObject(int serviceId, BaseServiceContext session)
  {
    // Service IDs 160 through 168 and 170 map to the Server2Service class of the same number; 169
    // and any other ID fall through to the base implementation.
    switch (serviceId)
    {
    case 160: 
      return new Server2Service160(this, session);
    case 164: 
      return new Server2Service164(this, session);
    case 168: 
      return new Server2Service168(this, session);
    case 170: 
      return new Server2Service170(this, session);
    case 161: 
      return new Server2Service161(this, session);
    case 162: 
      return new Server2Service162(this, session);
    case 163: 
      return new Server2Service163(this, session);
    case 165: 
      return new Server2Service165(this, session);
    case 166: 
      return new Server2Service166(this, session);
    case 167: 
      return new Server2Service167(this, session);
    }
    return super.createServiceObject(serviceId, session);
  }
  
  @Override
  public DDBulkLoad createBulkLoader()
    throws SQLException
  {
    return new BaseBulkLoad(connection);
  }
  
  @Override
  protected int getTransactionState()
    throws SQLException
  {
    // Reports 0 in noTransactions mode and 1 in ignore mode.
    return transactionMode == 0 ? 0 : 1;
  }
  
  @Override
  protected void checkTransactionState(int value)
    throws SQLException
  {
    // Fails with 7003 and SQLSTATE HY024 whenever the caller expects the state the mode does not
    // give.
    if (getTransactionState() != value) {
      throw super.exceptionFactory.create(7003, "HY024");
    }
  }
  
  @Override
  public Socket getSocket()
  {
    return networkConnection.getSocket();
  }
  
  @Override
  public boolean isCatalogAware()
  {
    return true;
  }
  
  @Override
  public void applyProperties(Properties props)
    throws SQLException
  {}
  
  @Override
  public String getServerSetting(String key)
    throws SQLException
  {
    return null;
  }
  
  boolean removeColumnQualifiers;
  boolean enableSqlParser;
  
  @Override
  public void setServerSetting(String key, Object value)
    throws SQLException
  {}
  
  @Override
  protected String[] getSupportedOptions()
  {
    return null;
  }
  
  @Override
  public boolean supportsMultipleResults()
  {
    return true;
  }
  
  @Override
  protected String getDefaultCatalog()
    throws SQLException
  {
    return null;
  }
  
  @Override
  public int getDefaultIsolation()
  {
    return 3;
  }
  
  @Override
  protected boolean isScrollable(int resultSetType)
  {
    return true;
  }
  
  /**
   * Created in connect(); getSocket dereferences it, so getSocket must not be called before
   * connect.
   */
  public NetworkConnection networkConnection;
  Statement statement;
  public ImplSession session;
  public ImplSessionHandle sessionHandle;
  public String schema;
  /**
   * Set only when Kerberos authentication ran; closeResources disposes it when it is not null.
   */
  KerberosAuthenticator kerberosContext = null;
  
  @Override
  public void configureBase(BaseConnectionProperties props, BaseConnectionProperties cfg)
    throws SQLException
  {
    super.configureBase(props, cfg);
  }
  
  @Override
  public void readOrderByLimit(BaseConnectionProperties props, BaseConnection conn, BaseLogger logger)
    throws SQLException
  {
    // An empty or unparsable value is ignored, leaving the limit at its previous value, which is
    // -1 by default.
    String defaultLimit = props.lookup("defaultOrderByLimit");
    if ((defaultLimit != null) && (defaultLimit.length() > 0)) {
      try
      {
        defaultOrderByLimit = Integer.valueOf(defaultLimit).intValue();
      }
      catch (Exception localException) {}
    }
  }
  
  @Override
  protected void onSetSchema(String schema)
    throws SQLException
  {}
  
  @Override
  protected void onSetCatalog(String catalog)
    throws SQLException
  {}
  
  @Override
  protected void onSetUser(String user)
    throws SQLException
  {}
  
  @Override
  protected void onSetPassword(String password)
    throws SQLException
  {}
  
  @Override
  public boolean supportsSqlParser()
  {
    return true;
  }
  
  @Override
  public boolean supportsBatchUpdates()
  {
    return false;
  }
  
  @Override
  public void afterConnect()
    throws SQLException
  {}
  
  @Override
  protected boolean usesLegacyProtocol()
  {
    return false;
  }
  
  @Override
  public boolean supportsPreparedStatements()
  {
    return false;
  }
  
  @Override
  public boolean isLoginCached()
  {
    return false;
  }
  
  @Override
  protected boolean supportsFetchSize()
  {
    return true;
  }
  
  @Override
  protected boolean isSchemaMatch(String first, String second)
    throws SQLException
  {
    return false;
  }
  
  @Override
  public ImplStatementFactory createStatementFactory()
  {
    return new ImplStatementFactory(this);
  }
  
  @Override
  public String quoteSchemaName(String schemaName)
  {
    // Delegates to the processor created at the end of connect(), passing the connection's current
    // schema with the name.
    return exceptions.process(schemaName, schema);
  }
  
  // Exchanges Kerberos tokens with the server until the handshake completes.
  private final void authenticateKerberos(NetworkConnection network, Server2Session session, Statement statement)
    throws SQLException
  {
    byte[] header = { 1, 0, 0, 0, 6, 71, 83, 83, 65, 80, 73, 2 };
    byte[] phase2 = { 2 };
    byte[] phase3 = { 5 };
    
    byte[] token = null;
    
    byte[] response = null;
    byte[] message = null;
    int messageSize = 0;
    
    // An absent SERVICEPRINCIPALNAME property leaves the empty string, which is passed to the
    // factory as is.
    String servicePrincipalName = "";
    String spn = super.connectionProperties.lookup("SERVICEPRINCIPALNAME");
    if (spn != null) {
      servicePrincipalName = spn;
    }
    try
    {
      // Stored in the field so that connect() can attach it to the session and closeResources can
      // dispose of it later.
      kerberosContext = KerberosAuthenticatorFactory.create(servicePrincipalName, super.connectionProperties.getProperty("LOGINCONFIGNAME"));
      
      kerberosContext.login();
      
      // The first token is created with no input and goes out in phase 1 together with the fixed
      // header array.
      token = kerberosContext.createToken(null);
      int phase = 1;
      
      int data;
      try
      {
        network.setTimeout(0);
      }
      catch (SocketException localSocketException1) {}
      // Phases run in the order 1, 2, 3. Phases 1 and 2 each need status 2, which advances the
      // phase and reads the next payload length into messageSize. Phase 3 sends its reply without
      // reading a status, then sets phase 4 to leave the loop.
      while (phase < 4)
      {
        switch (phase)
        {
        case 1: 
          data = token.length;
          message = token;
          response = header;
          break;
        default: 
          // Phases 2 and 3 copy messageSize bytes of the server payload, starting at offset 5 of
          // the session buffer, and feed them to the context. The result is sent with the one-byte
          // phase2 or phase3 array.
          message = new byte[messageSize];
          response = phase3;
          
          System.arraycopy(session.state.buffer, 5, message, 0, messageSize);
          message = kerberosContext.processToken(message, messageSize, 7);
          data = message.length;
          response = phase == 2 ? phase2 : phase == 3 ? phase3 : response;
        }
        session.sendSaslMessage(response, data, message);
        if (phase != 3)
        {
          // Any status other than 2 closes the statement, the context and the network connection,
          // then fails with error 7001.
          switch (session.readSaslStatus())
          {
          case 2: 
            if ((phase == 1) || (phase == 2))
            {
              phase++;
              messageSize = session.readSaslPayloadLength();
            }
            break;
          default: 
            statement.close();
            kerberosContext.dispose();
            network.close();
            throw super.exceptionFactory.create(7001);
          }
        }
        else
        {
          phase = 4;
        }
      }
      return;
    }
    catch (UtilException ge)
    {
      // A Kerberos library failure gets the same teardown, ignoring dispose errors, and is
      // rethrown after conversion by the exception factory.
      statement.close();
      if (null != kerberosContext) {
        try
        {
          kerberosContext.dispose();
        }
        catch (UtilException e) {}
      }
      network.close();
      throw super.exceptionFactory.create(ge);
    }
  }
  
  /**
   * Read by the constructor to build the lowercase names it searches for in the string form.
   */
  static final char[] IMPALA_NAME_CHARS = { 'I', 'm', 'p', 'a', 'l', 'a' };
  static final char[] SPARK_SQL_NAME_CHARS = { 'S', 'p', 'a', 'r', 'k', 'S', 'Q', 'L' };
  
  private static String footprint = "$Revision: #16 $";
}
