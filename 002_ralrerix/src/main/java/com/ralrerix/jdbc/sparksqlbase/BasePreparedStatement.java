package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ColumnIndexes;
import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.oraclebase.CursorOptions;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.ParamSet;
import com.ralrerix.jdbc.oraclebase.PreparedStatementImpl;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.spark.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.spark.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.spark.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.spark.hivecommon.core.CoreUtils;
import com.ralrerix.spark.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A JDBC statement of the SparkSQL driver (the base's prepared statement; a plain statement is one
 * with no SQL given ahead), over its protocol statement: its SQL runs there and the rows are read
 * through a result set (BaseResultSet); a metadata result is made of the rows the catalog side
 * found. Parameters are written into the SQL as HiveQL literals when it runs, the way the
 * HiveServer2 client writes them (hivecommon CoreUtils).
 */
public class BasePreparedStatement extends PreparedStatementImpl implements BaseStatement {
    private static String footprint = "$Revision: #1 $";

    final BaseConnection connection;
    final BaseImplStatement implStatement;
    private final String sql;
    private final int type, concurrency, holdability;
    private final List<ParameterInputValue> parameters = new ArrayList<ParameterInputValue>();
    private final List<String> batch = new ArrayList<String>();
    private ResultSet resultSet;
    /**
     * -1 means no update count: either no call has run, or the last call gave rows.
     */
    private int updateCount = -1;
    /**
     * Package-visible because BaseResultSet reads maxRows and fetchSize directly.
     */
    int maxRows;
    int fetchSize;
    private int queryTimeout;
    private boolean closed, poolable, closeOnCompletion;

    public BasePreparedStatement(BaseConnection connection, BaseImplStatement implStatement, String sql, int type,
            int concurrency, int holdability) {
        this.connection = connection;
        this.implStatement = implStatement;
        this.sql = sql;
        this.type = type;
        this.concurrency = concurrency;
        this.holdability = holdability;
    }

    public BaseImplStatement getImplStatement() {
        return implStatement;
    }

    ErrorFactory errors() {
        return connection.getErrorFactory();
    }

    private void checkOpen() throws SQLException {
        if (closed)
            throw errors().create(6008, "HY010");
    }

    private SQLException notSupported(String method) {
        return errors().create(6137, new String[] {method});
    }

    private void closeResult() throws SQLException {
        if (resultSet != null)
            resultSet.close();
        // After this the statement holds no result at all, neither rows nor an update count.
        resultSet = null;
        updateCount = -1;
    }

    // ---- running

    public boolean execute(String sql) throws SQLException {
        checkOpen();
        // The previous result set is closed before the protocol statement runs again, because that
        // result fetches its rows from the same protocol statement.
        closeResult();
        boolean rows = implStatement.execute(sql);
        // The result set starts with no rows in hand and fetches every row from implStatement. The
        // update count stays -1.
        if (rows)
            resultSet = BaseResultSet.create(this, implStatement.getColumns(), Collections.<Object[]>emptyList(), implStatement);
        else
            updateCount = implStatement.getUpdateCount();
        return rows;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        execute(sql);
        // After a call that gives no rows, resultSet is null and that null is returned.
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        execute(sql);
        // A call that gave rows leaves the count at -1, which is reported here as 0.
        return Math.max(updateCount, 0);
    }

    public ResultSet executeMetaDataQuery(String sql, ColumnList columns, int setId, ParamSet params,
            ColumnIndexes keyColumns, CursorOptions source) throws SQLException {
        // With SQL the metadata call runs as a plain query. Without it, the rows come from the
        // catalog side's source.
        if (sql != null)
            return executeQuery(sql);
        checkOpen();
        closeResult();
        // A null source gives an empty result. The null passed as the last argument means the
        // result set never fetches more rows.
        return resultSet = BaseResultSet.create(this, columns,
                source == null ? Collections.<Object[]>emptyList() : source.getRows(columns), null);
    }

    /** The SQL with the values of the parameters in place of its markers. */
    private String boundSql() throws SQLException {
        // All parameters go into one execution context, in index order. Gaps that set left as null
        // become inputs with no data. For example, setInt(3, 7) alone leaves inputs 1 and 2 empty.
        ExecutionContext context = new ExecutionContext();
        for (ParameterInputValue parameter : parameters)
            context.addInput(parameter == null ? new ParameterInputValue(null, null) : parameter);
        try {
            return CoreUtils.buildQueryWithParameters(sql, Collections.singletonList(context).iterator());
        } catch (ErrorException e) {
            // The hivecommon ErrorException is turned into an SQLException through the
            // connection's factory.
            throw errors().wrap(e);
        }
    }

    public boolean execute() throws SQLException {
        // Values are bound on every run and never cleared by running. Running again after changing
        // one parameter keeps all the others.
        return execute(boundSql());
    }

    public ResultSet executeQuery() throws SQLException {
        return executeQuery(boundSql());
    }

    public int executeUpdate() throws SQLException {
        return executeUpdate(boundSql());
    }

    public void addBatch() throws SQLException {
        // The SQL is bound now and stored as text. Later set calls do not change entries already
        // added.
        batch.add(boundSql());
    }

    public void addBatch(String sql) {
        batch.add(sql);
    }

    public void clearBatch() {
        batch.clear();
    }

    /** The statements of the batch, one by one. */
    public int[] executeBatch() throws SQLException {
        // Runs the entries in order through executeUpdate, so every count is 0 or more. If one
        // fails, the exception leaves the batch uncleared, including the entries already run.
        int[] counts = new int[batch.size()];
        for (int i = 0; i < counts.length; i++)
            counts[i] = executeUpdate(batch.get(i));
        batch.clear();
        return counts;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean getMoreResults() throws SQLException {
        // There is never more than one result. The current one is closed and none follows.
        closeResult();
        return false;
    }

    /**
     * The current flag is ignored: the current result is always closed.
     */
    public boolean getMoreResults(int current) throws SQLException {
        return getMoreResults();
    }

    public void close() throws SQLException {
        // A second close does nothing. The result set closes before the protocol statement. If
        // implStatement.close throws, closed stays false.
        if (!closed) {
            closeResult();
            implStatement.close();
            closed = true;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void cancel() throws SQLException {
        throw notSupported("cancel");
    }

    public void initializeStatement() {
    }

    public void resetForReplay() {
    }

    public void prepareForReplay() {
    }

    public void executeReplay() throws SQLException {
        throw notSupported("executeReplay");
    }

    public void executeReplayBatch() throws SQLException {
        throw notSupported("executeReplayBatch");
    }

    // ---- settings

    public int getMaxFieldSize() {
        // No field size limit is applied, and setMaxFieldSize is ignored.
        return 0;
    }

    public void setMaxFieldSize(int max) {
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int max) {
        // Open result sets read this on every next, so a change applies to them too. A value of 0
        // or less sets no limit.
        maxRows = max;
    }

    public void setEscapeProcessing(boolean enable) {
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) {
        queryTimeout = seconds;
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public void clearWarnings() {
    }

    public void setCursorName(String name) {
    }

    public void setFetchDirection(int direction) {
    }

    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchSize(int rows) {
        // A result set copies this when it is made. A later change only affects result sets made
        // after it.
        fetchSize = rows;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public int getResultSetConcurrency() {
        return concurrency;
    }

    public int getResultSetType() {
        return type;
    }

    public int getResultSetHoldability() {
        return holdability;
    }

    public Connection getConnection() {
        return connection;
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw notSupported("getGeneratedKeys");
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        // The key flag and the column lists are ignored: these run like the plain forms.
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return executeUpdate(sql);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return execute(sql);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return execute(sql);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return execute(sql);
    }

    public void setPoolable(boolean poolable) {
        this.poolable = poolable;
    }

    public boolean isPoolable() {
        return poolable;
    }

    public void closeOnCompletion() {
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() {
        return closeOnCompletion;
    }

    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return WrapperSupport.unwrap(iface, this);
    }

    // ---- parameters

    private void set(int index, int sqlType, Object value) throws SQLException {
        checkOpen();
        // Indexes start at 1. Anything lower is refused before the list is touched.
        if (index < 1)
            throw errors().create(6013, new String[] {String.valueOf(index)}, "07009");
        // Pads the list up to index, so parameters may be set in any order. For example,
        // setString(2, ..) on an empty list adds two nulls, then fills entry 1.
        while (parameters.size() < index)
            parameters.add(null);
        DataWrapper data = new DataWrapper();
        data.setData(sqlType, value);
        // Setting the same index again replaces the earlier value.
        parameters.set(index - 1, new ParameterInputValue(null, data));
    }

    public void clearParameters() {
        // Empties the list entirely. The next run binds no values at all.
        parameters.clear();
    }

    public void setNull(int index, int sqlType) throws SQLException {
        set(index, sqlType, null);
    }

    public void setNull(int index, int sqlType, String typeName) throws SQLException {
        set(index, sqlType, null);
    }

    public void setBoolean(int index, boolean x) throws SQLException {
        set(index, Types.BOOLEAN, x);
    }

    public void setByte(int index, byte x) throws SQLException {
        set(index, Types.TINYINT, x);
    }

    public void setShort(int index, short x) throws SQLException {
        set(index, Types.SMALLINT, x);
    }

    public void setInt(int index, int x) throws SQLException {
        set(index, Types.INTEGER, x);
    }

    public void setLong(int index, long x) throws SQLException {
        set(index, Types.BIGINT, x);
    }

    public void setFloat(int index, float x) throws SQLException {
        set(index, Types.REAL, x);
    }

    public void setDouble(int index, double x) throws SQLException {
        set(index, Types.DOUBLE, x);
    }

    public void setBigDecimal(int index, BigDecimal x) throws SQLException {
        set(index, Types.DECIMAL, x);
    }

    public void setString(int index, String x) throws SQLException {
        set(index, Types.VARCHAR, x);
    }

    public void setNString(int index, String x) throws SQLException {
        set(index, Types.VARCHAR, x);
    }

    public void setBytes(int index, byte[] x) throws SQLException {
        set(index, Types.BINARY, x);
    }

    public void setDate(int index, Date x) throws SQLException {
        set(index, Types.DATE, x);
    }

    public void setDate(int index, Date x, Calendar cal) throws SQLException {
        // The Calendar is ignored here, and also by the Time and Timestamp forms.
        setDate(index, x);
    }

    public void setTime(int index, Time x) throws SQLException {
        set(index, Types.TIME, x);
    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException {
        setTime(index, x);
    }

    public void setTimestamp(int index, Timestamp x) throws SQLException {
        set(index, Types.TIMESTAMP, x);
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(index, x);
    }

    /** Numbers and booleans are written as they are, date-times and bytes by their type, the rest quoted. */
    public void setObject(int index, Object x) throws SQLException {
        set(index, x instanceof Number || x instanceof Boolean ? Types.NUMERIC : x instanceof Timestamp ? Types.TIMESTAMP
                : x instanceof Time ? Types.TIME : x instanceof byte[] ? Types.BINARY : Types.VARCHAR, x);
    }

    /**
     * The target type is passed on unchecked, and the four-argument form also ignores scale.
     */
    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
        set(index, targetSqlType, x);
    }

    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
        set(index, targetSqlType, x);
    }

    /** Not known before the statement runs. */
    public ResultSetMetaData getMetaData() {
        return null;
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw notSupported("getParameterMetaData");
    }

    public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setAsciiStream(int index, InputStream x) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    @Deprecated
    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
        throw notSupported("setUnicodeStream");
    }

    public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setBinaryStream(int index, InputStream x) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setCharacterStream(int index, Reader reader) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setNCharacterStream(int index, Reader value, long length) throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setNCharacterStream(int index, Reader value) throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setRef(int index, Ref x) throws SQLException {
        throw notSupported("setRef");
    }

    public void setBlob(int index, Blob x) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setBlob(int index, InputStream inputStream, long length) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setBlob(int index, InputStream inputStream) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setClob(int index, Clob x) throws SQLException {
        throw notSupported("setClob");
    }

    public void setClob(int index, Reader reader, long length) throws SQLException {
        throw notSupported("setClob");
    }

    public void setClob(int index, Reader reader) throws SQLException {
        throw notSupported("setClob");
    }

    public void setNClob(int index, NClob value) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setNClob(int index, Reader reader, long length) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setNClob(int index, Reader reader) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setArray(int index, Array x) throws SQLException {
        throw notSupported("setArray");
    }

    public void setURL(int index, URL x) throws SQLException {
        throw notSupported("setURL");
    }

    public void setRowId(int index, RowId x) throws SQLException {
        throw notSupported("setRowId");
    }

    public void setSQLXML(int index, SQLXML xmlObject) throws SQLException {
        throw notSupported("setSQLXML");
    }
}
