package sdk.dsi.utilities;

import java.util.Comparator;

/** Stand-in (driver SDK): orders strings with null before any value. */
public class NullSafeStringComparator implements Comparator<String>
{
    public static final NullSafeStringComparator INSTANCE = new NullSafeStringComparator();

    @Override
    public int compare(String left, String right)
    {
        if (null == left || null == right)
        {
            return null == left ? (null == right ? 0 : -1) : 1;
        }
        return left.compareTo(right);
    }
}
