/*
 * Reads a referenced parameter value as a string column. The offset and maximum length are halved
 * before DSITypeUtilities.outputString is called, and a maximum length of -1 is passed through
 * unchanged.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Throwables;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;

public final class ReferencedStringColumnFetcher extends ReferencedColumnFetcher {

    public ReferencedStringColumnFetcher(String parameterKey, int type) {
        super(parameterKey, type);
    }

    @Override
    protected boolean doGetData(String referencedData, long offset, long maxLength,
                                DataWrapper data) {
        try {
            return DSITypeUtilities.outputString(referencedData, data,
                                                 getOffset(offset), getMaxSize(maxLength),
                                                 getType());
        } catch (Exception e) {
            // Throwables.propagate rethrows runtime exceptions as they are and wraps checked ones
            // in a RuntimeException.
            throw Throwables.propagate(e);
        }
    }

    private long getMaxSize(long maxLength) {
        assert maxLength == -1 || maxLength >= 0;

        if (-1 == maxLength) {
            return maxLength;
        }

        // Integer division rounds down, so a maxLength of 10 becomes 5 and 7 becomes 3.
        return maxLength / 2L;
    }

    private long getOffset(long offset) {
        assert offset >= 0;
        return offset / 2L;
    }

}
