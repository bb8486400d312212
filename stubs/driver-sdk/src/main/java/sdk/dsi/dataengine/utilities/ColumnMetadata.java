package sdk.dsi.dataengine.utilities;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.exceptions.NumericOverflowException;

/** Stand-in (driver SDK): a column description that holds what is set in it. */
public class ColumnMetadata implements IColumn
{
    private final TypeMetadata m_type;

    private String m_catalogName;

    private String m_schemaName;

    private String m_tableName;

    private String m_name;

    private String m_label;

    private long m_columnLength;

    private Nullable m_nullable = Nullable.UNKNOWN;

    private Searchable m_searchable = Searchable.SEARCHABLE;

    private Updatable m_updatable = Updatable.READ_ONLY;

    private boolean m_autoUnique;

    private boolean m_caseSensitive;

    private boolean m_unnamed;

    public ColumnMetadata(TypeMetadata type)
    {
        m_type = type;
    }

    /** A copy of the column's metadata (its type shared). */
    public static ColumnMetadata copyOf(sdk.dsi.dataengine.interfaces.IColumn column)
    {
        ColumnMetadata copy = new ColumnMetadata(column.getTypeMetadata());
        copy.m_catalogName = column.getCatalogName();
        copy.m_schemaName = column.getSchemaName();
        copy.m_tableName = column.getTableName();
        copy.m_name = column.getName();
        copy.m_label = column.getLabel();
        copy.m_columnLength = column.getColumnLength();
        copy.m_nullable = column.getNullable();
        copy.m_searchable = column.getSearchable();
        copy.m_updatable = column.getUpdatable();
        copy.m_autoUnique = column.isAutoUnique();
        copy.m_caseSensitive = column.isCaseSensitive();
        copy.m_unnamed = column.isUnnamed();
        return copy;
    }

    @Override
    public TypeMetadata getTypeMetadata()
    {
        return m_type;
    }

    @Override
    public String getCatalogName()
    {
        return m_catalogName;
    }

    public void setCatalogName(String catalogName)
    {
        m_catalogName = catalogName;
    }

    @Override
    public String getSchemaName()
    {
        return m_schemaName;
    }

    public void setSchemaName(String schemaName)
    {
        m_schemaName = schemaName;
    }

    @Override
    public String getTableName()
    {
        return m_tableName;
    }

    public void setTableName(String tableName)
    {
        m_tableName = tableName;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getLabel()
    {
        return null == m_label ? m_name : m_label;
    }

    public void setLabel(String label)
    {
        m_label = label;
    }

    @Override
    public long getColumnLength()
    {
        return m_columnLength;
    }

    /** @throws NumericOverflowException for a negative length */
    public void setColumnLength(long columnLength) throws NumericOverflowException
    {
        if (columnLength < 0)
        {
            throw new NumericOverflowException("Column length " + columnLength + " out of range.");
        }
        m_columnLength = columnLength;
    }

    @Override
    public long getDisplaySize()
    {
        return TypeUtilities.getDisplaySize(m_type, m_columnLength);
    }

    @Override
    public Nullable getNullable()
    {
        return m_nullable;
    }

    public void setNullable(Nullable nullable)
    {
        m_nullable = nullable;
    }

    @Override
    public Searchable getSearchable()
    {
        return m_searchable;
    }

    public void setSearchable(Searchable searchable)
    {
        m_searchable = searchable;
    }

    @Override
    public Updatable getUpdatable()
    {
        return m_updatable;
    }

    public void setUpdatable(Updatable updatable)
    {
        m_updatable = updatable;
    }

    @Override
    public boolean isAutoUnique()
    {
        return m_autoUnique;
    }

    public void setAutoUnique(boolean autoUnique)
    {
        m_autoUnique = autoUnique;
    }

    @Override
    public boolean isCaseSensitive()
    {
        return m_caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        m_caseSensitive = caseSensitive;
    }

    @Override
    public boolean isDefinitelyWritable()
    {
        return Updatable.WRITE == m_updatable;
    }

    @Override
    public boolean isUnnamed()
    {
        return m_unnamed;
    }

    public void setUnnamed(boolean unnamed)
    {
        m_unnamed = unnamed;
    }
}
