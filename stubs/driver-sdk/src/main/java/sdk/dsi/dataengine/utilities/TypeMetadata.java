package sdk.dsi.dataengine.utilities;

import java.sql.Types;

/** Stand-in (driver SDK): the SQL type of a column or parameter (java.sql.Types), with its size. */
public class TypeMetadata
{
    /** The element columns of an array or structured type; null for a plain type. */
    private java.util.List<sdk.dsi.dataengine.interfaces.IColumn> m_nestedColumns;

    public boolean isBooleanType()
    {
        return java.sql.Types.BOOLEAN == getType() || java.sql.Types.BIT == getType();
    }

    public java.util.List<sdk.dsi.dataengine.interfaces.IColumn> getNestedColumnList()
    {
        return m_nestedColumns;
    }

    public void setNestedColumnList(java.util.List<sdk.dsi.dataengine.interfaces.IColumn> nestedColumns)
    {
        m_nestedColumns = nestedColumns;
    }

    private final int m_type;

    private boolean m_signed = true;

    private short m_precision;

    private short m_scale;

    private String m_typeName;

    private String m_localTypeName;

    private boolean m_currency;

    protected TypeMetadata(int sqlType)
    {
        m_type = sqlType;
        m_typeName = TypeUtilities.getTypeName(sqlType);
    }

    public static TypeMetadata createTypeMetadata(int sqlType)
    {
        return new TypeMetadata(sqlType);
    }

    public static TypeMetadata createTypeMetadata(int sqlType, boolean signed)
    {
        TypeMetadata t = new TypeMetadata(sqlType);
        t.m_signed = signed;
        return t;
    }

    public short getType()
    {
        return (short) m_type;
    }

    /** The data source's own name of the type (TYPE_INFO's LOCAL_TYPE_NAME). */
    public String getLocalTypeName()
    {
        return m_localTypeName;
    }

    public void setLocalTypeName(String localTypeName)
    {
        m_localTypeName = localTypeName;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    public void setTypeName(String typeName)
    {
        m_typeName = typeName;
    }

    public short getPrecision()
    {
        return m_precision;
    }

    public void setPrecision(short precision)
    {
        m_precision = precision;
    }

    public short getScale()
    {
        return m_scale;
    }

    public void setScale(short scale)
    {
        m_scale = scale;
    }

    public boolean isSigned()
    {
        return m_signed;
    }

    public void setSigned(boolean signed)
    {
        m_signed = signed;
    }

    public boolean isCurrency()
    {
        return m_currency;
    }

    public void setCurrency(boolean currency)
    {
        m_currency = currency;
    }

    public boolean isCharacterType()
    {
        return TypeUtilities.isCharacterType(m_type);
    }

    public boolean isBinaryType()
    {
        return TypeUtilities.isBinaryType(m_type);
    }

    public boolean isCharacterOrBinaryType()
    {
        return isCharacterType() || isBinaryType();
    }

    public boolean isIntegerType()
    {
        return TypeUtilities.isIntegerType(m_type);
    }

    public boolean isExactNumericType()
    {
        return TypeUtilities.isExactNumericType(m_type);
    }

    public boolean isApproximateNumericType()
    {
        return TypeUtilities.isApproximateNumericType(m_type);
    }

    public boolean isIntervalType()
    {
        return false;
    }

    public boolean isDateTimeType()
    {
        return m_type == Types.DATE || m_type == Types.TIME || m_type == Types.TIMESTAMP
            || m_type == Types.TIME_WITH_TIMEZONE || m_type == Types.TIMESTAMP_WITH_TIMEZONE;
    }
}
