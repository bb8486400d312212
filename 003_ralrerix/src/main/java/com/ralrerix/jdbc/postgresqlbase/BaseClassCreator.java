/*
 * Abstract factory through which the base driver builds its engine-specific objects: the
 * connection, statement handles, contexts and options, metadata, result set contexts, the jdbcx
 * wrappers around pooled connections, statements and result sets, and error factories. BaseDriver
 * reaches it as DriverUtil.classCreator. An implementation decides which concrete classes the
 * whole driver uses, and because no method has a default body, a new method here must be added to
 * each implementation.
 */
package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbcx.postgresqlbase.BaseConnectionWrapper;
import com.ralrerix.jdbcx.postgresqlbase.BasePooledConnection;
import com.ralrerix.jdbcx.postgresqlbase.CallableStatementWrapper;
import com.ralrerix.jdbcx.postgresqlbase.ConnectionSource;
import com.ralrerix.jdbcx.postgresqlbase.DatabaseMetaDataWrapper;
import com.ralrerix.jdbcx.postgresqlbase.PreparedStatementWrapper;
import com.ralrerix.jdbcx.postgresqlbase.ResultSetWrapper;
import com.ralrerix.jdbcx.postgresqlbase.SourceConnection;
import com.ralrerix.jdbcx.postgresqlbase.StatementWrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface BaseClassCreator {
	public static final String footprint = "$Revision: #2 $";
	
	abstract public BaseConnection createConnection();
	abstract public SourceConnection createSourceConnection(ConnectionSource source, BaseConnection connection) throws SQLException;
	/**
	 * Statement handles, statement contexts and statement options all take the same type,
	 * concurrency and holdability int values.
	 */
	abstract public StatementHandle createStatementHandle(BaseConnection connection,
					String cursorName, int type, int concurrency, int holdability)
					throws SQLException;
	abstract public ParameterBinder createParameterBinder(StatementHandle dbRequest,
					ColumnInfo panelToUse);
	abstract public ConnectionWrapperFactory createWrapperFactory(Connection connection);
	/**
	 * BaseDriver.printVersion calls this with null ConnectionOptions only to read
	 * getDriverVersion, so implementations must accept a null options argument.
	 */
	abstract public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,ConnectionOptions options) throws SQLException;
	abstract public CallableWrapper createSpyMessages(SpyMessages connection);
	abstract public StatementContext createStatementContext(BaseConnection connection,
					String cursorName, int type, int concurrency, int holdability,
					boolean setup, StatementSettings options,
					String[] initialSequences) throws SQLException;
	abstract public ResultSetContext createResultSetContext(
					StatementContext parentStatement,
					ColumnInfo initializeTo);
	abstract public ResultSetWrapperFactory createResultSetWrapper(StatementOptions statementOptions,
	StatementSettings results, ResultSetOptions initializeTo)
					throws SQLException;
	abstract public WrapperFactory createWrapper(Object defaultDataSource, ErrorFactory e);
	abstract public StatementOptions createStatementOptions(BaseConnection connection,
					int type, int concurrency, int holdability)
					throws SQLException;
	/**
	 * Each jdbcx wrapper creator takes the BaseConnectionWrapper it belongs to along with the
	 * object to wrap.
	 */
	abstract public CallableStatementWrapper createCallableWrapper(BaseConnectionWrapper connection,
					CallableStatement statement);
	abstract public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection con,
					ErrorFactory errorFactory);

	abstract public DatabaseMetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData,
					BaseConnectionWrapper connection);
	abstract public BasePooledConnection createPooledConnection(BaseConnection con);
	abstract public PreparedStatementWrapper createPreparedWrapper(BaseConnectionWrapper connection,
					PreparedStatement statement);
	/**
	 * This variant also receives a StatementWrapper, while createResultSetWrapperFor gets only the
	 * ResultSet and the connection wrapper.
	 */
	abstract public ResultSetWrapper createResultSetWrapperWithStatement(StatementWrapper statement,
					ResultSet resultSet, BaseConnectionWrapper connection
					) throws SQLException;
	abstract public ResultSetWrapper createResultSetWrapperFor(ResultSet resultSet,
					BaseConnectionWrapper connection) throws SQLException;
	abstract public StatementWrapper createStatementWrapper(BaseConnectionWrapper connection,
					Statement statement);
	/**
	 * BaseDriver.getErrorFactory calls this only while its cached factory is null and keeps the
	 * result. On every call it then builds a fresh factory with the next method from that cached
	 * factory's messages and shared flag.
	 */
	abstract public ErrorFactory createErrorFactory(String driverName) throws SQLException;
	abstract public ErrorFactory createErrorFactoryFromMessages(BaseMessages messages, boolean isShared)
	throws SQLException;
}
