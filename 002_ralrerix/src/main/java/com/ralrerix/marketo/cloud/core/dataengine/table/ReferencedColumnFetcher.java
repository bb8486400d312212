/*
 * Fetches a referenced column's value by reading the last request parameter stored under the given
 * key from the data fetcher, then handing that string, offset and size limit to a subclass's
 * doGetData to write into the destination.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.data.ICLDataFetcher;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

/**
 * Base class for objects capable of extracting data for
 * columns marked as referenced column.
 */
public abstract class ReferencedColumnFetcher
{
    private final String m_parameterKey;
    private final int m_type;
    
    public ReferencedColumnFetcher(String in_parameterKey, int in_type)
    {
        // A parameter key is required, because getData looks up the value by it on every call.
        m_parameterKey = Preconditions.checkNotNull(in_parameterKey);
        m_type = in_type;
    }
    
    public boolean getData(final ICLDataFetcher<?> in_lastRows, 
            final long in_offset, final long in_maxSize, DataWrapper out_destination) {

        // The value comes from the request parameters rather than from a row, so it is the same
        // for every row of that request.
        String value = in_lastRows.getLastParameter(m_parameterKey);
        return doGetData(value, in_offset, in_maxSize, out_destination);
    }

    protected int getType() { return m_type; }
    
    protected abstract boolean doGetData(String value, long in_offset, long in_maxSize, DataWrapper out_destination);
}
