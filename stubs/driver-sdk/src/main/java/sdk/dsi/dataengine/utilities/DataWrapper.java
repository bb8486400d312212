package sdk.dsi.dataengine.utilities;

import java.sql.Types;

import sdk.dsi.exceptions.IncorrectTypeException;

/**
 * Stand-in (driver SDK): one value handed between the layers, with its SQL type (java.sql.Types);
 * a set of one type replaces the value and type held.
 */
public class DataWrapper
{
    private int m_type = Types.NULL;

    private Object m_value;

    public int getType()
    {
        return m_type;
    }

    public boolean isNull()
    {
        return null == m_value;
    }

    public Object getObject()
    {
        return m_value;
    }

    public void setNull(int type)
    {
        m_type = type;
        m_value = null;
    }

    /** Sets a value of the given type as it is. */
    public void setData(int type, Object value)
    {
        m_type = type;
        m_value = value;
    }

    public void copyData(DataWrapper other)
    {
        m_type = other.m_type;
        m_value = other.m_value;
    }

    public void setArray(sdk.dsi.dataengine.interfaces.IArray value)
    {
        setData(Types.ARRAY, value);
    }

    public sdk.dsi.dataengine.interfaces.IArray getArray()
    {
        return (sdk.dsi.dataengine.interfaces.IArray) m_value;
    }

    public void setChar(String value)
    {
        setData(Types.CHAR, value);
    }

    public String getChar()
    {
        return (String) m_value;
    }

    public void setVarChar(String value)
    {
        setData(Types.VARCHAR, value);
    }

    /** @throws IncorrectTypeException where the value held is no text */
    public String getVarChar() throws IncorrectTypeException
    {
        if (null != m_value && !(m_value instanceof String))
        {
            throw new IncorrectTypeException("Value of type " + TypeUtilities.getTypeName(m_type) + " read as VARCHAR.");
        }
        return (String) m_value;
    }

    public void setLongVarChar(String value)
    {
        setData(Types.LONGVARCHAR, value);
    }

    public String getLongVarChar()
    {
        return (String) m_value;
    }

    public void setWChar(String value)
    {
        setData(Types.NCHAR, value);
    }

    public String getWChar()
    {
        return (String) m_value;
    }

    public void setWVarChar(String value)
    {
        setData(Types.NVARCHAR, value);
    }

    public String getWVarChar()
    {
        return (String) m_value;
    }

    public void setWLongVarChar(String value)
    {
        setData(Types.LONGNVARCHAR, value);
    }

    public String getWLongVarChar()
    {
        return (String) m_value;
    }

    public void setBoolean(boolean value)
    {
        setData(Types.BOOLEAN, value);
    }

    public Boolean getBoolean()
    {
        return (Boolean) m_value;
    }

    public void setBit(boolean value)
    {
        setData(Types.BIT, value);
    }

    public Boolean getBit()
    {
        return (Boolean) m_value;
    }

    public void setTinyInt(short value)
    {
        setData(Types.TINYINT, value);
    }

    public Short getTinyInt()
    {
        return (Short) m_value;
    }

    public void setSmallInt(int value)
    {
        setData(Types.SMALLINT, value);
    }

    /** A SMALLINT that may be null. */
    public void setSmallInt(Integer value)
    {
        setData(Types.SMALLINT, value);
    }

    public Integer getSmallInt()
    {
        return (Integer) m_value;
    }

    public void setInteger(long value)
    {
        setData(Types.INTEGER, value);
    }

    public Long getInteger()
    {
        return (Long) m_value;
    }

    public void setBigInt(java.math.BigInteger value)
    {
        setData(Types.BIGINT, value);
    }

    public void setBigInt(long value)
    {
        setBigInt(java.math.BigInteger.valueOf(value));
    }

    public java.math.BigInteger getBigInt()
    {
        return (java.math.BigInteger) m_value;
    }

    public void setReal(float value)
    {
        setData(Types.REAL, value);
    }

    public Float getReal()
    {
        return (Float) m_value;
    }

    public void setFloat(double value)
    {
        setData(Types.FLOAT, value);
    }

    public Double getFloat()
    {
        return (Double) m_value;
    }

    public void setDouble(double value)
    {
        setData(Types.DOUBLE, value);
    }

    public Double getDouble()
    {
        return (Double) m_value;
    }

    public void setNumeric(java.math.BigDecimal value)
    {
        setData(Types.NUMERIC, value);
    }

    public java.math.BigDecimal getNumeric()
    {
        return (java.math.BigDecimal) m_value;
    }

    public void setDecimal(java.math.BigDecimal value)
    {
        setData(Types.DECIMAL, value);
    }

    public java.math.BigDecimal getDecimal()
    {
        return (java.math.BigDecimal) m_value;
    }

    public void setDate(java.sql.Date value)
    {
        setData(Types.DATE, value);
    }

    public java.sql.Date getDate()
    {
        return (java.sql.Date) m_value;
    }

    public void setTime(java.sql.Time value)
    {
        setData(Types.TIME, value);
    }

    public java.sql.Time getTime()
    {
        return (java.sql.Time) m_value;
    }

    public void setTimestamp(java.sql.Timestamp value)
    {
        setData(Types.TIMESTAMP, value);
    }

    public java.sql.Timestamp getTimestamp()
    {
        return (java.sql.Timestamp) m_value;
    }

    /** The held time, of TIME or TIME_WITH_TIMEZONE. */
    public java.sql.Time getTimeTz()
    {
        return (java.sql.Time) m_value;
    }

    /** The held timestamp, of TIMESTAMP or TIMESTAMP_WITH_TIMEZONE. */
    public java.sql.Timestamp getTimestampTz()
    {
        return (java.sql.Timestamp) m_value;
    }

    public void setBinary(byte[] value)
    {
        setData(Types.BINARY, value);
    }

    public byte[] getBinary()
    {
        return (byte[]) m_value;
    }

    public void setVarBinary(byte[] value)
    {
        setData(Types.VARBINARY, value);
    }

    /** @throws IncorrectTypeException where the value held is no bytes */
    public byte[] getVarBinary() throws IncorrectTypeException
    {
        if (null != m_value && !(m_value instanceof byte[]))
        {
            throw new IncorrectTypeException("Value of type " + TypeUtilities.getTypeName(m_type) + " read as VARBINARY.");
        }
        return (byte[]) m_value;
    }

    public void setLongVarBinary(byte[] value)
    {
        setData(Types.LONGVARBINARY, value);
    }

    public byte[] getLongVarBinary()
    {
        return (byte[]) m_value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(m_value);
    }
}
