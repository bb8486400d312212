package sdk.dsi.dataengine.impl;

import java.util.List;

import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.utilities.DSITypeUtilities;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.support.ILogger;

/** Stand-in (driver SDK): the table types a driver has (TABLE and VIEW unless it names its own), one row each. */
public class DSITableTypeOnlyMetadataSource implements IMetadataSource
{
    private final List<String> m_types;
    private int m_row = -1;

    public DSITableTypeOnlyMetadataSource(ILogger log)
    {
        this(log, List.of("TABLE", "VIEW"));
    }

    public DSITableTypeOnlyMetadataSource(ILogger log, List<String> tableTypes)
    {
        m_types = tableTypes;
    }

    @Override
    public boolean moveToNextRow()
    {
        return ++m_row < m_types.size();
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize, DataWrapper buffer)
    {
        return DSITypeUtilities.outputVarCharStringData(MetadataSourceColumnTag.TABLE_TYPE == columnTag ? m_types.get(m_row) : null,
            buffer, offset, maxSize);
    }

    @Override
    public boolean hasMoreRows()
    {
        return m_row + 1 < m_types.size();
    }

    @Override
    public void closeCursor()
    {
    }

    @Override
    public void close()
    {
    }
}
