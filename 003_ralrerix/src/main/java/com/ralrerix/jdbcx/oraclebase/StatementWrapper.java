package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.oraclebase.BaseStatement;
import com.ralrerix.jdbc.oraclebase.ImplStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A statement handed out by a pooled connection's handle: calls go to the physical connection's
 * statement; it reports the handle as its connection and leaves the handle's registry when
 * closed.
 */
public class StatementWrapper implements Statement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The pooled handle. getConnection reports it and close leaves its statement registry. It must
	 * be non-null, since close calls it without a check.
	 */
	protected final BaseConnectionWrapper connection;
	/**
	 * The physical statement. Every call except getConnection and the unregister step of close
	 * lands here.
	 */
	protected final Statement statement;

	public StatementWrapper(BaseConnectionWrapper connection, Statement statement) {
		this.connection = connection;
		this.statement = statement;
	}

	/** The protocol statement under the physical statement. */
	public ImplStatement getUnderlyingImplStatement() {
		// Throws ClassCastException if the physical statement is not a BaseStatement. The returned
		// object is not wrapped, so anything reached through it bypasses the handle.
		return ((BaseStatement) statement).getImplStatement();
	}

	/** A result set of this statement, reporting this wrapper as its statement. */
	protected java.sql.ResultSet wrap(java.sql.ResultSet rs) {
		// Null stays null because getResultSet and similar calls use null to mean there is no
		// result set; a wrapper around null would defeat that test and fail on first use. Each
		// call builds a new wrapper, so two calls over one result set give distinct objects
		// sharing one cursor.
		return rs == null ? null : new ResultSetWrapper(this, rs);
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * The handle forgets this statement first, so a physical close that throws still leaves it out
	 * of the registry.
	 */
	public void close() throws SQLException {
		connection.unregisterStatement(this);
		statement.close();
	}

	public void addBatch(String p0) throws java.sql.SQLException {
		statement.addBatch(p0);
	}

	public void cancel() throws java.sql.SQLException {
		statement.cancel();
	}

	public void clearBatch() throws java.sql.SQLException {
		statement.clearBatch();
	}

	public void clearWarnings() throws java.sql.SQLException {
		statement.clearWarnings();
	}

	/**
	 * If the physical statement later closes itself on completion, the handle is not told; only
	 * close on this wrapper unregisters.
	 */
	public void closeOnCompletion() throws java.sql.SQLException {
		statement.closeOnCompletion();
	}

	public String enquoteIdentifier(String p0, boolean p1) throws java.sql.SQLException {
		return statement.enquoteIdentifier(p0, p1);
	}

	public String enquoteLiteral(String p0) throws java.sql.SQLException {
		return statement.enquoteLiteral(p0);
	}

	public String enquoteNCharLiteral(String p0) throws java.sql.SQLException {
		return statement.enquoteNCharLiteral(p0);
	}

	/**
	 * A result set produced by execute is reached through getResultSet, which wraps it.
	 */
	public boolean execute(String p0, int[] p1) throws java.sql.SQLException {
		return statement.execute(p0, p1);
	}

	public boolean execute(String p0, String[] p1) throws java.sql.SQLException {
		return statement.execute(p0, p1);
	}

	public boolean execute(String p0, int p1) throws java.sql.SQLException {
		return statement.execute(p0, p1);
	}

	public boolean execute(String p0) throws java.sql.SQLException {
		return statement.execute(p0);
	}

	public int[] executeBatch() throws java.sql.SQLException {
		return statement.executeBatch();
	}

	public long[] executeLargeBatch() throws java.sql.SQLException {
		return statement.executeLargeBatch();
	}

	public long executeLargeUpdate(String p0, int[] p1) throws java.sql.SQLException {
		return statement.executeLargeUpdate(p0, p1);
	}

	public long executeLargeUpdate(String p0, String[] p1) throws java.sql.SQLException {
		return statement.executeLargeUpdate(p0, p1);
	}

	public long executeLargeUpdate(String p0, int p1) throws java.sql.SQLException {
		return statement.executeLargeUpdate(p0, p1);
	}

	public long executeLargeUpdate(String p0) throws java.sql.SQLException {
		return statement.executeLargeUpdate(p0);
	}

	public java.sql.ResultSet executeQuery(String p0) throws java.sql.SQLException {
		return wrap(statement.executeQuery(p0));
	}

	public int executeUpdate(String p0, int[] p1) throws java.sql.SQLException {
		return statement.executeUpdate(p0, p1);
	}

	public int executeUpdate(String p0, String[] p1) throws java.sql.SQLException {
		return statement.executeUpdate(p0, p1);
	}

	public int executeUpdate(String p0, int p1) throws java.sql.SQLException {
		return statement.executeUpdate(p0, p1);
	}

	public int executeUpdate(String p0) throws java.sql.SQLException {
		return statement.executeUpdate(p0);
	}

	public int getFetchDirection() throws java.sql.SQLException {
		return statement.getFetchDirection();
	}

	public int getFetchSize() throws java.sql.SQLException {
		return statement.getFetchSize();
	}

	public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
		return wrap(statement.getGeneratedKeys());
	}

	public long getLargeMaxRows() throws java.sql.SQLException {
		return statement.getLargeMaxRows();
	}

	public long getLargeUpdateCount() throws java.sql.SQLException {
		return statement.getLargeUpdateCount();
	}

	public int getMaxFieldSize() throws java.sql.SQLException {
		return statement.getMaxFieldSize();
	}

	public int getMaxRows() throws java.sql.SQLException {
		return statement.getMaxRows();
	}

	/**
	 * Under the Statement contract this closes the current result set. Any wrapper over it then
	 * reports closed, since isClosed asks the same object.
	 */
	public boolean getMoreResults() throws java.sql.SQLException {
		return statement.getMoreResults();
	}

	public boolean getMoreResults(int p0) throws java.sql.SQLException {
		return statement.getMoreResults(p0);
	}

	public int getQueryTimeout() throws java.sql.SQLException {
		return statement.getQueryTimeout();
	}

	public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
		return wrap(statement.getResultSet());
	}

	public int getResultSetConcurrency() throws java.sql.SQLException {
		return statement.getResultSetConcurrency();
	}

	public int getResultSetHoldability() throws java.sql.SQLException {
		return statement.getResultSetHoldability();
	}

	public int getResultSetType() throws java.sql.SQLException {
		return statement.getResultSetType();
	}

	public int getUpdateCount() throws java.sql.SQLException {
		return statement.getUpdateCount();
	}

	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		return statement.getWarnings();
	}

	public boolean isCloseOnCompletion() throws java.sql.SQLException {
		return statement.isCloseOnCompletion();
	}

	public boolean isClosed() throws java.sql.SQLException {
		return statement.isClosed();
	}

	public boolean isPoolable() throws java.sql.SQLException {
		return statement.isPoolable();
	}

	public boolean isSimpleIdentifier(String p0) throws java.sql.SQLException {
		return statement.isSimpleIdentifier(p0);
	}

	public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
		return statement.isWrapperFor(p0);
	}

	public void setCursorName(String p0) throws java.sql.SQLException {
		statement.setCursorName(p0);
	}

	public void setEscapeProcessing(boolean p0) throws java.sql.SQLException {
		statement.setEscapeProcessing(p0);
	}

	public void setFetchDirection(int p0) throws java.sql.SQLException {
		statement.setFetchDirection(p0);
	}

	public void setFetchSize(int p0) throws java.sql.SQLException {
		statement.setFetchSize(p0);
	}

	public void setLargeMaxRows(long p0) throws java.sql.SQLException {
		statement.setLargeMaxRows(p0);
	}

	public void setMaxFieldSize(int p0) throws java.sql.SQLException {
		statement.setMaxFieldSize(p0);
	}

	public void setMaxRows(int p0) throws java.sql.SQLException {
		statement.setMaxRows(p0);
	}

	public void setPoolable(boolean p0) throws java.sql.SQLException {
		statement.setPoolable(p0);
	}

	public void setQueryTimeout(int p0) throws java.sql.SQLException {
		statement.setQueryTimeout(p0);
	}

	/**
	 * Can expose the physical statement, and closing that directly does not remove this wrapper
	 * from the handle's registry.
	 */
	public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
		return statement.unwrap(p0);
	}

}
