package sdk.dsi.core.utilities;

import java.math.BigDecimal;

import sdk.dsi.exceptions.IncorrectTypeException;
import sdk.dsi.exceptions.NumericOverflowException;

/**
 * Stand-in (driver SDK): a property or setting value: a type number and the value put in. The
 * getters convert where the value allows it and refuse otherwise.
 */
public class Variant
{
    public static final int TYPE_WSTRING = 0;

    public static final int TYPE_INT32 = 1;

    public static final int TYPE_WCHAR = 2;

    public static final int TYPE_UINT32 = 3;

    public static final int TYPE_INT16 = 4;

    public static final int TYPE_UINT16 = 5;

    public static final int TYPE_INT64 = 6;

    public static final int TYPE_BOOLEAN = 7;

    private final int m_type;

    private final Object m_value;

    public Variant(String value)
    {
        m_type = TYPE_WSTRING;
        m_value = value;
    }

    /** A value of a number type must be a number of that type's range. */
    public Variant(int type, Object value) throws IncorrectTypeException, NumericOverflowException
    {
        m_type = type;
        m_value = value;
        if (null != value)
        {
            switch (type)
            {
                case TYPE_INT16: toLong(Short.MIN_VALUE, Short.MAX_VALUE); break;
                case TYPE_UINT16: toLong(0, 0xFFFF); break;
                case TYPE_INT32: toLong(Integer.MIN_VALUE, Integer.MAX_VALUE); break;
                case TYPE_UINT32: toLong(0, 0xFFFFFFFFL); break;
                case TYPE_INT64: toLong(Long.MIN_VALUE, Long.MAX_VALUE); break;
                default: break;
            }
        }
    }

    public int getType()
    {
        return m_type;
    }

    public Object getObject()
    {
        return m_value;
    }

    public String getString()
    {
        return null == m_value ? null : String.valueOf(m_value);
    }

    private long toLong(long min, long max) throws IncorrectTypeException, NumericOverflowException
    {
        long v;
        if (m_value instanceof Number)
        {
            v = ((Number) m_value).longValue();
        }
        else if (m_value instanceof Character)
        {
            v = (Character) m_value;
        }
        else if (m_value instanceof Boolean)
        {
            v = ((Boolean) m_value) ? 1 : 0;
        }
        else
        {
            try
            {
                v = new BigDecimal(getString().trim()).longValueExact();
            }
            catch (RuntimeException e)
            {
                throw new IncorrectTypeException(-1, "INCORRECT_TYPE", getString());
            }
        }
        if (v < min || v > max)
        {
            throw new NumericOverflowException(-1, "NUMERIC_OVERFLOW", String.valueOf(v));
        }
        return v;
    }

    public int getInt() throws IncorrectTypeException, NumericOverflowException
    {
        return (int) toLong(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public long getLong() throws IncorrectTypeException, NumericOverflowException
    {
        return toLong(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public short getShort() throws IncorrectTypeException, NumericOverflowException
    {
        return (short) toLong(Short.MIN_VALUE, Short.MAX_VALUE);
    }

    public long getUInt32() throws IncorrectTypeException, NumericOverflowException
    {
        return toLong(0, 0xFFFFFFFFL);
    }

    public boolean getBoolean()
    {
        if (m_value instanceof Boolean)
        {
            return (Boolean) m_value;
        }
        String s = getString();
        return null != s && ("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()) || "Y".equalsIgnoreCase(s.trim()));
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Variant && java.util.Objects.equals(m_value, ((Variant) other).m_value);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hashCode(m_value);
    }

    @Override
    public String toString()
    {
        return getString();
    }
}
