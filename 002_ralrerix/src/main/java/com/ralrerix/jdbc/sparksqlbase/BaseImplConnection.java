package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.oraclebase.ColumnIndexMap;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.DataStatement;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.MetaDataCache;
import com.ralrerix.jdbc.oraclebase.PreparedStatementImpl;
import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.oraclebase.WarningCollector;
import com.ralrerix.oracleutil.ServerContext;

import java.net.Socket;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The protocol connection of the SparkSQL driver: the base layer's protocol connection, under the
 * names this driver implements (connect, closeResources, registerProperties, the session and
 * statement handles ...). Transactions are those the driver's transaction mode allows. The JDBC
 * statements run on a statement handle of the driver each, the metadata comes from the driver's
 * catalog side (createDatabaseMetaData).
 */
public abstract class BaseImplConnection extends ConnectionSettings {
    private static String footprint = "$Revision: #1 $";

    protected BaseConnectionProperties connectionProperties;
    protected BaseExceptionFactory exceptionFactory;
    protected BaseWarnings warnings;
    protected BaseConnection connection;
    /** Set when connect has begun talking to the server. */
    protected boolean connectStarted;
    /**
     * Defaults to true; a driver that lacks transactions sets it to false.
     */
    protected boolean supportsTransactions = true;
    private MetaDataCache metaDataCache;

    public void init(com.ralrerix.jdbc.oraclebase.BaseConnection connection, ConnectionProperties properties,
            WarningCollector warnings, ErrorFactory errors, ServerContext serverContext) throws SQLException {
        // The base fields, including errors, must be set before the wrappers below and the
        // savepoint methods use them.
        super.init(connection, properties, warnings, errors, serverContext);
        this.connectionProperties = new BaseConnectionProperties(properties);
        this.exceptionFactory = new BaseExceptionFactory(errors);
        this.warnings = new BaseWarnings(warnings);
        // The wrapper gets this connection, so its createStatement takes handles from here.
        this.connection = new BaseConnection(connection, this);
    }

    // ---- what the SparkSQL driver fills in

    public abstract void connect() throws SQLException;

    public abstract void closeResources() throws SQLException;

    protected abstract void registerProperties(BasePropertyDescriptions props);

    protected abstract BaseSessionHandle getSession() throws SQLException;

    protected abstract BaseImplStatement createStatementHandle(int maxRows, int timeout) throws SQLException;

    /** The schema the connection properties name (databaseName). */
    public String getSchema() {
        return connectionProperties.getProperty("databaseName");
    }

    protected abstract void resetState() throws SQLException;

    protected abstract void flushPending() throws SQLException;

    protected abstract void checkNotInManualTransaction() throws SQLException;

    protected abstract void releaseResources() throws SQLException;

    public abstract BaseImplDatabaseMetaData createDatabaseMetaData() throws SQLException;

    public abstract DDBulkLoad createBulkLoader() throws SQLException;

    protected abstract int getTransactionState() throws SQLException;

    protected abstract void checkTransactionState(int value) throws SQLException;

    public abstract boolean isCatalogAware();

    public abstract void applyProperties(Properties props) throws SQLException;

    public abstract String getServerSetting(String key) throws SQLException;

    public abstract void setServerSetting(String key, Object value) throws SQLException;

    protected abstract String[] getSupportedOptions();

    public abstract boolean supportsMultipleResults();

    protected abstract String getDefaultCatalog() throws SQLException;

    public abstract int getDefaultIsolation();

    protected abstract boolean isScrollable(int resultSetType);

    public abstract void readOrderByLimit(BaseConnectionProperties props, BaseConnection conn, BaseLogger logger) throws SQLException;

    protected abstract void onSetSchema(String schema) throws SQLException;

    protected abstract void onSetCatalog(String catalog) throws SQLException;

    protected abstract void onSetUser(String user) throws SQLException;

    protected abstract void onSetPassword(String password) throws SQLException;

    public abstract boolean supportsSqlParser();

    public abstract boolean supportsBatchUpdates();

    public abstract void afterConnect() throws SQLException;

    protected abstract boolean usesLegacyProtocol();

    public abstract boolean supportsPreparedStatements();

    public abstract boolean isLoginCached();

    protected abstract boolean supportsFetchSize();

    protected abstract boolean isSchemaMatch(String first, String second) throws SQLException;

    public abstract Object createStatementFactory();

    public abstract String quoteSchemaName(String schemaName);

    /** Service objects of ids the driver does not make itself: none. */
    public BaseImplService createServiceObject(int serviceId, BaseServiceContext session) {
        // Null tells the caller that no service object is made here.
        return null;
    }

    /** The base properties a driver may take over into its configuration. */
    public void configureBase(BaseConnectionProperties props, BaseConnectionProperties cfg) throws SQLException {
    }

    // ---- the base layer's protocol connection, carried out by the driver

    public void registerProperties(PropertyRegistry registry) {
        registerProperties(new BasePropertyDescriptions(registry));
    }

    public void openSession() throws SQLException {
        // The state is set only after both connect and afterConnect succeed; if either throws, the
        // state is left unchanged.
        connect();
        afterConnect();
        setState(3);
    }

    public void closeSession() throws SQLException {
        try {
            // closeResources is skipped if releaseResources throws, but the state returns to 1 in
            // any case.
            releaseResources();
            closeResources();
        } finally {
            setState(1);
        }
    }

    public void applySessionSettings() throws SQLException {
    }

    public void restoreDefaults() throws SQLException {
        resetState();
    }

    /** Manual transactions are refused or ignored as the driver's transaction mode says. */
    protected void beginTransaction() throws SQLException {
        // Beginning a transaction does nothing more than the driver's check.
        checkNotInManualTransaction();
    }

    protected void endTransaction() throws SQLException {
        flushPending();
    }

    protected void commit() throws SQLException {
        flushPending();
    }

    protected void rollback() throws SQLException {
        // Nothing is rolled back here; the driver only checks its current transaction state.
        checkTransactionState(getTransactionState());
    }

    protected void setSavepoint(String name) throws SQLException {
        // No savepoint call is supported; each raises message 6137 naming the JDBC method.
        throw errors.create(6137, new String[] {"setSavepoint"});
    }

    public void releaseSavepoint(String name) throws SQLException {
        throw errors.create(6137, new String[] {"releaseSavepoint"});
    }

    protected void rollbackToSavepoint(String name) throws SQLException {
        throw errors.create(6137, new String[] {"rollback(Savepoint)"});
    }

    public void dropSavepoint(String name) throws SQLException {
        // Reported under the name releaseSavepoint, like releaseSavepoint itself.
        throw errors.create(6137, new String[] {"releaseSavepoint"});
    }

    protected String getCatalog() throws SQLException {
        return getDefaultCatalog();
    }

    protected void setCatalog(String catalog) throws SQLException {
        onSetCatalog(catalog);
    }

    public int getIsolation() throws SQLException {
        return getDefaultIsolation();
    }

    protected void setIsolation(int level) throws SQLException {
        // Only the driver's default level is accepted; asking for that same level does nothing.
        if (level != getDefaultIsolation())
            throw errors.create(6137, new String[] {"setTransactionIsolation"});
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        // Only recorded; the server is not told.
        readOnlyMode = readOnly;
    }

    public String getCurrentUser() throws SQLException {
        return connectionProperties.getProperty("user");
    }

    public String getCommunicationCharset() throws SQLException {
        // The driver always talks UTF-8, for both the plain and the Unicode charset.
        return "UTF-8";
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return "UTF-8";
    }

    public DDBulkLoad getBulkLoadHandler() throws SQLException {
        return createBulkLoader();
    }

    public MetaDataCache getMetaDataCache() throws SQLException {
        // Created on the first call; later calls return the same instance.
        if (metaDataCache == null)
            metaDataCache = createDatabaseMetaData();
        return metaDataCache;
    }

    public DataStatement createStatement(com.ralrerix.jdbc.oraclebase.BaseConnection connection, int type, int concurrency,
            int holdability) throws SQLException {
        // A plain statement is a prepared statement without SQL and without generated keys.
        return createPreparedStatement(connection, null, type, concurrency, holdability, false, null, null);
    }

    /** Parameters are written into the SQL when it runs; generated keys are not offered. */
    public PreparedStatementImpl createPreparedStatement(com.ralrerix.jdbc.oraclebase.BaseConnection connection, String sql,
            int type, int concurrency, int holdability, boolean generatedKeys, ColumnIndexMap keyColumns, String[] keyNames)
            throws SQLException {
        // Each statement gets its own handle with no row limit and no timeout, linked back to this
        // connection.
        BaseImplStatement handle = createStatementHandle(0, 0);
        handle.implConnection = this;
        return new BasePreparedStatement(connection, handle, sql, type, concurrency, holdability);
    }
}
