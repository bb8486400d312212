package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.oraclebase.WarningCollector;
import com.ralrerix.oracleutil.ServerContext;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The protocol connection of the SQL Server driver: the base layer's protocol connection, under the
 * names this driver implements (connect, defineProperties, validateProperties, enableAutoCommit,
 * setDatabase …). The driver's statements, metadata and extension ride on its protocol.
 */
public abstract class BaseImplConnection extends ConnectionSettings {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Default identifier quote; drivers may change it, since the field is protected.
	 */
	protected char quoteChar = '"';
	protected boolean quoteIdentifiers;
	protected int defaultTransactionIsolation;
	protected DriverProperties connectionProperties;
	protected BaseWarnings warnings;
	protected ExceptionFactory exceptions;
	protected BaseConnection baseConnection;
	protected boolean supportsVersion9Features;
	protected boolean xaConnection;
	/**
	 * Holdability keeps cursors over commit until setDefaultHoldability says otherwise.
	 */
	private int defaultHoldability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;

	/** Before the connection is opened: the driver checks the merged properties. */
	public void process(ConnectionProperties properties, com.ralrerix.jdbc.oraclebase.BaseConnection connection,
			ErrorFactory errors) throws SQLException {
		// The base layer handles the merged properties first, and only then does the driver check
		// them.
		super.process(properties, connection, errors);
		// Fresh wrappers are built here rather than read from the fields init sets, so this works
		// whether or not init has run.
		baseConnection = new BaseConnection(connection);
		// DriverProperties writes through setProperty to these same properties, so validation may
		// change what the connection opens with.
		validateProperties(new DriverProperties(properties), baseConnection, new ExceptionFactory(errors));
	}

	public void init(com.ralrerix.jdbc.oraclebase.BaseConnection connection, ConnectionProperties properties,
			WarningCollector warnings, ErrorFactory errors, ServerContext serverContext) throws SQLException {
		super.init(connection, properties, warnings, errors, serverContext);
		this.connectionProperties = new DriverProperties(properties);
		this.warnings = new BaseWarnings(warnings);
		this.exceptions = new ExceptionFactory(errors);
		// Replaces any BaseConnection made in process; bulkLoadEnabled is read again from
		// connection.
		this.baseConnection = new BaseConnection(connection);
	}

	// what the driver implements

	protected abstract void defineProperties(PropertyDescriptors props);

	public abstract void validateProperties(DriverProperties driverProps, BaseConnection connection,
			ExceptionFactory errMgr) throws SQLException;

	public abstract void connect() throws SQLException;

	public abstract void close() throws SQLException;

	public abstract BaseEscapeTranslator createEscapeTranslator() throws SQLException;

	public abstract DDBulkLoad createBulkLoad() throws SQLException;

	public abstract BaseImplDatabaseMetaData createMetaData() throws SQLException;

	protected abstract BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException;

	public abstract BaseImplExtension createExtension();

	public abstract boolean supportsExtension();

	public abstract int getConnectionType();

	protected abstract void enableAutoCommit() throws SQLException;

	protected abstract int getDefaultTransactionIsolation() throws SQLException;

	protected abstract void setTransactionIsolation(int level) throws SQLException;

	protected abstract void setDatabase(String databaseName) throws SQLException;

	public abstract boolean supportsMultipleResults();

	public abstract boolean mapsUnicodeToWideTypes();

	public abstract boolean supportsBinaryData();

	protected abstract boolean supportsCatalogs();

	public abstract void reset() throws SQLException;

	protected abstract boolean supportsImpersonation();

	protected abstract String getLoginName() throws SQLException;

	protected abstract void impersonate(String userName, Properties info) throws SQLException;

	protected abstract void revertImpersonation() throws SQLException;

	public abstract int getBulkLoadOptions();

	/** The base knows no element of its own beyond the driver's. */
	public BaseElement createElement(int elemType, BaseElementDescriptor desc) {
		// Always null here, for every type and descriptor.
		return null;
	}

	public boolean isLongDataType(int ntype) {
		return false;
	}

	protected void setDefaultHoldability(int holdability) {
		defaultHoldability = holdability;
	}

	// the base layer's protocol connection, carried out by them

	public void registerProperties(PropertyRegistry registry) {
		defineProperties(new PropertyDescriptors(registry));
	}

	public void openSession() throws SQLException {
		// State is 2 while connecting; if connect throws, the state stays 2.
		setState(2);
		connect();
		// Copied back before the session counts as open, so the base connection sees what connect
		// decided.
		connection.bulkLoadEnabled = baseConnection.bulkLoadEnabled;
		setState(3);
	}

	public void closeSession() throws SQLException {
		// If close throws, the state is not reset to 1.
		close();
		setState(1);
	}

	/** The session settings are made by connect. */
	public void applySessionSettings() {
	}

	public void restoreDefaults() throws SQLException {
		setTransactionIsolation(getDefaultTransactionIsolation());
	}

	protected void endTransaction() throws SQLException {
		enableAutoCommit();
	}

	/** A savepoint ends with its transaction; there is nothing to release on the server. */
	public void releaseSavepoint(String name) {
	}

	public void dropSavepoint(String name) {
	}

	protected String getCatalog() throws SQLException {
		return getDatabaseName();
	}

	protected void setCatalog(String catalog) throws SQLException {
		setDatabase(catalog);
	}

	public int getIsolation() throws SQLException {
		// Delegates to the same call restoreDefaults uses.
		return getDefaultTransactionIsolation();
	}

	protected void setIsolation(int level) throws SQLException {
		setTransactionIsolation(level);
	}

	public void setReadOnly(boolean readOnly) {
		// Only recorded; no call reaches the server here.
		readOnlyMode = readOnly;
	}

	public int getDefaultHoldability() {
		return defaultHoldability;
	}

	public String getCurrentUser() {
		// Returns null until init has set the properties.
		return connectionProperties == null ? null : connectionProperties.getProperty("user");
	}

	public DDBulkLoad getBulkLoadHandler() throws SQLException {
		return createBulkLoad();
	}

	public String getCommunicationCharset() throws SQLException {
		// Always throws 6137, with the method name as its one argument.
		throw errors.create(6137, new String[] { "getCommunicationCharset" });
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
		throw errors.create(6137, new String[] { "getUnicodeCommunicationCharset" });
	}
}
