package sdk.dsi.dataengine.impl;

import java.util.List;

import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.utilities.DSITypeUtilities;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.support.ILogger;

/** Stand-in (driver SDK): the table types a driver names, one TABLE_TYPE row each, in order. */
public class DSITableTypeOnlyMetadataSource implements IMetadataSource
{
    private final List<String> m_tableTypes;

    private int m_row = -1;

    public DSITableTypeOnlyMetadataSource(ILogger logger, List<String> tableTypes)
    {
        m_tableTypes = tableTypes;
    }

    @Override
    public boolean moveToNextRow()
    {
        return ++m_row < m_tableTypes.size();
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize, DataWrapper buffer)
    {
        if (MetadataSourceColumnTag.TABLE_TYPE != columnTag)
        {
            buffer.setNull(java.sql.Types.VARCHAR);
            return false;
        }
        return DSITypeUtilities.outputVarCharStringData(m_tableTypes.get(m_row), buffer, offset, maxSize);
    }

    @Override
    public boolean hasMoreRows()
    {
        return m_row + 1 < m_tableTypes.size();
    }

    @Override
    public void closeCursor()
    {
        m_row = -1;
    }

    @Override
    public void close()
    {
    }
}
