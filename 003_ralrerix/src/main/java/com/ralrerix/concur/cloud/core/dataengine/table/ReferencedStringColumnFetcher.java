package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Throwables;
import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;

/**
* A class for columns that represent other columns' data in narrow form.
*/   
public final class ReferencedStringColumnFetcher extends ReferencedColumnFetcher
{
    /**
     * Constructs a ReferencedStringColumnFetcher from a referenced parameter name.
     */
    public ReferencedStringColumnFetcher(String in_parameterKey, int in_type)
    {
        super(in_parameterKey, in_type);
    }

    
    /**
     * Retrieve the bytes from the data.
     */
    @Override
    protected boolean doGetData(String in_data, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
    {
        try
        {
            return DSITypeUtilities.outputString(in_data, in_dataWrapper, getOffset(in_offset), getMaxSize(in_maxSize), getType());
        }
        catch (Exception ex)
        {
            // Checked exceptions from the output call are rethrown unchecked, so the caller does
            // not get a false return for them.
            throw Throwables.propagate(ex);
        }
    }

    
    /**
     * Convert an offset into a narrow string to an offset optimized for a wide string.
     */
    private long getOffset(long in_offset)
    {
        assert (in_offset >= 0);
        // Halves the offset, so narrow offsets 0 and 1 both map to 0; for example 10 becomes 5.
        return in_offset / 2;
    }
    
    
    /**
     *  Convert a size for a narrow string to a size optimized for a wide string.
     */
    private long getMaxSize(long in_maxSize)
    {
        assert (in_maxSize == -1 || in_maxSize >= 0);
        // A maximum size of -1 is passed through unchanged, since halving would turn it into 0.
        if(in_maxSize == -1)
        {
            return in_maxSize;
        }
        else
        {
            // An odd size rounds down, so 7 becomes 3.
            return in_maxSize / 2;
        }
    }
}
