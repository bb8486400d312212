/*
 * Wraps a JDBC connection so that each call made through it is written to a SpyLogger and then
 * forwarded to the wrapped driver connection. init stores the delegate, gives the wrapper a
 * sequence number that toString prints, and runs a handshake call against the driver. Only when
 * the driver returns the expected reply does the caller's logger replace a silent one, so an
 * unrecognised driver still works but leaves nothing in the log. Most methods follow one shape:
 * log the call and its arguments, call enterCall, delegate, call exitCall on both the normal and
 * the failing path, convert any Throwable through logger.sqlException, then log the result.
 * Statements and metadata returned by the delegate are wrapped by SpyClassUtility.creator with the
 * same logger and this connection, so work done through them is logged as well.
 */
package com.ralrerix.jdbcspyoracle;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ddtek.jdbc.extensions.SlExtensionInterface;
import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.ExtConnection;
import com.ralrerix.jdbc.extensions.ExtLogControl;
import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper;
import com.ralrerix.oracleutil.ByteFormatter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

/**
 * Implements the driver's extension interfaces as well as java.sql.Connection, so code that casts
 * the connection to one of those interfaces keeps working when the spy sits in between. Extension
 * calls are forwarded by casting the delegate, so a delegate that lacks an interface fails only
 * when that particular call is made.
 */
public class SpyConnection implements java.sql.Connection, ExtConnection,
		BaseConnectionInternal, ExtEmbeddedConnection, ExtLogControl, SlExtensionInterface {

	private static String footprint = "$Revision: #8 $";
	/**
	 * Delegate that receives every forwarded call. Only init sets it, so a connection built with
	 * the no-argument constructor has no delegate until init runs.
	 */
	protected Connection connection;
	/**
	 * Holds the silent logger from createNullLogger until init's handshake succeeds, and the
	 * caller's logger after that. Every method reads this field at call time rather than caching
	 * it.
	 */
	protected SpyLogger logger;
	/**
	 * Sequence number printed by toString; for example, the third connection initialised in this
	 * class loader prints as Connection[3].
	 */
	private int connectionId;
	/**
	 * Shared by all instances and incremented before use, so numbering starts at 1.
	 */
	private static int connectionCount;

	/**
	 * Leaves connection and logger unset. init must run before any other method, because every
	 * logged method dereferences logger and most of them also use the delegate.
	 */
	public SpyConnection() {
	}

	/**
	 * Same as the no-argument constructor followed by init with these arguments.
	 */
	public SpyConnection(java.sql.Connection connection, SpyLogger logger) {
		init(connection, logger);
	}

	@Override
	public Connection getUnderlyingConnection() throws SQLException {
		if (connection instanceof BaseConnectionInternal) {
			return ((BaseConnectionInternal) connection).getUnderlyingConnection();
		}

		return null;
	}

	@Override
	public DDBulkLoad getBulkLoad() throws java.sql.SQLException {

		logger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
		logger.println("con = " + this);
		// The bulk loader is built on the driver's own connection found by
		// getUnderlyingConnection, not on this wrapper. If that lookup returns null, the loader is
		// constructed with null.
		SpyBulkLoad spyBulkLoad = new SpyBulkLoad((BaseConnection)getUnderlyingConnection(), logger);
		logger.println("OK (" + spyBulkLoad + ")");
		return spyBulkLoad;
	}

	/**
	 * Must complete before the wrapper is used. It runs the handshake with the silent logger in
	 * place and switches to the supplied logger only after a correct reply.
	 */
	public void init(java.sql.Connection connection,SpyLogger logger) {
		this.connection= connection;
		// Installing the silent logger first means nothing reaches the caller's log before the
		// handshake succeeds. If the handshake fails, this logger stays for the life of the
		// connection.
		this.logger = createNullLogger();
		CallableStatement stmt = null;
		// Numbering happens whether or not the handshake succeeds, so every initialised wrapper
		// gets a distinct id.
		this.connectionId = ++connectionCount;
		try {
			// the real logger is only used once the driver answers the handshake call
			stmt = connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
			// A fresh random challenge on each init. The expected reply is computed locally from
			// it and never sent.
			long NUMBER = new Random().nextLong();
			// The challenge is XORed with the fixed constant, then divided by 3 using signed long
			// division, which truncates toward zero. For example, an XOR result of 10 gives 3 and
			// an XOR result of -10 gives -3. The driver must produce the same value in the OUT
			// parameter.
			long ANSWER = (NUMBER ^ 0x01b69b4be052fab1L)/3;
			stmt.setLong(1, NUMBER);
			stmt.execute();
			// Any other reply keeps the silent logger without raising an error, so the connection
			// is fully usable but produces no log output.
			if (stmt.getLong(1) == ANSWER) {
				this.logger = logger;

				// Called after the logger switch, so this getMetaData call is itself written to
				// the log. The cast expects the creator to wrap metadata as SpyDatabaseMetaData;
				// any other type raises ClassCastException, which the SQLException handler below
				// does not catch.
				SpyDatabaseMetaData oMetaData = (SpyDatabaseMetaData) this.getMetaData();
				String strURLFull 		= oMetaData.getURL();
				String strDriverName 	= oMetaData.getDriverName();
				String strDriverVersion = oMetaData.getDriverVersion();
				String strDBName 		= oMetaData.getDatabaseProductName();
				String strDBVersion 	= oMetaData.getDatabaseProductVersion();

				logger.println("\nConnection Options : ");
				StringTokenizer strURLSplit = new StringTokenizer(strURLFull, ";");
				strURLSplit.nextToken(); //skip the first part of the URL
				while(strURLSplit.hasMoreTokens() ){
					// WRITE AN ENTRY TO THE JDBCSPY LOG.
					logger.println("\t\t" + strURLSplit.nextToken());
				}

				// Driver and database identity come from the wrapped metadata, so each of these
				// getters is itself logged before its value is printed here.
				logger.println("Driver Name = " + strDriverName);
				logger.println("Driver Version = " + strDriverVersion);
				logger.println("Database Name = " + strDBName);
				logger.println("Database Version = " + strDBVersion);
			}
		} catch (SQLException e) {
			//ignore it
		} finally {
			// The handshake statement is closed on every path. A failure while closing is ignored
			// so it cannot replace the outcome of the handshake.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					//ignore it
				}
			}

		}
	}

	/**
	 * Toggles the flag on whichever logger is current. Before a successful handshake that is the
	 * silent logger, so enabling logging then still produces no output.
	 */
	public void setEnableLogging(boolean enableLogging) {
		logger.enabled = enableLogging;
	}

	/**
	 * Reports the flag of the current logger, which after a failed handshake is the silent
	 * logger's flag.
	 */
	public boolean getEnableLogging() {
		return logger.enabled;
	}

	/**
	 * Builds a SpyLogger whose call hooks and applyConfig do nothing and whose writer discards
	 * every character. Each invocation returns a new instance, so prepareCall can give the
	 * handshake its own silent logger without touching the field.
	 */
	private final SpyLogger createNullLogger() {
		return new SpyLogger() {
			@Override
			final void beginCall() {
			}

			@Override
			final void endCall() {
			}

			@Override
			protected void applyConfig(SpyConfigInterface spyConfigInterface) {
			}

			@Override
			protected PrintWriter getWriter() {
				// Each getWriter call returns a new PrintWriter over a Writer that ignores write,
				// flush and close. Closing it in close() therefore has no effect.
				Writer w = new Writer() {
					public void write(char[] cbuf, int off, int len) throws IOException {
					}

					public void flush() throws IOException {
					}

					public void close() throws IOException {
					}
				};

				return new PrintWriter(w);
			}
		};
	}

	/**
	 * The executor is only logged and is not passed on. The delegate's abortConnection runs
	 * directly on the calling thread.
	 */
	public void abort(Executor executor) throws SQLException {
		logger.println("\n" + this + ".abort(java.util.concurrent.Executor executor)");
		logger.println("executor = " + executor);
		logger.enterCall();

		try {
			((ExtConnection) connection).abortConnection();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Requires the delegate to implement ExtConnection. Otherwise the ClassCastException is caught
	 * as a Throwable and rethrown as an SQLException produced by the logger.
	 */
	public void abortConnection() throws SQLException {
		logger.println("\n" + this + ".abortConnection()");
		logger.enterCall();

		try {
			((ExtConnection) connection).abortConnection();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * exitCall pairs with enterCall on both paths before any further logging, so the exception
	 * handler and the normal path leave the logger in the same state.
	 */
	public final Statement createStatement() throws SQLException {
		logger.println("\n" + this + ".createStatement()");
		logger.enterCall();

		Statement ret;

		try {
			ret = connection.createStatement();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		// The caller receives the spy wrapper rather than the driver's statement, so calls made on
		// it go to the same logger and name this connection.
		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The SQL text is logged before forwarding, so a statement the driver rejects still appears in
	 * the log, followed by the exception output from logger.sqlException.
	 */
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql)");
		logger.println("sql = " + sql);
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The plain prepareCall is the only method that picks its logger per call instead of always
	 * using the field.
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException {
		SpyLogger logger;

		// The handshake text gets a fresh silent logger, so neither this call nor the statement
		// wrapped below writes anything, even after logging is active. All other SQL uses the
		// connection's logger.
		if ("--!ddtc!\n{call ddtc(?)}".equals(sql)) {
			logger = createNullLogger();
		} else {
			logger = this.logger;
		}

		logger.println("\n" + this + ".prepareCall(String sql)");
		logger.println("sql = " + sql);
		logger.enterCall();

		CallableStatement ret;

		try {
			ret = connection.prepareCall(sql);

		} catch (Throwable e) {
			this.logger.exitCall();
			throw this.logger.sqlException(e);
		}
		logger.exitCall();

		// Wrapping uses the logger chosen above, so a handshake statement stays silent for its
		// whole life.
		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Returns the driver's translation, and that translated text is what the log shows as the
	 * result.
	 */
	public final String nativeSQL(String sql) throws SQLException {
		logger.println("\n" + this + ".nativeSQL(String sql)");
		logger.println("sql = " + sql);
		logger.enterCall();

		String ret;

		try {
			ret = connection.nativeSQL(sql);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The flag is logged before the call, so the log records the requested value even when the
	 * driver refuses it.
	 */
	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
		logger.println("autoCommit = " + autoCommit);
		logger.enterCall();

		try {

			connection.setAutoCommit(autoCommit);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final boolean getAutoCommit() throws SQLException {
		logger.println("\n" + this + ".getAutoCommit()");
		logger.enterCall();

		boolean ret;

		try {
			ret = connection.getAutoCommit();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Like the other void methods, OK is written only after the delegate returns. A failure skips
	 * it, and the log shows the exception from logger.sqlException instead.
	 */
	public final void commit() throws SQLException {
		logger.println("\n" + this + ".commit()");
		logger.enterCall();

		try {
			connection.commit();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final void rollback() throws SQLException {
		logger.println("\n" + this + ".rollback()");
		logger.enterCall();

		try {
			connection.rollback();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Closes the delegate first and the log writer afterwards, so the OK line is still written to
	 * an open writer.
	 */
	public final void close() throws SQLException {
		logger.println("\n" + this + ".close()");
		logger.enterCall();

		try {
			connection.close();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		// close the log writer unless the logger comes from a data source
		if (!(logger instanceof SpyLoggerForDataSource)) {
			// Reached only after a successful delegate close; if the delegate throws, the
			// exception leaves the method first and the writer stays open. A null writer is
			// skipped.
			PrintWriter w = logger.getWriter();
			if (w != null)
				w.close();
		}
	}

	public final boolean isClosed() throws SQLException {
		logger.println("\n" + this + ".isClosed()");
		logger.enterCall();

		boolean ret;

		try {

			ret = connection.isClosed();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The returned metadata is wrapped with this connection's logger. init relies on this wrapping
	 * when it casts the result to SpyDatabaseMetaData.
	 */
	public final DatabaseMetaData getMetaData() throws SQLException {
		logger.println("\n" + this + ".getMetaData()");
		logger.enterCall();

		DatabaseMetaData ret;

		try {
			ret = connection.getMetaData();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
		logger.println("readOnly = " + readOnly);
		logger.enterCall();

		try {
			connection.setReadOnly(readOnly);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final boolean isReadOnly() throws SQLException {
		logger.println("\n" + this + ".isReadOnly()");
		logger.enterCall();

		boolean ret;

		try {
			ret = connection.isReadOnly();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final void setCatalog(String catalog) throws SQLException {
		logger.println("\n" + this + ".setCatalog(String catalog)");
		logger.println("catalog = " + catalog);
		logger.enterCall();

		try {
			connection.setCatalog(catalog);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final String getCatalog() throws SQLException {
		logger.println("\n" + this + ".getCatalog()");
		logger.enterCall();

		String ret;

		try {
			ret = connection.getCatalog();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final void setTransactionIsolation(int level) throws SQLException {
		logger.println("\n" + this + ".setTransactionIsolation(int level)");
		logger.println("level = " + level);
		logger.enterCall();

		try {
			connection.setTransactionIsolation(level);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final int getTransactionIsolation() throws SQLException {
		logger.println("\n" + this + ".getTransactionIsolation()");
		logger.enterCall();

		int ret;

		try {
			ret = connection.getTransactionIsolation();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The warning chain goes to printWarnings instead of being concatenated into the OK line, and
	 * the same chain object from the delegate is returned to the caller.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		logger.println("\n" + this + ".getWarnings()");
		logger.enterCall();

		SQLWarning ret;

		try {
			ret = connection.getWarnings();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.printWarnings(ret);
		logger.println("OK");

		return ret;
	}

	/**
	 * Clears warnings on the delegate only; no wrapper-side warning state exists to reset.
	 */
	public final void clearWarnings() throws SQLException {
		logger.println("\n" + this + ".clearWarnings()");
		logger.enterCall();

		try {
			connection.clearWarnings();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Type and concurrency are forwarded exactly as given, so rejecting unsupported combinations
	 * is left to the driver.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.enterCall();

		Statement ret;

		try {
			ret = connection.createStatement(resultSetType, resultSetConcurrency);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql, resultSetType, resultSetConcurrency);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.enterCall();

		CallableStatement ret;

		try {
			ret = connection.prepareCall(sql, resultSetType, resultSetConcurrency);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The raw Map returned by the delegate is handed back as is and logged through its toString,
	 * so every entry appears in the log.
	 */
	public final Map getTypeMap() throws SQLException {
		logger.println("\n" + this + ".getTypeMap()");
		logger.enterCall();

		Map ret;

		try {
			ret = connection.getTypeMap();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The map is logged through its toString and then forwarded unchanged to the delegate.
	 */
	public final void setTypeMap(Map map) throws SQLException {
		logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
		logger.println("map = " + map);
		logger.enterCall();

		try {
			connection.setTypeMap(map);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The holdability value is forwarded as given, and its check is left to the driver.
	 */
	public final void setHoldability(int holdability) throws SQLException {
		logger.println("\n" + this + ".setHoldability(int holdability)");
		logger.println("holdability = " + holdability);
		logger.enterCall();

		try {
			connection.setHoldability(holdability);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final int getHoldability() throws SQLException {
		logger.println("\n" + this + ".getHoldability()");
		logger.enterCall();

		int ret;

		try {
			ret = connection.getHoldability();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The savepoint is the driver's own object, not a wrapper, so it can be passed back to
	 * rollback(Savepoint) and releaseSavepoint unchanged.
	 */
	public final Savepoint setSavepoint() throws SQLException {
		logger.println("\n" + this + ".setSavepoint()");
		logger.enterCall();

		Savepoint ret;

		try {
			ret = connection.setSavepoint();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The name is logged as given and forwarded unchanged; a null name reaches the driver as null.
	 */
	public final Savepoint setSavepoint(String name) throws SQLException {
		logger.println("\n" + this + ".setSavepoint(String name)");
		logger.println("name = " + name);
		logger.enterCall();

		Savepoint ret;

		try {
			ret = connection.setSavepoint(name);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Forwards the savepoint unwrapped, so it must be one the delegate itself created.
	 */
	public final void rollback(Savepoint savepoint) throws SQLException {
		logger.println("\n" + this + ".rollback(Savepoint savepoint)");
		logger.println("savepoint = " + savepoint);
		logger.enterCall();

		try {
			connection.rollback(savepoint);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Forwards the savepoint unwrapped to the delegate, as rollback(Savepoint) does.
	 */
	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
		logger.println("savepoint = " + savepoint);
		logger.enterCall();

		try {
			connection.releaseSavepoint(savepoint);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		logger.println(
				"\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.enterCall();

		Statement ret;

		try {
			ret = connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		logger.println("\n" + this
				+ ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		logger.println(
				"\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.enterCall();

		CallableStatement ret;

		try {
			ret = connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
		logger.println("sql = " + sql);
		logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql, autoGeneratedKeys);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * arrayToString renders the index list for the log, while the array itself is forwarded
	 * unchanged.
	 */
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
		logger.println("sql = " + sql);
		logger.println("columnIndexes = " + logger.arrayToString(columnIndexes));
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql, columnIndexes);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Column names are rendered with arrayToString for the log and forwarded unchanged.
	 */
	public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
		logger.println("sql = " + sql);
		logger.println("columnNames = " + logger.arrayToString(columnNames));
		logger.enterCall();

		PreparedStatement ret;

		try {
			ret = connection.prepareStatement(sql, columnNames);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		ret = SpyClassUtility.creator.wrap(ret, logger, this);

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Not logged. The call is forwarded only when the delegate supports ExtEmbeddedConnection;
	 * otherwise it fails with SQLState HY000 without reaching the driver.
	 */
	public boolean unlock(String password) throws SQLException {
		if (connection instanceof ExtEmbeddedConnection) {
			return ((ExtEmbeddedConnection) connection).unlock(password);
		}

		throw new SQLException("This method cannot be called on this driver", "HY000");
	}

	/**
	 * Not logged. It follows the same rule as unlock: forwarded only to a delegate implementing
	 * SlExtensionInterface, otherwise it fails with SQLState HY000.
	 */
	public void setApplicationId(String s) throws SQLException {
		if (connection instanceof SlExtensionInterface) {
			((SlExtensionInterface) connection).setApplicationId(s);
		} else {
			throw new SQLException("This method cannot be called on this driver", "HY000");
		}
	}

	/**
	 * Every log line starts with this text, so lines from different connections can be told apart
	 * by id.
	 */
	public final String toString() {
		return "Connection[" + connectionId + "]";
	}

	/**
	 * The attribute name and value are logged through toString before the call is forwarded
	 * through ExtConnection.
	 */
	public void setAttribute(String s, Object obj) throws SQLException {
		logger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
		logger.println("attrName = " + s);
		logger.println("attrValue = " + obj);
		logger.enterCall();

		try {
			((ExtConnection) connection).setAttribute(s, obj);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

	}

	/**
	 * The attribute value returned by the delegate is logged through its toString and returned
	 * unchanged.
	 */
	public Object getAttribute(String s) throws SQLException {
		logger.println("\n" + this + ".getAttribute(String attrName)");
		logger.println("attrName = " + s);
		logger.enterCall();

		Object ret;

		try {
			ret = ((ExtConnection) connection).getAttribute(s);

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();

		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The client-identity setters from here on forward through an ExtConnection cast; a delegate
	 * without that interface fails inside the try and is reported as SQLException.
	 */
	public void setClientApplicationName(String s) throws SQLException {
		logger.println("\n" + this + ".setClientApplicationName(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setClientApplicationName(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getClientApplicationName() throws SQLException {
		logger.println("\n" + this + ".getClientApplicationName()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientApplicationName();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setApplicationName(String s) throws SQLException {
		logger.println("\n" + this + ".setApplicationName(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setApplicationName(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getApplicationName() throws SQLException {
		logger.println("\n" + this + ".getApplicationName()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getApplicationName();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setClientHostName(String s) throws SQLException {
		logger.println("\n" + this + ".setClientHostName(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setClientHostName(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getClientHostName() throws SQLException {
		logger.println("\n" + this + ".getClientHostName()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientHostName();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setClientUser(String s) throws SQLException {
		logger.println("\n" + this + ".setClientUser(String user)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setClientUser(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getClientUser() throws SQLException {
		logger.println("\n" + this + ".getClientUser()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientUser();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setClientAccountingInfo(String s) throws SQLException {
		logger.println("\n" + this + ".setClientAccountingInfo(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setClientAccountingInfo(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getClientAccountingInfo() throws SQLException {
		logger.println("\n" + this + ".getClientAccountingInfo()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientAccountingInfo();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setAccountingInfo(String s) throws SQLException {
		logger.println("\n" + this + ".setAccountingInfo(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setAccountingInfo(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getAccountingInfo() throws SQLException {
		logger.println("\n" + this + ".getAccountingInfo()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientAccountingInfo();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setClientProgramID(String s) throws SQLException {
		logger.println("\n" + this + ".setClientProgramID(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setClientProgramID(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getClientProgramID() throws SQLException {
		logger.println("\n" + this + ".getClientProgramID()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getClientProgramID();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public void setProgramID(String s) throws SQLException {
		logger.println("\n" + this + ".setProgramID(String name)");
		logger.println("name = " + s);
		logger.enterCall();

		try {
			((ExtConnection) connection).setProgramID(s);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public String getProgramID() throws SQLException {
		logger.println("\n" + this + ".getProgramID()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getProgramID();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * synchronized on this wrapper, so the user-switching methods here and below cannot interleave
	 * with one another on the same SpyConnection. The other methods take no lock.
	 */
	public synchronized String getCurrentUser() throws SQLException {
		logger.println("\n" + this + ".getCurrentUser()");
		logger.enterCall();

		String ret;

		try {
			ret = ((ExtConnection) connection).getCurrentUser();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	public synchronized void setCurrentUser(String username) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(String username)");
		logger.println("username = " + username);
		logger.enterCall();

		try {
			((ExtConnection) connection).setCurrentUser(username);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The options are written with Properties.toString, so every key and value passed in appears
	 * in the log.
	 */
	public synchronized void setCurrentUser(String username, Properties props) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(String username,Properties options)");
		logger.println("username = " + username);
		logger.println("options = " + props);
		logger.enterCall();

		try {
			((ExtConnection) connection).setCurrentUser(username, props);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The Subject is logged through its toString before forwarding.
	 */
	public synchronized void setCurrentUser(Subject subject) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(Subject subject)");
		logger.println("subject = " + subject);
		logger.enterCall();

		try {
			((ExtConnection) connection).setCurrentUser(subject);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	public synchronized void setCurrentUser(Subject subject, Properties props) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(Subject subject,Properties options)");
		logger.println("subject = " + subject);
		logger.println("options = " + props);
		logger.enterCall();

		try {
			((ExtConnection) connection).setCurrentUser(subject, props);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Forwarded through ExtConnection under the same lock as the setCurrentUser forms.
	 */
	public synchronized void resetUser() throws SQLException {
		logger.println("\n" + this + ".resetUser()");
		logger.enterCall();

		try {
			((ExtConnection) connection).resetUser();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The delegate's answer is logged and returned unchanged.
	 */
	public synchronized boolean supportsReauthentication() throws SQLException {
		logger.println("\n" + this + ".supportsReauthentication()");
		logger.enterCall();

		boolean ret;

		try {
			ret = ((ExtConnection) connection).supportsReauthentication();

		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Not logged, and the result is returned unwrapped. A delegate without ExtConnection raises
	 * ClassCastException directly instead of an SQLException.
	 */
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
		return ((ExtConnection) this.connection).getStatementPoolMonitor();
	}

	/**
	 * These JDBC 4 methods cast the delegate to BaseConnectionWrapper when it is one and to
	 * BaseConnection otherwise. A delegate of neither type raises ClassCastException, which the
	 * catch converts through logger.sqlException.
	 */
	public String getClientInfo(String name) throws SQLException {
		logger.println("\n" + this + ".getClientInfo(String name)");
		logger.println("name = " + name);
		logger.enterCall();

		String ret;

		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).getClientInfo(name);
			} else {
				ret = ((BaseConnection) connection).getClientInfo(name);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Returns the Properties object from the delegate and logs all of its entries through
	 * toString.
	 */
	public Properties getClientInfo() throws SQLException {
		logger.println("\n" + this + ".getClientInfo()");
		logger.enterCall();

		Properties ret;

		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).getClientInfo();
			} else {
				ret = ((BaseConnection) connection).getClientInfo();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * The declared exception type allows only SQLClientInfoException, so the result of
	 * logger.sqlException is used only for logging. A new SQLClientInfoException with no message
	 * or cause is thrown instead.
	 */
	public void setClientInfo(String name, String Value) throws SQLClientInfoException {
		logger.println("\n" + this + ".setClientInfo(String name, String value)");
		logger.println("name = " + name);
		logger.println("value = " + Value);
		logger.enterCall();

		try {
			if (connection instanceof BaseConnectionWrapper) {
				((BaseConnectionWrapper) connection).setClientInfo(name, Value);
			} else {
				((BaseConnection) connection).setClientInfo(name, Value);
			}
		} catch (Throwable e) {
			logger.exitCall();
			logger.sqlException(e);
			throw new SQLClientInfoException();
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Follows the same rule as the single-name setClientInfo: the failure is logged, then replaced
	 * by an empty SQLClientInfoException.
	 */
	public void setClientInfo(Properties props) throws SQLClientInfoException {

        logger.println("\n" + this + ".setClientInfo(Properties properties)");
        logger.println("properties = " + props);
        logger.enterCall();

        try {
			if (connection instanceof BaseConnectionWrapper) {
				((BaseConnectionWrapper) connection).setClientInfo(props);
			} else {
				((BaseConnection) connection).setClientInfo(props);
			}
		} catch (Throwable e) {
			logger.exitCall();
			logger.sqlException(e);
			throw new SQLClientInfoException();
		}
        logger.exitCall();
        logger.println("OK");
	}

	/**
	 * The timeout is logged and forwarded as given; the driver decides what a zero or negative
	 * value means.
	 */
	public final boolean isValid(int timeout) throws SQLException {
		logger.println("\n" + this + ".isValid(int timeout)");
		logger.println("timeout = " + timeout);
		logger.enterCall();

		boolean ret;

		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).isValid(timeout);
			} else {
				ret = ((BaseConnection) connection).isValid(timeout);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Unlike createArray, the elements are logged through the array's default toString, so only
	 * its type and identity appear, not its contents.
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		logger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
		logger.println("typeName = " + typeName);
		logger.println("elements = " + elements);
		logger.enterCall();
		Array ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createArrayOf(typeName,elements);
			} else {
				ret = ((BaseConnection) connection).createArrayOf(typeName,elements);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	/**
	 * The Blob is returned unwrapped, and its OK line omits the value.
	 */
	public Blob createBlob() throws SQLException {
		logger.println("\n" + this + ".createBlob() ");
		logger.enterCall();
		Blob ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createBlob();
			} else {
				ret = ((BaseConnection) connection).createBlob();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	/**
	 * The Clob is returned unwrapped, and its toString appears in the OK line.
	 */
	public Clob createClob() throws SQLException {
		logger.println("\n" + this + ".createClob()");
		logger.enterCall();
		Clob ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createClob();
			} else {
				ret = ((BaseConnection) connection).createClob();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");
		return ret;
	}

	/**
	 * Writes one entry per element and indents three spaces per nesting level; at level 1, each
	 * index line starts with three spaces and each value line with six. Struct attributes and
	 * Array contents recurse one level deeper, Clob and Blob contents are read in full, and other
	 * values print their class and toString.
	 */
	private final void printArray(Object[] elements, int level) throws SQLException {
		char[] chars = new char[level * 3];
        for (int i = 0; i < level * 3; i++) {
            chars[i] = ' ';
        }
        String str = new String(chars);

		// A null array prints a single null line at the current indent and ends the walk.
		if (elements == null) {
			logger.println(str + "null");
			return;
		}

		for (int i = 0; i < elements.length; i++) {
			Object element = elements[i];
			logger.println(str + "[" + i + "]:");
			if (element == null) {
				logger.println(str + "   null");
			} else if (element instanceof java.sql.Struct) {
				logger.println(str + "   Object implements java.sql.Struct");
				printArray(((java.sql.Struct) element).getAttributes(),level+1);
			} else if (element instanceof java.sql.Array) {
				logger.println(str + "   Object implements java.sql.Array");
				printArray((Object[])((java.sql.Array) element).getArray(),level+1);
			} else if (element instanceof java.sql.Clob) {
				java.sql.Clob clobObj = (java.sql.Clob)element;
				// Reads from position 1 through the full length, with the long length narrowed to
				// int for getSubString.
				String content = clobObj.getSubString(1,(int)clobObj.length());
				logger.println(str + "   " + content);
			} else if (element instanceof java.sql.Blob) {
				java.sql.Blob blobObj = (java.sql.Blob)element;
				byte [] content = blobObj.getBytes(1,(int)blobObj.length());
				// The whole byte array is passed to ByteFormatter, and the formatted text goes on
				// one indented line.
				String newStr = ByteFormatter.format(content,content.length);
				logger.println(str + "   " + newStr);
			} else {
				logger.println(str + "   " + element.getClass());
				logger.println(str + "   " + element.toString());
			}
		}
	}

	/**
	 * The attributes are dumped before enterCall, so an SQLException while reading a Clob, Blob,
	 * Struct or Array attribute propagates without reaching the driver and without the
	 * enterCall/exitCall pair.
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		logger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
		logger.println("typeName = " + typeName);
		logger.println("attributes:");
		printArray(attributes,0);
		logger.enterCall();

		Struct ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createStruct(typeName, attributes);
			} else {
				ret = ((BaseConnection) connection).createStruct(typeName,attributes);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	/**
	 * The elements are dumped with printArray before enterCall, as in createStruct, so a failure
	 * while reading an element stops the call before delegation.
	 */
	public Array createArray(String typeName, Object[] elements) throws SQLException {
		logger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
		logger.println("typeName = " + typeName);
		logger.println("elements:");
		printArray(elements,0);
		logger.enterCall();
		Array ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createArray(typeName, elements);
			} else {
				ret = ((BaseConnection) connection).createArray(typeName, elements);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	/**
	 * Returns the charset name, but the log line shows only OK without the value.
	 */
	public String getCommunicationCharset() throws SQLException {
		logger.println("\n" + this + ".getCommunicationCharset()");
		logger.enterCall();
		String ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).getCommunicationCharset();
			} else {
				ret = ((BaseConnection) connection).getCommunicationCharset();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	/**
	 * Like getCommunicationCharset, the value is returned but not written to the log.
	 */
	public String getUnicodeCommunicationCharset() throws SQLException {
		logger.println("\n" + this + ".getUnicodeCommunicationCharset()");
		logger.enterCall();
		String ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).getUnicodeCommunicationCharset();
			} else {
				ret = ((BaseConnection) connection).getUnicodeCommunicationCharset();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");

		return ret;
	}

	public int getNetworkTimeout() throws SQLException {
		logger.println("\n" + this + ".getNetworkTimeout()");
		logger.enterCall();

		// The initial 0 is always overwritten or the method throws, so 0 is never returned by
		// default.
		int ret = 0;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).getNetworkTimeout();
			} else {
				ret = ((BaseConnection) connection).getNetworkTimeout();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");

		return ret;
	}

	/**
	 * Driver-specific form that takes only milliseconds, separate from the standard Executor form
	 * below.
	 */
	public void setNetworkTimeout(int ms) throws SQLException {
		logger.println("\n" + this + ".setNetworkTimeout()");
		logger.println("milliseconds = " + ms);
		logger.enterCall();

		try {
			if (connection instanceof BaseConnectionWrapper) {
				((BaseConnectionWrapper) connection).setNetworkTimeout(ms);
			} else {
				((BaseConnection) connection).setNetworkTimeout(ms);
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Not logged, and forwarded by a direct cast. A delegate without BaseConnectionInternal raises
	 * ClassCastException, which is not converted to SQLException.
	 */
	@Override
	public void setD2CClientTimeZone(String s) throws SQLException {
		((BaseConnectionInternal) this.connection).setD2CClientTimeZone(s);

	}

	/**
	 * Routed the same way as createClob; the returned NClob is the driver's object.
	 */
	public java.sql.NClob createNClob() throws SQLException {
		logger.println("\n" + this + ".createNClob()");
		logger.enterCall();
		NClob ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createNClob();
			} else {
				ret = ((BaseConnection) connection).createNClob();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");
		return ret;

	}

	/**
	 * The SQLXML object comes back unwrapped, so later reads and writes on it are not logged.
	 */
	public java.sql.SQLXML createSQLXML() throws SQLException {
		logger.println("\n" + this + ".createSQLXML()");
		logger.enterCall();
		SQLXML ret = null;
		try {
			if (connection instanceof BaseConnectionWrapper) {
				ret = ((BaseConnectionWrapper) connection).createSQLXML();
			} else {
				ret = ((BaseConnection) connection).createSQLXML();
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");
		return ret;

	}

	/**
	 * Answered from this wrapper through WrapperSupport with no enterCall/exitCall pair, since no
	 * delegate call is made.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		logger.println("iface = " + iface);
		boolean ret = WrapperSupport.isWrapperFor(iface, this);
		logger.println("OK (" + ret + ")");
		return ret;
	}

	/**
	 * A null result from WrapperSupport becomes an SQLException naming the requested class. That
	 * exception is then caught below and passed through logger.sqlException before it leaves the
	 * method.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.println("\n" + this + ".unwrap(Class<T> iface)");
		logger.println("iface = " + iface);
		logger.enterCall();
		Object ret = null;
		try {
			ret = WrapperSupport.unwrap(iface, this);
			if (ret == null) {
				logger.exitCall();
				throw new SQLException(
						"Cannot unwrap object to class "+iface.getCanonicalName(),"HY000");
			}
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + ret + ")");
		return (T) ret;
	}

	/**
	 * Brackets the delegate call with startCall/endCall instead of enterCall/exitCall, as
	 * getSchema and setSchema also do. Both the executor and the timeout go to the delegate
	 * unchanged.
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
		logger.startCall();
		try {
			connection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The schema name from the delegate is logged and returned unchanged.
	 */
	public String getSchema() throws SQLException {
		logger.println("\n" + this + ".getSchema()");
		logger.startCall();
		String result;
		try {
			result = connection.getSchema();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Only the method name is logged; the schema argument itself is not written.
	 */
	public void setSchema(String schema) throws SQLException {
		logger.println("\n" + this + ".setSchema(String schema)");
		logger.startCall();
		try {
			connection.setSchema(schema);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

}// end SpyConnection
