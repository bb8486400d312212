package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.postgresqlbase.AdvancedOptions;
import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.ConnectionOptions;
import com.ralrerix.jdbc.postgresqlbase.ConnectionProperties;
import com.ralrerix.jdbc.postgresqlbase.DatabaseMetaDataInfo;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;
import com.ralrerix.jdbc.postgresqlbase.NativeSqlContext;
import com.ralrerix.jdbc.postgresqlbase.PropertyInfoSet;
import com.ralrerix.jdbc.postgresqlbase.ProtocolConnection;
import com.ralrerix.jdbc.postgresqlbase.StatementProtocol;
import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;
import com.ralrerix.postgresqlutil.NetworkContext;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The implementation connection of the Sybase driver on the shared protocol connection: the hooks
 * the base calls, mapped onto the ones the Sybase implementation fills in (open, close,
 * addConnectionOptions, the transaction and savepoint statements, the catalog, the isolation level).
 */
public abstract class BaseImplConnection extends ProtocolConnection {
    private static String footprint = "$Revision: #1 $";

    /** The driver a connection numbers itself and finds its character sets through. */
    protected BaseDriver driver = BaseDriver.current;
    protected BaseConnectProperties connectProperties;
    protected BaseWarnings warnings;
    protected BaseExceptions exceptions;
    /** Quote character of string literals. */
    protected char quoteChar = '"';
    /** Which implementation this is (2: Sybase). */
    protected int implementor;

    // ---- what the Sybase implementation fills in

    public abstract void open() throws SQLException;

    public abstract void close() throws SQLException;

    protected abstract void addConnectionOptions(BaseConnectionOptions options);

    protected abstract BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException;

    public abstract BaseImplMetaData createImplMetaData();

    public abstract BaseImplService createImplService() throws SQLException;

    public abstract BaseConnectionHelper getConnectionHelper() throws SQLException;

    protected abstract void setSavepoint(String name) throws SQLException;

    protected abstract String getCatalog() throws SQLException;

    protected abstract void setCatalog(String catalog) throws SQLException;

    protected abstract int getDefaultTransactionIsolation() throws SQLException;

    protected abstract void setTransactionIsolation(int level) throws SQLException;

    public abstract boolean supportsTransactions();

    public abstract boolean isEmbedded();

    public abstract boolean isReusable();

    public abstract int getDefaultHoldability();

    public abstract boolean supportsStatementPooling();

    protected abstract boolean usesAnsiNulls();

    protected abstract boolean supportsScalarEscapes();

    protected abstract String[] getAggregateFunctions();

    protected abstract String setClientApplicationName(String name) throws SQLException;

    protected abstract String setClientHostName(String name) throws SQLException;

    protected abstract String setClientName(String name) throws SQLException;

    public abstract String getJavaCharsetName();

    public abstract String getDatabaseCharsetName() throws SQLException;

    public abstract String getUnicodeEncoding() throws SQLException;

    // ---- the base's hooks

    public void attachConnection(BaseConnection connection, ConnectionProperties properties, WarningsHolder warnings,
            ErrorFactory errors, NetworkContext context) {
        super.attachConnection(connection, properties, warnings, errors, context);
        this.connectProperties = new BaseConnectProperties(properties);
        this.warnings = new BaseWarnings(warnings);
        this.exceptions = new BaseExceptions(errors);
    }

    public void connectToServer() throws SQLException {
        open();
    }

    protected void initSettings() throws SQLException {
    }

    public void closeStreams() throws SQLException {
        close();
    }

    protected void addConnectionProperties(PropertyInfoSet properties) {
        addConnectionOptions(new BaseConnectionOptions(properties));
    }

    /** Catalog functions, statements and calls need a session with the server, which open gives. */
    private SQLException notSupported(String what) {
        return super.exceptions.createException(6003, new String[] {what});
    }

    protected DatabaseMetaDataInfo createStatement() throws SQLException {
        throw notSupported("DatabaseMetaData");
    }

    protected StatementProtocol createPreparedStatement(int type, int concurrency) throws SQLException {
        createImplStatement(type, concurrency);
        throw notSupported("Statement");
    }

    public NativeSqlContext createCallStatement() throws SQLException {
        throw notSupported("CallableStatement");
    }

    public DDBulkLoad createBulkLoad() throws SQLException {
        throw notSupported("DDBulkLoad");
    }

    protected int getDefaultIsolationLevel() throws SQLException {
        return getDefaultTransactionIsolation();
    }

    protected void setIsolationLevel(int level) throws SQLException {
        setTransactionIsolation(level);
    }

    protected void createSavepoint(String name) throws SQLException {
        setSavepoint(name);
    }

    /** Sybase ends a savepoint with its transaction only. */
    protected void releaseSavepoint(String name) throws SQLException {
    }

    protected void releaseSavepointNamed(String name) throws SQLException {
    }

    protected void rollbackToNamedSavepoint(String name) throws SQLException {
        rollbackToSavepoint(name);
    }

    protected String getDatabaseName() throws SQLException {
        return getCatalog();
    }

    public String getCurrentDatabase() {
        try {
            return getCatalog();
        } catch (SQLException e) {
            return null;
        }
    }

    public void setCatalogName(String catalog) throws SQLException {
        setCatalog(catalog);
    }

    public String translateSql(String sql) throws SQLException {
        return sql;
    }

    public void setSessionAttribute(String property, Object value) throws SQLException {
    }

    public void setProperties(Properties props) throws SQLException {
    }

    public void flushPending() throws SQLException {
    }

    public int getProtocolVersion() {
        return 5;
    }

    public int[] getCapabilityFlags() throws SQLException {
        return new int[0];
    }

    public void applyAdvancedOptions(ConnectionOptions opts, BaseConnection conn, AdvancedOptions options) throws SQLException {
    }

    protected String readPassword() throws SQLException {
        return connectProperties.getProperty("password");
    }

    protected String escapeIdentifier(String identifier) throws SQLException {
        return identifier;
    }

    protected String unescapeIdentifier(String identifier) throws SQLException {
        return identifier;
    }

    protected String[] getExtraKeywords() {
        return new String[0];
    }

    protected boolean isStreamingEnabled() {
        return false;
    }

    protected boolean supportsFeature(int feature) {
        return false;
    }

    protected boolean isBatchCapable() {
        return false;
    }

    protected boolean checkCompatible(String vendor, String version) throws SQLException {
        return true;
    }

    public boolean isServerSideCursorSupported() {
        return false;
    }

    public boolean isSynchronousCommit() {
        return true;
    }

    public boolean isAutoCommitCapable() {
        return supportsTransactions();
    }

    public boolean isMultiHostSupported() {
        return false;
    }

    public boolean isHostNameVerified() {
        return true;
    }

    public boolean isCopyEnabled() {
        return false;
    }

    public boolean isBinaryTransferEnabled() {
        return false;
    }

    public boolean isSslEnabled() {
        return "SSL".equalsIgnoreCase(connectProperties.getProperty("encryptionMethod"));
    }

    public boolean isSavepointCapable() {
        return supportsTransactions();
    }

    public String validateApplicationName(String value) throws SQLException {
        return setClientApplicationName(value);
    }

    public String validateClientHostName(String value) throws SQLException {
        return setClientHostName(value);
    }

    public String validateClientUser(String value) throws SQLException {
        return setClientName(value);
    }

    public int getDefaultResultSetHoldability() {
        return getDefaultHoldability();
    }

    public String getCommunicationCharset() throws SQLException {
        return getDatabaseCharsetName();
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return getUnicodeEncoding();
    }
}
