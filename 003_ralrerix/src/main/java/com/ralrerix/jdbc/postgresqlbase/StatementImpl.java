package com.ralrerix.jdbc.postgresqlbase;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * java.sql.Statement on a BaseConnection: SQL runs through the connection's protocol statement,
 * results are read whole, one at a time through getResultSet/getUpdateCount/getMoreResults.
 */
public class StatementImpl implements CachedStatement {

    protected BaseConnection connection;
    protected ErrorFactory errorFactory;
    public WarningsHolder warningsHolder;
    public StatementProtocol protocolStatement;
    protected final int resultSetType;
    protected final int resultSetConcurrency;
    protected final int resultSetHoldability;
    protected boolean closed;
    protected int maxRows;
    protected int fetchSize;
    protected int queryTimeout;
    protected List<String> batch = new ArrayList<String>();
    /**
     * ResultIndex points at the current result; past the end means no more results.
     */
    protected List<StatementProtocol.Result> results = new ArrayList<StatementProtocol.Result>();
    protected int resultIndex;
    protected ResultSet currentResultSet;
    protected String lastSql;

    // failover replay state
    public SQLException pendingError;
    public boolean replayFailed;
    public boolean keepAlive;
    public boolean savedFlag;
    boolean transactional;
    boolean cached;

    public StatementImpl(BaseConnection connection, int type, int concurrency, int holdability) throws SQLException {
        this.connection = connection;
        this.errorFactory = connection.getErrorFactory();
        this.warningsHolder = new WarningsHolder(errorFactory.getMessageSource());
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.resultSetHoldability = holdability;
        // The timeout is copied once; later changes on the connection do not reach this statement.
        this.queryTimeout = connection.queryTimeout;
        this.protocolStatement = connection.protocolConnection.createPreparedStatement(type, concurrency);
    }

    public void markTransactional() {
        transactional = true;
    }

    public void markCached() {
        cached = true;
    }

    protected void checkOpen() throws SQLException {
        if (closed || connection.isClosed())
            throw errorFactory.createException(6008);
        // A pending failover error is thrown once and then cleared, so the next call goes ahead.
        if (pendingError != null) {
            SQLException e = pendingError;
            pendingError = null;
            throw e;
        }
    }

    /** Runs sql (with params when given) and keeps its results. */
    protected void run(String sql, Object[] params, int[] types) throws SQLException {
        checkOpen();
        // The previous result set is closed before its results are replaced.
        closeResultSet();
        connection.checkDeferredState(true);
        // Set before execution, so a statement that failed is still the one replayStatement
        // reruns.
        lastSql = sql;
        warningsHolder.clearWarnings();
        results = protocolStatement.execute(sql, params, types, maxRows);
        resultIndex = 0;
    }

    protected void closeResultSet() throws SQLException {
        if (currentResultSet != null) {
            currentResultSet.close();
            currentResultSet = null;
        }
    }

    private StatementProtocol.Result current() {
        return resultIndex < results.size() ? results.get(resultIndex) : null;
    }

    protected ResultSet firstResultSet() throws SQLException {
        StatementProtocol.Result r = current();
        // A query must yield rows as its first result; no result at all is an error here too.
        if (r == null || r.columns == null)
            throw errorFactory.createException(6040, "07000");
        return getResultSet();
    }

    protected int firstUpdateCount() throws SQLException {
        StatementProtocol.Result r = current();
        if (r != null && r.columns != null)
            throw errorFactory.createException(6041, "07000");
        // Negative counts are reported as 0, and so is a run with no results.
        return r == null ? 0 : Math.max(r.updateCount, 0);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        run(sql, null, null);
        return firstResultSet();
    }

    public int executeUpdate(String sql) throws SQLException {
        run(sql, null, null);
        return firstUpdateCount();
    }

    public boolean execute(String sql) throws SQLException {
        run(sql, null, null);
        StatementProtocol.Result r = current();
        return r != null && r.columns != null;
    }

    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        StatementProtocol.Result r = current();
        if (r == null || r.columns == null)
            return null;
        // Built once per result. Repeated calls return the same object until getMoreResults or a
        // new run closes it.
        if (currentResultSet == null)
            currentResultSet = new BaseResultSet(this, r.columns, r.rows, errorFactory);
        return currentResultSet;
    }

    public int getUpdateCount() throws SQLException {
        checkOpen();
        StatementProtocol.Result r = current();
        // -1 means no more results, or that the current result is a result set.
        return r == null || r.columns != null ? -1 : Math.max(r.updateCount, 0);
    }

    public boolean getMoreResults() throws SQLException {
        checkOpen();
        // Past the last result the index keeps growing; getMoreResults returns false and
        // getUpdateCount returns -1.
        closeResultSet();
        resultIndex++;
        StatementProtocol.Result r = current();
        return r != null && r.columns != null;
    }

    public boolean getMoreResults(int current) throws SQLException {
        // The flag is ignored; the current result set is always closed.
        return getMoreResults();
    }

    public void addBatch(String sql) throws SQLException {
        checkOpen();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException {
        // No open check, so the batch can be cleared on a closed statement.
        batch.clear();
    }

    public int[] executeBatch() throws SQLException {
        checkOpen();
        try {
            // Each item goes through executeUpdate, so an item that returns rows fails the batch.
            // The batch is emptied whether or not it succeeds.
            return runBatch(batch.size(), i -> executeUpdate(batch.get(i)));
        } finally {
            batch.clear();
        }
    }

    interface BatchItem {
        int run(int index) throws SQLException;
    }

    /** Runs count batch items; a failure reports the counts of the items before it. */
    static int[] runBatch(int count, BatchItem item) throws SQLException {
        // If item 2 fails, the BatchUpdateException carries the counts of items 0 and 1, and the
        // cause is chained with setNextException.
        int[] counts = new int[count];
        for (int i = 0; i < count; i++) {
            try {
                counts[i] = item.run(i);
            } catch (SQLException e) {
                int[] done = new int[i];
                System.arraycopy(counts, 0, done, 0, i);
                BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done);
                b.setNextException(e);
                throw b;
            }
        }
        return counts;
    }

    /** Runs the last statement again (failover replay). */
    public void replayStatement() throws SQLException {
        // No effect before the first run. The replay passes no parameters.
        if (lastSql != null)
            run(lastSql, null, null);
    }

    public void replayBatch() throws SQLException {
        if (!batch.isEmpty())
            executeBatch();
    }

    public void reinitialize() throws SQLException {
        closeResultSet();
        // ResultIndex is left as it is; resetForReplay sets it back to 0.
        results = new ArrayList<StatementProtocol.Result>();
    }

    public void resetForReplay() {
        resultIndex = 0;
    }

    public void close() throws SQLException {
        // Close is idempotent. StatementCache reuses a pooled statement once this flag is set and
        // clears the flag when it hands the statement out again.
        if (!closed) {
            closeResultSet();
            closed = true;
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return warningsHolder.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        warningsHolder.clearWarnings();
    }

    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        // Zero is accepted, and only negative values are rejected; the same holds in setFetchSize
        // and setQueryTimeout.
        if (max < 0)
            throw errorFactory.createException(6069, new String[] {"Statement.setMaxRows"});
        maxRows = max;
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException {
        if (rows < 0)
            throw errorFactory.createException(6069, new String[] {"Statement.setFetchSize"});
        fetchSize = rows;
    }

    public int getFetchDirection() throws SQLException {
        // Always forward; setFetchDirection stores nothing.
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
    }

    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        if (seconds < 0)
            throw errorFactory.createException(6069, new String[] {"Statement.setQueryTimeout"});
        queryTimeout = seconds;
    }

    public int getResultSetType() throws SQLException {
        return resultSetType;
    }

    public int getResultSetConcurrency() throws SQLException {
        return resultSetConcurrency;
    }

    public int getResultSetHoldability() throws SQLException {
        return resultSetHoldability;
    }

    public int getMaxFieldSize() throws SQLException {
        return 0;
    }

    public void setMaxFieldSize(int max) throws SQLException {
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
    }

    public void setCursorName(String name) throws SQLException {
    }

    public void cancel() throws SQLException {
    }

    public boolean isPoolable() throws SQLException {
        return false;
    }

    public void setPoolable(boolean poolable) throws SQLException {
    }

    public void closeOnCompletion() throws SQLException {
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw unsupported("Statement.getGeneratedKeys");
    }

    protected SQLException unsupported(String method) {
        return errorFactory.createException(6003, new String[] {method});
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errorFactory.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public int executeUpdate(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("Statement.executeUpdate");
    }

    public int executeUpdate(java.lang.String a0, int[] a1) throws java.sql.SQLException {
        throw unsupported("Statement.executeUpdate");
    }

    public int executeUpdate(java.lang.String a0, java.lang.String[] a1) throws java.sql.SQLException {
        throw unsupported("Statement.executeUpdate");
    }

    public boolean execute(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("Statement.execute");
    }

    public boolean execute(java.lang.String a0, int[] a1) throws java.sql.SQLException {
        throw unsupported("Statement.execute");
    }

    public boolean execute(java.lang.String a0, java.lang.String[] a1) throws java.sql.SQLException {
        throw unsupported("Statement.execute");
    }
}
