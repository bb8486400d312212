package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.data.ICLDataFetcher;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;

/**
 * Serves a column's value from the last request parameter stored under a key instead of from the
 * row data.
 */
public abstract class ReferencedColumnFetcher {
    private final String m_parameterKey;
    private final int m_type;
    
    public ReferencedColumnFetcher(String parameterKey, int type) {
        m_parameterKey = Preconditions.checkNotNull(parameterKey);
        m_type = type;
    }

    /**
     * The value always comes from the fetcher's last parameter for the key, so it is the same for
     * every row of one request.
     */
    public boolean getData(final ICLDataFetcher<?> dataFetcher,
                    long offset, long maxLength,
                    DataWrapper data) {
        return doGetData(dataFetcher.getLastParameter(m_parameterKey), offset, maxLength, data);
    }

    protected int getType() {
        return m_type;
    }

    /**
     * Get the data from the field
     * @param referencedData The referenced field data
     * @param offset The offset to start getting data from
     * @param maxLength The maximum length of the data
     * @param data The wrapper for storing the data
     * @return True if more data remaining, False otherwise
     */
    protected abstract boolean doGetData(String referencedData, long offset, long maxLength,
                           DataWrapper data);
}
