package com.ralrerix.jdbc.informixbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.oraclebase.WarningCollector;
import com.ralrerix.oracleutil.ServerContext;

import java.net.Socket;
import java.sql.SQLException;

/**
 * The protocol connection of the Informix driver: the base layer's protocol connection, under the
 * names this driver implements (openConnection, defineProperties, getDefaultIsolation …). The
 * driver's statements ride on its protocol (StatementBase, Statement2); savepoints, and what the
 * base layer does not offer, report 6137.
 */
public abstract class BaseConnection extends ConnectionSettings {
	private static String footprint = "$Revision: #1 $";

	protected ConnectProperties connectProperties;
	protected ErrorFactory exceptions;
	/** The login option the connection asks for (0: none). */
	protected int loginOption;
	protected ConnectionContext connection;

	public void init(com.ralrerix.jdbc.oraclebase.BaseConnection connection, ConnectionProperties properties,
			WarningCollector warnings, ErrorFactory errors, ServerContext serverContext) throws SQLException {
		// The base layer is set up first; the fields below wrap the same properties, errors and
		// connection it was given.
		super.init(connection, properties, warnings, errors, serverContext);
		this.connectProperties = new ConnectProperties(properties);
		this.exceptions = errors;
		this.connection = new ConnectionContext(connection);
	}

	// what the driver implements

	protected abstract void defineProperties(PropertyDefiner definer);

	/**
	 * Called by openSession. It must leave the session fully set up, since applySessionSettings
	 * does nothing.
	 */
	public abstract void openConnection() throws SQLException;

	public abstract void close();

	public abstract Metadata getMetadata() throws SQLException;

	public abstract DDBulkLoad getBulkLoad() throws SQLException;

	public abstract Statement2 createStatement() throws SQLException;

	protected abstract StatementBase newStatement(int type, int concurrency) throws SQLException;

	protected abstract int getDefaultIsolation() throws SQLException;

	protected abstract String[] getAggregateNames();

	protected abstract boolean isSupported();

	// the base layer's protocol connection, carried out by them

	public void registerProperties(PropertyRegistry registry) {
		// Each call makes a new PropertyDefiner over the registry, so defineProperties only
		// reaches the registry through define.
		defineProperties(new PropertyDefiner(registry));
	}

	public void openSession() throws SQLException {
		// If openConnection throws, setState is never reached and the state stays as it was.
		openConnection();
		setState(3);
	}

	public void closeSession() {
		// close declares no checked exception, so state 1 is set as soon as it returns.
		close();
		setState(1);
	}

	/** The protocol keeps its socket to itself. */
	public Socket getSocket() {
		return null;
	}

	/** The session is set up by openConnection. */
	public void applySessionSettings() {
	}

	/**
	 * This always resets to the driver's default. getIsolation below also reports that default,
	 * not a value set later.
	 */
	public void restoreDefaults() throws SQLException {
		setIsolation(getDefaultIsolation());
	}

	public int getIsolation() throws SQLException {
		return getDefaultIsolation();
	}

	protected String getCatalog() throws SQLException {
		return getDatabaseName();
	}

	public DDBulkLoad getBulkLoadHandler() throws SQLException {
		return getBulkLoad();
	}

	/**
	 * Only the local flag is recorded here. Nothing is sent to the server.
	 */
	public void setReadOnly(boolean readOnly) {
		readOnlyMode = readOnly;
	}

	/**
	 * This is null before init, because connectProperties is only set there.
	 */
	public String getCurrentUser() {
		return connectProperties == null ? null : connectProperties.getProperty("user");
	}

	/**
	 * Every savepoint call throws this same 6137 error naming "Savepoint". None of them changes
	 * the connection.
	 */
	private SQLException noSavepoints() {
		return exceptions.create(6137, new String[] { "Savepoint" });
	}

	protected void setSavepoint(String name) throws SQLException {
		throw noSavepoints();
	}

	public void releaseSavepoint(String name) throws SQLException {
		throw noSavepoints();
	}

	protected void rollbackToSavepoint(String name) throws SQLException {
		throw noSavepoints();
	}

	public void dropSavepoint(String name) throws SQLException {
		throw noSavepoints();
	}

	/**
	 * Both charset getters always throw 6137, with the method's own name as the argument.
	 */
	public String getCommunicationCharset() throws SQLException {
		throw exceptions.create(6137, new String[] { "getCommunicationCharset" });
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
		throw exceptions.create(6137, new String[] { "getUnicodeCommunicationCharset" });
	}
}
