package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.oraclebase.WarningCollector;
import com.ralrerix.oracleutil.ServerContext;

import java.sql.SQLException;

/**
 * The protocol connection of the Sybase drivers: the base layer's protocol connection, under the
 * names these drivers implement (open, close, commitTransaction, addConnectionOptions …). The
 * statements and metadata of these drivers ride on their protocol (BaseImplStatement,
 * BaseImplMetaData), which is not part of this base: asked for them, it reports 6137 as the base
 * layer does.
 */
public abstract class BaseImplConnection extends ConnectionSettings {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Static: every connection made through this class shares one context, so their ids come from
	 * one counter.
	 */
	private static final BaseDriverContext DRIVER = new BaseDriverContext();

	protected ConnectionProperties connectProperties;
	protected BaseExceptions exceptions;
	protected BaseWarnings warnings;
	/**
	 * Starts as the shared context; a subclass may set its own.
	 */
	protected BaseDriverContext driver = DRIVER;
	/** Which protocol implements the connection (2: TDS). */
	protected int implementor;
	protected char quoteChar = '"';

	public void init(BaseConnection connection, ConnectionProperties properties, WarningCollector warnings,
			ErrorFactory errors, ServerContext serverContext) throws SQLException {
		super.init(connection, properties, warnings, errors, serverContext);
		// The properties object itself is kept, so getCurrentUser reads the user it holds at the
		// time of the call.
		this.connectProperties = properties;
		this.exceptions = new BaseExceptions(errors);
		this.warnings = new BaseWarnings(warnings);
	}

	// what the drivers implement

	public abstract void open() throws SQLException;

	public abstract void close() throws SQLException;

	protected abstract void commitTransaction() throws SQLException;

	protected abstract void rollbackTransaction() throws SQLException;

	protected abstract int getDefaultTransactionIsolation() throws SQLException;

	protected abstract void setTransactionIsolation(int level) throws SQLException;

	protected abstract void addConnectionOptions(BaseConnectionOptions options);

	protected abstract String setClientApplicationName(String name) throws SQLException;

	protected abstract String setClientHostName(String name) throws SQLException;

	protected abstract String setClientName(String name) throws SQLException;

	public abstract String getDatabaseCharsetName() throws SQLException;

	public abstract String getUnicodeEncoding() throws SQLException;

	public abstract String getJavaCharsetName();

	public abstract boolean supportsTransactions();

	public abstract boolean supportsStatementPooling();

	public abstract boolean isEmbedded();

	public abstract boolean isReusable();

	protected abstract boolean usesAnsiNulls();

	protected abstract boolean supportsScalarEscapes();

	protected abstract String[] getAggregateFunctions();

	public abstract BaseImplMetaData createImplMetaData();

	public abstract BaseImplService createImplService() throws SQLException;

	public abstract BaseConnectionHelper getConnectionHelper() throws SQLException;

	protected abstract BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException;

	// the base layer's protocol connection, carried out by them

	public void registerProperties(PropertyRegistry registry) {
		addConnectionOptions(new BaseConnectionOptions(registry));
	}

	public void openSession() throws SQLException {
		open();
		// There is no connecting state here: the state moves to 3 only once open returns, and
		// stays as it was if open throws.
		setState(3);
	}

	public void closeSession() throws SQLException {
		close();
		// If close throws, the state is not reset to 1.
		setState(1);
	}

	/** The session settings are made by open. */
	public void applySessionSettings() {
	}

	public void restoreDefaults() throws SQLException {
		setTransactionIsolation(getDefaultTransactionIsolation());
	}

	public void commit() throws SQLException {
		commitTransaction();
	}

	public void rollback() throws SQLException {
		rollbackTransaction();
	}

	/** A savepoint ends with its transaction; there is nothing to release on the server. */
	public void releaseSavepoint(String name) {
	}

	public void dropSavepoint(String name) {
	}

	public int getIsolation() throws SQLException {
		// Delegates to the same call restoreDefaults uses.
		return getDefaultTransactionIsolation();
	}

	public void setIsolation(int level) throws SQLException {
		setTransactionIsolation(level);
	}

	public void setReadOnly(boolean readOnly) {
		// Only recorded; no call reaches the server here.
		readOnlyMode = readOnly;
	}

	public String getCurrentUser() {
		// Returns null until init has set the properties.
		return connectProperties == null ? null : connectProperties.getProperty("user");
	}

	public String normalizeApplicationName(String name) throws SQLException {
		// Returns whatever setClientApplicationName returns as the normalized name; the host and
		// user forms follow the same pattern.
		return setClientApplicationName(name);
	}

	public String normalizeHostName(String name) throws SQLException {
		return setClientHostName(name);
	}

	public String normalizeUserName(String name) throws SQLException {
		return setClientName(name);
	}

	public String getCommunicationCharset() throws SQLException {
		// The database character set serves as the communication one here, whereas the SQL Server
		// base throws.
		return getDatabaseCharsetName();
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
		return getUnicodeEncoding();
	}
}
