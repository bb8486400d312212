/*
 * Factory interface through which the driver builds its connection, statement, query, metadata,
 * error and jdbcx wrapper objects. BaseDriver reaches it as ConnectionUtil.classCreator. Its
 * getErrorFactory calls createErrorSource only while its cached factory is null. On every call it
 * then uses createErrorSourceFromMessages to build a fresh factory from that cached one.
 * printDriverVersion calls createDatabaseMetaData only to read the driver version.
 */
package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper;
import com.ralrerix.jdbcx.oraclebase.BasePooledConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface BaseClassCreator {
	static final String footprint = "$Revision: #1 $";

	public abstract BaseConnection getConnection();

	public abstract com.ralrerix.jdbcx.oraclebase.PooledSource createPooledSource(
			com.ralrerix.jdbcx.oraclebase.PoolConfig poolConfig,
			BaseConnection baseConnection) throws SQLException;

	public abstract StatementBase createStatement(BaseConnection con,
			String sql, int scrollability, int updateability, int holdability)
			throws SQLException;

	public abstract StatementWrapper createStatementWrapper(StatementBase s,
			WrapperContext w);

	public abstract ConnectionFactory createConnectionFactory(Connection con);

	/**
	 * printDriverVersion passes null for metaDataCache, so implementations have to handle a null
	 * cache when the object is used just for getDriverVersion.
	 */
	public abstract BaseDatabaseMetaData createDatabaseMetaData(
			BaseConnection con, MetaDataCache metaDataCache)
			throws SQLException;

	public abstract QueryPlan createQueryPlan(QueryInput query);

	public abstract QueryStatement createQuery(BaseConnection con,
			String sql, int scrollability, int updateability, int holdability,
			boolean readCurrent, QueryOptions options, String[] param)
			throws SQLException;

	public abstract QueryStatementWrapper createQueryWrapper(QueryStatement query,
			WrapperContext ctx);

	public abstract QueryResult createQueryResult(StatementHandle s,
			QueryOptions options, CursorOptions cursorOpts)
			throws SQLException;

	public abstract ObjectWrapper wrapObject(Object obj, ErrorFactory error);

	public abstract StatementHandle createStatementHandle(BaseConnection con,
			int scrollability, int updateability, int holdability)
			throws SQLException;

	public abstract com.ralrerix.jdbcx.oraclebase.CallableStatementWrapper createCallableStatement(
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper conn,
			CallableStatement stmt);

	public abstract com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper createConnectionWrapper(
			BasePooledConnection poolWrapper, ErrorFactory errorSrc);

	public abstract com.ralrerix.jdbcx.oraclebase.JdbcxDatabaseMetaData createDatabaseMetaDataWrapper(
			DatabaseMetaData metaData,
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper connWrapper);

	public abstract com.ralrerix.jdbcx.oraclebase.BasePooledConnection createPooledConnection(
			BaseConnection conn);

	public abstract com.ralrerix.jdbcx.oraclebase.PreparedStatementWrapper createPreparedStatement(
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper conn,
			PreparedStatement pStmt);

	/**
	 * Unlike createResultSetWrapper, this one also receives the statement wrapper that produced
	 * the result set.
	 */
	public abstract com.ralrerix.jdbcx.oraclebase.ResultSetWrapper createResultSet(
			com.ralrerix.jdbcx.oraclebase.BaseStatementWrapper stmt,
			ResultSet rs,
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper conn)
			throws SQLException;

	public abstract com.ralrerix.jdbcx.oraclebase.ResultSetWrapper createResultSetWrapper(
			ResultSet rs,
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper conn)
			throws SQLException;

	public abstract com.ralrerix.jdbcx.oraclebase.BaseStatementWrapper createBaseStatement(
			com.ralrerix.jdbcx.oraclebase.BaseConnectionWrapper conn,
			Statement stmt);

	/**
	 * BaseDriver calls this with the name from ConnectionUtil.getDriverName and caches the result;
	 * a thrown SQLException propagates out of connect.
	 */
	public abstract ErrorFactory createErrorSource(String driverName)
			throws SQLException;

	/**
	 * BaseDriver passes the cached factory's getMessages() and its isVerbose() as qmEnabled, so
	 * each connect gets a new factory sharing those messages.
	 */
	public abstract ErrorFactory createErrorSourceFromMessages(
			BaseMessages messages, boolean qmEnabled) throws SQLException;

}
