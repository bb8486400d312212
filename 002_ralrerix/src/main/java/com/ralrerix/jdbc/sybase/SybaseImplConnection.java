/*
 * Implements a database connection over the TDS protocol. open() reads the connect properties into
 * fields, opens a plain or SSL socket through openTdsConnection(), logs in, records the server
 * version, sets session options, loads the server character set, switches database, sets the text
 * size and builds the connection helper, in that order. Later calls share the tdsConnection,
 * tdsSession and tdsIoStream fields, so open() must complete before statements, transactions or
 * catalog calls are made. Every SQL text the class sends goes through a TdsLanguageRequest that is
 * submitted and then executed or read. reconnect() logs in a second link held in the retry fields,
 * which setCatalog() keeps on the same database, and close() shuts both links.
 */
package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybase.tds.TdsConnection;
import com.ralrerix.jdbc.sybase.tds.TdsRequest;
import com.ralrerix.jdbc.sybasebase.BaseColumnMetaData;
import com.ralrerix.jdbc.sybasebase.BaseConnectionHelper;
import com.ralrerix.jdbc.sybasebase.BaseConnectionOptions;
import com.ralrerix.jdbc.sybasebase.BaseImplConnection;
import com.ralrerix.jdbc.sybasebase.BaseImplMetaData;
import com.ralrerix.jdbc.sybasebase.BaseImplService;
import com.ralrerix.jdbc.sybasebase.BaseImplStatement;
import com.ralrerix.jdbc.sybasebase.BaseProductInfo;
import com.ralrerix.jdbc.sybasebase.BaseWarnings;
import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;
import com.ralrerix.sybaseutil.SocketUtil;
import com.ralrerix.sybaseutil.UtilException;

import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The Sybase implementation of the com.ralrerix.jdbc.sybasebase.BaseImplConnection class.
 */
public class SybaseImplConnection extends BaseImplConnection {
    private static String footprint = "$Revision: #3 $";
    /**
     * Stays null until the last step of open(), so getConnectionHelper() returns null before a
     * successful open.
     */
    SybaseConnectionHelper connectionHelper = null;
    /**
     * The retry link and its session and stream stay null until reconnect() runs; close() and
     * setCatalog() test retryTdsConnection for null before touching it.
     */
    public com.ralrerix.jdbc.sybase.tds.TdsConnection retryTdsConnection = null;
    public IoSession retryTdsSession;
    public IoStream retryTdsIoStream;
    /**
     * Primary link created by open(); statements, transactions, metadata queries and getSocket()
     * all use it without a null check, so they depend on open() having run.
     */
    com.ralrerix.jdbc.sybase.tds.TdsConnection tdsConnection;
    public IoSession tdsSession;
    public IoStream tdsIoStream;
    /**
     * Holds major.minor as a float once login has answered; until then it is 0, which fails every
     * version test in this class.
     */
    private float serverVersion = (float) 0;                  // Sybase server version.
    /**
     * Default page size; open() replaces it with the server's value only when the version is above
     * 12.0 and this is still 255.
     */
    private int maxPageSize = 255;
    // Name of the server's default character set.
    public String defaultCharset = null;
    /**
     * Filled together with defaultCharset by initCharset() and read by getJavaCharsetName() to
     * pick a Java charset.
     */
    public String serverCharsetName = null;
    /**
     * Cache for getJavaCharsetName(); once a non-null name is stored it is returned without
     * looking up again.
     */
    private String javaCharsetName = null;
    public String currentDatabase;
    public String codePageOverride;
    /**
     * True only when the selectMethod property is "cursor", in any letter case.
     */
    boolean useCursor;
    /**
     * Chooses which SQL text beginTransaction(), commitTransaction(), rollbackTransaction() and
     * endTransaction() send.
     */
    boolean implicitTransactions;
    public boolean alternateProductInfo;
    public boolean useAlternateMetaData;
    public String errorBehavior;
    public String authenticationMethod;
    public boolean catalogFunctionsInTransactions;
    public String servicePrincipalName;
    /**
     * Left at 0 when the property is missing or is not a whole number.
     */
    public int replyBufferSize;
    /**
     * Size in bytes, derived in open() from the packetSize property, which counts 512-byte units.
     */
    public int packetSizeBytes;
    public int connectionIndex;
    public String clientHostName;
    public String applicationName;
    public String programId;
    public String serverName;
    public String portNumber;
    public String securityToken;
    public boolean truncateFractionalSeconds;
    /**
     * Set in open() to true unless the fetchTWFSasTime property is "false".
     */
    public boolean fetchTwfsAsTime;
    public boolean cancelTimeoutEnabled;
    public StringBuilder messageBuffer;
    /**
     * When true, close() skips the logout request and only closes the sockets.
     */
    boolean closed;
    /**
     * Copied from capabilities 71 and 66 of the login reply; both flags stay false until open()
     * has logged in.
     */
    public boolean feature71Enabled;
    public boolean feature66Enabled;
    /**
     * Starts true; open() only changes it when the padNullableBinary property is "false".
     */
    public boolean padNullableBinary = true;
    /**
     * Set to Integer.MAX_VALUE in open() and sent to the server as the session text size.
     */
    int textSize;
    public float getServerVersion() {
        return serverVersion;
    }

    /**
     * Builds the text "major.minor" and parses it as a decimal, so 12 and 5 give 12.5f and 15 and
     * 7 give 15.7f; a minor of 10 reads as 15.1f because the digits become decimals.
     */
    public void setServerVersion(int major, int minor) {
        serverVersion = Float.valueOf(major + "." + minor);
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public SybaseImplConnection() {
        super.implementor = 2;
    }

    @Override
    public boolean supportsTransactions() {
        return true;
    }

    @Override
    public BaseImplMetaData createImplMetaData() {
        return new SybaseImplMetaData(this);
    }

    @Override
    public BaseImplService createImplService() throws SQLException {
        return new SybaseImplService(this);
    }

    @Override
    public BaseConnectionHelper getConnectionHelper() throws SQLException {
        return connectionHelper;
    }

    /**
     * Method to set up sybase specific connection properties
     */
    @Override
    protected void addConnectionOptions(BaseConnectionOptions connectionStringOptions) {
        // Allowed values for the fetchTWFSasTime option, the only boolean option here given an
        // explicit list.
        final String m_trueOrFalseArray[] = {"false", "true"};

        // Each addOption call registers a property name, a description, a default text and, when
        // not null, the list of values the option accepts; options with a null list take free
        // text.
        connectionStringOptions.addOption("user", "Login ID", "", null, false);
        connectionStringOptions.addOption("password", "Login Password", "", null, false);
        connectionStringOptions.addOption("databaseName", "Database Name", "", null, false);
        final String selectMethodOptions[] = {"cursor", "direct"};
        // Default is direct; open() sets useCursor only when this reads "cursor".
        connectionStringOptions.addOption("selectMethod", "Select Method", "direct", selectMethodOptions, false);
        final String prepareMethodOptions[] = {"storedProcIfParam", "storedProc", "direct"};
        connectionStringOptions.addOption("prepareMethod", "Prepare Method", "storedProcIfParam", prepareMethodOptions, false);
        connectionStringOptions.addOption("codePageOverride", "Code page override", "", null, false);
        connectionStringOptions.addOption("useAlternateProductInfo", "useAlternateProductInfo", "false", null, false);
        final String errorBehaviorOptions[] = {"Exception", "Warning", "Raiseerrorwarning"};
        connectionStringOptions.addOption("errorBehavior", "errorBehavior", "Exception", errorBehaviorOptions, false);
        final String authenticationMethodOptions[] = {"kerberos", "UserIdPassword", "encryptPassword"};
        connectionStringOptions.addOption("authenticationMethod", "Authentication method used to connect", "UserIdPassword", authenticationMethodOptions, false);
        connectionStringOptions.addOption("servicePrincipalName", "The service principal name used with Kerberos authentication", "", null, false);
        final String encryptionMethodOptions[] = {"NoEncryption", "SSL"};
        connectionStringOptions.addOption("encryptionMethod", "Specifies the driver encryption method. The encryption method determines whether the driver encrypts and decrypts the data sent between the driver and the database server.", "NoEncryption", encryptionMethodOptions, false);
        connectionStringOptions.addOption("trustStore", "An override of javax.net.ssl.trustStore", "", null, false);
        connectionStringOptions.addOption("trustStorePassword", "An override of javax.net.ssl.trustStorePassword", "", null, false);
        connectionStringOptions.addOption("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        connectionStringOptions.addOption("hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the" + " database server during the SSL session establishment.", "", null, false);
        final String transactionModeOptions[] = {"implicit", "explicit"};
        connectionStringOptions.addOption("transactionMode", "Transaction mode when autocommit is off", "explicit", transactionModeOptions, false);
        // A default of "0" leads open() to keep packetSizeBytes at 0, the off setting.
        connectionStringOptions.addOption("packetSize", "Determines number of bytes used per network packet.", "0", null, false);
        connectionStringOptions.addOption("longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
        connectionStringOptions.addOption("workStationID", "Specifies the workstation id, which is typically the hostname of the client machine from which the connection is being established.", "", null, false);
        // Default "true" matches open(), which only turns fetchTwfsAsTime off for the text
        // "false".
        connectionStringOptions.addOption("fetchTWFSasTime", "Allows column values with the TIME with fractional seconds (TWFS) data type (TIME and BIGTIME) to be returned as a JDBC TIME data type.", "true", m_trueOrFalseArray, false);
    }

    /**
     * Initialize the connection.
     */
    @Override
    public void open() throws SQLException {
        // Authentication method and service principal name are kept in fields because reconnect()
        // passes them to its own login request.
        authenticationMethod = super.connectProperties.getProperty("authenticationMethod");
        servicePrincipalName = super.connectProperties.getProperty("servicePrincipalName");

        // Whether to use alternate metadata
        final String sReplyBufferSize;
        // Only the text "true", in any letter case, enables alternate metadata; null or any other
        // text leaves it false.
        String setting = super.connectProperties.getProperty("useAlternateMetaData");
        useAlternateMetaData = false; // Default to false
        if (setting != null && setting.equalsIgnoreCase("true")) {
            useAlternateMetaData = true;
        }

        // Size of the reply buffer; 0 when not set or not a number.
        sReplyBufferSize = super.connectProperties.getProperty("replyBufferSize");
        // Starts at 0 so a value such as "abc" that fails to parse, which the empty catch absorbs,
        // leaves the buffer size at 0.
        replyBufferSize = 0;
        if (sReplyBufferSize != null) {
            try {
                replyBufferSize = Integer.parseInt(sReplyBufferSize);
            } catch (Exception e) {
                // Clean surrender
            }
        }

        // Assign this connection an ID
        connectionIndex = super.driver.nextConnectionId();

        // packetSize counts 512-byte units: 4 gives 2048 bytes, 0 keeps 0, anything above 1024 is
        // capped at 524288, and text that does not parse leaves 0.
        final String sPacketSizeBytes = super.connectProperties.getProperty("packetSize");
        packetSizeBytes = 0; // Default to 0
        if (sPacketSizeBytes != null) {
            try {
                int iPacketSizeBytes = Integer.parseInt(sPacketSizeBytes);
                if (iPacketSizeBytes > 1024) // Max is 1024 x 0x200(512 bytes) or 512K
                {
                    packetSizeBytes = 524288;
                } else if (iPacketSizeBytes == 0) // Zero is same as turning it off.
                {
                    packetSizeBytes = 0;
                } else {
                    // Shifting left by 9 multiplies by 512, so the largest uncapped value 1024
                    // gives 524288, the same as the cap.
                    packetSizeBytes = iPacketSizeBytes << 9; // x0x200(512)
                }
            } catch (Exception e) {
                // Clean surrender
            }
        }

        setting = super.connectProperties.getProperty("enableCancelTimeout");

        // Enabled only by "true" in any letter case; a missing property leaves it false.
        cancelTimeoutEnabled = (setting != null && setting.equalsIgnoreCase("true"));

        setting = super.connectProperties.getProperty("clientHostName");
        clientHostName = "";
        if (setting != null && setting != "") clientHostName = setting;

        setting = super.connectProperties.getProperty("applicationName");
        applicationName = "";
        if (setting != null && setting != "") applicationName = setting;

        setting = super.connectProperties.getProperty("programID");
        // programId falls back to a fixed default text when the programID property is absent.
        programId = "0000016a";
        if (setting != null && setting != "") programId = setting;

        setting = super.connectProperties.getProperty("enableCatalogFunctionsInTransactions");
        catalogFunctionsInTransactions = (setting != null && setting.equalsIgnoreCase("true"));

        // Any value but "false" keeps the true default, including a missing property.
        setting = super.connectProperties.getProperty("padNullableBinary");
        if (setting != null && setting.equalsIgnoreCase("false")) {
            padNullableBinary = false;
        }

        setting = super.connectProperties.getProperty("fetchTWFSasTime");
        if (setting != null && setting.equalsIgnoreCase("false")) {
            fetchTwfsAsTime = false;
        } else {
            fetchTwfsAsTime = true;
        }


        // Get the name and port number of the host to which we're to connect
        // A missing port number is grounds to refuse the connection
        serverName = super.connectProperties.getProperty("serverName");
        // The port is required; a null or empty port raises error 7021 before any socket is
        // opened, while serverName is not checked here.
        portNumber = super.connectProperties.getProperty("portNumber");
        if (portNumber == null || portNumber.length() == 0)
            throw super.exceptions.createException(7021);

        // Grab the code page override value.  Used below to override the database character set.
        codePageOverride = super.connectProperties.getProperty("codePageOverride");

        // The TdsConnection object handles i/o of a TDS connection.
        tdsConnection = openTdsConnection();
        // Session and stream are taken from the new link once; the login, option and language
        // requests below all receive this same trio.
        tdsSession = tdsConnection.getSession();
        tdsIoStream = tdsConnection.getIoStream();

        // The token is kept in a field so reconnect() can send the same credentials on the retry
        // link.
        securityToken = null;

        if (super.connectProperties.hasSecurityToken()) {
            securityToken = new String(super.connectProperties.getSecurityToken());
        }

        // Send a TDS login packet and handle the login response
        com.ralrerix.jdbc.sybase.tds.TdsLoginRequest loginTdsToken = new com.ralrerix.jdbc.sybase.tds.TdsLoginRequest(
                tdsConnection, tdsIoStream,
                tdsSession, super.connectProperties, securityToken, authenticationMethod, servicePrincipalName, super.exceptions);

        // The login request is sent before its reply is read; the version numbers and capability
        // flags used below are only valid after processReply() returns, with server messages
        // routed to the warnings.
        loginTdsToken.submit();

        loginTdsToken.processReply(super.warnings);

        setServerVersion(loginTdsToken.majorVersion, loginTdsToken.minorVersion);

        truncateFractionalSeconds = true;
        // Servers below 15.5 always truncate fractional seconds; from 15.5 they are kept unless
        // the property is "true", so 15.7 without the property gives false.
        if (serverVersion >= (float) 15.5) {
            truncateFractionalSeconds = false;
            // check the truncateFractionalSeconds property setting
            setting = super.connectProperties.getProperty("truncateFractionalSeconds");
            if (setting != null && setting.equalsIgnoreCase("true")) {
                truncateFractionalSeconds = true;
            }
        }

        // Each flag comes from hasCapability() on the login reply, called with true as its second
        // argument.
        feature71Enabled = loginTdsToken.hasCapability(71, true);
        feature66Enabled = loginTdsToken.hasCapability(66, true);

        // Queries the page size only once the version is known; loadMaxPageSize() swallows its own
        // failures, so a failed query leaves 255 in place.
        if (getServerVersion() > 12.0 && getMaxPageSize() == 255) loadMaxPageSize();

        // Uses the raw major version from login; below 15 each client value longer than its limit
        // (10, 16 or 8 characters) adds warning 7033 naming the property, and the connection still
        // goes ahead.
        if (loginTdsToken.majorVersion < 15) {
            // Issue warning if connection property size exceeds field size
            if (clientHostName.length() > 10) {
                String messageParams[] = {"workStationID"};
                super.warnings.addWarning(7033, messageParams);
            }
            if (applicationName.length() > 16) {
                String messageParams[] = {"applicationName"};
                super.warnings.addWarning(7033, messageParams);
            }
            if (programId.length() > 8) {
                String messageParams[] = {"hostProcess"};
                super.warnings.addWarning(7033, messageParams);
            }
        }

        // Session options are sent on the primary link after login and before the character set is
        // loaded.
        com.ralrerix.jdbc.sybase.tds.TdsOptionRequest connectionTdsSet = new com.ralrerix.jdbc.sybase.tds.TdsOptionRequest(tdsConnection, tdsIoStream, tdsSession);

        // Set session options
        connectionTdsSet.setOption((byte) 35, Boolean.TRUE,
                super.warnings);
        // The inherited quote character becomes a single quote right after the first option is
        // set.
        super.quoteChar = '\'';

        connectionTdsSet.setOption((byte) 34, Boolean.TRUE, super.warnings);
        connectionTdsSet.setOption((byte) 26, Boolean.FALSE, super.warnings);

        // Loads the character set converters before the database switch and text size statements
        // below are sent, so those requests run with converters in place.
        initCharset(super.warnings, codePageOverride);

        // Grab database info
        String databaseName = super.connectProperties.getProperty("databaseName");

        // The login reply names the current database; a use statement is sent only when a
        // non-empty databaseName differs from it.
        currentDatabase = loginTdsToken.getDatabaseName();
        if (databaseName != null && databaseName.length() > 0 && !databaseName.equals(currentDatabase)) {
            try {
                executeSql(
                        "use " + databaseName);
                currentDatabase = databaseName;
            } catch (SQLException e) {
                // On failure the server message from character 40 onward becomes the parameter of
                // error 6001, with SQLState 08004 and the original error code kept.
                String messageParams[] = {e.getMessage().substring(40)};
                throw super.exceptions.createException(6001, messageParams, "08004", e.getErrorCode());
            }
        }

        // Capability 59 from the login reply is stored on the link after the database switch has
        // run.
        tdsConnection.extendedCapabilityEnabled = loginTdsToken.hasCapability(59, true);

        textSize = Integer.MAX_VALUE;

        executeSql("set textsize " + textSize);

        // Grab selection method
        useCursor = (super.connectProperties.getProperty("selectMethod").equalsIgnoreCase("cursor"));

        // Grab transaction mode
        String transactionMode = super.connectProperties.getProperty("transactionMode");
        // Defaults to explicit mode; only the text "implicit", in any letter case, turns on
        // implicit transactions.
        implicitTransactions = false;
        if (transactionMode != null) {
            implicitTransactions = transactionMode.equalsIgnoreCase("implicit");
        }

        // Grab the flag indicating if to use alternate product info
        String tmpalternateProductInfo = null;
        // A global setting from BaseProductInfo wins; otherwise the property is parsed as a
        // Boolean, where "true" in any case gives true and null or any other text gives false.
        if (BaseProductInfo.useAlternate()) alternateProductInfo = true;
        else {
            tmpalternateProductInfo = super.connectProperties.getProperty("useAlternateProductInfo");
            alternateProductInfo = new Boolean(tmpalternateProductInfo).booleanValue();
        }

        // Grab the flag indicating what error behavior to exhibit
        errorBehavior = super.connectProperties.getProperty("errorBehavior");

        // Created last, so a failure anywhere in open() leaves connectionHelper null.
        connectionHelper = new SybaseConnectionHelper(this);
    }

    /**
     * Method to initialize the connection character set.
     */
    public void initCharset(BaseWarnings messageHandler, String codePageOverride) throws SQLException {
        // Does its work only while defaultCharset is null, so later calls return at once, even
        // with a different codePageOverride.
        if (defaultCharset == null) {
            // Selects the name of the character set whose id equals the value stored under config
            // 131 in sysconfigures.
            String charsetSQL =
                    "select name as DEFAULT_CHARSET from master.dbo.syscharsets "
                            + "where ((select value from master.dbo.sysconfigures where config=131) =  "
                            + "master.dbo.syscharsets.id)";

            com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest charsetQuery =
                    new com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest(tdsConnection, tdsIoStream, tdsSession, charsetSQL);
            // The request is submitted before the row limit of 1 is set, and the reply is read
            // afterwards with messages going to the given handler.
            charsetQuery.submit();
            charsetQuery.setRowLimit(1);
            charsetQuery.processReply(messageHandler);
            if (charsetQuery.fetchRow(null)) {
                // When a row comes back, its first column is stored as both the default and the
                // server character set name.
                defaultCharset = (String) charsetQuery.getColumnValue(1, 10);
                serverCharsetName = defaultCharset;
            }
            charsetQuery.close();

            try {
                // The server character set converts protocol text; the data converter uses the
                // code page override when one is given and otherwise shares this same converter.
                tdsConnection.charsetConverter =
                        com.ralrerix.sybaseutil.CharsetConverters.forName(defaultCharset, super.driver.getCharsetLoader());
            } catch (UtilException e) {
                throw tdsConnection.exceptions.createException(e, "08001");
            }

            if (codePageOverride == null || codePageOverride.length() == 0) {
                tdsConnection.dataCharsetConverter = tdsConnection.charsetConverter;
            } else {
                try {
                    tdsConnection.dataCharsetConverter =
                            com.ralrerix.sybaseutil.CharsetConverters.forName(codePageOverride, super.driver.getCharsetLoader());
                } catch (UtilException e) {
                    throw tdsConnection.exceptions.createException(e, "08001");
                }
            }

            // Stream and session always get the server character set converter, never the
            // override.
            tdsIoStream.setCharsetConverter(tdsConnection.charsetConverter);

            tdsSession.setCharsetConverter(tdsConnection.charsetConverter);
        }
    }

    /**
     * Terminate the connection to the database
     */
    @Override
    public void close() throws SQLException {
        // Sends the logout request only while not closed; the reply is read only from server
        // version 15.7, and any error in that reply is dropped.
        if (!closed) {
            com.ralrerix.jdbc.sybase.tds.TdsLogoutRequest
                    disconnectTdsToken =
                    new com.ralrerix.jdbc.sybase.tds.TdsLogoutRequest(tdsConnection, tdsIoStream, tdsSession);

            disconnectTdsToken.submit();

            if (serverVersion >= 15.7F) {
                try {
                    disconnectTdsToken.processReply(super.warnings);
                } catch (Exception e1) {
                    // Errors from the logout reply are ignored
                }
            }
        }
        // Both sockets are closed whether or not the logout ran; an error on either becomes error
        // 7001, and if the primary close fails the retry link is not reached.
        try {
            if (tdsConnection != null) {
                tdsConnection.close();
            }
            if (retryTdsConnection != null) {
                retryTdsConnection.close();
            }
        } catch (Exception e) {
            throw super.exceptions.createException(7001);
        }
    }

    /**
     * Create a new sybase specific statement
     */
    @Override
    protected BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException {
        // Each statement is built on the primary link and shares it with this connection.
        return new SybaseImplStatement(tdsConnection, type, concurrency, super.exceptions);
    }

    @Override
    public boolean isEmbedded() {
        return false;
    }


    /**
     * Return a reference to the tdsConnection's socket.
     */
    @Override
    public java.net.Socket getSocket() {
        return tdsConnection.getSocket();
    }

    /**
     * Tell whether the connection is reusable. Always true.
     */
    @Override
    public boolean isReusable() {
        return true;
    }


    @Override
    public int getDefaultHoldability() {
        // 2 is the value of ResultSet.CLOSE_CURSORS_AT_COMMIT in JDBC.
        return 2;
    }

    @Override
    protected void beginTransaction() throws SQLException {
        // Implicit mode turns chained mode on so the server opens transactions itself; explicit
        // mode opens one at once, and commit and rollback below reopen it in the same batch, so a
        // transaction stays open.
        if (implicitTransactions) {
            executeSql("set CHAINED on");
        }
        else {
            executeSql("begin transaction");
        }
    }

    @Override
    protected void commitTransaction() throws SQLException {
        // In explicit mode "commit transaction begin transaction" ends the current work and starts
        // the next one in one request.
        if (implicitTransactions) {
            executeSql("commit");
        }
        else {
            executeSql("commit transaction begin transaction");
        }
    }

    @Override
    protected void rollbackTransaction() throws SQLException {
        // Like commit, explicit mode rolls back and immediately begins a new transaction in one
        // request.
        if (implicitTransactions) {
            executeSql("rollback");
        }
        else {
            executeSql("rollback transaction begin transaction");
        }
    }

    @Override
    protected void endTransaction() throws SQLException {
        // This closes the transaction that commit and rollback keep reopening. Implicit mode also
        // turns chained mode off again.
        executeSql("commit transaction");
        if (implicitTransactions) {
            executeSql("set CHAINED off");
        }
    }


    /**
     * Method to set a savepoint with the given name
     */
    @Override
    protected void setSavepoint(String SPName) throws SQLException {
        // The savepoint name is appended to the SQL as given.
        executeSql("save transaction " + SPName);
    }

    /**
     * Method to rollback transaction to the specified rollback name
     */
    @Override
    protected void rollbackToSavepoint(String SPName) throws SQLException {
        executeSql("rollback transaction " + SPName);
    }

    /**
     * Get the current database of the connection
     */
    @Override
    protected String getCatalog() throws SQLException {
        return currentDatabase;
    }

    /**
     * Load the max page size for the connected server
     */
    protected void loadMaxPageSize() {

        // Any failure in the query, including a cast error on the column value, is swallowed so
        // the page size keeps its current value.
        try {
            com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest maxPageQuery =
                    new com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest(tdsConnection, tdsIoStream, tdsSession, "select @@maxpagesize");

            maxPageQuery.submit();

            // As in initCharset(), the row limit is set after submit and before the reply is read.
            maxPageQuery.setRowLimit(1);

            maxPageQuery.processReply(super.warnings);
            if (maxPageQuery.fetchRow(null))
                setMaxPageSize(((Integer)maxPageQuery.getColumnValue(1, 4)).intValue());

            maxPageQuery.close();
        }
        catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Set the specified catalog
     */
    @Override
    protected void setCatalog(String catalog) throws SQLException {
        // The same use statement is sent on the primary link and, when catalog functions in
        // transactions are enabled and reconnect() has run, on the retry link, so both point at
        // the same database.
        String useStatement = "use " + catalog;

        executeSql(useStatement);

        if (catalogFunctionsInTransactions && retryTdsConnection != null) {
            executeSqlOn(retryTdsConnection, retryTdsIoStream, retryTdsSession, useStatement
                    , super.warnings
            );
        }
    }

    /**
     * Gets the default transaction isolation level.
     * @return 		TRANSACTION_READ_COMMITTED.
     * @exception 	SQLException		Declared by the overridden method.
     */
    @Override
    protected int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    /**
     * Sets the level of transaction isolation
     *
     * @param transactionIsolation one of the Connection.TRANSACTION_* levels
     *
     * @exception 	SQLException		Thrown if trouble talking to server.
     */
    @Override
    protected void setTransactionIsolation(int transactionIsolation) throws SQLException {
        // Maps the JDBC level to its SQL name, for example TRANSACTION_SERIALIZABLE gives "set
        // transaction isolation level serializable".
        String strTransIsoSQL = new String("set transaction isolation level ");

        switch (transactionIsolation) {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                strTransIsoSQL += "read uncommitted";
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                strTransIsoSQL += "read committed";
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                strTransIsoSQL += "repeatable read";
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                strTransIsoSQL += "serializable";
                break;
            default:
                break;
        }

        executeSql(strTransIsoSQL);
        return;
    }

    @Override
    protected boolean usesAnsiNulls() {
        return true;
    }

    @Override
    protected boolean supportsScalarEscapes() {
        return true;
    }


    /**
     * @return list of Sybase-specific aggregate functions.
     */
    @Override
    protected String[] getAggregateFunctions() {
        return new String[]{"avg", "count", "max", "min", "sum"};
    }

    /**
     * Send a sql statement to the server
     */
    final TdsRequest executeSql(String sqlBuf) throws SQLException {
        // Shortcut that routes server messages to the connection warnings.
        return executeSqlWithHandler(sqlBuf, super.warnings);
    }

    /**
     * Send a sql statement to the server
     */
    final TdsRequest executeSqlWithHandler(String sqlBuf, BaseWarnings messageHandler) throws SQLException {
        // Submits the text on the primary link, then executes it with mode 2 and the given
        // handler; the request is returned so a caller can read any results.
        com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest queryTdsToken = new com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest(tdsConnection, tdsIoStream, tdsSession, sqlBuf);
        queryTdsToken.submit();
        queryTdsToken.execute((short) 2, messageHandler);
        return queryTdsToken;
    }

    // used for enableCatalogFunctionsInTransactions
    final TdsRequest executeSqlOn(com.ralrerix.jdbc.sybase.tds.TdsConnection tdsStream, IoStream ioStream, IoSession tdsSession, String sqlBuf, BaseWarnings messageHandler) throws SQLException {
        // Same steps as executeSqlWithHandler() on a link chosen by the caller; setCatalog() uses
        // it for the retry link.
        com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest queryTdsToken = new com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest(tdsStream, ioStream, tdsSession, sqlBuf);
        queryTdsToken.submit();
        queryTdsToken.execute((short) 2, messageHandler);
        return queryTdsToken;
    }

    /**
     * Set the client application name
     */
    @Override
    protected String setClientApplicationName(String sApplicationName) throws SQLException {
        // Cap the string to 30 characters
        if (sApplicationName.length() > 30)
            sApplicationName = sApplicationName.substring(0, 30);

        // The name is sent only to servers 12.0 or later, with each single quote doubled so "it's"
        // becomes 'it''s'; on older servers nothing is sent but the trimmed name is still
        // returned.
        if (getServerVersion() >= 12.0) {
            executeSqlWithHandler("set clientapplname '" + sApplicationName.replace("'", "''")
                    + "'"
                    , super.warnings
            );
        }

        return sApplicationName;
    }

    /**
     * Set the client host name
     */
    @Override
    protected String setClientHostName(String sHostName) throws SQLException {
        // Cap the string to 30 characters
        if (sHostName.length() > 30)
            sHostName = sHostName.substring(0, 30);

        // Same rule as the application name: trimmed to 30 characters, sent only from version
        // 12.0, quotes doubled.
        if (getServerVersion() >= 12.0) {
            executeSqlWithHandler("set clienthostname '" + sHostName.replace("'", "''") + "'"
                    , super.warnings
            );
        }

        return sHostName;
    }

    /**
     * Set the client name
     */
    @Override
    protected String setClientName(String sClientHost) throws SQLException {
        // Cap the string to 30 characters
        if (sClientHost.length() > 30)
            sClientHost = sClientHost.substring(0, 30);

        // Same rule again for the client name, which is trimmed, quoted and sent only from version
        // 12.0.
        if (getServerVersion() >= 12.0) {
            executeSqlWithHandler("set clientname '" + sClientHost.replace("'", "''") + "'"
                    , super.warnings
            );
        }

        return sClientHost;
    }

    /**
     * Always false.
     */
    @Override
    public boolean supportsStatementPooling() {
        return false;
    }

    /**
     * Builds the socket for one link; open() and reconnect() both call it, so the primary and
     * retry links use the same encryption setting.
     */
    public com.ralrerix.jdbc.sybase.tds.TdsConnection openTdsConnection() throws SQLException {
        Socket socket = null;
        String encryptionMethod = super.connectProperties.getProperty("encryptionMethod").toUpperCase();
        boolean encryptionOn = true;
        try {
            if (encryptionMethod != null && encryptionMethod.equals("SSL")) {
                boolean requireCrypto = false;
                // Protocols are offered newest first, TLSv1.2 before TLSv1.1 and TLSv1.
                String[] protocols = new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"};
                try {
                    socket = SocketUtil.createSslSocket(serverName,
                            Integer.parseInt(portNumber), socket, requireCrypto, protocols, super.connectProperties.getProperties());
                } catch (UtilException e) {
                    throw super.exceptions.createException(super.exceptions.createException(e), 0, 7031,
                            "08001");
                }

            } else {
                if (encryptionMethod != null && encryptionMethod.length() > 0
                        && !encryptionMethod.equalsIgnoreCase("noEncryption")) {
                    // Any other non-empty method but noEncryption raises error 7030; this and
                    // error 7031 are caught by the outer catch and rethrown as error 6001 carrying
                    // their message, as is a port that fails to parse.
                    throw super.exceptions.createException(7030,
                            "08001");
                }
                socket = SocketUtil.createSocket(serverName, Integer
                        .parseInt(portNumber), super.connectProperties.getProperties());
                // Only the plain path clears the flag, which is passed to the new TdsConnection.
                encryptionOn = false;
            }
        } catch (Exception e) {
            String messageParams[] = {e.getMessage()};
            throw super.exceptions.createException(6001, messageParams,
                    "08001");
        }
        // Socket options from the connect properties are applied to plain and SSL sockets alike.
        com.ralrerix.sybaseutil.SocketUtil.configureSocket(socket, super.connectProperties.getProperties(), 0, 0);
        return new com.ralrerix.jdbc.sybase.tds.TdsConnection(socket, super.connectProperties.getSessionOptions(), super.exceptions,
                this, encryptionOn);
    }

    // Opens and logs in a second TDS connection with the same settings
    public void reconnect() throws SQLException {
        // Replaces the retry fields with a new link logged in with the same token, method and
        // principal; it needs defaultCharset from open(), and it sends no session options,
        // database switch or text size.
        retryTdsConnection = openTdsConnection();
        retryTdsSession = retryTdsConnection.getSession();
        retryTdsIoStream = retryTdsConnection.getIoStream();
        com.ralrerix.jdbc.sybase.tds.TdsLoginRequest loginTdsToken = new com.ralrerix.jdbc.sybase.tds.TdsLoginRequest(
                retryTdsConnection, retryTdsIoStream,
                retryTdsSession, super.connectProperties, securityToken, authenticationMethod, servicePrincipalName, super.exceptions);
        loginTdsToken.submit();
        loginTdsToken.processReply(super.warnings);

        try {
            retryTdsConnection.charsetConverter =
                    com.ralrerix.sybaseutil.CharsetConverters.forName(defaultCharset, super.driver.getCharsetLoader());
        } catch (UtilException e) {
            throw retryTdsConnection.exceptions.createException(e, "08001");
        }

        if (codePageOverride == null || codePageOverride.length() == 0) {
            retryTdsConnection.dataCharsetConverter = retryTdsConnection.charsetConverter;
        } else {
            try {
                retryTdsConnection.dataCharsetConverter =
                        com.ralrerix.sybaseutil.CharsetConverters.forName(codePageOverride, super.driver.getCharsetLoader());
            } catch (UtilException e) {
                throw retryTdsConnection.exceptions.createException(e, "08001");
            }
        }
        retryTdsIoStream.setCharsetConverter(retryTdsConnection.charsetConverter);
        retryTdsSession.setCharsetConverter(retryTdsConnection.charsetConverter);
        // The retry link starts with a new, empty session state.
        retryTdsConnection.sessionState = new com.ralrerix.sybaseutil.SessionState();
        return;
    }

    /**
     * Matches exact, case-sensitive server names; several map to one Java name, such as sjis and
     * cp932 to shift_jis, and any unlisted name gives null.
     */
    public String toJavaCharset(String serverCharsetName) {
        if (serverCharsetName.compareTo("cp437") == 0)
            return "IBM437";
        if (serverCharsetName.compareTo("cp850") == 0)
            return "ibm850";
        if (serverCharsetName.compareTo("cp860") == 0)
            return "IBM860";
        if (serverCharsetName.compareTo("cp1252") == 0)
            return "Windows-1252";
        if (serverCharsetName.compareTo("roman8") == 0)
            return "iso-8859-1";
        if (serverCharsetName.compareTo("ascii_8") == 0)
            return "iso-8859-1";
        if (serverCharsetName.compareTo("iso_1") == 0)
            return "Windows-1252";
        if (serverCharsetName.compareTo("mac") == 0)
            return "macintosh";
        if (serverCharsetName.compareTo("cp852") == 0)
            return "ibm852";
        if (serverCharsetName.compareTo("cp1250") == 0)
            return "windows-1250";
        if (serverCharsetName.compareTo("iso88592") == 0)
            return "iso-8859-2";
        if (serverCharsetName.compareTo("mac_ee") == 0)
            return "x-mac-ce";
        if (serverCharsetName.compareTo("cp855") == 0)
            return "IBM855";
        if (serverCharsetName.compareTo("cp866") == 0)
            return "cp866";
        if (serverCharsetName.compareTo("cp1251") == 0)
            return "windows-1251";
        if (serverCharsetName.compareTo("iso88595") == 0)
            return "iso-8859-5";
        if (serverCharsetName.compareTo("koi8") == 0)
            return "koi8-r";
        if (serverCharsetName.compareTo("mac_cyr") == 0)
            return "x-mac-cyrillic";
        if (serverCharsetName.compareTo("cp864") == 0)
            return "IBM864";
        if (serverCharsetName.compareTo("cp1256") == 0)
            return "windows-1256";
        if (serverCharsetName.compareTo("iso88596") == 0)
            return "iso-8859-6";
        if (serverCharsetName.compareTo("cp869") == 0)
            return "ibm869";
        if (serverCharsetName.compareTo("cp1253") == 0)
            return "windows-1253";
        if (serverCharsetName.compareTo("greek8") == 0)
            return "iso-8859-7";
        if (serverCharsetName.compareTo("iso88597") == 0)
            return "iso-8859-7";
        if (serverCharsetName.compareTo("macgrk2") == 0)
            return "x-mac-greek";
        if (serverCharsetName.compareTo("cp1255") == 0)
            return "windows-1255";
        if (serverCharsetName.compareTo("iso88598") == 0)
            return "iso-8859-8";
        if (serverCharsetName.compareTo("cp857") == 0)
            return "ibm857";
        if (serverCharsetName.compareTo("cp1254") == 0)
            return "windows-1254";
        if (serverCharsetName.compareTo("turkish8") == 0)
            return "iso-8859-9";
        if (serverCharsetName.compareTo("iso88599") == 0)
            return "iso-8859-9";
        if (serverCharsetName.compareTo("macturk") == 0)
            return "x-mac-turkish";
        if (serverCharsetName.compareTo("sjis") == 0)
            return "shift_jis";
        if (serverCharsetName.compareTo("cp932") == 0)
            return "shift_jis";
        if (serverCharsetName.compareTo("eucjis") == 0)
            return "euc-jp";
        if (serverCharsetName.compareTo("eucgb") == 0)
            return "EUC-CN";
        if (serverCharsetName.compareTo("big5") == 0)
            return "big5";
        if (serverCharsetName.compareTo("cp950") == 0)
            return "big5";
        if (serverCharsetName.compareTo("eucksc") == 0)
            return "euc-kr";
        if (serverCharsetName.compareTo("tis620") == 0)
            return "windows-874";
        if (serverCharsetName.compareTo("cp874") == 0)
            return "windows-874";
        if (serverCharsetName.compareTo("utf8") == 0)
            return "utf-8";

        return null;
    }

    @Override
    public String getJavaCharsetName() {
        // A null lookup result is not cached, so an unknown name is looked up again on every call.
        if (javaCharsetName == null)
            javaCharsetName = toJavaCharset(this.serverCharsetName);
        return javaCharsetName;
    }

    /**
     * The where 0=1 clause returns no rows but still sends column descriptions, which are read
     * with no warnings handler; an SQLException yields null, while other exceptions are not
     * caught.
     */
    final BaseColumnMetaData queryColumnMetadata(String tableSpec, String columnList) {
        try {
            String selectStmt = "select " + columnList + " from " + tableSpec + " where 0=1";
            TdsConnection cnx = this.tdsConnection;
            com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest stmt = new com.ralrerix.jdbc.sybase.tds.TdsLanguageRequest(cnx, cnx.getIoStream(), cnx.getSession(), selectStmt);
            stmt.submit();
            stmt.setRowLimit(1);
            stmt.processReply(null);
            BaseColumnMetaData metaData = stmt.getColumnMetaData();
            stmt.close();
            return metaData;
        }
        catch (SQLException e) {
            // metadata can't be retrieved
            return null;
        }
    }

    @Override
    public String getDatabaseCharsetName() throws SQLException {
        // The code page override, when non-empty, wins over the server default character set.
        if( codePageOverride == null || codePageOverride.length() == 0) {
            return defaultCharset;
        }
        else {
            return codePageOverride;
        }
    }

    @Override
    public String getUnicodeEncoding() throws SQLException {
        // Unicode text is described as big-endian UTF-16 regardless of the server character set.
        return "UTF-16BE";
    }
}
