package sdk.sqlengine.executor.etree.util;

import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): cuts character data to the chunk a data request asks for. */
public final class DataRetrievalUtil
{
    private DataRetrievalUtil()
    {
    }

    /**
     * Leaves in the data the characters from offset/2 on, at most maxSize/2 of them (two bytes a
     * character; all where maxSize is negative); true where more characters follow.
     */
    public static boolean retrieveCharData(ISqlDataWrapper data, long offset, long maxSize) throws ErrorException
    {
        if (data.isNull())
        {
            return false;
        }
        String value = data.getChar();
        int start = (int) Math.min(value.length(), offset / 2);
        int end = maxSize < 0 ? value.length() : (int) Math.min(value.length(), start + maxSize / 2);
        data.setChar(value.substring(start, end));
        return end < value.length();
    }
}
