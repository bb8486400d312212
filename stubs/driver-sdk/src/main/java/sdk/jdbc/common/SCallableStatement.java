// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.interfaces.IArray;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.support.exceptions.ExceptionType;
import sdk.utilities.conversion.TypeConverter;

/**
 * Stand-in (driver SDK): the JDBC callable statement. An output parameter's value holder is handed
 * to the query executor as it is, and the value the execution leaves in it is read back.
 */
public abstract class SCallableStatement extends SPreparedStatement implements CallableStatement
{
    protected final Map<Integer, Integer> m_outputTypes = new HashMap<>();
    protected final Map<Integer, Integer> m_parameterScale = new HashMap<>();
    protected boolean m_wasNull;

    protected SCallableStatement(String sql, IStatement statement, SConnection connection, int resultSetConcurrency)
        throws SQLException
    {
        super(sql, statement, connection, resultSetConcurrency);
    }

    /** The JDBC array of the API level over a DSI array. */
    protected abstract SArray createArray(IArray array) throws SQLException;

    @Override
    protected boolean isOutputParameter(int index)
    {
        return m_outputTypes.containsKey(index);
    }

    /** The position (1-based) of a named parameter. */
    protected int getParameterIndex(String name) throws SQLException
    {
        for (ParameterMetadata parameter : m_parameterMetadata)
        {
            if (null != parameter.getName() && parameter.getName().equalsIgnoreCase(name))
            {
                return parameter.getParameterIndex();
            }
        }
        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, name);
    }

    protected DataWrapper getOutputParameterValue(int index) throws SQLException
    {
        checkIfOpen();
        if (!isOutputParameter(index) || null == m_parameters[index - 1])
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(index));
        }
        DataWrapper value = m_parameters[index - 1];
        m_wasNull = value.isNull();
        return value;
    }

    private Object getOutput(int index, int sqlType) throws SQLException
    {
        try
        {
            return TypeConverter.convert(getOutputParameterValue(index).getObject(), sqlType);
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

    private Number getNumber(int index, int sqlType) throws SQLException
    {
        Object value = getOutput(index, sqlType);
        return null == value ? 0 : (Number) value;
    }

    @Override
    public void registerOutParameter(int index, int sqlType) throws SQLException
    {
        checkIfOpen();
        if (index < 1 || index > m_parameters.length)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(index));
        }
        m_outputTypes.put(index, sqlType);
        if (null == m_parameters[index - 1])
        {
            m_parameters[index - 1] = new DataWrapper();
            m_parameters[index - 1].setNull(sqlType);
        }
    }

    @Override
    public void registerOutParameter(int index, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(index, sqlType);
        m_parameterScale.put(index, scale);
    }

    /**
     * This stub ignores the type name. JDBC's CallableStatement uses it to name the SQL type of a
     * user-defined or REF output parameter.
     */
    @Override
    public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException
    {
        registerOutParameter(index, sqlType);
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        checkIfOpen();
        return m_wasNull;
    }

    @Override
    public Object getObject(int index) throws SQLException
    {
        Object value = getOutputParameterValue(index).getObject();
        return value instanceof IArray ? createArray((IArray) value) : value;
    }

    @Override
    public String getString(int index) throws SQLException
    {
        return (String) getOutput(index, Types.VARCHAR);
    }

    @Override
    public String getNString(int index) throws SQLException
    {
        return getString(index);
    }

    @Override
    public boolean getBoolean(int index) throws SQLException
    {
        return Boolean.TRUE.equals(getOutput(index, Types.BOOLEAN));
    }

    @Override
    public byte getByte(int index) throws SQLException
    {
        return getNumber(index, Types.TINYINT).byteValue();
    }

    @Override
    public short getShort(int index) throws SQLException
    {
        return getNumber(index, Types.TINYINT).shortValue();
    }

    @Override
    public int getInt(int index) throws SQLException
    {
        return getNumber(index, Types.SMALLINT).intValue();
    }

    @Override
    public long getLong(int index) throws SQLException
    {
        return getNumber(index, Types.INTEGER).longValue();
    }

    @Override
    public float getFloat(int index) throws SQLException
    {
        return getNumber(index, Types.REAL).floatValue();
    }

    @Override
    public double getDouble(int index) throws SQLException
    {
        return getNumber(index, Types.DOUBLE).doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        BigDecimal value = (BigDecimal) getOutput(index, Types.DECIMAL);
        Integer scale = m_parameterScale.get(index);
        return null == value || null == scale ? value : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    @Override
    public BigDecimal getBigDecimal(int index, int scale) throws SQLException
    {
        BigDecimal value = (BigDecimal) getOutput(index, Types.DECIMAL);
        return null == value ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int index) throws SQLException
    {
        return (byte[]) getOutput(index, Types.VARBINARY);
    }

    @Override
    public Date getDate(int index) throws SQLException
    {
        return (Date) getOutput(index, Types.DATE);
    }

    /**
     * This stub ignores the calendar and returns the same value as getDate(index). JDBC's
     * CallableStatement uses the calendar's time zone and locale to build the date.
     */
    @Override
    public Date getDate(int index, java.util.Calendar calendar) throws SQLException
    {
        return getDate(index);
    }

    @Override
    public Time getTime(int index) throws SQLException
    {
        return (Time) getOutput(index, Types.TIME);
    }

    /**
     * This stub ignores the calendar and returns the same value as getTime(index). JDBC's
     * CallableStatement uses the calendar's time zone and locale to build the time.
     */
    @Override
    public Time getTime(int index, java.util.Calendar calendar) throws SQLException
    {
        return getTime(index);
    }

    @Override
    public Timestamp getTimestamp(int index) throws SQLException
    {
        return (Timestamp) getOutput(index, Types.TIMESTAMP);
    }

    /**
     * This stub ignores the calendar and returns the same value as getTimestamp(index). JDBC's
     * CallableStatement uses the calendar's time zone and locale to build the timestamp.
     */
    @Override
    public Timestamp getTimestamp(int index, java.util.Calendar calendar) throws SQLException
    {
        return getTimestamp(index);
    }

    @Override
    public Array getArray(int index) throws SQLException
    {
        Object value = getOutputParameterValue(index).getObject();
        return null == value ? null : createArray((IArray) value);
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
    public void registerOutParameter(String a0, int a1) throws SQLException
    {
        registerOutParameter(getParameterIndex(a0), a1);
    }

    @Override
    public void registerOutParameter(String a0, int a1, int a2) throws SQLException
    {
        registerOutParameter(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void registerOutParameter(String a0, int a1, String a2) throws SQLException
    {
        registerOutParameter(getParameterIndex(a0), a1, a2);
    }

    @Override
    public java.net.URL getURL(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public void setURL(String a0, java.net.URL a1) throws SQLException
    {
        setURL(getParameterIndex(a0), a1);
    }

    @Override
    public void setNull(String a0, int a1) throws SQLException
    {
        setNull(getParameterIndex(a0), a1);
    }

    @Override
    public void setBoolean(String a0, boolean a1) throws SQLException
    {
        setBoolean(getParameterIndex(a0), a1);
    }

    @Override
    public void setByte(String a0, byte a1) throws SQLException
    {
        setByte(getParameterIndex(a0), a1);
    }

    @Override
    public void setShort(String a0, short a1) throws SQLException
    {
        setShort(getParameterIndex(a0), a1);
    }

    @Override
    public void setInt(String a0, int a1) throws SQLException
    {
        setInt(getParameterIndex(a0), a1);
    }

    @Override
    public void setLong(String a0, long a1) throws SQLException
    {
        setLong(getParameterIndex(a0), a1);
    }

    @Override
    public void setFloat(String a0, float a1) throws SQLException
    {
        setFloat(getParameterIndex(a0), a1);
    }

    @Override
    public void setDouble(String a0, double a1) throws SQLException
    {
        setDouble(getParameterIndex(a0), a1);
    }

    @Override
    public void setBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException
    {
        setBigDecimal(getParameterIndex(a0), a1);
    }

    @Override
    public void setString(String a0, String a1) throws SQLException
    {
        setString(getParameterIndex(a0), a1);
    }

    @Override
    public void setBytes(String a0, byte[] a1) throws SQLException
    {
        setBytes(getParameterIndex(a0), a1);
    }

    @Override
    public void setDate(String a0, Date a1) throws SQLException
    {
        setDate(getParameterIndex(a0), a1);
    }

    @Override
    public void setTime(String a0, Time a1) throws SQLException
    {
        setTime(getParameterIndex(a0), a1);
    }

    @Override
    public void setTimestamp(String a0, Timestamp a1) throws SQLException
    {
        setTimestamp(getParameterIndex(a0), a1);
    }

    @Override
    public void setAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException
    {
        setAsciiStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException
    {
        setBinaryStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setObject(String a0, Object a1, int a2, int a3) throws SQLException
    {
        setObject(getParameterIndex(a0), a1, a2, a3);
    }

    @Override
    public void setObject(String a0, Object a1, int a2) throws SQLException
    {
        setObject(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setObject(String a0, Object a1) throws SQLException
    {
        setObject(getParameterIndex(a0), a1);
    }

    @Override
    public void setCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException
    {
        setCharacterStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setDate(String a0, Date a1, java.util.Calendar a2) throws SQLException
    {
        setDate(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setTime(String a0, Time a1, java.util.Calendar a2) throws SQLException
    {
        setTime(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setTimestamp(String a0, Timestamp a1, java.util.Calendar a2) throws SQLException
    {
        setTimestamp(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setNull(String a0, int a1, String a2) throws SQLException
    {
        setNull(getParameterIndex(a0), a1, a2);
    }

    @Override
    public String getString(String a0) throws SQLException
    {
        return getString(getParameterIndex(a0));
    }

    @Override
    public boolean getBoolean(String a0) throws SQLException
    {
        return getBoolean(getParameterIndex(a0));
    }

    @Override
    public byte getByte(String a0) throws SQLException
    {
        return getByte(getParameterIndex(a0));
    }

    @Override
    public short getShort(String a0) throws SQLException
    {
        return getShort(getParameterIndex(a0));
    }

    @Override
    public int getInt(String a0) throws SQLException
    {
        return getInt(getParameterIndex(a0));
    }

    @Override
    public long getLong(String a0) throws SQLException
    {
        return getLong(getParameterIndex(a0));
    }

    @Override
    public float getFloat(String a0) throws SQLException
    {
        return getFloat(getParameterIndex(a0));
    }

    @Override
    public double getDouble(String a0) throws SQLException
    {
        return getDouble(getParameterIndex(a0));
    }

    @Override
    public byte[] getBytes(String a0) throws SQLException
    {
        return getBytes(getParameterIndex(a0));
    }

    @Override
    public Date getDate(String a0) throws SQLException
    {
        return getDate(getParameterIndex(a0));
    }

    @Override
    public Time getTime(String a0) throws SQLException
    {
        return getTime(getParameterIndex(a0));
    }

    @Override
    public Timestamp getTimestamp(String a0) throws SQLException
    {
        return getTimestamp(getParameterIndex(a0));
    }

    @Override
    public Object getObject(String a0) throws SQLException
    {
        return getObject(getParameterIndex(a0));
    }

    @Override
    public java.math.BigDecimal getBigDecimal(String a0) throws SQLException
    {
        return getBigDecimal(getParameterIndex(a0));
    }

    @Override
    public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException
    {
        return getObject(getParameterIndex(a0), a1);
    }

    @Override
    public Ref getRef(String a0) throws SQLException
    {
        return getRef(getParameterIndex(a0));
    }

    @Override
    public Blob getBlob(String a0) throws SQLException
    {
        return getBlob(getParameterIndex(a0));
    }

    @Override
    public Clob getClob(String a0) throws SQLException
    {
        return getClob(getParameterIndex(a0));
    }

    @Override
    public Array getArray(String a0) throws SQLException
    {
        return getArray(getParameterIndex(a0));
    }

    @Override
    public Date getDate(String a0, java.util.Calendar a1) throws SQLException
    {
        return getDate(getParameterIndex(a0), a1);
    }

    @Override
    public Time getTime(String a0, java.util.Calendar a1) throws SQLException
    {
        return getTime(getParameterIndex(a0), a1);
    }

    @Override
    public Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException
    {
        return getTimestamp(getParameterIndex(a0), a1);
    }

    @Override
    public java.net.URL getURL(String a0) throws SQLException
    {
        return getURL(getParameterIndex(a0));
    }

    @Override
    public RowId getRowId(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public RowId getRowId(String a0) throws SQLException
    {
        return getRowId(getParameterIndex(a0));
    }

    @Override
    public void setRowId(String a0, RowId a1) throws SQLException
    {
        setRowId(getParameterIndex(a0), a1);
    }

    @Override
    public void setNString(String a0, String a1) throws SQLException
    {
        setNString(getParameterIndex(a0), a1);
    }

    @Override
    public void setNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        setNCharacterStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setNClob(String a0, NClob a1) throws SQLException
    {
        setNClob(getParameterIndex(a0), a1);
    }

    @Override
    public void setClob(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        setClob(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setBlob(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        setBlob(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setNClob(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        setNClob(getParameterIndex(a0), a1, a2);
    }

    @Override
    public NClob getNClob(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public NClob getNClob(String a0) throws SQLException
    {
        return getNClob(getParameterIndex(a0));
    }

    @Override
    public void setSQLXML(String a0, SQLXML a1) throws SQLException
    {
        setSQLXML(getParameterIndex(a0), a1);
    }

    @Override
    public SQLXML getSQLXML(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public SQLXML getSQLXML(String a0) throws SQLException
    {
        return getSQLXML(getParameterIndex(a0));
    }

    @Override
    public String getNString(String a0) throws SQLException
    {
        return getNString(getParameterIndex(a0));
    }

    @Override
    public java.io.Reader getNCharacterStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.Reader getNCharacterStream(String a0) throws SQLException
    {
        return getNCharacterStream(getParameterIndex(a0));
    }

    @Override
    public java.io.Reader getCharacterStream(int a0) throws SQLException
    {
        throw notSupported();
    }

    @Override
    public java.io.Reader getCharacterStream(String a0) throws SQLException
    {
        return getCharacterStream(getParameterIndex(a0));
    }

    @Override
    public void setBlob(String a0, Blob a1) throws SQLException
    {
        setBlob(getParameterIndex(a0), a1);
    }

    @Override
    public void setClob(String a0, Clob a1) throws SQLException
    {
        setClob(getParameterIndex(a0), a1);
    }

    @Override
    public void setAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        setAsciiStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException
    {
        setBinaryStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException
    {
        setCharacterStream(getParameterIndex(a0), a1, a2);
    }

    @Override
    public void setAsciiStream(String a0, java.io.InputStream a1) throws SQLException
    {
        setAsciiStream(getParameterIndex(a0), a1);
    }

    @Override
    public void setBinaryStream(String a0, java.io.InputStream a1) throws SQLException
    {
        setBinaryStream(getParameterIndex(a0), a1);
    }

    @Override
    public void setCharacterStream(String a0, java.io.Reader a1) throws SQLException
    {
        setCharacterStream(getParameterIndex(a0), a1);
    }

    @Override
    public void setNCharacterStream(String a0, java.io.Reader a1) throws SQLException
    {
        setNCharacterStream(getParameterIndex(a0), a1);
    }

    @Override
    public void setClob(String a0, java.io.Reader a1) throws SQLException
    {
        setClob(getParameterIndex(a0), a1);
    }

    @Override
    public void setBlob(String a0, java.io.InputStream a1) throws SQLException
    {
        setBlob(getParameterIndex(a0), a1);
    }

    @Override
    public void setNClob(String a0, java.io.Reader a1) throws SQLException
    {
        setNClob(getParameterIndex(a0), a1);
    }

}
