/*
 * Wraps a JDBC Statement, stripping trailing semicolons and whitespace before execution and
 * applying an optional row limit, query timeout and fetch size. Results come back wrapped as
 * JdbcResultSet, and closing is asynchronous for driver class names containing "redshift".
 */
package com.ralrerix.database.Jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcStatement {

	protected Statement mStatement;
	private final Pattern mSemicolonPattern = Pattern.compile("[;\\s]*$");
	int maxRow;
	public JdbcStatement(Statement statement) {
		maxRow = 0;
		mStatement = statement;
	}

	/**
	 * Leaves mStatement null, so it must be assigned through the protected field before any other
	 * method is used.
	 */
	public JdbcStatement() {
		maxRow = 0; //default value, means unlimited
	}

	public boolean execute(String sql) throws SQLException {
		if (maxRow > 0){
			// request one row more than the limit, guarding against overflow
			if (maxRow + 1 > 0) {
				try {
					// A driver that refuses the limit is ignored, and the statement then runs
					// without one.
					mStatement.setMaxRows(maxRow + 1);
				} catch (SQLException e) {}
			}
		}
		return mStatement.execute(preprocessSQLStatement(sql));
	}

	protected String preprocessSQLStatement(String sqlCommand) {
		// handle both spaces and semicolons at the end
		Matcher m = mSemicolonPattern.matcher(sqlCommand);
		// Example: "SELECT 1; \n" becomes "SELECT 1", while semicolons inside the text are kept.
		sqlCommand=m.replaceAll("");
		return sqlCommand;
	}

	public int getUpdateCount() throws SQLException {
		return mStatement.getUpdateCount();
	}

	public JdbcResultSet getResultSet() throws SQLException {
		return new JdbcResultSet(mStatement.getResultSet());
	}

	public ResultSet getRawResultSet() throws SQLException {
		return mStatement.getResultSet();
	}

	public void close() throws SQLException {
		if (JdbcSpecialhandling.needCloseAsync(mStatement.getClass().getName())) {
			closeAsync();
		} else {
			closeSync();
		}
	}

	public void closeSync() throws SQLException {
		mStatement.close();
	}

	public void closeAsync() {
		new Thread() {
			public void run() {
				try {
					closeSync();
				} catch (SQLException e) {
					// asynchronous close, throw it away
				}
			}
		}.start();
	}

	public void setStatementQueryTimeout(long timeoutSeconds) {
		// In JDBC a timeout of 0 means none, so negative or too large values disable the timeout;
		// a driver that refuses the setting is ignored.
		if (timeoutSeconds < 0 || timeoutSeconds >= Integer.MAX_VALUE) {
			timeoutSeconds = 0;
		}
		try {
			mStatement.setQueryTimeout((int) timeoutSeconds);
		} catch (SQLException e) {
		}
	}

	public void cancel() throws SQLException {
		mStatement.cancel();
	}

	public void setStatementFetchSize(final int fetchSize)
			throws SQLException {
		mStatement.setFetchSize(fetchSize);
	}

	public Statement getStatement() {
		return mStatement;
	}

	public void setMaxRow(long maxRow) {

		// The cast keeps the low 32 bits, so a value above Integer.MAX_VALUE can become negative
		// or zero, which execute treats as no limit.
		this.maxRow = (int) maxRow;
	}
}
