package sdk.jdbc.common.utilities;

import java.sql.SQLException;
import java.sql.SQLWarning;

import sdk.support.IWarningListener;
import sdk.support.Warning;

/** Stand-in (driver SDK): java.sql.Wrapper for the JDBC objects, and posted warnings as a SQLWarning chain. */
public final class WrapperUtilities
{
    private WrapperUtilities()
    {
    }

    public static boolean isWrapperFor(Class<?> iface, Object wrapper)
    {
        return null != iface && iface.isInstance(wrapper);
    }

    public static <T> T unwrap(Class<T> iface, Object wrapper) throws SQLException
    {
        if (!isWrapperFor(iface, wrapper))
        {
            throw new SQLException("Not a wrapper for " + iface);
        }
        return iface.cast(wrapper);
    }

    public static SQLWarning toSQLWarning(IWarningListener listener)
    {
        SQLWarning first = null;
        for (Warning w : null == listener ? java.util.List.<Warning>of() : listener.getWarnings())
        {
            SQLWarning next = new SQLWarning(w.getMessage(), w.getSqlState());
            if (null == first)
            {
                first = next;
            }
            else
            {
                first.setNextWarning(next);
            }
        }
        return first;
    }
}
