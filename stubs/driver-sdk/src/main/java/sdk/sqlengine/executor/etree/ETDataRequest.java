package sdk.sqlengine.executor.etree;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;

/** Stand-in (driver SDK): a request for one value of the type a column describes, and the value put into it. */
public class ETDataRequest
{
    private final IColumn m_column;
    private final ISqlDataWrapper m_data;
    private long m_offset;
    private long m_maxSize = -1;

    public ETDataRequest(IColumn column)
    {
        m_column = column;
        m_data = DefaultSqlDataWrapper.initializeFromSqlType(column.getTypeMetadata().getType());
    }

    public IColumn getColumn()
    {
        return m_column;
    }

    /** The type of the value requested: the column's. */
    public TypeMetadata getMetadata()
    {
        return m_column.getTypeMetadata();
    }

    /** Where the chunk asked for starts, in bytes (two a character). */
    public long getOffset()
    {
        return m_offset;
    }

    public void setOffset(long offset)
    {
        m_offset = offset;
    }

    /** The most bytes asked for; negative for the whole value. */
    public long getMaxSize()
    {
        return m_maxSize;
    }

    public void setMaxBytes(long maxSize)
    {
        m_maxSize = maxSize;
    }

    public ISqlDataWrapper getData()
    {
        return m_data;
    }
}
