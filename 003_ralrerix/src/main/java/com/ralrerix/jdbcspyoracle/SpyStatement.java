/*
 * Wraps a JDBC Statement so that each call to it is written to a SpyLogger together with its
 * arguments and its outcome. Most methods follow the same sequence: print this object's label and
 * the method signature, print each argument, call startCall, delegate to the wrapped statement,
 * call endCall, then print "OK" with the result. On failure, endCall runs in the catch block and
 * the Throwable is turned into an SQLException by logger.sqlException. Result sets are wrapped
 * through SpyClassUtility.creator so their calls are logged too, and executeBatch also reports
 * bulk-load counts when the connection's settings turn bulk loading on. A serial number taken from
 * a static counter gives each instance its own label in the log.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.extensions.ExtStatement;
import com.ralrerix.jdbc.oraclebase.ConnectionSettings;
import com.ralrerix.jdbc.oraclebase.BulkLoad;
import com.ralrerix.jdbc.oraclebase.ImplStatement;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbc.oraclebase.BaseStatement;
import com.ralrerix.jdbcx.oraclebase.StatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Implements both the standard Statement interface and the ExtStatement extension, so the spy can
 * stand in wherever either type is expected. The ExtStatement methods only work when the wrapped
 * statement also implements ExtStatement.
 */
public class SpyStatement implements Statement, ExtStatement {
    private static String footprint = "$Revision: #4 $";

    /**
     * The statement that receives every delegated call. It is null until initialize runs, so any
     * method called before then fails when it dereferences this field or the logger.
     */
    protected Statement statement;
    /**
     * Receives every log line for this statement, and is handed on to each result set this
     * statement wraps.
     */
    protected SpyLogger logger;
    /**
     * The spy connection that owns this statement. It is returned as is by getConnection and
     * passed to each wrapped result set.
     */
    protected SpyConnection connection;

    /**
     * Creates an uninitialized statement; {@link #initialize} must be called before use.
     */
    public SpyStatement() {
    }


    /**
     * Constructs a new instrumented statement.
     *
     * @param s statement whose operations are to be logged.
     * @param log logger where the log will be output.
     */
    public SpyStatement(Statement s, SpyLogger log, SpyConnection c) {
        // Delegates to initialize so that both construction paths set the same fields and assign a
        // serial number the same way.
        initialize(s, log, c);
    }

    /**
     * Binds the wrapped statement, logger and owning connection, and must run before any other
     * method. Calling it again on the same instance rebinds all three fields and assigns a fresh
     * serial.
     */
    public void initialize(Statement s, SpyLogger log, SpyConnection c) {
        statement = s;
        logger    = log;
        connection = c;
        // The pre-increment makes serials start at 1: the first initialized statement logs as
        // "Statement[1]", the second as "Statement[2]". The counter is shared by every instance of
        // the class.
        serial    = ++serialCounter;
    }

    /**
     * @see java.sql.Statement#executeQuery(String)
     */
    @Override
    public final ResultSet executeQuery(String sql) throws SQLException {
        // The label comes from toString, for example "Statement[3].executeQuery(String sql)". The
        // leading newline starts each call on its own log entry.
        logger.println("\n"+this+".executeQuery(String sql)");
        logger.println("sql = "+sql);
        // Opens the logged call. Each path out of the try block below reaches exactly one endCall
        // before leaving the method.
        logger.startCall();
        ResultSet rs;
        // Catches Throwable, not just SQLException, so runtime errors from the wrapped statement
        // also pass through the logger's conversion before they reach the caller.
        try {
            rs = statement.executeQuery(sql);
        } catch (Throwable t) {
            logger.endCall();
            // What the caller receives is the exception returned by logger.sqlException, not the
            // original Throwable.
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The result set is wrapped after endCall, so the wrapping falls outside the
        // startCall/endCall pair. The wrapper shares this statement, the logger and the
        // connection.
        SpyResultSet spyResultSet = SpyClassUtility.creator.createResultSet(this,rs,logger,connection);
        // Logs the wrapper's own string form, not the wrapped result set's, so later calls on it
        // can be matched to this line.
        logger.println("OK ("+spyResultSet+")");
        return spyResultSet;
    }


    /**
     * @see java.sql.Statement#executeUpdate(String)
     */
    @Override
    public final int executeUpdate(String sql) throws SQLException {
        logger.println("\n"+this+".executeUpdate(String sql)");
        // The SQL text is logged before the call, so it still appears in the log when execution
        // throws.
        logger.println("sql = "+sql);
        logger.startCall();
        int result;
        try {
            result = statement.executeUpdate(sql);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The row count returned by the wrapped statement is logged and returned unchanged.
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#execute(String)
     */
    @Override
    public final boolean execute(String sql) throws SQLException {
        logger.println("\n"+this+".execute(String sql)");
        logger.println("sql = "+sql);
        logger.startCall();
        boolean result;
        try {
            result = statement.execute(sql);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The boolean is logged as returned: true means the first result is a result set, false
        // means an update count or no result.
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#close()
     */
    @Override
    public final void close() throws SQLException {
        logger.println("\n"+this+".close()");
        logger.startCall();
        try {
    	    // Closing only delegates to the wrapped statement. The spy keeps its references, so
    	    // later calls still log and then reach the closed statement.
    	    statement.close();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getMaxFieldSize()
     */
    @Override
    public final int getMaxFieldSize() throws SQLException {
        logger.println("\n"+this+".getMaxFieldSize()");
        logger.startCall();
        int maxFieldSize;
        try {
            maxFieldSize = statement.getMaxFieldSize();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+maxFieldSize+")");
        return maxFieldSize;
    }


    /**
     * @see java.sql.Statement#setMaxFieldSize(int)
     */
    @Override
    public final void setMaxFieldSize(int max) throws SQLException {
        logger.println("\n"+this+".setMaxFieldSize(int max)");
        // Setters log each argument on its own "name = value" line before delegating, for example
        // "max = 500".
        logger.println("max = "+max);
        logger.startCall();
        try {
            statement.setMaxFieldSize(max);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getMaxRows()
     */
    @Override
    public final int getMaxRows() throws SQLException {
        logger.println("\n"+this+".getMaxRows()");
        logger.startCall();
        int maxRows;
        try {
            maxRows = statement.getMaxRows();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+maxRows+")");
        return maxRows;
    }


    /**
     * @see java.sql.Statement#setMaxRows(int)
     */
    @Override
    public final void setMaxRows(int max) throws SQLException {
        logger.println("\n"+this+".setMaxRows(int max)");
        logger.println("max = "+max);
        logger.startCall();
        try {
            statement.setMaxRows(max);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#setEscapeProcessing(boolean)
     */
    @Override
    public final void setEscapeProcessing(boolean enable) throws SQLException {
        logger.println("\n"+this+".setEscapeProcessing(boolean enable)");
        logger.println("enable = "+enable);
        logger.startCall();
        try {
            statement.setEscapeProcessing(enable);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getQueryTimeout()
     */
    @Override
    public final int getQueryTimeout() throws SQLException {
        logger.println("\n"+this+".getQueryTimeout()");
        logger.startCall();
        int queryTimeout;
        try {
            // Getters log the delegated value in the "OK (...)" line, so a query timeout of 30
            // appears as "OK (30)".
            queryTimeout = statement.getQueryTimeout();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+queryTimeout+")");
        return queryTimeout;
    }


    /**
     * @see java.sql.Statement#setQueryTimeout(int)
     */
    @Override
    public final void setQueryTimeout(int seconds) throws SQLException {
        logger.println("\n"+this+".setQueryTimeout(int seconds)");
        logger.println("seconds = "+seconds);
        logger.startCall();
        try {
            statement.setQueryTimeout(seconds);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#cancel()
     */
    @Override
    public final void cancel() throws SQLException {
        logger.println("\n"+this+".cancel()");
        logger.startCall();
        try {
            // cancel follows the same pattern as every other delegated call. It gets no special
            // handling for being called from another thread while a statement is running.
            statement.cancel();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getWarnings()
     */
    @Override
    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n"+this+".getWarnings()");
        logger.startCall();
        SQLWarning sqlWarning;
        try {
            sqlWarning = statement.getWarnings();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The warning chain is written to the log before "OK". The SQLWarning itself is returned
        // unwrapped, and may be null when there are no warnings.
        logger.logWarnings(sqlWarning);
        logger.println("OK");
        return sqlWarning;
    }


    /**
     * @see java.sql.Statement#clearWarnings()
     */
    @Override
    public final void clearWarnings() throws SQLException {
        logger.println("\n"+this+".clearWarnings()");
        logger.startCall();
        try {
            statement.clearWarnings();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#setCursorName(String)
     */
    @Override
    public final void setCursorName(String name) throws SQLException {
        logger.println("\n"+this+".setCursorName(String name)");
        logger.println("name = "+name);
        logger.startCall();
        try {
            statement.setCursorName(name);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getResultSet()
     */
    @Override
    public final ResultSet getResultSet() throws SQLException {
        logger.println("\n"+this+".getResultSet()");
        logger.startCall();
        ResultSet rs;
        try {
            rs = statement.getResultSet();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        SpyResultSet spyResultSet = null;
        // A null result from the wrapped statement, meaning the current result is an update count
        // or there are no more results, is passed through unwrapped and logged as "OK (null)".
        if (rs!=null) spyResultSet = SpyClassUtility.creator.createResultSet(this,rs,logger,connection);
        logger.println("OK ("+spyResultSet+")");
        return spyResultSet;
    }


    /**
     * @see java.sql.Statement#getUpdateCount()
     */
    @Override
    public final int getUpdateCount() throws SQLException {
        logger.println("\n"+this+".getUpdateCount()");
        logger.startCall();
        int updateCount;
        try {
    	    updateCount = statement.getUpdateCount();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+updateCount+")");
        return updateCount;
    }


    /**
     * @see java.sql.Statement#getMoreResults()
     */
    @Override
    public final boolean getMoreResults() throws SQLException {
        logger.println("\n"+this+".getMoreResults()");
        logger.startCall();
        boolean result;
        try {
            // Moves the wrapped statement to its next result. The caller then uses getResultSet or
            // getUpdateCount on this spy to fetch it, and each of those calls is logged
            // separately.
            result = statement.getMoreResults();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#setFetchDirection(int)
     */
    @Override
    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n"+this+".setFetchDirection(int direction)");
        logger.println("direction = "+direction);
        logger.startCall();
        try {
            statement.setFetchDirection(direction);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getFetchDirection()
     */
    @Override
    public final int getFetchDirection() throws SQLException {
        logger.println("\n"+this+".getFetchDirection()");
        logger.startCall();
        int direction;
        try {
            direction = statement.getFetchDirection();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+direction+")");
        return direction;
    }


    /**
     * @see java.sql.Statement#setFetchSize(int)
     */
    @Override
    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n"+this+".setFetchSize(int rows)");
        // The requested fetch size is logged even when the wrapped driver later treats it only as
        // a hint or rejects it.
        logger.println("rows = "+rows);
        logger.startCall();
        try {
    	    statement.setFetchSize(rows);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#getFetchSize()
     */
    @Override
    public final int getFetchSize() throws SQLException {
        logger.println("\n"+this+".getFetchSize()");
        logger.startCall();
        int fetchSize;
        try {
            fetchSize = statement.getFetchSize();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+fetchSize+")");
        return fetchSize;
    }


    /**
     * @see java.sql.Statement#getResultSetConcurrency()
     */
    @Override
    public final int getResultSetConcurrency() throws SQLException {
        logger.println("\n"+this+".getResultSetConcurrency()");
        logger.startCall();
        int c;
        try {
            c = statement.getResultSetConcurrency();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+c+")");
        return c;
    }


    /**
     * @see java.sql.Statement#getResultSetType()
     */
    @Override
    public final int getResultSetType() throws SQLException {
        logger.println("\n"+this+".getResultSetType()");
        logger.startCall();
        int type;
        try {
            type = statement.getResultSetType();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+type+")");
        return type;
    }


    /**
     * @see java.sql.Statement#addBatch(String)
     */
    @Override
    public final void addBatch(String sql) throws SQLException {
        logger.println("\n"+this+".addBatch(String sql)");
        // Each SQL string added to the batch is logged here. executeBatch later logs only the
        // per-statement counts.
        logger.println("sql = "+sql);
        logger.startCall();
        try {
            statement.addBatch(sql);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#clearBatch()
     */
    @Override
    public final void clearBatch() throws SQLException {
        logger.println("\n"+this+".clearBatch()");
        logger.startCall();
        try {
            statement.clearBatch();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    /**
     * @see java.sql.Statement#executeBatch()
     */
    @Override
    public final int[] executeBatch() throws SQLException {
        // Runs the batch and then, inside the same try block, inspects the underlying
        // implementation for bulk-load results. Any failure in the batch or in that inspection is
        // converted by sqlException, and the counts are then never returned.
        logger.println("\n" + this + ".executeBatch()");
        logger.startCall();
        int[] batchResult;
        try {
            // The batch runs before any bulk-load check, so the bulk-load figures logged below
            // describe work the batch has already done.
            batchResult = statement.executeBatch();

            ImplStatement connImpl;
            // Reaches the implementation statement through one of two concrete wrapper types. A
            // wrapped statement of any other type fails the BaseStatement cast with
            // ClassCastException, which the catch block converts.
            if (statement instanceof StatementWrapper)
                connImpl = ((StatementWrapper)statement).getUnderlyingImplStatement();
            else
                connImpl = ((BaseStatement)statement).getImplStatement();
            // Reads the "enableBulkLoad" property from the implementation connection's settings.
            // This requires that connection to be a ConnectionSettings instance.
            String enableBulkLoad = ((ConnectionSettings) connImpl.implConnection).properties.getProperty("enableBulkLoad");
            // The comparison ignores case, so "TRUE" or "True" turns on reporting. A missing
            // property or any other value, such as "yes", skips the whole block, and the batch
            // result is returned as usual.
            if (enableBulkLoad != null && enableBulkLoad.equalsIgnoreCase("true")) {
                // When the driver lacks native bulk load, only a failure banner is logged. The
                // batch counts are still returned normally.
                if (!connImpl.implConnection.supportsBulkLoad()) {
                    logger.println("**************Bulk Load Attempt Failed************");
                    logger.println(" Native bulk load not supported for this driver");
                    logger.println("**************Bulk Load Attempt Failed************");
                } else {
                    long rowsRead = 0;
                    long rowsInserted = 0;
                    long rowsFailed = 0;
                    // A null BulkLoad means no load object is available. In that case the
                    // connection's stored failure message is logged in place of the row counts.
                    BulkLoad bulkLoadImpl = connImpl.getBulkLoad();
                    if (bulkLoadImpl != null) {
                        // complete is called before the counters are read, so rowsRead and
                        // rowsLoaded are read only after completion.
                        bulkLoadImpl.complete();
                        rowsRead = bulkLoadImpl.rowsRead;
                        rowsInserted = bulkLoadImpl.rowsLoaded;
                        logger.println("**************Bulk Load Attempt Successful************");
                        logger.println(" Total number of rows read : " + rowsRead);
                        logger.println(" Total number of rows successfully loaded : " + rowsInserted);
                        // The failed count is derived as read minus loaded: with 1000 rows read
                        // and 985 loaded, the log shows 15 rows that failed to load.
                        logger.println(" Total number of rows that failed to load : " + (rowsRead - rowsInserted));
                        logger.println("**************Bulk Load Attempt Successful************");
                    } else {
                        logger.println("**************Bulk Load Attempt Failed************");
                        logger.println(connImpl.bulkLoadFailureMessage);
                        logger.println("**************Bulk Load Attempt Failed************");
                    }
                }
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // formatArray renders the per-statement update counts in one line, for example one entry
        // per SQL string added with addBatch.
        logger.println("OK (" + logger.formatArray(batchResult) + ")");
        return batchResult;
    }


    /**
     * @see java.sql.Statement#getConnection()
     */
    @Override
    public final Connection getConnection() throws SQLException {
        // No startCall/endCall pair here, because nothing is delegated. The result is the spy
        // connection given to initialize, not the wrapped statement's own connection.
        logger.println("\n"+this+".getConnection()");
        logger.println("OK ("+connection+")");
        return connection;
    }


    /**
     * @see java.sql.Statement#getMoreResults(int)
     */
    @Override
    public final boolean getMoreResults(int current) throws SQLException {
        logger.println("\n"+this+".getMoreResults(int current)");
        logger.println("current = "+current);
        logger.startCall();
        boolean result;
        try {
    	    // The flag says what to do with the current result set (close it or keep it open) and
    	    // is passed through unchanged.
    	    result = statement.getMoreResults(current);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }

    /**
     * @see java.sql.Statement#getGeneratedKeys()
     */
    @Override
    public final ResultSet getGeneratedKeys() throws SQLException {
        logger.println("\n"+this+".getGeneratedKeys()");
        logger.startCall();
        ResultSet rs;
        try {
           rs = statement.getGeneratedKeys();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        SpyResultSet spyResultSet = null;
        // Same rule as getResultSet: a null keys result stays null rather than being wrapped.
        if (rs!=null) spyResultSet = SpyClassUtility.creator.createResultSet(this,rs,logger,connection);
        logger.println("OK ("+spyResultSet+")");
        return spyResultSet;
    }


    /**
     * @see java.sql.Statement#executeUpdate(String, int)
     */
    @Override
    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n"+this+".executeUpdate(String sql, int autoGeneratedKeys)");
        logger.println("sql = "+sql);
        // The flag is logged as a raw int, so the log shows the numeric constant rather than its
        // name.
        logger.println("autoGeneratedKeys = "+autoGeneratedKeys);
        logger.startCall();
        int result;
        try {
    	    result = statement.executeUpdate(sql,autoGeneratedKeys);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#executeUpdate(String, int[])
     */
    @Override
    public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n"+this+".executeUpdate(String sql, int[] columnIndexes)");
        logger.println("sql = "+sql);
        // The index array is formatted by the logger so its elements show in the log line and not
        // only the array's identity.
        logger.println("columnIndexes = "+logger.formatArray(columnIndexes));
        logger.startCall();
        int result;
        try {
    	    result = statement.executeUpdate(sql,columnIndexes);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#executeUpdate(String, String[])
     */
    @Override
    public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
        logger.println("\n"+this+".executeUpdate(String sql, String[] columnNames)");
        logger.println("sql = "+sql);
        // Column names are formatted the same way as column indexes.
        logger.println("columnNames = "+logger.formatArray(columnNames));
        logger.startCall();
        int result;
        try {
    	    result = statement.executeUpdate(sql,columnNames);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#execute(String, int)
     */
    @Override
    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n"+this+".execute(String sql, int autoGeneratedKeys)");
        logger.println("sql = "+sql);
        logger.println("autoGeneratedKeys = "+autoGeneratedKeys);
        logger.startCall();
        boolean result;
        try {
    	    result = statement.execute(sql,autoGeneratedKeys);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#execute(String, int[])
     */
    @Override
    public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n"+this+".execute(String sql, int[] columnIndexes)");
        logger.println("sql = "+sql);
        logger.println("columnIndexes = "+logger.formatArray(columnIndexes));
        logger.startCall();
        boolean result;
        try {
    	    // Same pattern as the String-only execute, with the generated-key column indexes also
    	    // passed through.
    	    result = statement.execute(sql,columnIndexes);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#execute(String, String[])
     */
    @Override
    public final boolean execute(String sql, String[] columnNames) throws SQLException {
        logger.println("\n"+this+".execute(String sql, String[] columnNames)");
        logger.println("sql = "+sql);
        logger.println("columnNames = "+logger.formatArray(columnNames));
        logger.startCall();
        boolean result;
        try {
    	    result = statement.execute(sql,columnNames);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+result+")");
        return result;
    }


    /**
     * @see java.sql.Statement#getResultSetHoldability()
     */
    @Override
    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n"+this+".getResultSetHoldability()");
        logger.startCall();
        int holdability;
        try {
    	    // The holdability constant is returned unchanged from the wrapped statement.
    	    holdability = statement.getResultSetHoldability();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+holdability+")");
        return holdability;
    }


    /**
     * Returns the current size of the long data cache.
     *
     * @return The current size of the long data cache.
     */
    @Override
    public final int getLongDataCacheSize() throws SQLException {
        logger.println("\n"+this+".getLongDataCacheSize()");
        logger.startCall();
        int holdability;
        try {
            // Calls the extension interface by casting. A wrapped statement that is not an
            // ExtStatement throws ClassCastException, which the catch block converts through
            // sqlException.
            holdability = ((ExtStatement)statement).getLongDataCacheSize();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK ("+holdability+")");
        return holdability;
    }


    /**
     * Adjusts the size of the long data cache.
     * 
     * @param longDataCacheSize
     *            Size to be used for the long data cache.
     */
    @Override
    public final void setLongDataCacheSize(int longDataCacheSize)
        throws SQLException {
        // The logged parameter label reads "cacheSize", which is the name to search for in logs,
        // not the Java parameter name.
        logger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
        logger.println("cacheSize = " + longDataCacheSize);
        logger.startCall();
        try {
            ((ExtStatement) statement).setLongDataCacheSize(longDataCacheSize);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }


    @Override
    public String toString() {
        // The serial is the only part of the label that changes, so every log line for one
        // statement carries the same prefix, such as "Statement[7]".
        return "Statement["+serial+"]";
    }

    /**
     * Assigned in initialize, and stays zero for an instance created with the no-argument
     * constructor until initialize runs.
     */
    private int serial;
    /**
     * Shared by all SpyStatement instances, so serials are unique only in the order initialize is
     * called.
     */
    private static int serialCounter = 0;

	@Override
	public boolean isClosed() throws SQLException {
        logger.println("\n"+this+".isClosed()");
        logger.startCall();
        boolean result = false;
        try {
            // Dispatches on the concrete wrapper type instead of calling Statement.isClosed. Any
            // other type fails the BaseStatement cast, and that failure is converted in the catch
            // block.
            if (statement instanceof StatementWrapper) {
                result = ((StatementWrapper)statement).isClosed();
            }
            else {
                result = ((BaseStatement)statement).isClosed();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // Only "OK" is logged here, not the closed flag, unlike most getters in this class.
        logger.println("OK");
        return result;
	}

	@Override
	public void setPoolable(boolean paramBoolean) throws SQLException {
        logger.println("\n"+this+".setPoolable(boolean poolable)");
        logger.println("poolable = "+paramBoolean);
        logger.startCall();

        try {
            // Uses the same two-way type dispatch as isClosed, so the poolable flag reaches
            // whichever wrapper type holds the implementation.
            if (statement instanceof StatementWrapper) {
                ((StatementWrapper)statement).setPoolable(paramBoolean);
            }
            else {
                ((BaseStatement)statement).setPoolable(paramBoolean);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
	}

	@Override
	public boolean isPoolable() throws SQLException {
        logger.println("\n"+this+".isPoolable()");
        logger.startCall();
        boolean result =false;
        try {
            // The result starts as false but is always overwritten on the success path. The
            // default only matters if the call throws.
            if (statement instanceof StatementWrapper) {
                result = ((StatementWrapper)statement).isPoolable();
            }
            else {
                result = ((BaseStatement)statement).isPoolable();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
	}

    @Override
    public boolean isWrapperFor(Class<?> iface)
    {
        // Not delegated to the wrapped statement, so there is no startCall/endCall pair.
        // WrapperSupport answers for this spy object itself.
        logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        logger.println("iface = " + iface);
        boolean isInstance = WrapperSupport.isWrapperFor(iface, this);
        logger.println("OK (" + isInstance + ")");
        return isInstance;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        logger.println("\n" + this + ".unwrap(Class<T> iface)");
        logger.println("iface = " + iface);
        logger.startCall();
        Object obj = null;
        try {
            // Passes this spy rather than the wrapped statement, so what can be unwrapped is
            // decided relative to the spy.
            obj = WrapperSupport.unwrap(iface, this);
            // A null result means the spy cannot be unwrapped to the requested type. It is
            // reported as an SQLException with SQLState "HY000" and the interface's canonical
            // name. Because it is thrown inside the try block, it also passes through the catch
            // and sqlException.
            if (obj == null) {
                logger.endCall();
                throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + obj + ")");
        // An unchecked cast: the caller gets the object as T on the assumption that WrapperSupport
        // returned an instance of iface.
        return (T) obj;
    }
	public void closeOnCompletion() throws SQLException {
		logger.println("\n" + this + ".closeOnCompletion()");
		logger.startCall();
		try {
			statement.closeOnCompletion();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public boolean isCloseOnCompletion() throws SQLException {
		logger.println("\n" + this + ".isCloseOnCompletion()");
		logger.startCall();
		boolean result;
		try {
			// Reports the flag set by closeOnCompletion on the wrapped statement. This spy keeps
			// no copy of that flag.
			result = statement.isCloseOnCompletion();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
