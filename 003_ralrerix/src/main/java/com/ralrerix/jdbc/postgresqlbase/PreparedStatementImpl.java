package com.ralrerix.jdbc.postgresqlbase;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * java.sql.PreparedStatement: the values set are kept with their JDBC types and bound to the
 * statement's markers on each execution.
 */
public class PreparedStatementImpl extends StatementImpl implements PreparedStatement {

    protected final String sql;
    /**
     * params, types and set are parallel and indexed by marker number minus one. Their length is
     * fixed when the statement is built.
     */
    protected Object[] params;
    protected int[] types;
    /**
     * Separate from params because a null value cannot tell setNull from never set.
     */
    private boolean[] set;
    /**
     * Each entry is a snapshot of one row taken by addBatch; batchTypes lines up with it by index.
     */
    private final List<Object[]> batchParams = new ArrayList<Object[]>();
    private final List<int[]> batchTypes = new ArrayList<int[]>();
    protected final boolean generatedKeysRequested;
    protected final GeneratedKeyMap generatedKeyMap;
    protected final String[] generatedKeyNames;

    public PreparedStatementImpl(BaseConnection connection, String sql, int type, int concurrency, int holdability,
            boolean generatedKeysRequested, GeneratedKeyMap generatedKeyMap, String[] generatedKeyNames) throws SQLException {
        super(connection, type, concurrency, holdability);
        this.sql = sql;
        this.generatedKeysRequested = generatedKeysRequested;
        this.generatedKeyMap = generatedKeyMap;
        this.generatedKeyNames = generatedKeyNames;
        // With no markers the arrays are empty, and every execute passes checkAllSet.
        int n = protocolStatement.countParameters(sql);
        params = new Object[n];
        types = new int[n];
        set = new boolean[n];
    }

    protected void bind(int index, Object value, int sqlType) throws SQLException {
        // A closed statement reports that before any index error.
        checkOpen();
        // Markers are 1-based. Index 0 or params.length + 1 fails with 6013 (07009).
        if (index < 1 || index > params.length)
            throw errorFactory.createException(6013, new String[] {String.valueOf(index)}, "07009");
        params[index - 1] = value;
        types[index - 1] = sqlType;
        set[index - 1] = true;
    }

    /**
     * Reports the first unbound marker, 1-based, with 07002.
     */
    protected void checkAllSet() throws SQLException {
        for (int i = 0; i < set.length; i++)
            if (!set[i])
                throw errorFactory.createException(6014, new String[] {String.valueOf(i + 1)}, "07002");
    }

    public ResultSet executeQuery() throws SQLException {
        checkAllSet();
        run(sql, params, types);
        // Only the first result is returned, so any later results are reached through the
        // statement.
        return firstResultSet();
    }

    public int executeUpdate() throws SQLException {
        checkAllSet();
        run(sql, params, types);
        return firstUpdateCount();
    }

    public boolean execute() throws SQLException {
        checkAllSet();
        run(sql, params, types);
        // True only when the first result is a result set.
        return getResultSet() != null;
    }

    public void addBatch() throws SQLException {
        // Set flags stay true after addBatch, so the next row may change only some values.
        checkAllSet();
        // clone is shallow: later setX calls do not alter queued rows, but a byte[] changed after
        // addBatch is seen when the batch runs.
        batchParams.add(params.clone());
        batchTypes.add(types.clone());
    }

    @Override
    public void clearBatch() throws SQLException {
        // Also clears the batch kept by the base statement.
        super.clearBatch();
        batchParams.clear();
        batchTypes.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        try {
            // Row i runs with its own snapshot and yields its update count.
            return runBatch(batchParams.size(), i -> {
                run(sql, batchParams.get(i), batchTypes.get(i));
                return firstUpdateCount();
            });
        } finally {
            // The batch is cleared even when a row fails, so a retry has to add the rows again.
            clearBatch();
        }
    }

    public void clearParameters() throws SQLException {
        checkOpen();
        // types keeps its values; the next bind of each marker overwrites them. All markers must
        // be bound again before execution.
        java.util.Arrays.fill(params, null);
        java.util.Arrays.fill(set, false);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        ResultSet rs = getResultSet();
        // Taken from the current result set, so it is null before execution or after an update
        // count.
        return rs == null ? null : rs.getMetaData();
    }

    public void setNull(int index, int sqlType) throws SQLException {
        bind(index, null, sqlType);
    }

    public void setNull(int index, int sqlType, String typeName) throws SQLException {
        bind(index, null, sqlType);
    }

    public void setBoolean(int index, boolean x) throws SQLException {
        bind(index, Boolean.valueOf(x), Types.BOOLEAN);
    }

    public void setByte(int index, byte x) throws SQLException {
        // A byte binds as SMALLINT here, but as INTEGER through setObject.
        bind(index, Byte.valueOf(x), Types.SMALLINT);
    }

    public void setShort(int index, short x) throws SQLException {
        bind(index, Short.valueOf(x), Types.SMALLINT);
    }

    public void setInt(int index, int x) throws SQLException {
        bind(index, Integer.valueOf(x), Types.INTEGER);
    }

    public void setLong(int index, long x) throws SQLException {
        bind(index, Long.valueOf(x), Types.BIGINT);
    }

    public void setFloat(int index, float x) throws SQLException {
        bind(index, Float.valueOf(x), Types.REAL);
    }

    public void setDouble(int index, double x) throws SQLException {
        bind(index, Double.valueOf(x), Types.DOUBLE);
    }

    public void setBigDecimal(int index, BigDecimal x) throws SQLException {
        bind(index, x, Types.NUMERIC);
    }

    public void setString(int index, String x) throws SQLException {
        bind(index, x, Types.VARCHAR);
    }

    public void setBytes(int index, byte[] x) throws SQLException {
        bind(index, x, Types.VARBINARY);
    }

    public void setDate(int index, Date x) throws SQLException {
        bind(index, x, Types.DATE);
    }

    public void setDate(int index, Date x, Calendar cal) throws SQLException {
        bind(index, x, Types.DATE);
    }

    public void setTime(int index, Time x) throws SQLException {
        bind(index, x, Types.TIME);
    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException {
        bind(index, x, Types.TIME);
    }

    public void setTimestamp(int index, Timestamp x) throws SQLException {
        bind(index, x, Types.TIMESTAMP);
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
        bind(index, x, Types.TIMESTAMP);
    }

    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
        bind(index, x, targetSqlType);
    }

    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
        bind(index, x, targetSqlType);
    }

    /** The JDBC type follows the value's class. */
    public void setObject(int index, Object x) throws SQLException {
        int t;
        if (x == null)
            t = Types.NULL;
        else if (x instanceof String)
            t = Types.VARCHAR;
        else if (x instanceof Integer || x instanceof Short || x instanceof Byte)
            t = Types.INTEGER;
        else if (x instanceof Long)
            t = Types.BIGINT;
        else if (x instanceof Float)
            t = Types.REAL;
        else if (x instanceof Double)
            t = Types.DOUBLE;
        else if (x instanceof BigDecimal)
            t = Types.NUMERIC;
        else if (x instanceof Boolean)
            t = Types.BOOLEAN;
        else if (x instanceof Timestamp)
            t = Types.TIMESTAMP;
        else if (x instanceof Date)
            t = Types.DATE;
        else if (x instanceof Time)
            t = Types.TIME;
        else if (x instanceof byte[])
            t = Types.VARBINARY;
        else
            t = Types.VARCHAR;
        bind(index, x, t);
    }

    @Override
    public void replayStatement() throws SQLException {
        // Reruns with the values bound now and does not call checkAllSet.
        run(sql, params, types);
    }

    /**
     * Stream, LOB, ref, array, URL, row-id, NString and SQLXML setters, and parameter metadata,
     * are not supported; each throws, naming its method.
     */
    public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setAsciiStream");
    }

    public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setUnicodeStream");
    }

    public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBinaryStream");
    }

    public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setCharacterStream");
    }

    public void setRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setRef");
    }

    public void setBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBlob");
    }

    public void setClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setClob");
    }

    public void setArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setArray");
    }

    public void setURL(int a0, java.net.URL a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setURL");
    }

    public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
        throw unsupported("PreparedStatement.getParameterMetaData");
    }

    public void setRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setRowId");
    }

    public void setNString(int a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNString");
    }

    public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNCharacterStream");
    }

    public void setNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNClob");
    }

    public void setClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setClob");
    }

    public void setBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBlob");
    }

    public void setNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNClob");
    }

    public void setSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setSQLXML");
    }

    public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setAsciiStream");
    }

    public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBinaryStream");
    }

    public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setCharacterStream");
    }

    public void setAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setAsciiStream");
    }

    public void setBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBinaryStream");
    }

    public void setCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setCharacterStream");
    }

    public void setNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNCharacterStream");
    }

    public void setClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setClob");
    }

    public void setBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setBlob");
    }

    public void setNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("PreparedStatement.setNClob");
    }
}
