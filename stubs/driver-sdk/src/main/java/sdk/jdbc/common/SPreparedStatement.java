// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.ExecutionContext;
import sdk.dsi.dataengine.utilities.ExecutionContexts;
import sdk.dsi.dataengine.utilities.ParameterInputValue;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.support.exceptions.ExceptionType;
import sdk.utilities.conversion.TypeConverter;

/**
 * Stand-in (driver SDK): the JDBC prepared statement. The query is prepared once, by the DSI
 * statement's data engine, when the statement is made; each execution hands the parameter values
 * set (or each set of a batch) to the query executor as input values, converted to the types of the
 * executor's parameter metadata.
 */
public abstract class SPreparedStatement extends SStatement implements PreparedStatement
{
    public enum BatchExecResult
    {
        BATCH_EXEC_NO_BATCHES, BATCH_EXEC_SUCCEEDED, BATCH_EXEC_ALL_FAILED_INPUT_CONVERSION
    }

    protected final String m_sql;
    protected final ArrayList<ParameterMetadata> m_parameterMetadata = new ArrayList<>();
    protected DataWrapper[] m_parameters;
    protected final List<DataWrapper[]> m_parameterBatch = new ArrayList<>();
    protected final List<SQLException> m_batchParamConversionErrors = new ArrayList<>();
    private ResultSetMetaData m_resultSetMetaData;
    private ParameterMetaData m_openParamMetaData;

    protected SPreparedStatement(String sql, IStatement statement, SConnection connection, int resultSetConcurrency)
        throws SQLException
    {
        super(statement, connection, resultSetConcurrency);
        m_sql = sql;
        try
        {
            m_queryExecutor = getDataEngine().prepare(sql);
            m_queryExecutor.populateParameters(m_parameterMetadata);
            m_parameters = new DataWrapper[Math.max(m_queryExecutor.getNumParams(), m_parameterMetadata.size())];
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** The result set metadata of the API level over a DSI result set's columns. */
    protected abstract SResultSetMetaData createResultSetMetaData(IResultSet resultSet) throws SQLException;

    protected ResultSetMetaData getResultSetMetaData()
    {
        return m_resultSetMetaData;
    }

    protected void setResultSetMetadata(ResultSetMetaData metaData)
    {
        m_resultSetMetaData = metaData;
    }

    protected ParameterMetaData getOpenParamMetaData()
    {
        return m_openParamMetaData;
    }

    protected void setOpenParamMetaData(ParameterMetaData metaData)
    {
        m_openParamMetaData = metaData;
    }

    protected ArrayList<ParameterMetadata> getParameterMetadataList()
    {
        return m_parameterMetadata;
    }

    protected List<SQLException> getBatchParamConversionErrors()
    {
        return m_batchParamConversionErrors;
    }

    /** Type metadata of an exact number: its precision and the given scale, or its own where larger. */
    protected TypeMetadata createExactNumMetadata(BigDecimal value, int scale)
    {
        TypeMetadata metadata = TypeMetadata.createTypeMetadata(Types.DECIMAL);
        metadata.setScale((short) Math.max(scale, value.scale()));
        metadata.setPrecision((short) Math.max(value.precision(), metadata.getScale()));
        return metadata;
    }

    protected void setParameter(int index, int sqlType, Object value) throws SQLException
    {
        checkIfOpen();
        if (index < 1 || index > m_parameters.length)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(index));
        }
        DataWrapper data = new DataWrapper();
        try
        {
            data.setData(sqlType, TypeConverter.convert(value, sqlType));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        m_parameters[index - 1] = data;
    }

    /** The execution contexts of the given parameter sets, each value converted to its parameter's type. */
    private ExecutionContexts toContexts(List<DataWrapper[]> sets) throws Exception
    {
        ExecutionContexts contexts = new ExecutionContexts();
        for (DataWrapper[] set : sets)
        {
            ExecutionContext context = new ExecutionContext();
            for (int i = 0; i < set.length; i++)
            {
                ParameterMetadata metadata = i < m_parameterMetadata.size() ? m_parameterMetadata.get(i) : null;
                DataWrapper value = set[i];
                if (null == value)
                {
                    throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(i + 1));
                }
                if (null != metadata && null != metadata.getTypeMetadata() && !isOutputParameter(i + 1))
                {
                    value = TypeConverter.toType(value, metadata.getTypeMetadata(), m_warningListener);
                }
                context.addInput(new ParameterInputValue(metadata, value));
            }
            contexts.add(context);
        }
        return contexts;
    }

    /** Whether a parameter takes a value back from the execution (its value is then handed on as it is). */
    protected boolean isOutputParameter(int index)
    {
        return false;
    }

    protected boolean executePrepared() throws SQLException
    {
        checkIfOpen();
        try
        {
            return runExecutor(toContexts(java.util.Collections.singletonList(m_parameters.clone())));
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

    protected long executeAnyUpdate() throws SQLException
    {
        if (executePrepared())
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.RESULT_SET_RETURNED, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        return Math.max(0, m_updateCount);
    }

    /** Runs the batch of parameter sets in one execution. */
    protected BatchExecResult executePreparedAnyBatch() throws SQLException
    {
        checkIfOpen();
        m_batchParamConversionErrors.clear();
        if (m_parameterBatch.isEmpty())
        {
            return BatchExecResult.BATCH_EXEC_NO_BATCHES;
        }
        try
        {
            runExecutor(toContexts(m_parameterBatch));
            return BatchExecResult.BATCH_EXEC_SUCCEEDED;
        }
        catch (Exception e)
        {
            m_batchParamConversionErrors.add(ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger));
            return BatchExecResult.BATCH_EXEC_ALL_FAILED_INPUT_CONVERSION;
        }
        finally
        {
            m_parameterBatch.clear();
        }
    }

    private SQLException queryGiven()
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener, ExceptionType.NON_TRANSIENT);
    }

    @Override
    public boolean execute(String sql) throws SQLException
    {
        throw queryGiven();
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException
    {
        throw queryGiven();
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        throw queryGiven();
    }

    @Override
    public void addBatch(String sql) throws SQLException
    {
        throw queryGiven();
    }

    @Override
    public boolean execute() throws SQLException
    {
        return executePrepared();
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        if (!executePrepared())
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.NO_RESULT_SET, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        return m_currentResultSet;
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        return (int) executeAnyUpdate();
    }

    @Override
    public void addBatch() throws SQLException
    {
        checkIfOpen();
        m_parameterBatch.add(m_parameters.clone());
    }

    @Override
    public void clearBatch() throws SQLException
    {
        checkIfOpen();
        m_parameterBatch.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        BatchExecResult result = executePreparedAnyBatch();
        long[] counts = BatchExecResult.BATCH_EXEC_NO_BATCHES == result ? new long[0]
            : processLargeBatchResults(BatchExecResult.BATCH_EXEC_SUCCEEDED == result ? currentResults() : null,
                m_batchParamConversionErrors, BatchType.MULTI_PARAM_SET);
        return java.util.Arrays.stream(counts).mapToInt(c -> (int) c).toArray();
    }

    @Override
    public void clearParameters() throws SQLException
    {
        checkIfOpen();
        java.util.Arrays.fill(m_parameters, null);
    }

    @Override
    public void setNull(int index, int sqlType) throws SQLException
    {
        setParameter(index, sqlType, null);
    }

    @Override
    public void setNull(int index, int sqlType, String typeName) throws SQLException
    {
        setParameter(index, sqlType, null);
    }

    @Override
    public void setBoolean(int index, boolean x) throws SQLException
    {
        setParameter(index, Types.BOOLEAN, x);
    }

    @Override
    public void setByte(int index, byte x) throws SQLException
    {
        setParameter(index, Types.TINYINT, x);
    }

    @Override
    public void setShort(int index, short x) throws SQLException
    {
        setParameter(index, Types.SMALLINT, x);
    }

    @Override
    public void setInt(int index, int x) throws SQLException
    {
        setParameter(index, Types.INTEGER, x);
    }

    @Override
    public void setLong(int index, long x) throws SQLException
    {
        setParameter(index, Types.BIGINT, x);
    }

    @Override
    public void setFloat(int index, float x) throws SQLException
    {
        setParameter(index, Types.REAL, x);
    }

    @Override
    public void setDouble(int index, double x) throws SQLException
    {
        setParameter(index, Types.DOUBLE, x);
    }

    @Override
    public void setBigDecimal(int index, BigDecimal x) throws SQLException
    {
        setParameter(index, Types.DECIMAL, x);
    }

    @Override
    public void setString(int index, String x) throws SQLException
    {
        setParameter(index, Types.VARCHAR, x);
    }

    @Override
    public void setNString(int index, String x) throws SQLException
    {
        setParameter(index, Types.NVARCHAR, x);
    }

    @Override
    public void setBytes(int index, byte[] x) throws SQLException
    {
        setParameter(index, Types.VARBINARY, x);
    }

    @Override
    public void setDate(int index, Date x) throws SQLException
    {
        setParameter(index, Types.DATE, x);
    }

    @Override
    public void setDate(int index, Date x, java.util.Calendar calendar) throws SQLException
    {
        // The calendar is ignored in this stub; under the JDBC contract it gives the time zone in
        // which the driver builds the date value.
        setParameter(index, Types.DATE, x);
    }

    @Override
    public void setTime(int index, Time x) throws SQLException
    {
        setParameter(index, Types.TIME, x);
    }

    @Override
    public void setTime(int index, Time x, java.util.Calendar calendar) throws SQLException
    {
        // As with setDate, the calendar is ignored here, while JDBC uses it to build the time
        // value.
        setParameter(index, Types.TIME, x);
    }

    @Override
    public void setTimestamp(int index, Timestamp x) throws SQLException
    {
        setParameter(index, Types.TIMESTAMP, x);
    }

    @Override
    public void setTimestamp(int index, Timestamp x, java.util.Calendar calendar) throws SQLException
    {
        // As with setDate, the calendar is ignored here, while JDBC uses it to build the timestamp
        // value.
        setParameter(index, Types.TIMESTAMP, x);
    }

    @Override
    public void setObject(int index, Object x) throws SQLException
    {
        setParameter(index, TypeConverter.getSqlType(x), x);
    }

    @Override
    public void setObject(int index, Object x, int sqlType) throws SQLException
    {
        setParameter(index, sqlType, x);
    }

    @Override
    public void setObject(int index, Object x, int sqlType, int scaleOrLength) throws SQLException
    {
        if (x instanceof BigDecimal && (Types.DECIMAL == sqlType || Types.NUMERIC == sqlType))
        {
            x = ((BigDecimal) x).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP);
        }
        setParameter(index, sqlType, x);
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setRef(int a0, Ref a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBlob(int a0, Blob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setClob(int a0, Clob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setArray(int a0, Array a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setURL(int a0, java.net.URL a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setRowId(int a0, RowId a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setNClob(int a0, NClob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBlob(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setNClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setSQLXML(int a0, SQLXML a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setAsciiStream(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBinaryStream(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setNCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setClob(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setBlob(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setNClob(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

}
