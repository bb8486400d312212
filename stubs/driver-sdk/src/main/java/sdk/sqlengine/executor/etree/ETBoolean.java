package sdk.sqlengine.executor.etree;

/** Stand-in (driver SDK): the three values of an SQL boolean. */
public enum ETBoolean
{
    SQL_BOOLEAN_TRUE, SQL_BOOLEAN_FALSE, SQL_BOOLEAN_UNKNOWN;

    /** TRUE or FALSE as the value says. */
    public static ETBoolean fromBoolean(boolean value)
    {
        return value ? SQL_BOOLEAN_TRUE : SQL_BOOLEAN_FALSE;
    }
}
