// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.core.utilities.Variant;
import sdk.dsi.dataengine.interfaces.IDataEngine;
import sdk.dsi.dataengine.interfaces.IQueryExecutor;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.ExecutionContexts;
import sdk.dsi.dataengine.utilities.ExecutionResult;
import sdk.dsi.dataengine.utilities.ExecutionResultType;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.exceptions.ExceptionConverter;
import sdk.support.exceptions.ErrorException;
import sdk.exceptions.JDBCMessageKey;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.LogUtilities;
import sdk.support.exceptions.ExceptionType;
import sdk.utilities.JDBCVersion;

/**
 * Stand-in (driver SDK): the JDBC statement over a DSI statement. A query is prepared by the DSI
 * statement's data engine and executed by its query executor; the results are handed on one by
 * one, a result set through the result set the JDBC level creates (createResultSet).
 */
public abstract class SStatement implements Statement
{
    /** Statement property: the largest number of rows a result hands on (0: all). */
    public static final int MAX_ROWS = 2;

    /** DSI statement properties: the query timeout in seconds, and the fetch size in rows (0: the driver's). */
    public static final int QUERY_TIMEOUT = 3;

    public static final int ROWSET_SIZE = 6;

    public enum BatchType
    {
        MULTI_STATEMENT, MULTI_PARAM_SET
    }

    protected final IStatement m_statement;
    protected final SConnection m_parentConnection;
    protected final int m_resultSetConcurrency;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;
    protected JDBCVersion m_jdbcVersion = JDBCVersion.JDBC4;
    protected boolean m_closeOnCompletion;
    protected boolean m_isClosed;
    protected IDataEngine m_dataEngine;
    protected IQueryExecutor m_queryExecutor;
    protected ResultSet m_currentResultSet;
    protected long m_updateCount = -1;
    protected Iterator<ExecutionResult> m_resultIterator;
    protected int m_fetchSize;
    protected int m_queryTimeout;
    protected int m_maxFieldSize;
    protected final List<String> m_batch = new ArrayList<>();

    protected SStatement(IStatement statement, SConnection connection, int resultSetConcurrency)
    {
        m_statement = statement;
        m_parentConnection = connection;
        m_resultSetConcurrency = resultSetConcurrency;
        m_logger = statement.getLog();
        m_warningListener = statement.getWarningListener();
        try
        {
            if (null == statement.getProperty(MAX_ROWS))
            {
                statement.setProperty(MAX_ROWS, new Variant(Variant.TYPE_INT64, 0L));
            }
            if (null == statement.getProperty(QUERY_TIMEOUT))
            {
                statement.setProperty(QUERY_TIMEOUT, new Variant(Variant.TYPE_UINT32, 0L));
            }
            if (null == statement.getProperty(ROWSET_SIZE))
            {
                statement.setProperty(ROWSET_SIZE, new Variant(Variant.TYPE_UINT32, 0L));
            }
        }
        catch (Exception e)
        {
            LogUtilities.logError(e, m_logger);
        }
    }

    /** Hands a setting the application made to the DSI statement, which the driver reads. */
    private void setStatementProperty(int key, long value) throws SQLException
    {
        try
        {
            m_statement.setProperty(key, new Variant(Variant.TYPE_UINT32, value));
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }

    /** The JDBC result set of the API level over a DSI result set. */
    protected abstract ResultSet createResultSet(IResultSet resultSet, boolean updatable, int fetchSize) throws SQLException;

    public ILogger getLogger()
    {
        return m_logger;
    }

    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    public SConnection getParentConnection()
    {
        return m_parentConnection;
    }

    public IQueryExecutor getQueryExecutor()
    {
        return m_queryExecutor;
    }

    protected void checkIfOpen() throws SQLException
    {
        if (m_isClosed)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.STATEMENT_CLOSED, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
    }

    protected SQLException notSupported()
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    protected IDataEngine getDataEngine() throws Exception
    {
        if (null == m_dataEngine)
        {
            m_dataEngine = m_statement.createDataEngine();
        }
        return m_dataEngine;
    }

    protected void clearResults() throws SQLException
    {
        if (null != m_currentResultSet)
        {
            m_currentResultSet.close();
        }
        m_currentResultSet = null;
        m_updateCount = -1;
        m_resultIterator = null;
    }

    protected void closeQueryExecutor()
    {
        if (null != m_queryExecutor)
        {
            m_queryExecutor.close();
            m_queryExecutor = null;
        }
    }

    /** The parameter sets of a query without parameters: one, empty. */
    protected static ExecutionContexts oneContext()
    {
        ExecutionContexts contexts = new ExecutionContexts();
        contexts.add(new sdk.dsi.dataengine.utilities.ExecutionContext());
        return contexts;
    }

    /** Prepares and runs the query with the given parameter sets; the results are handed on from the first. */
    protected boolean runQuery(String sql, ExecutionContexts contexts) throws SQLException
    {
        checkIfOpen();
        clearResults();
        closeQueryExecutor();
        try
        {
            m_queryExecutor = getDataEngine().prepare(sql);
            return runExecutor(contexts);
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** Runs the query executor with the given parameter sets; the results are handed on from the first. */
    protected boolean runExecutor(ExecutionContexts contexts) throws SQLException
    {
        clearResults();
        try
        {
            m_queryExecutor.execute(contexts, m_warningListener);
            m_resultIterator = m_queryExecutor.getResults().getResultItr();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        return nextResult();
    }

    /** Moves to the next result: true for a result set, false for an update count or when none is left. */
    protected boolean nextResult() throws SQLException
    {
        if (null != m_currentResultSet)
        {
            m_currentResultSet.close();
            m_currentResultSet = null;
        }
        m_updateCount = -1;
        if (null == m_resultIterator || !m_resultIterator.hasNext())
        {
            return false;
        }
        ExecutionResult result = m_resultIterator.next();
        try
        {
            if (ExecutionResultType.RESULT_SET == result.getType())
            {
                m_currentResultSet = createResultSet((IResultSet) result.getResult(), ResultSet.CONCUR_UPDATABLE == m_resultSetConcurrency, m_fetchSize);
                return true;
            }
            m_updateCount = result.getRowCount();
            return false;
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** The results of the last execution. */
    protected ExecutionResults currentResults() throws SQLException
    {
        try
        {
            return m_queryExecutor.getResults();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    protected long executeAnyUpdate(String sql) throws SQLException
    {
        if (runQuery(sql, oneContext()))
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.RESULT_SET_RETURNED, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        return Math.max(0, m_updateCount);
    }

    protected long getAnyUpdateCount() throws SQLException
    {
        checkIfOpen();
        return m_updateCount;
    }

    protected void setAnyMaxRows(long max) throws SQLException
    {
        checkIfOpen();
        try
        {
            m_statement.setProperty(MAX_ROWS, new Variant(Variant.TYPE_INT64, max));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    protected static boolean isInsertStatement(String sql)
    {
        return null != sql && sql.trim().regionMatches(true, 0, "INSERT", 0, 6);
    }

    /** Runs the batch of statements one by one; their results are those of the last executor and the update counts kept. */
    protected void executeAnyBatch() throws SQLException
    {
        checkIfOpen();
        ExecutionResults all = new ExecutionResults();
        List<String> batch = new ArrayList<>(m_batch);
        m_batch.clear();
        for (String sql : batch)
        {
            runQuery(sql, oneContext());
            try
            {
                m_queryExecutor.getResults().forEach(all::add);
            }
            catch (Exception e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
            }
        }
        m_batchResults = all;
    }

    private ExecutionResults m_batchResults;

    /** The update counts of a batch's results; the errors given fail it as a BatchUpdateException. */
    protected long[] processLargeBatchResults(ExecutionResults results, List<SQLException> errors, BatchType type)
        throws SQLException
    {
        if (BatchType.MULTI_STATEMENT == type && null != m_batchResults)
        {
            results = m_batchResults;
        }
        List<Long> counts = new ArrayList<>();
        if (null != results)
        {
            for (ExecutionResult result : results)
            {
                try
                {
                    long count = result.getRowCount();
                    counts.add(ExecutionResultType.ROW_COUNT == result.getType() ? count : Statement.EXECUTE_FAILED);
                }
                catch (Exception e)
                {
                    errors = new ArrayList<>(errors);
                    errors.add(ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger));
                    counts.add((long) Statement.EXECUTE_FAILED);
                }
            }
        }
        long[] updateCounts = counts.stream().mapToLong(Long::longValue).toArray();
        if (!errors.isEmpty())
        {
            throw largeBatchException(errors, updateCounts);
        }
        return updateCounts;
    }

    protected static BatchUpdateException largeBatchException(List<SQLException> errors, long[] updateCounts)
    {
        SQLException first = errors.get(0);
        BatchUpdateException result = new BatchUpdateException(first.getMessage(), first.getSQLState(), first.getErrorCode(), updateCounts, first);
        for (SQLException next : errors.subList(1, errors.size()))
        {
            result.setNextException(next);
        }
        return result;
    }

    @Override
    public boolean execute(String sql) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql);
        return runQuery(sql, oneContext());
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException
    {
        if (!execute(sql))
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.NO_RESULT_SET, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        return m_currentResultSet;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        return (int) executeAnyUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        return executeUpdate(sql);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        return execute(sql);
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        checkIfOpen();
        return m_currentResultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        return (int) getAnyUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        checkIfOpen();
        return nextResult();
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException
    {
        // The argument is ignored in this stub, which always closes the current result set. Under
        // JDBC, KEEP_CURRENT_RESULT or KEEP_ALL_RESULTS keeps it open, or the call throws where
        // the driver cannot do that.
        return getMoreResults();
    }

    @Override
    public void addBatch(String sql) throws SQLException
    {
        checkIfOpen();
        m_batch.add(sql);
    }

    @Override
    public void clearBatch() throws SQLException
    {
        checkIfOpen();
        m_batch.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        executeAnyBatch();
        long[] counts = processLargeBatchResults(null, new ArrayList<>(), BatchType.MULTI_STATEMENT);
        return java.util.Arrays.stream(counts).mapToInt(c -> (int) c).toArray();
    }

    @Override
    public void close() throws SQLException
    {
        if (m_isClosed)
        {
            return;
        }
        clearResults();
        closeQueryExecutor();
        m_isClosed = true;
        if (null != m_dataEngine)
        {
            m_dataEngine.close();
        }
        m_statement.close();
        if (null != m_parentConnection)
        {
            m_parentConnection.removeStatement(this);
        }
    }

    /** Called by a result set of this statement as it closes. */
    protected void onResultSetClosed() throws SQLException
    {
        if (m_closeOnCompletion)
        {
            close();
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return m_isClosed;
    }

    @Override
    public void cancel() throws SQLException
    {
        checkIfOpen();
        try
        {
            if (null != m_queryExecutor)
            {
                m_queryExecutor.cancelExecute();
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public int getMaxRows() throws SQLException
    {
        checkIfOpen();
        try
        {
            return (int) Math.min(Integer.MAX_VALUE, m_statement.getProperty(MAX_ROWS).getLong());
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void setMaxRows(int max) throws SQLException
    {
        // A negative value is not rejected here, unlike the JDBC contract, which throws
        // SQLException for max < 0.
        setAnyMaxRows(max);
    }

    @Override
    public int getMaxFieldSize() throws SQLException
    {
        checkIfOpen();
        return m_maxFieldSize;
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException
    {
        checkIfOpen();
        // In this stub the size is only stored and limits no column value. JDBC applies it to
        // character and binary columns and rejects a negative size.
        m_maxFieldSize = max;
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        // The setting is ignored in this stub; under JDBC, false turns off escape processing of
        // the SQL text.
        checkIfOpen();
    }

    @Override
    public int getQueryTimeout() throws SQLException
    {
        checkIfOpen();
        return m_queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException
    {
        checkIfOpen();
        // A negative value is passed on unchanged here, while JDBC throws SQLException for seconds
        // < 0.
        m_queryTimeout = seconds;
        setStatementProperty(QUERY_TIMEOUT, seconds);
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        return WrapperUtilities.toSQLWarning(m_warningListener);
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_warningListener.clearWarnings();
    }

    @Override
    public void setCursorName(String name) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        checkIfOpen();
        if (ResultSet.FETCH_FORWARD != direction)
        {
            throw notSupported();
        }
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        checkIfOpen();
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException
    {
        checkIfOpen();
        // A negative size is not rejected here, unlike JDBC, which throws SQLException for rows <
        // 0.
        m_fetchSize = rows;
        setStatementProperty(ROWSET_SIZE, rows);
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        checkIfOpen();
        return m_fetchSize;
    }

    @Override
    public int getResultSetConcurrency() throws SQLException
    {
        checkIfOpen();
        return m_resultSetConcurrency;
    }

    @Override
    public int getResultSetType() throws SQLException
    {
        checkIfOpen();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        checkIfOpen();
        return m_parentConnection;
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        checkIfOpen();
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException
    {
        // The hint is ignored, and isPoolable always returns false in this stub; under JDBC a
        // prepared statement is poolable by default.
        checkIfOpen();
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        checkIfOpen();
        return false;
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
        checkIfOpen();
        m_closeOnCompletion = true;
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        checkIfOpen();
        return m_closeOnCompletion;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
