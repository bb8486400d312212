package sdk.dsi.dataengine.utilities;

/**
 * Stand-in (driver SDK): hands a character or binary value to a data wrapper piecewise: from an
 * offset, at most a maximum length (-1: all of the rest).
 */
public final class DSITypeUtilities
{
    private DSITypeUtilities()
    {
    }

    /** @return whether some of the value was left out (the next part starts where this one ends) */
    public static boolean outputVarCharStringData(String value, DataWrapper data, long offset, long maxSize)
    {
        int start = (int) Math.min(Math.max(0, offset), value.length());
        int end = maxSize < 0 ? value.length() : (int) Math.min(value.length(), start + maxSize);
        data.setVarChar(value.substring(start, end));
        return end < value.length();
    }

    /** @return whether some of the value was left out */
    public static boolean outputVarBinary(byte[] value, DataWrapper data, long offset, long maxSize)
    {
        int start = (int) Math.min(Math.max(0, offset), value.length);
        int end = maxSize < 0 ? value.length : (int) Math.min(value.length, start + maxSize);
        data.setVarBinary(java.util.Arrays.copyOfRange(value, start, end));
        return end < value.length;
    }
}
