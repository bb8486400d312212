package sdk.dsi.dataengine.utilities;

import sdk.dsi.exceptions.IncorrectTypeException;

import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Arrays;

/**
 * Stand-in (driver SDK): puts a character or binary value into a DataWrapper the way getData asks
 * for it: from the offset on, at most maxSize characters or bytes (all where maxSize is negative).
 * Each returns true where more of the value is left past what was put (the caller asks again with
 * a larger offset); a null value puts SQL NULL.
 */
public final class DSITypeUtilities
{
    private DSITypeUtilities()
    {
    }

    private static long end(long length, long offset, long maxSize)
    {
        return maxSize < 0 ? length : Math.min(length, offset + maxSize);
    }

    public static boolean outputString(String value, DataWrapper data, long offset, long maxSize, int sqlType)
    {
        if (null == value)
        {
            data.setNull(sqlType);
            return false;
        }
        int from = (int) Math.min(offset, value.length());
        int to = (int) end(value.length(), from, maxSize);
        data.setData(sqlType, value.substring(from, to));
        return to < value.length();
    }

    public static boolean outputVarCharStringData(String value, DataWrapper data, long offset, long maxSize)
    {
        return outputString(value, data, offset, maxSize, Types.VARCHAR);
    }

    public static boolean outputCharStringData(String value, DataWrapper data, long offset, long maxSize)
    {
        return outputString(value, data, offset, maxSize, Types.CHAR);
    }

    /** @throws IncorrectTypeException where the type is neither a character nor a binary type */
    public static boolean outputBytes(byte[] value, DataWrapper data, long offset, long maxSize, int sqlType)
        throws IncorrectTypeException
    {
        if (!TypeUtilities.isCharacterOrBinaryType(sqlType))
        {
            throw new IncorrectTypeException("Bytes output as " + TypeUtilities.getTypeName(sqlType) + ".");
        }
        if (null == value)
        {
            data.setNull(sqlType);
            return false;
        }
        int from = (int) Math.min(offset, value.length);
        int to = (int) end(value.length, from, maxSize);
        if (TypeUtilities.isCharacterType(sqlType))
        {
            data.setData(sqlType, new String(Arrays.copyOfRange(value, from, to), StandardCharsets.UTF_8));
        }
        else
        {
            data.setData(sqlType, Arrays.copyOfRange(value, from, to));
        }
        return to < value.length;
    }

    public static boolean outputVarBinary(byte[] value, DataWrapper data, long offset, long maxSize) throws IncorrectTypeException
    {
        return outputBytes(value, data, offset, maxSize, Types.VARBINARY);
    }

    public static boolean outputBinary(byte[] value, DataWrapper data, long offset, long maxSize) throws IncorrectTypeException
    {
        return outputBytes(value, data, offset, maxSize, Types.BINARY);
    }
}
