/*
 * Builds the logging wrapper for each kind of JDBC object by calling the matching Spy class
 * constructor. Every method passes the given logger through, and most also pass the owning
 * SpyConnection. The class keeps no state of its own, so one shared instance can serve every
 * caller.
 */
package com.ralrerix.jdbcspyoracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SpyClassCreatorImpl implements SpyClassCreator
{
  private static String footprint = "$Revision: #1 $";

  public SpyClassCreatorImpl() {}

  @Override
  public SpyCallableStatement wrapCallableStatement(CallableStatement callablestatement, SpyLogger spylogger, SpyConnection spyconnection)
  {
    return new SpyCallableStatement(callablestatement, spylogger, spyconnection);
  }
  
  @Override
  public SpyConnection wrapConnection(Connection connection, SpyLogger spylogger)
  {
    return new SpyConnection(connection, spylogger);
  }

  @Override
  public SpyDatabaseMetaData wrapDatabaseMetaData(DatabaseMetaData databasemetadata, SpyLogger spylogger, SpyConnection spyconnection)
  {
    return new SpyDatabaseMetaData(databasemetadata, spylogger, spyconnection);
  }

  /**
   * Parameter metadata is wrapped with the logger alone; no connection is passed, unlike
   * statements and result sets.
   */
  @Override
  public SpyParameterMetaData wrapParameterMetaData(ParameterMetaData parametermetadata, SpyLogger spylogger)
  {
    return new SpyParameterMetaData(parametermetadata, spylogger);
  }

  @Override
  public SpyPreparedStatement wrapPreparedStatement(PreparedStatement preparedstatement, SpyLogger spylogger, SpyConnection spyconnection)
  {
    return new SpyPreparedStatement(preparedstatement, spylogger, spyconnection);
  }

  /**
   * Declares SQLException because the SpyResultSet constructor can throw it; this method adds no
   * handling of its own.
   */
  @Override
  public SpyResultSet wrapResultSet(ResultSet resultset, SpyLogger spylogger, SpyConnection spyconnection) throws SQLException
  {
    return new SpyResultSet(resultset, spylogger, spyconnection);
  }

  /**
   * Differs from wrapResultSet only in handing the producing SpyStatement to the SpyResultSet
   * constructor, so the wrapper receives the statement the rows came from.
   */
  @Override
  public SpyResultSet wrapStatementResultSet(SpyStatement spystatement, ResultSet resultset, SpyLogger spylogger, SpyConnection spyconnection) throws SQLException
  {
    return new SpyResultSet(spystatement, resultset, spylogger, spyconnection);
  }

  /**
   * Like parameter metadata, result set metadata is wrapped without a connection.
   */
  @Override
  public SpyResultSetMetaData wrapResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger spylogger)
  {
    return new SpyResultSetMetaData(resultsetmetadata, spylogger);
  }

  @Override
  public SpyStatement wrapStatement(Statement statement, SpyLogger spylogger, SpyConnection spyconnection)
  {
    return new SpyStatement(statement, spylogger, spyconnection);  
  }
}
