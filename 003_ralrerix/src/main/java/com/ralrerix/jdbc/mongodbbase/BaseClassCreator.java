/*
 * Declares the factory through which the driver infrastructure creates its connection-level
 * objects, so one implementation decides the concrete classes for connections, statement results,
 * wrappers, metadata, query handles, row cursors, result-set builders, the jdbcx handle and
 * wrapper types, and error factories. BaseDriver reaches it as DriverFactory.creator. It uses the
 * factory to read the driver version through database metadata and to build the error factories
 * used on connect.
 */
package com.ralrerix.jdbc.mongodbbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The hooks into the class factory for the driver infrastructure. Applications
 * should never use this interface.
 */
public interface BaseClassCreator
{
	static String footprint = "$Revision: #1 $";

	/**
	 * Created a specific BaseConnection instance. Such a class is used by the
	 * drivers.
	 * 
	 * @return a specific extension of BaseConnection.
	 */
	BaseConnection createConnection();

	com.ralrerix.jdbcx.mongodbbase.DatabaseHandle createDatabaseHandle(com.ralrerix.jdbcx.mongodbbase.DatabaseSpec databaseSpec, BaseConnection connection) throws SQLException;

	StatementResult createStatementResult(BaseConnection connection, String sql, int rsType, int rsConcurrency, int rsHoldability) throws SQLException;

	ResultWrapper createWrapper(StatementResult statementResult, ResultOptions options);

	ConnectionWrapper createConnectionWrapper(Connection connection);

	/**
	 * BaseDriver calls this with null options, on the connection for its URL, only to read
	 * getDriverVersion for the version message.
	 */
	BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, MetaDataOptions options) throws SQLException;

	Descriptor createDescriptor(DescriptorSource source);

	QueryHandle createQueryHandle(BaseConnection connection, String sql, int rsType, int rsConcurrency, int rsHoldability, boolean updateCapable, QueryOptions queryOptions, String[] nativeUpdateColumns) throws SQLException;

	QueryWrapper createQueryWrapper(QueryHandle queryHandle, ResultOptions options);

	RowCursor createRowCursor(ResultSetBuilder resultBuilder, QueryOptions queryOptions, RowOptions options) throws SQLException;

	ErrorResult createErrorResult(Object builder, ErrorFactory factory);
	
	ResultSetBuilder createResultSetBuilder(BaseConnection connection, int rsType, int rsConcurrency, int rsHoldability) throws SQLException;

	com.ralrerix.jdbcx.mongodbbase.CallableHandle createCallableHandle(com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle, CallableStatement callableStatement);

	com.ralrerix.jdbcx.mongodbbase.StatementHandle createStatementHandle(com.ralrerix.jdbcx.mongodbbase.SessionHandle sessionHandle, ErrorFactory factory);

	com.ralrerix.jdbcx.mongodbbase.MetaDataHandle createMetaDataHandle(DatabaseMetaData databaseMetaData, com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle);
	
	com.ralrerix.jdbcx.mongodbbase.SessionHandle createSessionHandle(BaseConnection connection);
	
	com.ralrerix.jdbcx.mongodbbase.PreparedHandle createPreparedHandle(com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle, PreparedStatement prepared);

	com.ralrerix.jdbcx.mongodbbase.ResultSetHandle createResultSetHandle(com.ralrerix.jdbcx.mongodbbase.StatementWrapper statementWrapper, ResultSet sourceResultSet, com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle) throws SQLException;

	/**
	 * Unlike createResultSetHandle, this takes no statement wrapper, only the source result set
	 * and its statement handle.
	 */
	com.ralrerix.jdbcx.mongodbbase.ResultSetHandle createResultSetAdapter(ResultSet sourceResultSet, com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle) throws SQLException;

	com.ralrerix.jdbcx.mongodbbase.StatementWrapper createStatementWrapper(com.ralrerix.jdbcx.mongodbbase.StatementHandle statementHandle, Statement statement);

	/**
	 * BaseDriver calls this the first time it needs a message factory, passing the driver's
	 * resolved URL, and keeps the result in its messageFactory field for later connects.
	 */
	ErrorFactory createSqlError(String url) throws SQLException;

	/**
	 * BaseDriver calls this on every connect, passing the cached factory's messages and localized
	 * flag, so each connect obtains its error factory through this hook.
	 */
	ErrorFactory createLocalizedError(BaseMessages messages, boolean localized) throws SQLException;
}
