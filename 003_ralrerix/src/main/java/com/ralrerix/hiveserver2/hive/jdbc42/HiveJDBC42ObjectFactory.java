/*
 * Builds the JDBC 4.2 wrapper objects that callers receive, substituting Hive-specific connection
 * and statement classes. Connections always become Hive42Connection. Plain and prepared statements
 * become Hive42Statement or Hive42PreparedStatement only when the native statement is a
 * HiveJDBCStatement, and otherwise fall back to the base factory, as callable statements and
 * database metadata always do.
 */
package com.ralrerix.hiveserver2.hive.jdbc42;

import com.ralrerix.hiveserver2.dsi.core.interfaces.IConnection;
import com.ralrerix.hiveserver2.dsi.core.interfaces.IStatement;
import com.ralrerix.hiveserver2.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.hiveserver2.hivecommon.jdbc42.Hive42Connection;
import com.ralrerix.hiveserver2.hivecommon.jdbc42.Hive42PreparedStatement;
import com.ralrerix.hiveserver2.hivecommon.jdbc42.Hive42Statement;
import com.ralrerix.hiveserver2.jdbc.common.SCallableStatement;
import com.ralrerix.hiveserver2.jdbc.common.SConnection;
import com.ralrerix.hiveserver2.jdbc.common.SDatabaseMetaData;
import com.ralrerix.hiveserver2.jdbc.common.SPreparedStatement;
import com.ralrerix.hiveserver2.jdbc.common.SStatement;
import com.ralrerix.hiveserver2.jdbc.jdbc42.JDBC42ObjectFactory;
import com.ralrerix.hiveserver2.support.ILogger;

import java.sql.SQLException;

public class HiveJDBC42ObjectFactory extends JDBC42ObjectFactory
{
	/**
	 * Delegates unchanged, so callable statements get no Hive-specific wrapper.
	 */
	@Override
	protected SCallableStatement createCallableStatement(String _sql,
			IStatement _native, SConnection _connection, int _connID)
			throws SQLException
	{
		return super.createCallableStatement(_sql, _native, _connection, _connID);
	}

	@Override
	protected SConnection createConnection(IConnection _connection,
			String _user) throws SQLException
	{
		// Every connection is wrapped in Hive42Connection, whatever native connection type is
		// passed.
		return new Hive42Connection(_connection, _user);
	}

	@Override
	protected SDatabaseMetaData createDatabaseMetaData(SConnection _connection,
			ILogger _log) throws SQLException
	{
		return super.createDatabaseMetaData(_connection, _log);
	}

	@Override
	protected SPreparedStatement createPreparedStatement(String _sql,
			IStatement _native, SConnection _connection, int _connID)
			throws SQLException
	{
		// The instanceof check guards the cast: a native statement of another type goes to the
		// base factory instead of failing with ClassCastException.
		if (_native instanceof HiveJDBCStatement)
		{
			return new Hive42PreparedStatement(_sql, (HiveJDBCStatement) _native, _connection,
					_connID);
		}

		return super.createPreparedStatement(_sql, _native, _connection, _connID);
	}

	@Override
	protected SStatement createStatement(IStatement _native,
			SConnection _connection, int _connID) throws SQLException
	{
		// Same rule as for prepared statements: only a HiveJDBCStatement native gets the Hive
		// wrapper.
		if (_native instanceof HiveJDBCStatement)
		{
			// Override to handle method calls specific to this class.
			return new Hive42Statement((HiveJDBCStatement) _native, _connection, _connID);
		}

		return super.createStatement(_native, _connection, _connID);
	}
}
