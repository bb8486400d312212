package sdk.dsi.dataengine.interfaces;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): rows of catalog metadata, read column by column through tags. */
public interface IMetadataSource
{
    boolean moveToNextRow() throws ErrorException;

    boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize, DataWrapper buffer) throws ErrorException;

    boolean hasMoreRows() throws ErrorException;

    void closeCursor() throws ErrorException;

    void close();
}
