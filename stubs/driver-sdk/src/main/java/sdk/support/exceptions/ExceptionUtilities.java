package sdk.support.exceptions;

import java.util.Locale;

/** Stand-in (driver SDK): helpers of error and message handling. */
public final class ExceptionUtilities
{
    private ExceptionUtilities()
    {
    }

    /** The package of a class, as the name bundles are registered under. */
    public static String getPackageName(Class<?> cls)
    {
        String name = cls.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(0, dot);
    }

    /** A locale from a setting such as "en-US" or "en_US"; null for an empty setting. */
    public static Locale createLocale(String setting)
    {
        if (null == setting || setting.trim().isEmpty())
        {
            return null;
        }
        return Locale.forLanguageTag(setting.trim().replace('_', '-'));
    }
}
