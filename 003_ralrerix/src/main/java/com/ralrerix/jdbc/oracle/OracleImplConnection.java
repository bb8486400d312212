package com.ralrerix.jdbc.oracle;

import com.ralrerix.jdbc.oracle.net8.Communication;
import com.ralrerix.jdbc.oracle.net8.OracleError;
import com.ralrerix.jdbc.oracle.net8.TtiFunction;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.CallableStatementImpl;
import com.ralrerix.jdbc.oraclebase.ColumnIndexMap;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.DataStatement;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.MetaDataCache;
import com.ralrerix.jdbc.oraclebase.NativeSqlHelper;
import com.ralrerix.jdbc.oraclebase.PreparedStatementImpl;
import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.oraclebase.WarningCollector;
import com.ralrerix.oracleutil.ServerContext;

import java.net.Socket;
import java.sql.SQLException;

/**
 * The Oracle protocol connection: its session runs over the Net8 layer (communication). The
 * server is found from serverName and portNumber (1521 by default), the database from
 * serviceName, SID or databaseName. The Net8 layer here is the stand-in of stubs/oracle-net8,
 * which reaches the listener and refuses the session, so every call on the session reports it
 * not open.
 */
public class OracleImplConnection extends ConnectionSettings {
	private static String footprint = "$Revision: #1 $";

	/** The driver's own properties (besides those of the base), as data sources pass them. */
	private static final String[] ORACLE_PROPERTIES = { "SID", "serviceName", "serverType", "TNSNamesFile",
			"TNSServerName", "authenticationMethod", "codePageOverride", "editionName", "encryptionMethod",
			"sysLoginRole", "clientID", "action", "module", "batchMechanism", "lobPreFetchSize" };

	/**
	 * The one Net8 layer of this connection; final, so it lasts as long as the connection.
	 */
	public final Communication communication = new Communication();

	public void init(BaseConnection connection, ConnectionProperties properties, WarningCollector warnings,
			ErrorFactory errors, ServerContext serverContext) throws SQLException {
		super.init(connection, properties, warnings, errors, serverContext);
		// The Net8 layer builds its exceptions through this connection's error factory.
		communication.exceptionFactory = errors::getVendorException;
	}

	public void registerProperties(PropertyRegistry registry) {
		// Each of these is optional, with no default and no choices. portNumber is registered on
		// its own for its 1521 default.
		for (String name : ORACLE_PROPERTIES)
			registry.register(name, "Oracle connection property " + name + ".", null, null, false);
		registry.register("portNumber", "TCP port of the Oracle listener.", "1521", null, false);
	}

	public String getDatabaseName() {
		// The first non-empty value wins: with an empty serviceName and SID=orcl, the name is
		// orcl.
		for (String name : new String[] { "serviceName", "SID", "databaseName" }) {
			String v = properties == null ? null : properties.getProperty(name);
			if (v != null && v.length() > 0)
				return v;
		}
		return null;
	}

	/** A password is needed unless the operating system user is taken (authenticationMethod=client). */
	public boolean requiresPassword() {
		String method = properties == null ? null : properties.getProperty("authenticationMethod");
		// Compared without case. With no method set, a password is needed.
		return !"client".equalsIgnoreCase(method);
	}

	public void openSession() throws SQLException {
		String host = properties.getProperty("serverName");
		String port = properties.getProperty("portNumber");
		int timeout = 0;
		try {
			// loginTimeout is in seconds and connect takes milliseconds, so 30 gives 30000. A
			// missing or non-numeric value leaves 0, no limit.
			timeout = Integer.parseInt(properties.getProperty("loginTimeout")) * 1000;
		} catch (NumberFormatException e) {
			// no limit
		}
		// Without serverName or portNumber, localhost and 1521 are used.
		communication.connect(host == null ? "localhost" : host, port == null ? 1521 : Integer.parseInt(port), timeout);
		// Reached only when connect returns, so a failed connect leaves the state as it was.
		setState(3);
	}

	public void closeSession() {
		communication.close();
		setState(1);
	}

	/** Reads the server's reply to a function into it and into the error of the reply. */
	public void processReply(TtiFunction function, OracleError error) throws SQLException {
		// Always fails with closed(), like every other session call here.
		throw closed();
	}

	/** What a call on the session meets: the session is not open. */
	private SQLException closed() {
		// 08003 is the standard SQLState for a connection that does not exist.
		return errors.create(6009, null, "08003");
	}

	public Socket getSocket() {
		return communication.getSocket();
	}

	public void applySessionSettings() throws SQLException {
		throw closed();
	}

	public void restoreDefaults() throws SQLException {
		throw closed();
	}

	/**
	 * The transaction, savepoint, catalog and isolation calls below all fail with the same
	 * closed() error.
	 */
	public void beginTransaction() throws SQLException {
		throw closed();
	}

	public void endTransaction() throws SQLException {
		throw closed();
	}

	public void commit() throws SQLException {
		throw closed();
	}

	public void rollback() throws SQLException {
		throw closed();
	}

	public void setSavepoint(String name) throws SQLException {
		throw closed();
	}

	public void releaseSavepoint(String name) throws SQLException {
		throw closed();
	}

	public void rollbackToSavepoint(String name) throws SQLException {
		throw closed();
	}

	public void dropSavepoint(String name) throws SQLException {
		throw closed();
	}

	public String getCatalog() throws SQLException {
		throw closed();
	}

	public void setCatalog(String catalog) throws SQLException {
		throw closed();
	}

	public int getIsolation() throws SQLException {
		throw closed();
	}

	public void setIsolation(int level) throws SQLException {
		throw closed();
	}

	/** Kept for the session; a session not yet open takes it when it opens. */
	public void setReadOnly(boolean readOnly) {
		// The one session setting that raises no error; it is only kept.
		readOnlyMode = readOnly;
	}

	public String getCurrentUser() throws SQLException {
		throw closed();
	}

	public void setAttribute(String name, String value) throws SQLException {
		throw closed();
	}

	public Object getSessionAttribute(String name) throws SQLException {
		throw closed();
	}

	public String getCommunicationCharset() throws SQLException {
		throw closed();
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
		throw closed();
	}

	public MetaDataCache getMetaDataCache() throws SQLException {
		throw closed();
	}

	public NativeSqlHelper getNativeHelper() throws SQLException {
		throw closed();
	}

	/**
	 * Statement creation fails too, so ClassCreator.createStatement never gets as far as
	 * setMetaDataCache on this connection.
	 */
	public DataStatement createStatement(BaseConnection connection, int type, int concurrency, int holdability)
			throws SQLException {
		throw closed();
	}

	public PreparedStatementImpl createPreparedStatement(BaseConnection connection, String sql, int type,
			int concurrency, int holdability, boolean generatedKeys, ColumnIndexMap keyColumns, String[] keyNames)
			throws SQLException {
		throw closed();
	}

	public CallableStatementImpl createCallableStatement(BaseConnection connection, String sql, int type,
			int concurrency, int holdability) throws SQLException {
		throw closed();
	}
}
