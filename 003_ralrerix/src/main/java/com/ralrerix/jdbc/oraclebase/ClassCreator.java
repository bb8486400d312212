package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper;
import com.ralrerix.jdbcx.oraclebase.BasePooledConnection;
import com.ralrerix.jdbcx.oraclebase.CallableStatementWrapper;
import com.ralrerix.jdbcx.oraclebase.JdbcxDatabaseMetaData;
import com.ralrerix.jdbcx.oraclebase.PreparedStatementWrapper;
import com.ralrerix.jdbcx.oraclebase.StatementWrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the base's objects: error factories, metadata, the statements (which the protocol
 * connection makes), pooled connections and the wrappers a pooled connection hands out.
 */
public class ClassCreator {
	private static String footprint = "$Revision: #1 $";

	public ErrorFactory createErrorSource(String driverName) throws SQLException {
		// The driver's name goes to both the factory and its messages, and the third argument is
		// false.
		return new ErrorFactory(driverName, new BaseMessages(driverName), false);
	}

	public ErrorFactory createErrorSourceFromMessages(BaseMessages messages, boolean verbose) throws SQLException {
		// No product name here; verbose goes to the factory as its third argument.
		return new ErrorFactory(null, messages, verbose);
	}

	public ErrorFactory createErrorFactory(String productName) throws SQLException {
		// The same as createErrorSource, with productName taken as the driver name.
		return createErrorSource(productName);
	}

	public ErrorFactory deriveErrorFactory(String productName, BaseMessages messages) throws SQLException {
		return new ErrorFactory(productName, messages, false);
	}

	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection con, MetaDataCache cache) throws SQLException {
		return new BaseDatabaseMetaData(con, cache);
	}

	public BaseDatabaseMetaData createMetaData(BaseConnection con, MetaDataCache cache) throws SQLException {
		return createDatabaseMetaData(con, cache);
	}

	public DataStatement createStatement(BaseConnection con, int type, int concurrency, int holdability) throws SQLException {
		// The protocol connection makes the statement, and it gets the metadata cache before the
		// caller sees it.
		DataStatement s = con.driverConnection.createStatement(con, type, concurrency, holdability);
		s.setMetaDataCache(con.driverConnection.getMetaDataCache());
		return s;
	}

	public PreparedStatementImpl createPreparedStatement(BaseConnection con, String sql, int type, int concurrency,
			int holdability, boolean generatedKeys, ColumnIndexMap keyColumns, String[] keyNames) throws SQLException {
		// Prepared and callable statements get no metadata cache here, unlike createStatement.
		return con.driverConnection.createPreparedStatement(con, sql, type, concurrency, holdability, generatedKeys,
				keyColumns, keyNames);
	}

	public CallableStatementImpl createCallableStatement(BaseConnection con, String sql, int type, int concurrency,
			int holdability) throws SQLException {
		return con.driverConnection.createCallableStatement(con, sql, type, concurrency, holdability);
	}

	/** The distributed transaction call ({call ddtc(?)}) is not offered by this base. */
	public CallableStatement createCallableStatement(Connection con) throws SQLException {
		// Always throws 6137 naming ddtc. con must be a BaseConnection, or the cast throws
		// ClassCastException.
		throw ((BaseConnection) con).getErrorFactory().create(6137, new String[] { "ddtc" });
	}

	public BasePooledConnection createPooledConnection(BaseConnection con) throws SQLException {
		return new BasePooledConnection(con);
	}

	public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pooled, ErrorFactory errors) {
		// Each wrapper handed out is bound to the wrapper connection that hands it out.
		return new BaseConnectionWrapper(pooled, errors);
	}

	public StatementWrapper wrapStatement(BaseConnectionWrapper con, Statement statement) {
		return new StatementWrapper(con, statement);
	}

	public PreparedStatementWrapper wrapPreparedStatement(BaseConnectionWrapper con, PreparedStatement statement) {
		return new PreparedStatementWrapper(con, statement);
	}

	public CallableStatementWrapper wrapCallableStatement(BaseConnectionWrapper con, CallableStatement statement) {
		return new CallableStatementWrapper(con, statement);
	}

	public JdbcxDatabaseMetaData wrapMetaData(DatabaseMetaData metaData, BaseConnectionWrapper con) {
		// The constructor takes the connection first, the reverse of this method's arguments.
		return new JdbcxDatabaseMetaData(con, metaData);
	}
}
