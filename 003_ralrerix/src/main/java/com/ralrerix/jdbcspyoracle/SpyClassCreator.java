/*
 * Factory through which the spy wrappers obtain the logging Spy class for each kind of JDBC
 * object, so that different modules can supply their own implementations. Implementers write the
 * named wrap methods. The default methods are aliases that forward straight to them and add no
 * behaviour of their own.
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

/**<P>
 * Interface to allow different modules to return the Spy<i>x</i> classes.
 * 
 */
public interface SpyClassCreator
{
   public static String footprint = "$Revision: #2 $";

   /**
    * Statement-level wrappers also receive the owning SpyConnection.
    */
   public SpyCallableStatement wrapCallableStatement (CallableStatement cs , 
        SpyLogger lg, SpyConnection scm);

   public SpyConnection wrapConnection (Connection conn , SpyLogger lg);

   public SpyDatabaseMetaData wrapDatabaseMetaData (DatabaseMetaData md ,
        SpyLogger lg, SpyConnection scm);

   public SpyParameterMetaData wrapParameterMetaData (ParameterMetaData pmd ,
        SpyLogger lg);

   public SpyPreparedStatement wrapPreparedStatement (PreparedStatement prs ,
        SpyLogger lg, SpyConnection scm);

   public SpyResultSet wrapResultSet (ResultSet rs , SpyLogger lg,
        SpyConnection scm) throws SQLException;

   public SpyResultSet wrapStatementResultSet (SpyStatement st , 
        ResultSet rs , SpyLogger lg, SpyConnection scm) throws SQLException;

   public SpyResultSetMetaData wrapResultSetMetaData (ResultSetMetaData rsmd ,
        SpyLogger lg);

   public SpyStatement wrapStatement (Statement st , SpyLogger lg, 
        SpyConnection scm);

   /*
    * The forms the spy wrappers call the creator in: each stands for the method named here.
    */

   default SpyStatement wrap (Statement st, SpyLogger lg, SpyConnection scm) {
      // The wrap overload is picked at compile time from the declared type of the first argument,
      // so a variable declared as Statement reaches wrapStatement even when it holds a
      // CallableStatement.
      return wrapStatement(st, lg, scm);
   }

   default SpyPreparedStatement wrap (PreparedStatement prs, SpyLogger lg, SpyConnection scm) {
      return wrapPreparedStatement(prs, lg, scm);
   }

   default SpyCallableStatement wrap (CallableStatement cs, SpyLogger lg, SpyConnection scm) {
      return wrapCallableStatement(cs, lg, scm);
   }

   default SpyDatabaseMetaData wrap (DatabaseMetaData md, SpyLogger lg, SpyConnection scm) {
      return wrapDatabaseMetaData(md, lg, scm);
   }

   default SpyResultSet wrapResultSet (SpyStatement st, ResultSet rs, SpyLogger lg,
        SpyConnection scm) throws SQLException {
      // Told apart from the abstract wrapResultSet by the leading SpyStatement; this and
      // createResultSet both end in wrapStatementResultSet.
      return wrapStatementResultSet(st, rs, lg, scm);
   }

   default SpyResultSet createResultSet (SpyStatement st, ResultSet rs, SpyLogger lg,
        SpyConnection scm) throws SQLException {
      return wrapStatementResultSet(st, rs, lg, scm);
   }

   default SpyResultSetMetaData wrapMetaData (ResultSetMetaData rsmd, SpyLogger lg) {
      // Alias that hands off to wrapResultSetMetaData.
      return wrapResultSetMetaData(rsmd, lg);
   }
}
