package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IConnection;
import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.jdbc.common.SCallableStatement;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SConnectionHandle;
import com.ralrerix.square.jdbc.common.SDatabaseMetaData;
import com.ralrerix.square.jdbc.common.SPooledConnection;
import com.ralrerix.square.jdbc.common.SPreparedStatement;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.JDBC41ObjectFactory;
import com.ralrerix.square.support.ILogger;

import java.sql.SQLException;

import javax.sql.PooledConnection;

/**
 * JDBC 4.2 object factory.
 * Extends {@link JDBC41ObjectFactory} for JDBC 4.1 objects that did not need to change
 * for JDBC 4.2 support.
 */
public class JDBC42ObjectFactory extends JDBC41ObjectFactory
{
	
	/**
	 * Constructor - protected since this is subclassed
	 */
	protected JDBC42ObjectFactory()
	{
	}

	/**
	 * JDBC42 version - creates an instance of the JDBC 4.2 version of {@link S42CallableStatement}.
	 *
	 * @param sql sql query to use to create statement
	 * @param dsiStatement DSI statement
	 * @param parentConnection parent connection
	 * @param statementType JDBC statement type
	 * @return CallableStatement S42CallableStatement
     * @throws SQLException if an error occurs
	 */
	@Override
	protected SCallableStatement createCallableStatement(String sql, IStatement dsiStatement, SConnection parentConnection, int statementType)
	    throws SQLException
	{
		// Each create method returns the S42 class so objects created through this factory use the
		// JDBC 4.2 API surface.
		return new S42CallableStatement(sql, dsiStatement, parentConnection, statementType);
	}


	/**
	 * JDBC42 version - creates an instance of the JDBC 4.2 version of {@link S42Connection}.
	 * @param connection DSI connection wrapped by this JDBC connection
	 * @param url driver URL used to create connection
	 * @return SConnection instance of JDBC 4.2 version - {@link S42Connection}
	 * @throws SQLException if an error occurs
	 */
	@Override
	protected SConnection createConnection(IConnection connection, String url) throws SQLException
	{
		return new S42Connection(connection, url);
	}

	/**
	 * JDBC42 version - creates an instance of the JDBC 4.2 version of {@link S42ConnectionHandle},
	 * a connection handle for use with a connection pool.
	 * @param commonProperties the connection wrapped by the handle
	 * @param pooledConnection the pooled connection the handle belongs to
	 * @return {@link S42ConnectionHandle} a connection handle that can be used in a connection pool
	 */
	@Override
	protected SConnectionHandle createConnectionHandle(SConnection commonProperties, SPooledConnection pooledConnection)
			throws SQLException
	{
	    // The handle wraps an existing connection for a pool and does not open a new one.
	    return new S42ConnectionHandle(commonProperties, pooledConnection);
	}

	/**
	 * JDBC42 version - creates an instance of the JDBC 4.2 version of {@link S42DatabaseMetaData}.
     *
     * @param connection connection that is the parent to the new metadata object
     * @param logger the logger to use for metadata object
     * @return DatabaseMetaData the instance of JDBC 4.2 version of S42DatabaseMetaData
	 * @throws SQLException if an error occurs
	 */
	@Override
	protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
	{
		return new S42DatabaseMetaData(connection, logger);
	}
	
	/**
	 * JDBC 4.2 version -creates an instance of the JDBC 4.2 version of {@link S42PooledConnection}.
	 *
	 * @param connection the {@link SConnection} which is to be wrapped in the {@link S42PooledConnection}
	 * @throws SQLException if an error occurs
	 * @return PooledConnection instance of JDBC 4.2 version - S42PooledConnection
	 */
	@Override
	protected PooledConnection createPooledConnection(SConnection connection) throws SQLException
	{
		return new S42PooledConnection(connection);
	}

	/**
	 * JDBC 4.2 version -creates an instance of the JDBC 4.2 version of {@link S42PreparedStatement}.
	 * 
	 * @param sql sql query to use to create prepared statement
	 * @param dsiStatement DSI statement
	 * @param parentConnection parent connection
	 * @param statementType JDBC statement type
	 * @return PreparedStatement JDBC compliant prepared statement
     * @throws SQLException if an error occurs
	 */
	@Override
	protected SPreparedStatement createPreparedStatement(String sql, IStatement dsiStatement, SConnection parentConnection, int statementType)
	    throws SQLException
	{
		return new S42PreparedStatement(sql, dsiStatement, parentConnection, statementType);
	}

	/**
	 * JDBC42 version - creates an instance of the JDBC 4.2 version of {@link S42Statement}.
	 *
	 * @param dsiStatement DSI statement
	 * @param parentConnection parent connection
	 * @param statementType JDBC statement type
	 * @return S42Statement JDBC compliant statement
     * @throws SQLException if an error occurs
	 */
	@Override
	protected SStatement createStatement(IStatement dsiStatement, SConnection parentConnection, int statementType)
	    throws SQLException
	{
		return new S42Statement(dsiStatement, parentConnection, statementType);
	}

	
}
