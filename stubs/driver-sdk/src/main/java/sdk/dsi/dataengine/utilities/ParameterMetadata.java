package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): what is known of a query parameter. */
public class ParameterMetadata
{
    private final int m_index;

    private final ParameterType m_direction;

    private TypeMetadata m_type;

    private final boolean m_unnamed;

    private Nullable m_nullable = Nullable.UNKNOWN;

    private long m_columnLength;

    private String m_name;

    public ParameterMetadata(int index, ParameterType direction, int sqlType)
    {
        this(index, direction, sqlType, true);
    }

    public ParameterMetadata(int index, ParameterType direction, int sqlType, boolean unnamed)
    {
        this(index, direction, TypeMetadata.createTypeMetadata(sqlType), unnamed);
    }

    public ParameterMetadata(int index, ParameterType direction, TypeMetadata type, boolean unnamed)
    {
        m_index = index;
        m_direction = direction;
        m_type = type;
        m_unnamed = unnamed;
    }

    public ParameterMetadata(int index, ParameterType direction, TypeMetadata type, long columnLength, String name, boolean unnamed,
        Nullable nullable)
    {
        this(index, direction, type, unnamed);
        m_columnLength = columnLength;
        m_name = name;
        m_nullable = nullable;
    }

    public int getParameterIndex()
    {
        return m_index;
    }

    public ParameterType getParameterType()
    {
        return m_direction;
    }

    public TypeMetadata getTypeMetadata()
    {
        return m_type;
    }

    public void setTypeMetadata(TypeMetadata type)
    {
        m_type = type;
    }

    public boolean isUnnamed()
    {
        return m_unnamed;
    }

    public Nullable getNullable()
    {
        return m_nullable;
    }

    public void setNullable(Nullable nullable)
    {
        m_nullable = nullable;
    }

    public long getColumnLength()
    {
        return m_columnLength;
    }

    public void setColumnLength(long columnLength)
    {
        m_columnLength = columnLength;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }
}
