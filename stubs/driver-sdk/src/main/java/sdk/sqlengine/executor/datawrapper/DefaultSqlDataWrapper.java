// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.executor.datawrapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

import sdk.support.exceptions.ErrorException;
import sdk.utilities.conversion.TypeConverter;

/** Stand-in (driver SDK): a value of one SQL type; each get reads it converted to the Java type asked for. */
public class DefaultSqlDataWrapper implements ISqlDataWrapper
{
    private final int m_type;
    private Object m_value;

    protected DefaultSqlDataWrapper(int type)
    {
        m_type = type;
    }

    public static ISqlDataWrapper initializeFromSqlType(int sqlType)
    {
        return new DefaultSqlDataWrapper(sqlType);
    }

    @Override
    public int getType()
    {
        return m_type;
    }

    @Override
    public boolean isNull()
    {
        return null == m_value;
    }

    @Override
    public void setNull()
    {
        m_value = null;
    }

    @Override
    public Object getObject()
    {
        return m_value;
    }

    @Override
    public void setValue(ISqlDataWrapper value) throws ErrorException
    {
        m_value = null == value ? null : TypeConverter.convert(value.getObject(), m_type);
    }

    private Object as(int sqlType) throws ErrorException
    {
        return TypeConverter.convert(m_value, sqlType);
    }

    private Number number(int sqlType) throws ErrorException
    {
        Object value = as(sqlType);
        return null == value ? 0 : (Number) value;
    }

    @Override
    public String getChar() throws ErrorException
    {
        return (String) as(Types.VARCHAR);
    }

    @Override
    public void setChar(String value)
    {
        m_value = value;
    }

    @Override
    public boolean getBoolean() throws ErrorException
    {
        return Boolean.TRUE.equals(as(Types.BOOLEAN));
    }

    @Override
    public void setBoolean(boolean value)
    {
        m_value = value;
    }

    @Override
    public short getTinyInt() throws ErrorException
    {
        return number(Types.TINYINT).shortValue();
    }

    @Override
    public void setTinyInt(short value)
    {
        m_value = value;
    }

    @Override
    public int getSmallInt() throws ErrorException
    {
        return number(Types.SMALLINT).intValue();
    }

    @Override
    public void setSmallInt(int value)
    {
        m_value = value;
    }

    @Override
    public long getInteger() throws ErrorException
    {
        return number(Types.INTEGER).longValue();
    }

    @Override
    public void setInteger(long value)
    {
        m_value = value;
    }

    @Override
    public BigInteger getBigInt() throws ErrorException
    {
        return (BigInteger) as(Types.BIGINT);
    }

    @Override
    public void setBigInt(BigInteger value)
    {
        m_value = value;
    }

    @Override
    public float getReal() throws ErrorException
    {
        return number(Types.REAL).floatValue();
    }

    @Override
    public void setReal(float value)
    {
        m_value = value;
    }

    @Override
    public double getDouble() throws ErrorException
    {
        return number(Types.DOUBLE).doubleValue();
    }

    @Override
    public void setDouble(double value)
    {
        m_value = value;
    }

    @Override
    public BigDecimal getExactNumber() throws ErrorException
    {
        return (BigDecimal) as(Types.DECIMAL);
    }

    @Override
    public void setExactNumber(BigDecimal value)
    {
        m_value = value;
    }

    @Override
    public Date getDate() throws ErrorException
    {
        return (Date) as(Types.DATE);
    }

    @Override
    public void setDate(Date value)
    {
        m_value = value;
    }

    @Override
    public Time getTime() throws ErrorException
    {
        return (Time) as(Types.TIME);
    }

    @Override
    public void setTime(Time value)
    {
        m_value = value;
    }

    @Override
    public Timestamp getTimestamp() throws ErrorException
    {
        return (Timestamp) as(Types.TIMESTAMP);
    }

    @Override
    public void setTimestamp(Timestamp value)
    {
        m_value = value;
    }

    @Override
    public byte[] getBinary() throws ErrorException
    {
        return (byte[]) as(Types.VARBINARY);
    }

    @Override
    public void setBinary(byte[] value)
    {
        m_value = value;
    }

    @Override
    public UUID getGuid() throws ErrorException
    {
        return null == m_value || m_value instanceof UUID ? (UUID) m_value : UUID.fromString(m_value.toString());
    }

    @Override
    public void setGuid(UUID value)
    {
        m_value = value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(m_value);
    }
}
