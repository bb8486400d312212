// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.dataengine.interfaces.IArray;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.LogUtilities;
import sdk.support.exceptions.ExceptionType;
import sdk.utilities.JDBCVersion;
import sdk.utilities.conversion.TypeConverter;

/**
 * Stand-in (driver SDK): the forward-only JDBC result set over a DSI result set. Rows are handed on
 * as the DSI result set moves (no further than the statement's max rows); each value is read from
 * it by column and converted to the Java type asked for.
 */
public abstract class SForwardResultSet implements ResultSet
{
    /** The maxSize that asks getData for a whole value. */
    public static final long RETRIEVE_ALL_DATA = -1L;

    protected final SStatement m_parentStatement;
    protected final IResultSet m_resultSet;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;
    protected JDBCVersion m_jdbcVersion = JDBCVersion.JDBC4;
    protected List<? extends IColumn> m_resultSetColumns;
    protected ResultSetMetaData m_resultMetaData;
    protected boolean m_isOpen = true;
    protected long m_currentRow;
    protected boolean m_afterLast;
    protected boolean m_wasNull;
    protected int m_fetchSize;
    private Map<String, Integer> m_columnNames;

    protected SForwardResultSet(SStatement parentStatement, IResultSet resultSet, ILogger logger) throws SQLException
    {
        this(parentStatement, resultSet, logger, null == parentStatement ? null : parentStatement.getWarningListener());
    }

    protected SForwardResultSet(SStatement parentStatement, IResultSet resultSet, ILogger logger, IWarningListener warningListener)
        throws SQLException
    {
        m_parentStatement = parentStatement;
        m_resultSet = resultSet;
        m_logger = logger;
        m_warningListener = warningListener;
        if (null != resultSet && null != m_warningListener)
        {
            resultSet.registerWarningListener(m_warningListener);
        }
    }

    /** The JDBC array of the API level over a DSI array. */
    protected SArray createArrayResult(IArray array) throws SQLException
    {
        throw notSupported();
    }

    public ILogger getLogger()
    {
        return m_logger;
    }

    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    protected ResultSetMetaData getResultSetMetaData()
    {
        return m_resultMetaData;
    }

    protected void setResultSetMetadata(ResultSetMetaData metaData)
    {
        m_resultMetaData = metaData;
    }

    protected List<? extends IColumn> getResultSetColumns()
    {
        return m_resultSetColumns;
    }

    protected void initializeResultSetColumns() throws SQLException
    {
        if (null == m_resultSetColumns)
        {
            try
            {
                m_resultSetColumns = m_resultSet.getSelectColumns();
            }
            catch (Exception e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
            }
        }
    }

    /** Column labels to their positions (1-based); the first of equal labels wins, case aside. */
    protected void initializeColumnNameMap() throws SQLException
    {
        getMetaData();
        initializeResultSetColumns();
        Map<String, Integer> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = m_resultSetColumns.size(); i >= 1; i--)
        {
            IColumn column = m_resultSetColumns.get(i - 1);
            names.put(null == column.getLabel() ? column.getName() : column.getLabel(), i);
        }
        m_columnNames = names;
    }

    protected IConnection getParentConnection() throws SQLException
    {
        return m_parentStatement.getParentConnection().getConnection();
    }

    protected void checkIfOpen() throws SQLException
    {
        if (!m_isOpen)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.RESULTSET_CLOSED, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
    }

    protected SQLException notSupported()
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    protected void checkIfValidColumnNumber(int column) throws SQLException
    {
        initializeResultSetColumns();
        if (column < 1 || column > m_resultSetColumns.size())
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_COLUMN_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(column));
        }
    }

    /** The value of a column of the current row, as the DSI result set holds it. */
    protected Object getValue(int column) throws SQLException
    {
        checkIfOpen();
        checkIfValidColumnNumber(column);
        if (0 == m_currentRow || m_afterLast)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.NO_CURRENT_ROW, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        try
        {
            DataWrapper data = new DataWrapper();
            m_resultSet.getData(column - 1, 0, RETRIEVE_ALL_DATA, data);
            m_wasNull = data.isNull();
            return data.getObject();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** The value of a column converted to the Java class of an SQL type. */
    protected Object getValue(int column, int sqlType) throws SQLException
    {
        Object value = getValue(column);
        try
        {
            return TypeConverter.convert(value, sqlType);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    private Number getNumber(int column, int sqlType) throws SQLException
    {
        Object value = getValue(column, sqlType);
        return null == value ? 0 : (Number) value;
    }

    @Override
    public boolean next() throws SQLException
    {
        checkIfOpen();
        if (m_afterLast)
        {
            return false;
        }
        try
        {
            long maxRows = null == m_parentStatement ? 0 : m_parentStatement.getMaxRows();
            if ((0 < maxRows && m_currentRow >= maxRows) || !m_resultSet.moveToNextRow())
            {
                m_afterLast = true;
                return false;
            }
            m_currentRow++;
            return true;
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

    @Override
    public void close() throws SQLException
    {
        if (!m_isOpen)
        {
            return;
        }
        m_isOpen = false;
        if (null != m_resultSet)
        {
            m_resultSet.close();
        }
        if (null != m_parentStatement)
        {
            m_parentStatement.onResultSetClosed();
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return !m_isOpen;
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        checkIfOpen();
        return m_wasNull;
    }

    @Override
    public int findColumn(String label) throws SQLException
    {
        checkIfOpen();
        if (null == m_columnNames)
        {
            initializeColumnNameMap();
        }
        Integer index = m_columnNames.get(label);
        if (null == index)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_COLUMN_NAME, m_warningListener, ExceptionType.NON_TRANSIENT, label);
        }
        return index;
    }

    @Override
    public Object getObject(int column) throws SQLException
    {
        Object value = getValue(column);
        if (value instanceof IArray)
        {
            return createArrayResult((IArray) value);
        }
        return value instanceof BigInteger ? (Object) ((BigInteger) value).longValue() : value;
    }

    @Override
    public String getString(int column) throws SQLException
    {
        return (String) getValue(column, Types.VARCHAR);
    }

    @Override
    public String getNString(int column) throws SQLException
    {
        return getString(column);
    }

    @Override
    public boolean getBoolean(int column) throws SQLException
    {
        return Boolean.TRUE.equals(getValue(column, Types.BOOLEAN));
    }

    @Override
    public byte getByte(int column) throws SQLException
    {
        return getNumber(column, Types.TINYINT).byteValue();
    }

    @Override
    public short getShort(int column) throws SQLException
    {
        return getNumber(column, Types.TINYINT).shortValue();
    }

    @Override
    public int getInt(int column) throws SQLException
    {
        return getNumber(column, Types.SMALLINT).intValue();
    }

    @Override
    public long getLong(int column) throws SQLException
    {
        return getNumber(column, Types.INTEGER).longValue();
    }

    @Override
    public float getFloat(int column) throws SQLException
    {
        return getNumber(column, Types.REAL).floatValue();
    }

    @Override
    public double getDouble(int column) throws SQLException
    {
        return getNumber(column, Types.DOUBLE).doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        return (BigDecimal) getValue(column, Types.DECIMAL);
    }

    @Override
    public BigDecimal getBigDecimal(int column, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(column);
        return null == value ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int column) throws SQLException
    {
        return (byte[]) getValue(column, Types.VARBINARY);
    }

    @Override
    public Date getDate(int column) throws SQLException
    {
        return (Date) getValue(column, Types.DATE);
    }

    @Override
    public Date getDate(int column, java.util.Calendar calendar) throws SQLException
    {
        // The calendar is ignored in this stub, whereas the JDBC ResultSet contract uses it to
        // build the date when the database stores no time zone.
        return getDate(column);
    }

    @Override
    public Time getTime(int column) throws SQLException
    {
        return (Time) getValue(column, Types.TIME);
    }

    @Override
    public Time getTime(int column, java.util.Calendar calendar) throws SQLException
    {
        // As in getDate, the calendar is ignored here, unlike the ResultSet contract, which uses
        // it to build the time.
        return getTime(column);
    }

    @Override
    public Timestamp getTimestamp(int column) throws SQLException
    {
        return (Timestamp) getValue(column, Types.TIMESTAMP);
    }

    @Override
    public Timestamp getTimestamp(int column, java.util.Calendar calendar) throws SQLException
    {
        // As in getDate, the calendar is ignored here, unlike the ResultSet contract, which uses
        // it to build the timestamp.
        return getTimestamp(column);
    }

    @Override
    public Array getArray(int column) throws SQLException
    {
        Object value = getValue(column);
        if (null != value && !(value instanceof IArray))
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_TYPE, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(column), Array.class.getName());
        }
        return null == value ? null : createArrayResult((IArray) value);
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
        if (null != m_warningListener)
        {
            m_warningListener.clearWarnings();
        }
    }

    @Override
    public boolean isBeforeFirst() throws SQLException
    {
        checkIfOpen();
        return 0 == m_currentRow && !m_afterLast;
    }

    @Override
    public boolean isAfterLast() throws SQLException
    {
        checkIfOpen();
        return m_afterLast && 0 < m_currentRow;
    }

    @Override
    public boolean isFirst() throws SQLException
    {
        checkIfOpen();
        return 1 == m_currentRow && !m_afterLast;
    }

    @Override
    public int getRow() throws SQLException
    {
        checkIfOpen();
        return m_afterLast ? 0 : (int) m_currentRow;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        checkIfOpen();
        if (FETCH_FORWARD != direction)
        {
            throw notSupported();
        }
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        checkIfOpen();
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException
    {
        checkIfOpen();
        // This stub stores any value, negative ones too, while the ResultSet contract has
        // setFetchSize throw SQLException when rows is below zero.
        m_fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        checkIfOpen();
        return m_fetchSize;
    }

    @Override
    public int getType() throws SQLException
    {
        checkIfOpen();
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        checkIfOpen();
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException
    {
        checkIfOpen();
        return CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public Statement getStatement() throws SQLException
    {
        checkIfOpen();
        return m_parentStatement;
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

    @Override
    public java.io.InputStream getAsciiStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.InputStream getUnicodeStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.InputStream getBinaryStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public String getString(String a0) throws SQLException
    {
        return getString(findColumn(a0));
    }

    @Override
    public boolean getBoolean(String a0) throws SQLException
    {
        return getBoolean(findColumn(a0));
    }

    @Override
    public byte getByte(String a0) throws SQLException
    {
        return getByte(findColumn(a0));
    }

    @Override
    public short getShort(String a0) throws SQLException
    {
        return getShort(findColumn(a0));
    }

    @Override
    public int getInt(String a0) throws SQLException
    {
        return getInt(findColumn(a0));
    }

    @Override
    public long getLong(String a0) throws SQLException
    {
        return getLong(findColumn(a0));
    }

    @Override
    public float getFloat(String a0) throws SQLException
    {
        return getFloat(findColumn(a0));
    }

    @Override
    public double getDouble(String a0) throws SQLException
    {
        return getDouble(findColumn(a0));
    }

    @Override
    public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException
    {
        return getBigDecimal(findColumn(a0), a1);
    }

    @Override
    public byte[] getBytes(String a0) throws SQLException
    {
        return getBytes(findColumn(a0));
    }

    @Override
    public Date getDate(String a0) throws SQLException
    {
        return getDate(findColumn(a0));
    }

    @Override
    public Time getTime(String a0) throws SQLException
    {
        return getTime(findColumn(a0));
    }

    @Override
    public Timestamp getTimestamp(String a0) throws SQLException
    {
        return getTimestamp(findColumn(a0));
    }

    @Override
    public java.io.InputStream getAsciiStream(String a0) throws SQLException
    {
        return getAsciiStream(findColumn(a0));
    }

    @Override
    public java.io.InputStream getUnicodeStream(String a0) throws SQLException
    {
        return getUnicodeStream(findColumn(a0));
    }

    @Override
    public java.io.InputStream getBinaryStream(String a0) throws SQLException
    {
        return getBinaryStream(findColumn(a0));
    }

    @Override
    public String getCursorName() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Object getObject(String a0) throws SQLException
    {
        return getObject(findColumn(a0));
    }

    @Override
    public java.io.Reader getCharacterStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.Reader getCharacterStream(String a0) throws SQLException
    {
        return getCharacterStream(findColumn(a0));
    }

    @Override
    public java.math.BigDecimal getBigDecimal(String a0) throws SQLException
    {
        return getBigDecimal(findColumn(a0));
    }

    @Override
    public boolean isLast() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void beforeFirst() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void afterLast() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean first() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean last() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean absolute(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean relative(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean previous() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean rowUpdated() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean rowInserted() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public boolean rowDeleted() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNull(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBoolean(int a0, boolean a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateByte(int a0, byte a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateShort(int a0, short a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateInt(int a0, int a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateLong(int a0, long a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateFloat(int a0, float a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateDouble(int a0, double a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateString(int a0, String a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBytes(int a0, byte[] a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateDate(int a0, Date a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateTime(int a0, Time a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateTimestamp(int a0, Timestamp a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateObject(int a0, Object a1, int a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateObject(int a0, Object a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNull(String a0) throws SQLException
    {
        updateNull(findColumn(a0));
    }

    @Override
    public void updateBoolean(String a0, boolean a1) throws SQLException
    {
        updateBoolean(findColumn(a0), a1);
    }

    @Override
    public void updateByte(String a0, byte a1) throws SQLException
    {
        updateByte(findColumn(a0), a1);
    }

    @Override
    public void updateShort(String a0, short a1) throws SQLException
    {
        updateShort(findColumn(a0), a1);
    }

    @Override
    public void updateInt(String a0, int a1) throws SQLException
    {
        updateInt(findColumn(a0), a1);
    }

    @Override
    public void updateLong(String a0, long a1) throws SQLException
    {
        updateLong(findColumn(a0), a1);
    }

    @Override
    public void updateFloat(String a0, float a1) throws SQLException
    {
        updateFloat(findColumn(a0), a1);
    }

    @Override
    public void updateDouble(String a0, double a1) throws SQLException
    {
        updateDouble(findColumn(a0), a1);
    }

    @Override
    public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException
    {
        updateBigDecimal(findColumn(a0), a1);
    }

    @Override
    public void updateString(String a0, String a1) throws SQLException
    {
        updateString(findColumn(a0), a1);
    }

    @Override
    public void updateBytes(String a0, byte[] a1) throws SQLException
    {
        updateBytes(findColumn(a0), a1);
    }

    @Override
    public void updateDate(String a0, Date a1) throws SQLException
    {
        updateDate(findColumn(a0), a1);
    }

    @Override
    public void updateTime(String a0, Time a1) throws SQLException
    {
        updateTime(findColumn(a0), a1);
    }

    @Override
    public void updateTimestamp(String a0, Timestamp a1) throws SQLException
    {
        updateTimestamp(findColumn(a0), a1);
    }

    @Override
    public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException
    {
        updateAsciiStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException
    {
        updateBinaryStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException
    {
        updateCharacterStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateObject(String a0, Object a1, int a2) throws SQLException
    {
        updateObject(findColumn(a0), a1, a2);
    }

    @Override
    public void updateObject(String a0, Object a1) throws SQLException
    {
        updateObject(findColumn(a0), a1);
    }

    @Override
    public void insertRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void deleteRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void refreshRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Ref getRef(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Blob getBlob(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Clob getClob(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException
    {
        return getObject(findColumn(a0), a1);
    }

    @Override
    public Ref getRef(String a0) throws SQLException
    {
        return getRef(findColumn(a0));
    }

    @Override
    public Blob getBlob(String a0) throws SQLException
    {
        return getBlob(findColumn(a0));
    }

    @Override
    public Clob getClob(String a0) throws SQLException
    {
        return getClob(findColumn(a0));
    }

    @Override
    public Array getArray(String a0) throws SQLException
    {
        return getArray(findColumn(a0));
    }

    @Override
    public Date getDate(String a0, java.util.Calendar a1) throws SQLException
    {
        return getDate(findColumn(a0), a1);
    }

    @Override
    public Time getTime(String a0, java.util.Calendar a1) throws SQLException
    {
        return getTime(findColumn(a0), a1);
    }

    @Override
    public Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException
    {
        return getTimestamp(findColumn(a0), a1);
    }

    @Override
    public java.net.URL getURL(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.net.URL getURL(String a0) throws SQLException
    {
        return getURL(findColumn(a0));
    }

    @Override
    public void updateRef(int a0, Ref a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateRef(String a0, Ref a1) throws SQLException
    {
        updateRef(findColumn(a0), a1);
    }

    @Override
    public void updateBlob(int a0, Blob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBlob(String a0, Blob a1) throws SQLException
    {
        updateBlob(findColumn(a0), a1);
    }

    @Override
    public void updateClob(int a0, Clob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateClob(String a0, Clob a1) throws SQLException
    {
        updateClob(findColumn(a0), a1);
    }

    @Override
    public void updateArray(int a0, Array a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateArray(String a0, Array a1) throws SQLException
    {
        updateArray(findColumn(a0), a1);
    }

    @Override
    public RowId getRowId(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public RowId getRowId(String a0) throws SQLException
    {
        return getRowId(findColumn(a0));
    }

    @Override
    public void updateRowId(int a0, RowId a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateRowId(String a0, RowId a1) throws SQLException
    {
        updateRowId(findColumn(a0), a1);
    }

    @Override
    public void updateNString(int a0, String a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNString(String a0, String a1) throws SQLException
    {
        updateNString(findColumn(a0), a1);
    }

    @Override
    public void updateNClob(int a0, NClob a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNClob(String a0, NClob a1) throws SQLException
    {
        updateNClob(findColumn(a0), a1);
    }

    @Override
    public NClob getNClob(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public NClob getNClob(String a0) throws SQLException
    {
        return getNClob(findColumn(a0));
    }

    @Override
    public SQLXML getSQLXML(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public SQLXML getSQLXML(String a0) throws SQLException
    {
        return getSQLXML(findColumn(a0));
    }

    @Override
    public void updateSQLXML(int a0, SQLXML a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateSQLXML(String a0, SQLXML a1) throws SQLException
    {
        updateSQLXML(findColumn(a0), a1);
    }

    @Override
    public String getNString(String a0) throws SQLException
    {
        return getNString(findColumn(a0));
    }

    @Override
    public java.io.Reader getNCharacterStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.Reader getNCharacterStream(String a0) throws SQLException
    {
        return getNCharacterStream(findColumn(a0));
    }

    @Override
    public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        updateNCharacterStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        updateAsciiStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        updateBinaryStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        updateCharacterStream(findColumn(a0), a1, a2);
    }

    @Override
    public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        updateBlob(findColumn(a0), a1, a2);
    }

    @Override
    public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        updateClob(findColumn(a0), a1, a2);
    }

    @Override
    public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        updateNClob(findColumn(a0), a1, a2);
    }

    @Override
    public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException
    {
        updateNCharacterStream(findColumn(a0), a1);
    }

    @Override
    public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException
    {
        updateAsciiStream(findColumn(a0), a1);
    }

    @Override
    public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException
    {
        updateBinaryStream(findColumn(a0), a1);
    }

    @Override
    public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException
    {
        updateCharacterStream(findColumn(a0), a1);
    }

    @Override
    public void updateBlob(int a0, java.io.InputStream a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateBlob(String a0, java.io.InputStream a1) throws SQLException
    {
        updateBlob(findColumn(a0), a1);
    }

    @Override
    public void updateClob(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateClob(String a0, java.io.Reader a1) throws SQLException
    {
        updateClob(findColumn(a0), a1);
    }

    @Override
    public void updateNClob(int a0, java.io.Reader a1) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void updateNClob(String a0, java.io.Reader a1) throws SQLException
    {
        updateNClob(findColumn(a0), a1);
    }

}
