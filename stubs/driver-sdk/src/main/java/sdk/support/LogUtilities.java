package sdk.support;

/** Stand-in (driver SDK): logs on behalf of the calling method, found from the stack. */
public final class LogUtilities
{
    private LogUtilities()
    {
    }

    private static StackTraceElement caller()
    {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2] : trace[trace.length - 1];
    }

    private static String pkg(StackTraceElement e)
    {
        int dot = e.getClassName().lastIndexOf('.');
        return dot < 0 ? "" : e.getClassName().substring(0, dot);
    }

    public static void logFunctionEntrance(ILogger log, Object... args)
    {
        if (null != log && log.isEnabled())
        {
            StackTraceElement e = caller();
            log.logFunctionEntrance(pkg(e), e.getClassName(), e.getMethodName());
        }
    }

    public static void logError(Exception ex, ILogger log)
    {
        if (null != log && null != ex)
        {
            StackTraceElement e = caller();
            log.logError(pkg(e), e.getClassName(), e.getMethodName(), ex.toString());
        }
    }

    public static void logError(String message, ILogger log)
    {
        if (null != log)
        {
            StackTraceElement e = caller();
            log.logError(pkg(e), e.getClassName(), e.getMethodName(), message);
        }
    }

    public static void logWarning(Exception ex, ILogger log)
    {
        logWarning(null == ex ? null : ex.toString(), log);
    }

    public static void logWarning(String message, ILogger log)
    {
        if (null != log)
        {
            StackTraceElement e = caller();
            log.logWarning(pkg(e), e.getClassName(), e.getMethodName(), message);
        }
    }

    public static void logInfo(String message, ILogger log)
    {
        if (null != log)
        {
            StackTraceElement e = caller();
            log.logInfo(pkg(e), e.getClassName(), e.getMethodName(), message);
        }
    }

    public static void logDebug(String message, ILogger log)
    {
        if (null != log)
        {
            StackTraceElement e = caller();
            log.logDebug(pkg(e), e.getClassName(), e.getMethodName(), message);
        }
    }

    public static void logTrace(String message, ILogger log)
    {
        if (null != log)
        {
            StackTraceElement e = caller();
            log.logTrace(pkg(e), e.getClassName(), e.getMethodName(), message);
        }
    }
}
