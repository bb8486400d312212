package sdk.dsi.dataengine.impl;

import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.support.ILogger;

/** Stand-in (driver SDK): the metadata source of a kind of metadata a driver has none of: no rows. */
public class DSIEmptyMetadataSource implements IMetadataSource
{
    public DSIEmptyMetadataSource(ILogger log)
    {
    }

    @Override
    public boolean moveToNextRow()
    {
        return false;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize, DataWrapper buffer)
    {
        buffer.setNull(java.sql.Types.VARCHAR);
        return false;
    }

    @Override
    public boolean hasMoreRows()
    {
        return false;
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
