package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;

public final class ReferencedStringColumnFetcher extends ReferencedColumnFetcher
{
    
    public ReferencedStringColumnFetcher(String in_parameterKey, int in_type)
    {
        super(in_parameterKey, in_type);
    }

    @Override
    protected boolean doGetData(String value, long in_offset, long in_maxSize, DataWrapper out_destination)
    {
        try
        {
            // Get data from the source column.
            return DSITypeUtilities.outputString(value, out_destination,
                    getOffset(in_offset), getMaxSize(in_maxSize), getType());
        }
        catch (Exception ex)
        {
            // Checked exceptions from the output call are rethrown unchecked, since doGetData()
            // declares none.
            throw Throwables.propagate(ex);
        }
    }

    private long getMaxSize(final long in_maxSize)
    {
        // -1 means no size limit and is passed through unchanged.
        assert in_maxSize == -1 || in_maxSize >= 0;
        if (in_maxSize == -1)
        {
            return in_maxSize;
        }
        else
        {
            /*
             * 'in_maxSize' refers to bytes but the max length passed on
             * is counted in Unicode chars, so convert from bytes to chars.
             */
            final long maxSize = in_maxSize / 2;
            // For example, 10 bytes becomes 5 chars; an odd byte count rounds down, so 7 bytes
            // becomes 3.
            return maxSize;
        }
    }

    /**
     * Offset is given in bytes but is needed in chars,
     * so simply halve it. 
     */
    private long getOffset(final long in_offset)
    {
        assert in_offset >= 0;
        // For example, a byte offset of 8 becomes char offset 4.
        return in_offset / 2;
    }
}
