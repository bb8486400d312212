package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.oracleutil.ServerContext;
import com.ralrerix.oracleutil.logging.OperationLog;

import java.net.Socket;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Properties;

/**
 * The protocol side of a connection (BaseConnection.driverConnection): one per driver, named
 * com.ralrerix.jdbc.&lt;driver&gt;.&lt;Driver&gt;ImplConnection. It opens and closes the session
 * with the server and carries out what the connection asks of it; what every protocol does alike
 * is here.
 */
public abstract class ConnectionSettings {
	private static String footprint = "$Revision: #1 $";

	/** 0 new, 1 closed, 2 opening (a server is being tried), 3 open. */
	public int state;
	/** The properties of the server being connected to. */
	public ConnectionProperties properties;
	public boolean readOnlyMode;
	public int connectionFlags;
	public boolean generatedKeysSupported;
	public boolean updatable;
	public boolean showBitAsInteger;
	public int sqlTranslationMode;

	protected BaseConnection connection;
	protected WarningCollector warnings;
	protected ErrorFactory errors;
	protected ServerContext serverContext;
	private OperationLog logger;

	/** Before the connection is opened: the driver's own treatment of the merged properties. */
	public void process(ConnectionProperties properties, BaseConnection connection, ErrorFactory errors) throws SQLException {
		// Keeps only the connection and errors; the properties are stored by init, not here.
		this.connection = connection;
		this.errors = errors;
	}

	public void initialize(ConnectionProperties properties, BaseConnection connection, ErrorFactory errors) throws SQLException {
		// Only delegates, so a driver that overrides process changes initialize too.
		process(properties, connection, errors);
	}

	public void init(BaseConnection connection, ConnectionProperties properties, WarningCollector warnings,
			ErrorFactory errors, ServerContext serverContext) throws SQLException {
		this.connection = connection;
		this.properties = properties;
		this.warnings = warnings;
		this.errors = errors;
		this.serverContext = serverContext;
	}

	/**
	 * The value is not checked; callers keep to 0 to 3 as listed on state.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public OperationLog getLogger() {
		// Created on first use and named after the concrete driver class, not this base class.
		if (logger == null)
			logger = new OperationLog(getClass().getName());
		return logger;
	}

	/** The driver's own connection properties, beside those of the base. */
	public void registerProperties(PropertyRegistry registry) {
	}

	/** The properties of an alternate server (from alternateServers) over a copy of the primary's. */
	public void applyProperties(ConnectionProperties alternate, ConnectionProperties target) {
		// Each address property the alternate sets replaces the primary's. An address property it
		// leaves unset keeps the primary's value, so an alternate may give only a new serverName.
		for (String name : new String[] { "serverName", "portNumber", "serverPath" })
			if (alternate.get(name) != null)
				target.put(name, alternate.get(name));
		// Every property the alternate enumerates then overwrites the target's. Properties it
		// lacks keep the primary's values.
		for (java.util.Enumeration<String> e = alternate.propertyNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			target.put(name, alternate.get(name));
		}
	}

	protected String getDatabaseName() throws SQLException {
		// Null until init has stored the properties.
		return properties == null ? null : properties.getProperty("databaseName");
	}

	public String appendBuildInfo(String builds) {
		return builds;
	}

	public String normalizeApplicationName(String name) throws SQLException {
		return name;
	}

	public String normalizeHostName(String name) throws SQLException {
		return name;
	}

	public String normalizeUserName(String name) throws SQLException {
		return name;
	}

	public String normalizeAccountingInfo(String name) throws SQLException {
		return name;
	}

	public String normalizeProgramId(String name) throws SQLException {
		return name;
	}

	public String rewriteNativeSql(String sql) {
		// The base rewrites nothing and answers null.
		return null;
	}

	public boolean requiresPassword() {
		return false;
	}

	public boolean supportsBulkLoad() {
		return false;
	}

	public boolean supportsQueryTimeout() {
		return false;
	}

	public boolean supportsCancellation() {
		return false;
	}

	public boolean supportsArrays() {
		return false;
	}

	public boolean supportsStructs() {
		return false;
	}

	public boolean supportsGeneratedColumnNames() {
		return false;
	}

	public boolean supportsReauthentication() {
		return false;
	}

	public boolean supportsHoldability(int holdability) {
		// Unless a driver overrides it, only the default holdability is accepted.
		return holdability == getDefaultHoldability();
	}

	public boolean emulatesScrollSensitive() {
		return false;
	}

	public boolean isDefaultNetworkTimeoutSupported() {
		return false;
	}

	public int getDefaultHoldability() {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getHoldability() {
		return getDefaultHoldability();
	}

	public void setHoldability(int holdability) throws SQLException {
		// Any other holdability fails with 6109. An accepted one changes nothing here, and
		// getHoldability keeps answering the default.
		if (!supportsHoldability(holdability))
			throw errors.create(6109);
	}

	public void initStatementTracking() {
	}

	public void resetFailoverState() {
	}

	public void setClientTimeZone(String timeZone) throws SQLException {
	}

	public void populateClientInfo(Properties info) throws SQLException {
	}

	public DDBulkLoad getBulkLoadHandler() throws SQLException {
		// Message 6137 carries the name of the JDBC call that is not offered, here getBulkLoad.
		throw errors.create(6137, new String[] { "getBulkLoad" });
	}

	public Array createArray(String typeName, Object[] elements) throws SQLException {
		throw errors.create(6137, new String[] { "createArrayOf" });
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw errors.create(6137, new String[] { "createStruct" });
	}

	public void reauthenticate(String user, Properties properties) throws SQLException {
		throw errors.create(6137, new String[] { "setCurrentUser" });
	}

	public void resetAuthentication() throws SQLException {
	}

	/**
	 * Does nothing by default, matching isDefaultNetworkTimeoutSupported answering false.
	 */
	public void setNetworkTimeout(int milliseconds) throws SQLException {
	}

	// what the protocol carries out on the session

	/** Opens the session with the server in properties (state 2 while it does, 3 when open). */
	public abstract void openSession() throws SQLException;

	public abstract void closeSession() throws SQLException;

	/** The session is usable while it is open (state 3). */
	public boolean isValidSession(int timeoutSeconds) {
		// The timeout is not used here; only the open state (3) counts.
		return state == 3;
	}

	public abstract Socket getSocket();

	public abstract void applySessionSettings() throws SQLException;

	public abstract void restoreDefaults() throws SQLException;

	protected abstract void beginTransaction() throws SQLException;

	protected abstract void endTransaction() throws SQLException;

	protected abstract void commit() throws SQLException;

	protected abstract void rollback() throws SQLException;

	protected abstract void setSavepoint(String name) throws SQLException;

	public abstract void releaseSavepoint(String name) throws SQLException;

	protected abstract void rollbackToSavepoint(String name) throws SQLException;

	public abstract void dropSavepoint(String name) throws SQLException;

	protected abstract String getCatalog() throws SQLException;

	protected abstract void setCatalog(String catalog) throws SQLException;

	public abstract int getIsolation() throws SQLException;

	protected abstract void setIsolation(int level) throws SQLException;

	public abstract void setReadOnly(boolean readOnly) throws SQLException;

	public abstract String getCurrentUser() throws SQLException;

	public abstract String getCommunicationCharset() throws SQLException;

	public abstract String getUnicodeCommunicationCharset() throws SQLException;

	// what a protocol offers beyond the session; one that does not report 6137

	private SQLException notOffered(String what) {
		// Shared by the methods below: 6137 with the JDBC call's name as its one argument.
		return errors.create(6137, new String[] { what });
	}

	public void setAttribute(String name, String value) throws SQLException {
		throw notOffered("setAttribute");
	}

	public Object getSessionAttribute(String name) throws SQLException {
		throw notOffered("getAttribute");
	}

	public MetaDataCache getMetaDataCache() throws SQLException {
		throw notOffered("getMetaData");
	}

	/** The standard escapes are kept (no protocol helper). */
	public NativeSqlHelper getNativeHelper() throws SQLException {
		// With null, NativeSqlTranslator uses only the standard SQL forms.
		return null;
	}

	public DataStatement createStatement(BaseConnection connection, int type, int concurrency, int holdability)
			throws SQLException {
		throw notOffered("createStatement");
	}

	public PreparedStatementImpl createPreparedStatement(BaseConnection connection, String sql, int type,
			int concurrency, int holdability, boolean generatedKeys, ColumnIndexMap keyColumns, String[] keyNames)
			throws SQLException {
		throw notOffered("prepareStatement");
	}

	public CallableStatementImpl createCallableStatement(BaseConnection connection, String sql, int type,
			int concurrency, int holdability) throws SQLException {
		throw notOffered("prepareCall");
	}
}
