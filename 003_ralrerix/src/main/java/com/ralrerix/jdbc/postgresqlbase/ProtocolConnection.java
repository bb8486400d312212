package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.postgresqlutil.NetworkContext;

import java.net.Socket;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;

/**
 * The protocol side of a BaseConnection: what BaseConnection asks of the server, mapped onto the
 * hooks each driver's implementation connection fills in. State 2 is connected (or connecting),
 * state 1 closed.
 */
public abstract class ProtocolConnection {

    /**
     * connect and releaseConnection set it to 1; isAlive queries the server only at 2.
     */
    public int state;
    public boolean scrollable;
    public boolean standardConformingStrings;
    public boolean generatedKeysSupported;
    public boolean bitAsInteger;
    /** Owner token of the cursors opened on this connection. */
    public final Object cursorOwner = new Object();
    /** The properties of the server this connection was (last) opened to. */
    public ConnectionProperties serverProperties;

    protected BaseConnection baseConnection;
    protected ConnectionProperties connectionProperties;
    protected WarningsHolder warnings;
    protected ErrorFactory exceptions;
    protected NetworkContext networkContext;
    protected int transactionIsolation;
    protected boolean standardPostgres;
    /**
     * True unless the implementation connection changes it.
     */
    protected boolean autoCommitSupported = true;

    // ---- what the implementation connection fills in

    public abstract void connectToServer() throws SQLException;

    protected abstract void initSettings() throws SQLException;

    public abstract void closeStreams() throws SQLException;

    protected abstract void addConnectionProperties(PropertyInfoSet properties);

    /** The metadata provider of this connection. */
    protected abstract DatabaseMetaDataInfo createStatement() throws SQLException;

    /** A protocol statement that runs SQL on this connection. */
    protected abstract StatementProtocol createPreparedStatement(int resultSetType, int resultSetConcurrency) throws SQLException;

    public abstract NativeSqlContext createCallStatement() throws SQLException;

    public abstract DDBulkLoad createBulkLoad() throws SQLException;

    protected abstract void beginTransaction() throws SQLException;

    protected abstract void endTransaction() throws SQLException;

    protected abstract void commitTransaction() throws SQLException;

    protected abstract void rollbackTransaction() throws SQLException;

    protected abstract int getDefaultIsolationLevel() throws SQLException;

    protected abstract void setIsolationLevel(int level) throws SQLException;

    protected abstract void createSavepoint(String name) throws SQLException;

    protected abstract void releaseSavepoint(String name) throws SQLException;

    protected abstract void releaseSavepointNamed(String name) throws SQLException;

    protected abstract void rollbackToNamedSavepoint(String name) throws SQLException;

    protected abstract String getDatabaseName() throws SQLException;

    public abstract String getCurrentDatabase();

    public abstract Socket getSocket();

    public abstract String translateSql(String sql) throws SQLException;

    public abstract void setSessionAttribute(String property, Object value) throws SQLException;

    public abstract void setProperties(Properties props) throws SQLException;

    public abstract void flushPending() throws SQLException;

    public abstract int getProtocolVersion();

    public abstract int[] getCapabilityFlags() throws SQLException;

    public abstract void applyAdvancedOptions(ConnectionOptions opts, BaseConnection conn, AdvancedOptions options) throws SQLException;

    protected abstract String readPassword() throws SQLException;

    protected abstract String escapeIdentifier(String identifier) throws SQLException;

    protected abstract String unescapeIdentifier(String identifier) throws SQLException;

    protected abstract String[] getExtraKeywords();

    protected abstract boolean isStreamingEnabled();

    protected abstract boolean supportsFeature(int feature);

    protected abstract boolean isBatchCapable();

    protected abstract boolean checkCompatible(String vendor, String version) throws SQLException;

    public abstract boolean isServerSideCursorSupported();

    public abstract boolean isSynchronousCommit();

    public abstract boolean isAutoCommitCapable();

    public abstract boolean isMultiHostSupported();

    public abstract boolean isHostNameVerified();

    public abstract boolean isCopyEnabled();

    public abstract boolean isBinaryTransferEnabled();

    public abstract boolean isSslEnabled();

    public abstract boolean isSavepointCapable();

    /** Value accessors by id; the base knows none of its own. */
    public DataAccessor createTypedObject(int id, TypeDescriptor descriptor) {
        return null;
    }

    public void applyOptions(ConnectionOptions opts, ConnectionOptions origOpts) throws SQLException {
        if (opts != null && origOpts != null)
            opts.putAll(origOpts);
    }

    public ErrorFactory getErrorFactory() {
        return exceptions;
    }

    // ---- what BaseConnection calls

    public void attachConnection(BaseConnection connection, ConnectionProperties properties, WarningsHolder warnings,
            ErrorFactory errors, NetworkContext context) {
        // Sets all five references; addProtocolProperties sets only the connection and the error
        // factory.
        this.baseConnection = connection;
        this.connectionProperties = properties;
        this.warnings = warnings;
        this.exceptions = errors;
        this.networkContext = context;
    }

    /** Before the properties are validated: the protocol takes its connection and error factory. */
    public void addProtocolProperties(ConnectionProperties properties, BaseConnection connection, ErrorFactory errors)
            throws SQLException {
        this.baseConnection = connection;
        this.exceptions = errors;
    }

    public void connect(ConnectionProperties properties, BaseConnection connection, ErrorFactory errors) throws SQLException {
        addProtocolProperties(properties, connection, errors);
    }

    /** Opens the connection to serverProperties' server and sets up the session. */
    public void connect() throws SQLException {
        try {
            connectToServer();
            // The isolation level is read after connectToServer, since it needs the server.
            // initSettings runs last.
            transactionIsolation = getDefaultIsolationLevel();
            initSettings();
        } catch (SQLException e) {
            try {
                // A close failure is swallowed, so the caller sees the connect error.
                closeStreams();
            } catch (Exception ignored) {
            }
            state = 1;
            throw e;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void releaseConnection() throws SQLException {
        try {
            // Streams are closed only when connected. The finally block marks the connection
            // closed even if closing throws.
            if (state == 2)
                closeStreams();
        } finally {
            state = 1;
        }
    }

    public void addPropertyInfo(PropertyInfoSet info) {
        addConnectionProperties(info);
    }

    /** Takes the server address of an alternate server entry into that server's properties. */
    public void applyProperties(ConnectionProperties parsed, ConnectionProperties target) {
        // Only these three names are copied. A name absent from parsed leaves the target's value
        // as it was.
        String[] names = {"serverName", "portNumber", "databaseName"};
        for (String n : names) {
            String v = parsed.getProperty(n);
            if (v != null)
                target.setProperty(n, v);
        }
    }

    public DatabaseMetaDataInfo getDatabaseMetaDataInfo() throws SQLException {
        return createStatement();
    }

    public NativeSqlContext createNativeSqlContext() throws SQLException {
        return createCallStatement();
    }

    public DDBulkLoad getBulkLoad() throws SQLException {
        return createBulkLoad();
    }

    public boolean isBulkLoadSupported() {
        return true;
    }

    public String translateNativeSql(String sql) throws SQLException {
        return translateSql(sql);
    }

    public String getCurrentCatalog() throws SQLException {
        return getCurrentDatabase();
    }

    public void setCatalogName(String catalog) throws SQLException {
        // A null catalog or the current database is accepted and does nothing; any other name
        // fails with 6003.
        if (catalog != null && !catalog.equals(getCurrentDatabase()))
            throw exceptions.createException(6003, new String[] {"Connection.setCatalog"});
    }

    public int getTransactionIsolationLevel() throws SQLException {
        return transactionIsolation;
    }

    public void setTransactionIsolationLevel(int level) throws SQLException {
        setIsolationLevel(level);
        // Cached only after the server accepts it, so a failure keeps the old level.
        transactionIsolation = level;
    }

    public void setSavepointName(String name) throws SQLException {
        createSavepoint(name);
    }

    public void releaseSavepointName(String name) throws SQLException {
        releaseSavepointNamed(name);
    }

    public void removeSavepointName(String name) throws SQLException {
        releaseSavepoint(name);
    }

    public void rollbackToSavepoint(String name) throws SQLException {
        rollbackToNamedSavepoint(name);
    }

    public int getDefaultResultSetHoldability() {
        // 2 is ResultSet.CLOSE_CURSORS_AT_COMMIT.
        return 2;
    }

    /** Results are read whole, so both holdabilities can be kept. */
    public boolean supportsHoldability(int holdability) {
        return true;
    }

    public void setHoldabilityState(int holdability) {
    }

    public void setReadOnlyState(boolean readOnly) {
    }

    public boolean requiresAuthentication() {
        return false;
    }

    public void startSession() throws SQLException {
    }

    public void resetSession() throws SQLException {
    }

    public void resetSessionState() throws SQLException {
    }

    public void cancelPendingCleanup() throws SQLException {
    }

    public boolean isAlive(int timeout) {
        // There is no round trip unless connected, and any SQLException counts as not alive.
        if (state != 2)
            return false;
        try {
            return querySingle("select 1") != null;
        } catch (SQLException e) {
            return false;
        }
    }

    /** First column of the first row of an internal query. */
    protected String querySingle(String sql) throws SQLException {
        // 1003 and 1007 are ResultSet.TYPE_FORWARD_ONLY and CONCUR_READ_ONLY. Closing the
        // statement in finally also closes the result set.
        Statement st = DriverFactory.instance.createStatement(baseConnection, 1003, 1007, getDefaultResultSetHoldability());
        try {
            ResultSet rs = st.executeQuery(sql);
            // Null both for no row and for an SQL NULL in the first column.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            st.close();
        }
    }

    public String getServerProcessId() {
        // Empty when no process id is known.
        return "";
    }

    public String getSessionUser() throws SQLException {
        // Queries the server on every call; the value is not cached.
        return querySingle("select current_user");
    }

    public void setSessionUser(String user, Properties info) throws SQLException {
        // Always fails with 6119.
        throw exceptions.createException(6119);
    }

    public void resetUserSession() throws SQLException {
    }

    public boolean supportsReauthentication() {
        return false;
    }

    public String validateApplicationName(String value) throws SQLException {
        return value;
    }

    public String validateClientHostName(String value) throws SQLException {
        return value;
    }

    public String validateClientUser(String value) throws SQLException {
        return value;
    }

    public String validateAccountingInfo(String value) throws SQLException {
        return value;
    }

    public String validateProgramId(String value) throws SQLException {
        return value;
    }

    public void addClientInfo(Properties properties) {
    }

    public void setAttributeValue(String key, String value) throws SQLException {
        setSessionAttribute(key, value);
    }

    public Object getAttributeValue(String key) throws SQLException {
        return null;
    }

    public boolean supportsArrays() {
        return false;
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException {
        // Fails with 6137 and the JDBC method name, in line with supportsArrays returning false.
        throw exceptions.createException(6137, new String[] {"Connection.createArrayOf"});
    }

    public boolean supportsStructs() {
        return false;
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw exceptions.createException(6137, new String[] {"Connection.createStruct"});
    }

    public boolean supportsGeneratedKeyNames() {
        return false;
    }

    public boolean supportsNetworkTimeout() {
        return true;
    }

    public boolean supportsQueryTimeout() {
        return false;
    }

    public boolean supportsQueryTimeoutCancel() {
        return false;
    }

    public String getCommunicationCharset() throws SQLException {
        // Null here means no charset is chosen by the base class.
        return null;
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return "UTF-8";
    }

    /**
     * Returns the same flags as getCapabilityFlags.
     */
    public int[] getD2CValues() throws SQLException {
        return getCapabilityFlags();
    }

    public String appendBuildInfo(String buildInfo) {
        return buildInfo;
    }
}
