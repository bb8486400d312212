package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.data.ICLDataFetcher;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;

/**
 * A base class for columns that referenced a parameter for their value.
 */   
public abstract class ReferencedColumnFetcher
{
    /**
     * Constructs a ReferencedColumnFetcher from a referenced parameter name.
     */
    public ReferencedColumnFetcher(String in_parameterKey, int in_type)
    {
        // A null key fails here at construction instead of on the first fetch.
        m_parameterKey = Preconditions.checkNotNull(in_parameterKey);
        m_type = in_type;
    }
    
    
    /**
     * Retrieve the bytes of the column from the data fetcher.
     */
    public boolean getData(ICLDataFetcher<?> in_dataFetcher, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
    {
        // Only the most recent value of the referenced parameter is used, so the column reflects
        // whatever that parameter last held.
        return doGetData(in_dataFetcher.getLastParameter(m_parameterKey), in_offset, in_maxSize, in_dataWrapper);
    }
    
    
    /**
     * Retrieve the bytes from the data.
     */
    protected abstract boolean doGetData(String in_data, long in_offset, long in_maxSize, DataWrapper in_dataWrapper);
    
    
    /**
     * The type code is fixed at construction and passed through unchanged for subclasses to use
     * when writing output.
     */
    protected int getType()
    {
        return m_type;
    }


    private final String m_parameterKey;
    private final int m_type;
}
