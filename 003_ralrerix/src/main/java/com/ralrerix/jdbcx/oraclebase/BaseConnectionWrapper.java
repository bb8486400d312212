/*
 * Presents a pooled physical connection to applications as a logical java.sql.Connection by
 * forwarding each call to the BasePooledConnection held in pooledConnection. Statements created
 * here are wrapped through ConnectionUtil.factory with this object as parent and recorded in the
 * statements registry; other resources enter through registerResource, and metadata wrappers are
 * cached in metaDataCache. close hands the statement and resource lists to commitAndNotify and
 * then drops pooledConnection, after which delegating calls hit a NullPointerException that most
 * methods turn into createClosedException. Database errors pass through handleSqlException, which
 * reports connection-class failures to the pooled connection before they are rethrown. initialize
 * must run before any other call, because it creates the registries and sets both fields.
 */
package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.extensions.ExtConnection;
import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;
import com.ralrerix.jdbc.oraclebase.ConnectionUtil;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

/**
 * This class provides a wrapper implementation of the java.sql.Connection interface.
 * 
 */

public class BaseConnectionWrapper
    implements Connection, 
               com.ddtek.jdbc.extensions.ExtEmbeddedConnection, 
               ExtConnection,
               BaseConnectionInternal
{
   private static String footprint = "$Revision: #7 $";

   /**
    * The physical connection that every call is forwarded to. close sets it to null, and that null
    * is how the wrapper marks itself closed: each later dereference throws NullPointerException,
    * and the catch blocks translate it.
    */
   protected                         BasePooledConnection pooledConnection;
   /**
    * Snapshot of the pooled connection's warnings, taken at the start of close so that getWarnings
    * can still answer once pooledConnection is null; clearWarnings empties it in that state.
    */
   protected                         SQLWarning           warnings;
   /**
    * Statement wrappers handed out by this connection. close passes the list to commitAndNotify,
    * isClosed and isValid pass it to checkStatements, and handleSqlException passes it to
    * handleError; unregisterStatement takes a wrapper out.
    */
   protected                         ChildRegistry        statements;
   /**
    * Other tracked resources, added through registerResource and removed through
    * unregisterResource; their list goes to commitAndNotify on close.
    */
   protected                         ChildRegistry        resources;
   /**
    * Metadata wrappers that getMetaData reuses; close calls closeAll on them before it commits.
    */
   protected                         ChildRegistry        metaDataCache;
   /**
    * Builds the driver's coded exceptions. It is package-private, so classes in this package can
    * also read it.
    */
   ErrorFactory                      errorFactory;

   @Override
   public Connection getRawConnection() throws SQLException
   {
      // The raw connection is returned only when the pooled connection also implements
      // BaseConnectionInternal. A null pooledConnection fails the instanceof test, so after close
      // this returns null instead of throwing.
      if (pooledConnection instanceof BaseConnectionInternal)
      {
         return pooledConnection.getRawConnection();
      }
      
      return null;
   }
   
   @Override
   public DDBulkLoad getBulkLoad() throws SQLException
   {
      return pooledConnection.getBulkLoad();
   }

    /*-------------------------------------------------------------*\
     | Overrides of wrapper-aware methods
    \*-------------------------------------------------------------*/

    public final void abort(Executor executor) throws SQLException
    {
        // Aborts the pooled connection, then passes the exception for code 6112 through
        // handleSqlException. That exception is created but never thrown, so abort returns
        // normally unless abortConnection itself throws.
        pooledConnection.abortConnection();
        handleSqlException(errorFactory.createException(6112));
    }
    
    public final void abortConnection() throws SQLException
    {
        // Same two steps as abort, without an executor argument.
        pooledConnection.abortConnection();
        handleSqlException(errorFactory.createException(6112));
    }

   /**
    * Closes this Wrapper Connection object.
    *
    * @exception SQLException    
    *                thrown if a database access error occurs.
    */
   public synchronized void close() throws SQLException
   {
      // Order matters here. The warnings are copied before clearConnectionWarnings wipes them, and
      // pooledConnection is nulled last, so if any step throws SQLException the field is still set
      // and the wrapper keeps forwarding calls.
      try
      {
         warnings = pooledConnection.getConnectionWarnings();
         // Every cached metadata wrapper is closed before commitAndNotify runs.
         metaDataCache.closeAll();
         // Hands both child lists to the pooled connection in the same call that commits and
         // notifies.
         pooledConnection.commitAndNotify(statements.getChildren(), 
                                          resources.getChildren());
         pooledConnection.clearConnectionWarnings();
         // Nulling the field is what closes the wrapper: every later call sees null and takes its
         // NullPointerException path.
         pooledConnection = null;
      }
      catch (NullPointerException e)
      {
         /* ignore on close if already closed */
      }
      catch (SQLException e)
      {
         // The failure is offered to connection-error handling first and then rethrown to the
         // caller as the same object.
         handleSqlException(e);
         throw e;
      }
   }

    /**
     * Creates a wrapper that is not yet initialized.
     */
    protected BaseConnectionWrapper() {}

   /**
    * Builds a ready wrapper in one step. The protected no-argument constructor leaves every field
    * null until initialize is called.
    */
   public BaseConnectionWrapper(
      BasePooledConnection pooledConnection, ErrorFactory errorFactory)
   {
      initialize(pooledConnection, errorFactory);
   }

   /**
    * Replaces all three registries with new empty ones, so nothing tracked before carries over if
    * initialize runs again on the same object, and then activates the pooled connection's
    * underlying connection. A null pooledConnection throws NullPointerException at the activate
    * call, after the fields have already been assigned.
    */
   public void initialize(
      BasePooledConnection pooledConnection, ErrorFactory errorFactory)
   {
      this.pooledConnection = pooledConnection;
      this.errorFactory = errorFactory;
      statements = new ChildRegistry();
      resources = new ChildRegistry();
      metaDataCache = new ChildRegistry();
      pooledConnection.connection.activate();
   }
   
   /**
    * Forwards the error to pooledConnection.handleError, together with the tracked statements,
    * only when the SQL state's class is 08. A null state, a state shorter than two characters, any
    * other class or a closed wrapper is ignored. For example, 08006 starts with '0' then '8' and
    * is forwarded, while 42000 fails on its first character. The method declares no SQLException,
    * so each caller rethrows the original itself.
    */
   public void handleSqlException(SQLException e)
   {
      // SQL states of class 08 report a connection failure
      if (pooledConnection != null && e.getSQLState() != null
          && e.getSQLState().length() > 1 && e.getSQLState().charAt(0) == '0' 
          && e.getSQLState().charAt(1) == '8')
      {
         // The statements registered at the moment of failure are handed over together with the
         // error.
         LinkedList l = statements.getChildren();
         pooledConnection.handleError(e, l);
      }
   }

   /*-------------------------------------------------------------*\
    | java.sql.Connection overrides
   \*-------------------------------------------------------------*/

   /**
    * Creates a Statement object, which may be used repeatedly to execute
    * SQL statements without regard to parameters.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public Statement createStatement() throws SQLException
   {
      try
      {
         // The physical statement is created first. Only if that succeeds is it wrapped, with this
         // wrapper as its parent, and registered, so a failed creation leaves the registry
         // unchanged.
         Statement CS = pooledConnection.createStatement();
         StatementWrapper SW = ConnectionUtil.factory.wrapStatement(this, CS);
         // Registration lets close, isClosed, isValid and error handling reach this statement
         // later; the wrapper leaves the registry through unregisterStatement.
         statements.add(SW);
         return SW;
      }
      catch (NullPointerException e)
      {
         // After close, pooledConnection is null, so the dereference above lands here and the
         // caller gets the exception built by createClosedException rather than a
         // NullPointerException.
         throw createClosedException();
      }
      catch (SQLException e)
      {
         // This is the pattern every forwarding method follows: report through handleSqlException,
         // then rethrow the same exception object unchanged.
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Creates a PreparedStatement object, which may be used
    * repeatedly to execute a parameterized SQL statements without regard
    * to parameters.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public PreparedStatement prepareStatement(String sql)
      throws SQLException
   {
      try
      {
         // Follows the same create, wrap and register order as createStatement; the SQL text goes
         // to the pooled connection without any checking in this class.
         PreparedStatement PS = pooledConnection.prepareStatement(sql);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Creates a CallableStatement object, which may be used repeatedly to 
    * execute a parameterized SQL statements without regard to parameters.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public CallableStatement prepareCall(String sql)
      throws SQLException
   {
      try
      {
         // Callable statements go into the same statements registry as plain and prepared ones, so
         // all three kinds are included when close hands the list to commitAndNotify.
         CallableStatement CS = pooledConnection.prepareCall(sql);
         CallableStatementWrapper CSW = 
            ConnectionUtil.factory.wrapCallableStatement(this, CS);
         statements.add(CSW);
         return CSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Converts the given SQL statement into the system's native SQL grammar.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public String nativeSQL(String sql)
      throws SQLException
   {
      try
      {
         // A pure translation call. Nothing is registered, so only the closed-state and
         // error-reporting paths apply.
         return pooledConnection.nativeSQL(sql);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * If a connection is in auto-commit mode, then all its SQL statements 
    * will be executed and committed as individual transactions.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void setAutoCommit(boolean autoCommit)
      throws SQLException
   {
      try
      {
         // The mode is stored only by the pooled connection. This wrapper keeps no copy, so
         // getAutoCommit always reports what the pooled connection holds.
         pooledConnection.setAutoCommit(autoCommit);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Gets the current auto-commit state.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public boolean getAutoCommit()
      throws SQLException
   {
      try
      {
         return pooledConnection.getAutoCommit();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Makes all changes made since the previous commit/rollback permanent
    * and releases any database locks currently held by the Connection.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void commit()
      throws SQLException
   {
      try
      {
         // Errors from commit pass through handleSqlException, so a class 08 failure during commit
         // reaches the pooled connection's error handling before the caller sees it.
         pooledConnection.commit();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Drops all changes made since the previous commit/rollback and
    * releases any database locks currently held by the Connection.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void rollback()
      throws SQLException
   {
      try
      {
         // Rolls back through the pooled connection; the wrapper's registries are not touched.
         pooledConnection.rollback();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Determines whether a Connection is closed.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public boolean isClosed()
      throws SQLException
   {
      try
      {
    	  // The tracked statements are checked against the pooled connection before its closed
    	  // state is read, and the result comes entirely from the pooled connection. After close,
    	  // the null field makes this return true rather than throw, unlike most methods here.
    	  pooledConnection.checkStatements(statements.getChildren());
    	  return pooledConnection.isClosed();
      }
      catch (NullPointerException e)
      {
         return true;
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Gets the metadate regarding this connection's database.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public DatabaseMetaData getMetaData()
      throws SQLException
   {
      try
      {
         // The pooled connection's metadata object is the lookup key. If a wrapper for it is
         // already cached, that wrapper is returned; otherwise a new wrapper tied to this
         // connection is built and cached. Repeated calls that yield the same metadata object
         // therefore share one wrapper.
         DatabaseMetaData DMD = pooledConnection.getMetaData();
         JdbcxDatabaseMetaData DMDW = 
            (JdbcxDatabaseMetaData)metaDataCache.find(DMD);
         // On a miss exactly one wrapper is created and cached. The cast relies on the cache
         // holding only JdbcxDatabaseMetaData entries, and the add below is the only add to
         // metaDataCache in this class.
         if (DMDW == null)
         {
            DMDW = ConnectionUtil.factory.wrapMetaData(DMD, this);
            metaDataCache.add(DMDW);
         }
         return DMDW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /** 
    * You can put a connection in read-only mode as a hint to enable DBMS
    * optimizations.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void setReadOnly(boolean readOnly)
      throws SQLException
   {
      try
      {
         // The flag is kept only by the pooled connection. A failure is reported and rethrown, and
         // after close the call fails with the closed exception.
         pooledConnection.setReadOnly(readOnly);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Tests to see if a Connection is in read-only mode.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public boolean isReadOnly()
      throws SQLException
   {
      try
      {
         return pooledConnection.isReadOnly();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * A sub space of this Connection's database may be selected by setting a 
    * catalog name.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void setCatalog(String catalog) 
      throws SQLException
   {
      try
      {
         // setSchema also lands here, so schema and catalog are a single setting on this wrapper.
         pooledConnection.setCatalog(catalog);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Gets this Connection's current catalog name.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public String getCatalog()
      throws SQLException
   {
      try
      {
         // getSchema returns this same value.
         return pooledConnection.getCatalog();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * You can set a connection's transaction isolation level to one of the
    * TRANSACTION_* constants.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void setTransactionIsolation(int level) 
      throws SQLException
   {
      try
      {
         // The level is forwarded as given; this wrapper does no validation of the TRANSACTION_*
         // value.
         pooledConnection.setTransactionIsolation(level);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Gets this Connection's current transaction isolation level.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public int getTransactionIsolation()
      throws SQLException
   {
      try
      {
         return pooledConnection.getTransactionIsolation();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * The first warning reported by calls on this Connection is returned.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public SQLWarning getWarnings()
      throws SQLException
   {
      try
      {
         // While the wrapper is open, warnings come straight from the pooled connection. After
         // close, the NullPointerException path returns the snapshot that close stored in
         // warnings, which may be null.
         return pooledConnection.getConnectionWarnings();
      }
      catch (NullPointerException e)
      {
         return warnings;
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * After this call, getWarnings returns null until a new warning is
    * reported for this Connection.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public void clearWarnings()
      throws SQLException
   {
      try
      {
         // While the wrapper is open, only the pooled connection's warnings are cleared and the
         // local snapshot is left as it is; once closed, the snapshot is what gets cleared.
         pooledConnection.clearConnectionWarnings();
      }
      catch (NullPointerException e)
      {
         warnings = null;
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Creates a Statement object that will generate ResultSets with the given 
    * type and concurrency.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException
   {
      try
      {
         // Same create, wrap and register sequence as the no-argument form; the type and
         // concurrency values reach the pooled connection unchanged.
         Statement CS = 
            pooledConnection.createStatement(resultSetType, resultSetConcurrency);
         StatementWrapper SW = 
            ConnectionUtil.factory.wrapStatement(this, CS);
         statements.add(SW);
         return SW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Creates a PreparedStatement object that will generate ResultSets with 
    * the given type and concurrency.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public PreparedStatement prepareStatement(String sql, int resultSetType, 
                                             int resultSetConcurrency)
      throws SQLException
   {
      try
      {
         // The result-set options pass through unchanged, and the wrapper joins the same
         // statements list as every other prepared statement.
         PreparedStatement PS = 
            pooledConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Creates a CallableStatement object that will generate ResultSets with 
    * the given type and concurrency.
    *
    * @exception SQLException    
    *                if a database access error occurs.
    */
   public CallableStatement prepareCall(String sql,
                                        int resultSetType, 
                                        int resultSetConcurrency)
      throws SQLException
   {
      try
      {
         // The callable form with result-set options is also registered, so close and the error
         // path see it.
         CallableStatement CS = 
            pooledConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
         CallableStatementWrapper CSW = 
            ConnectionUtil.factory.wrapCallableStatement(this, CS);
         statements.add(CSW);
         return CSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }
    
   /**
    * Retrieves the Map object associated with this 
    * Connection object. 
    *
    * @exception SQLException if a database access error occurs.	
    *
    */
   public Map getTypeMap ()
      throws SQLException 
   {
      try
      {
         // Returns the pooled connection's map as is; this method adds nothing to it.
         return pooledConnection.getTypeMap();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   /**
    * Installs the given TypeMap object as the type map for this 
    * Connection object.
    * @param map The java.util.Map object to install as the 
    *            replacement for this Connection object's 
    *            default type map
    *
    * @exception SQLException if a database access error occurs.	
    *
    */
   public void setTypeMap (Map map)
      throws SQLException 
   {
      try
      {
         // The map object is handed over as given.
         pooledConnection.setTypeMap(map);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }
   
   protected SQLException createClosedException()
   {
      // Builds the exception for code 6009 without throwing it. The callers throw it themselves
      // whenever pooledConnection turns out to be null.
      return errorFactory.createException(6009);
   }
   
   public void setHoldability(int holdability) 
      throws SQLException
   {
      try
      {
         // Holdability is forwarded to the pooled connection, and SQL failures are reported and
         // rethrown as elsewhere.
         pooledConnection.setHoldability(holdability);
      }
      catch (NullPointerException e)
      {
         warnings = null;
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public int getHoldability() 
      throws SQLException
   {
      try
      {
         // The value comes from the pooled connection; this wrapper stores no holdability of its
         // own.
         return pooledConnection.getHoldability();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public Savepoint setSavepoint() 
      throws SQLException
   {
      try
      {
         // The savepoint object comes straight from the pooled connection and is neither wrapped
         // nor tracked, so rollback(Savepoint) and releaseSavepoint receive the same object the
         // caller got.
         return pooledConnection.setSavepoint();
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public Savepoint setSavepoint(String name) 
      throws SQLException
   {
      try
      {
         return pooledConnection.setSavepoint(name);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public void rollback(Savepoint savepoint) 
      throws SQLException
   {
      try
      {
         // The caller's savepoint goes back unchanged to the pooled connection that created it.
         pooledConnection.rollback(savepoint);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public void releaseSavepoint(Savepoint savepoint) 
      throws SQLException
   {
      try
      {
         // Releasing a savepoint has no effect on the statement or resource registries.
         pooledConnection.releaseSavepoint(savepoint);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public Statement createStatement(int resultSetType,
                                    int resultSetConcurrency,
                                    int resultSetHoldability)
      throws SQLException
   {
      try
      {
         // The holdability form of createStatement follows the same create, wrap and register
         // order.
         Statement CS = 
            pooledConnection.createStatement(resultSetType, resultSetConcurrency,
                                           resultSetHoldability);
         StatementWrapper SW = 
            ConnectionUtil.factory.wrapStatement(this, CS);
         statements.add(SW);
         return SW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public PreparedStatement prepareStatement(String sql,
                                             int resultSetType,
                                             int resultSetConcurrency,
                                             int resultSetHoldability)
      throws SQLException
   {
      try
      {
         PreparedStatement PS = 
            pooledConnection.prepareStatement(sql, resultSetType, resultSetConcurrency,
                                                   resultSetHoldability);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public CallableStatement prepareCall(String sql,
                                             int resultSetType,
                                             int resultSetConcurrency,
                                             int resultSetHoldability)
      throws SQLException
   {
      try
      {
         CallableStatement CS = 
            pooledConnection.prepareCall(sql, resultSetType, resultSetConcurrency,
                                                   resultSetHoldability);
         CallableStatementWrapper CSW = 
            ConnectionUtil.factory.wrapCallableStatement(this, CS);
         statements.add(CSW);
         return CSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
      throws SQLException
   {
      try
      {
         // The key flag reaches the pooled connection unchanged, and the returned wrapper is
         // registered like any other prepared statement.
         PreparedStatement PS = 
            pooledConnection.prepareStatement(sql, autoGeneratedKeys);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
      throws SQLException
   {
      try
      {
         PreparedStatement PS = 
            pooledConnection.prepareStatement(sql, columnIndexes);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public PreparedStatement prepareStatement(String sql, String[] columnNames)
      throws SQLException
   {
      try
      {
         PreparedStatement PS = 
            pooledConnection.prepareStatement(sql, columnNames);
         PreparedStatementWrapper PSW = 
            ConnectionUtil.factory.wrapPreparedStatement(this, PS);
         statements.add(PSW);
         return PSW;
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }
   
   public boolean unlock(String passphrase)
   	throws SQLException
   {
      try
      {
         // Only the closed state is translated here; an SQLException from unlock propagates to the
         // caller without passing through handleSqlException.
         return pooledConnection.unlock(passphrase);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
   }
   
   public synchronized void setAttribute(String key, Object obj) 
      throws SQLException 
   {
      try
      {
          // setAttribute, getAttribute and close are all synchronized on this wrapper, so
          // attribute access cannot run at the same time as close on the same object.
          pooledConnection.setAttribute(key,obj);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public synchronized Object getAttribute(String key) 
      throws SQLException 
   {
      try
      {
    	  // Returns the pooled connection's value for the key as is.
    	  return pooledConnection.getAttribute(key);
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }

   public void setClientApplicationName(String name) 
      throws SQLException 
   {
      try
      {
          // setApplicationName forwards here, so both names set the same value in the pooled
          // connection.
          pooledConnection.setClientApplicationName(name);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public String getClientApplicationName()
      throws SQLException 
   {
      try
      {
    	  return pooledConnection.getClientApplicationName();
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }

   public void setApplicationName(String name) 
      throws SQLException 
   {
       // Alias with the same closed-state and error handling as setClientApplicationName.
       setClientApplicationName(name);
   }

   public String getApplicationName()
      throws SQLException 
   {
       return getClientApplicationName();
   }

   public void setClientHostName(String name) 
      throws SQLException 
   {
      try
      {
          // The host name is kept only by the pooled connection, and the getter reads it back from
          // there.
          pooledConnection.setClientHostName(name);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public String getClientHostName()
      throws SQLException 
   {
      try
      {
    	  return pooledConnection.getClientHostName();
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }        

   public void setClientUser(String name) 
      throws SQLException 
   {
      try
      {
          // The client user is stored by the pooled connection and is separate from
          // getCurrentUser, which has its own forwarding path.
          pooledConnection.setClientUser(name);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public String getClientUser()
      throws SQLException 
   {
      try
      {
    	  return pooledConnection.getClientUser();
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }

   public void setClientAccountingInfo(String info) 
      throws SQLException 
   {
      try
      {
          // setAccountingInfo forwards here, so both names change the same value.
          pooledConnection.setClientAccountingInfo(info);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public String getClientAccountingInfo()
      throws SQLException 
   {
      try
      {
    	  return pooledConnection.getClientAccountingInfo();
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }

   public void setAccountingInfo(String info) 
      throws SQLException 
   {
       setClientAccountingInfo(info);
   }

   public String getAccountingInfo()
      throws SQLException 
   {
       return getClientAccountingInfo();
   }

   public void setClientProgramID(String id) 
      throws SQLException 
   {
      try
      {
          // setProgramID forwards here, and getProgramID reads back through getClientProgramID.
          pooledConnection.setClientProgramID(id);
      }
      catch (NullPointerException e)
      {
         throw createClosedException();
      }
      catch (SQLException e)
      {
         handleSqlException(e);
         throw e;
      }
   }

   public String getClientProgramID()
      throws SQLException 
   {
      try
      {
    	  return pooledConnection.getClientProgramID();
      }
      catch (NullPointerException e)
      {
          throw createClosedException();
      }
      catch (SQLException e)
      {
          handleSqlException(e);
          throw e;
      }
   }
   
   public void setProgramID(String id) 
      throws SQLException 
   {
       setClientProgramID(id);
   }

   public String getProgramID()
      throws SQLException 
   {
       return getClientProgramID();
   }

    public String getCurrentUser()
        throws SQLException
    {
        try
        {
            // Reads the current user from the pooled connection; the setCurrentUser overloads in
            // this class never change it.
            return pooledConnection.getCurrentUser();
        }
        catch (NullPointerException e)
        {
            throw createClosedException();
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    public void setCurrentUser(String currentUserName)
        throws SQLException
    {
        // Every setCurrentUser overload and resetUser throw at once, without touching the pooled
        // connection, the exception for code 6126 with the method name as its argument.
        throw errorFactory.createException(6126, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(String currentUserName, Properties extendedProperties)
        throws SQLException
    {
        throw errorFactory.createException(6126, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(Subject currentUserSubject)
        throws SQLException
    {
        // Same fixed failure as the other setCurrentUser overloads; the subject and properties are
        // never read.
        throw errorFactory.createException(6126, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(Subject currentUserSubject, Properties extendedProperties)
        throws SQLException
    {
        throw errorFactory.createException(6126, new String[] { "setCurrentUser" });
    }

    public void resetUser()
        throws SQLException
    {
        // Same failure, with resetUser as the name passed to the exception.
        throw errorFactory.createException(6126, new String[] { "resetUser" });
    }
    
    public boolean supportsReauthentication()
        throws SQLException
    {
        try
        {
            // The answer comes from the pooled connection, even though the user-switching methods
            // in this class always throw.
            return pooledConnection.supportsReauthentication();
        }
        catch (NullPointerException e)
        {
            throw createClosedException();
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    /**
     * Gets the value for a property.
     * 
     * @param propertyName
     *            the name of the property.
     * @return the property value. Null if the property value is not found.
     * @throws SQLException
     *             if we could not sent the request to the target database.
     */
    public String getClientInfo(String propertyName) throws SQLException
    {
       try
       {
          // The lookup is done entirely by the pooled connection; the wrapper adds only the
          // closed-state and error paths.
          return pooledConnection.getClientInfo(propertyName);
       }
       catch (NullPointerException e)
       {
          throw createClosedException();
       }
       catch (SQLException e)
       {
          handleSqlException(e);
          throw e;
       }
    }
    
    /**
     * Returns a list of all the properties and their values.
     *
     * @return a Properties object that contains all connection properties and their values.
     * @throws SQLException if we could not sent the request to the target database.
     */
    public Properties getClientInfo() throws SQLException
    {
       try
       {
          // Returns the pooled connection's Properties object as is.
          return pooledConnection.getClientInfo();
       }
       catch (NullPointerException e)
       {
          throw createClosedException();
       }
       catch (SQLException e)
       {
          handleSqlException(e);
          throw e;
       }
    }

   /**
     * Sets the value of the client info property specified by name to the
     * value specified by value.
     * @param name the propertyName of the property
     * @param value the value to set the property to
     * @throws SQLClientInfoException if the database returns an error while
     * setting the property
     */
    public void setClientInfo(String name, String value)
        throws SQLClientInfoException
    {
       try
       {
          // The original SQLException is reported through handleSqlException first, then replaced
          // by a new SQLClientInfoException that carries neither its message nor its SQL state,
          // since the signature allows only that type.
          pooledConnection.setClientInfo(name, value);
       }
       catch (SQLException e)
       {  
          handleSqlException(e);
          throw new SQLClientInfoException();
       }
    }

   /**
    * Sets the client info property values to the values specified by properties.
    * @param properties the list of client info properties to set
    * @throws SQLClientInfoException if the database returns an error while
    * setting the client info values on the database server
    */
    public void setClientInfo(Properties properties)
        throws SQLClientInfoException
    {
       try
       {
          // Same reporting and replacement as the single-property form; no detail from the
          // original exception is carried into the new one.
          pooledConnection.setClientInfo(properties);
       }
       catch (SQLException e)
       {
          handleSqlException(e);
          throw new SQLClientInfoException();
       }
    }
    
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
       return pooledConnection.getStatementPoolMonitor();
    }

    /**
     * Returns true if the connection is valid.
     *
     * @param timeout - The max number of seconds to wait for an isValid command.
     * @return true if the connection is valid and false if the connection is
     * not valid.
     */
    public boolean isValid(int timeout) throws SQLException
    {
     try
     {
        // As in isClosed, the tracked statements are checked first. After close this returns false
        // rather than throwing. The timeout in seconds goes to the pooled connection without range
        // checks here.
        pooledConnection.checkStatements(statements.getChildren());
        return pooledConnection.isValid(timeout);
     }
     catch (NullPointerException e)
     {
        return false;
     }
     catch (SQLException e)
     {
        handleSqlException(e);
        throw e;
     }
    }

   /**
    * These registry hooks are package-private and final: only code in this package can change the
    * registries, and subclasses cannot replace these steps.
    */
   final void registerResource(TrackedResource R)
   {
      resources.add(R);
   }

   final void clearStatements()
   {
      // Works on the same registry whose list close, checkStatements and handleError receive.
      statements.clear();
   }

   final void clearResources()
   {
      resources.clear();
   }

   final void clearMetaDataCache()
   {
      metaDataCache.clear();
   }

   final void unregisterStatement(StatementWrapper SW)
   {
      // Removes one statement wrapper from the registry that close and the error path read.
      statements.remove(SW);
   }

   final void unregisterResource(TrackedResource R)
   {
      // Removes one resource from the list that close passes to commitAndNotify.
      resources.remove(R);
   }

    /*-------------------------------------------------------------*\
     | java.sql.Connection overrides
    \*-------------------------------------------------------------*/

    public Array createArrayOf(String typeName, Object[] elements)
       throws SQLException 
    {
        try
        {
            // After close this returns null instead of throwing, as do the other create methods
            // here and the charset getters, so callers must check for null.
            return pooledConnection.createArrayOf(typeName, elements);
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }
    
    public Blob createBlob()
       throws SQLException 
    {
        try
        {
            // The LOB comes straight from the pooled connection and is not added to resources by
            // this method.
            return pooledConnection.createBlob();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }
    
    public Clob createClob()
       throws SQLException 
    {
        try
        {
            return pooledConnection.createClob();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }
    
    public Struct createStruct(String typeName, Object[] attributes)
       throws SQLException 
    {
        try
        {
            return pooledConnection.createStruct(typeName, attributes);
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    /*-------------------------------------------------------------*\
     | com.ralrerix.jdbc.extensions.ExtConnection methods
    \*-------------------------------------------------------------*/

    public Array createArray(String typeName, Object[] elements)
       throws SQLException 
    {
        try
        {
            // Extension form of array creation, with the same null result after close as
            // createArrayOf.
            return pooledConnection.createArray(typeName, elements);
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }
    public String getCommunicationCharset()
       throws SQLException
    {
        try
        {
            // A null here can mean either a closed wrapper or a null from the pooled connection;
            // the two cases are not told apart.
            return pooledConnection.getCommunicationCharset();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    public String getUnicodeCommunicationCharset()
       throws SQLException
    {
        try
        {
            return pooledConnection.getUnicodeCommunicationCharset();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    public int getNetworkTimeout()
       throws SQLException 
    {
        try
        {
            // Unlike the charset getters, a closed wrapper throws here.
            return pooledConnection.getNetworkTimeout();
        }
        catch (NullPointerException e)
        {
            throw createClosedException();
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }
    
    public void setNetworkTimeout(int milliseconds)
       throws SQLException 
    {
        try
        {
            // The value is in milliseconds and goes through unchanged; the two-argument overload
            // below ends up here.
            pooledConnection.setNetworkTimeout(milliseconds);
        }
        catch (NullPointerException e)
        {
            throw createClosedException();
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    /*-------------------------------------------------------------*\
     | com.ddtek.jdbc.extensions.ExtEmbeddedConnection methods
    \*-------------------------------------------------------------*/

    public void setD2CClientTimeZone (String tzid)
       throws SQLException 
    {
        // Forwards the zone identifier with no closed-state or error handling of its own.
        pooledConnection.setD2CClientTimeZone(tzid);
    }
    
    public NClob createNClob()
       throws SQLException 
    {
        try
        {
            return pooledConnection.createNClob();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    public SQLXML createSQLXML()
       throws SQLException 
    {
        try
        {
            // Same null-on-close behaviour as the other create methods.
            return pooledConnection.createSQLXML();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (SQLException e)
        {
            handleSqlException(e);
            throw e;
        }
    }

    /*-------------------------------------------------------------*\
     | java.sql.Wrapper methods
    \*-------------------------------------------------------------*/

    public boolean isWrapperFor(Class<?> iface) {
        // WrapperSupport decides, given this object and the requested interface.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // WrapperSupport yields null when it cannot supply the requested interface. That null
        // becomes an SQLException with state HY000 naming the class, so callers never receive
        // null.
        T result = (T) WrapperSupport.unwrap(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
        return result;
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        // Only the millisecond value is applied, through the one-argument overload.
        setNetworkTimeout(milliseconds);
    }

    public String getSchema() throws SQLException
    {
        // Schema is reported as the catalog; this wrapper keeps no separate schema value.
        return getCatalog();
    }

    public void setSchema(String schema) throws SQLException
    {
        // Writes the schema as the catalog, so a later getCatalog returns the same string.
        setCatalog(schema);
    }
}
