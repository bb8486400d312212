/*
 * Supplies the JDBC 4.2 versions of the driver's JDBC objects by overriding the protected creation
 * methods of JDBCObjectFactory. Each override passes its arguments unchanged to one constructor.
 * Database metadata is built as BQS42DatabaseMetaData, which can fill in a default dataset for
 * table and column lookups. The factory keeps no state of its own.
 */
package com.ralrerix.googlebigquery.googlebigquery.jdbc42;

import com.ralrerix.googlebigquery.dsi.core.interfaces.IConnection;
import com.ralrerix.googlebigquery.dsi.core.interfaces.IStatement;
import com.ralrerix.googlebigquery.jdbc.common.JDBCObjectFactory;
import com.ralrerix.googlebigquery.jdbc.common.SCallableStatement;
import com.ralrerix.googlebigquery.jdbc.common.SConnection;
import com.ralrerix.googlebigquery.jdbc.common.SConnectionHandle;
import com.ralrerix.googlebigquery.jdbc.common.SDatabaseMetaData;
import com.ralrerix.googlebigquery.jdbc.common.SPooledConnection;
import com.ralrerix.googlebigquery.jdbc.common.SPreparedStatement;
import com.ralrerix.googlebigquery.jdbc.common.SStatement;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42CallableStatement;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42Connection;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42ConnectionHandle;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42PooledConnection;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42PreparedStatement;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42Statement;
import com.ralrerix.googlebigquery.support.ILogger;

import java.sql.SQLException;

import javax.sql.PooledConnection;

/**
 * Implements JDBC4.2 specific JDBC object factory functions.
 */
public class BQJDBC42ObjectFactory extends JDBCObjectFactory {
	@Override
	protected SPreparedStatement createPreparedStatement(String sql, IStatement dsiStmt, SConnection connection,
			int rsType) throws SQLException {
		// The SQL text goes to the new statement at creation, along with the DSI statement, owning
		// connection and result set type.
		return new S42PreparedStatement(sql, dsiStmt, connection, rsType);
	}

	@Override
	protected SStatement createStatement(IStatement dsiStmt, SConnection connection, int rsType) throws SQLException {
		// A plain statement takes no SQL at creation, unlike the prepared and callable forms.
		return new S42Statement(dsiStmt, connection, rsType);
	}

	@Override
	protected SCallableStatement createCallableStatement(String sql, IStatement dsiStmt, SConnection connection,
			int rsType) throws SQLException {
		return new S42CallableStatement(sql, dsiStmt, connection, rsType);
	}

	@Override
	protected SConnection createConnection(IConnection dsiConnection, String url) throws SQLException {
		// The connection URL is passed alongside the DSI connection being wrapped.
		return new S42Connection(dsiConnection, url);
	}

	@Override
	protected SConnectionHandle createConnectionHandle(SConnection connection, SPooledConnection pooledConnection)
			throws SQLException {
		// Takes both the physical connection and the pooled connection it belongs to.
		return new S42ConnectionHandle(connection, pooledConnection);
	}

	@Override
	protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException {
		// The BigQuery subclass's constructor casts the connection's DSI connection to
		// BQConnection, so this call fails for any other DSI connection type.
		return new BQS42DatabaseMetaData(connection, logger);
	}

	/**
	 * Create a PooledConnection, which is used for connection pooling.
	 *
	 * @param connection
	 *            A connection object to create the pooledConnection with
	 *
	 * @return A new PooledConnection object to wrap the connection object
	 *
	 * @throws SQLException
	 *             if an error occurs creating the pooledConnection
	 */
	@Override
	protected PooledConnection createPooledConnection(SConnection connection) throws SQLException {
		// The declared return type is the standard javax.sql interface rather than
		// SPooledConnection.
		return new S42PooledConnection(connection);
	}
}
