package sdk.support;

/** Stand-in (driver SDK): log levels, weakest last; a setting names one by number (0-6) or name. */
public enum LogLevel
{
    OFF, FATAL, ERROR, WARNING, INFO, DEBUG, TRACE;

    public static LogLevel getLogLevel(int level)
    {
        LogLevel[] all = values();
        return all[Math.max(0, Math.min(level, all.length - 1))];
    }

    public static LogLevel getLogLevel(String level)
    {
        if (null == level || level.trim().isEmpty())
        {
            return OFF;
        }
        String name = level.trim();
        try
        {
            return getLogLevel(Integer.parseInt(name));
        }
        catch (NumberFormatException e)
        {
            for (LogLevel l : values())
            {
                if (l.name().equalsIgnoreCase(name) || ("LOG_" + l.name()).equalsIgnoreCase(name))
                {
                    return l;
                }
            }
            return OFF;
        }
    }
}
