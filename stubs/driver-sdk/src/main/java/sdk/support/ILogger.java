package sdk.support;

import java.util.Locale;

/** Stand-in (driver SDK): a logger of the driver, connection or statement. */
public interface ILogger
{
    LogLevel getLogLevel();

    void setLogLevel(LogLevel level);

    Locale getLocale();

    void setLocale(Locale locale);

    boolean isEnabled();

    void logFatal(String packageName, String className, String methodName, String message);

    void logError(String packageName, String className, String methodName, String message);

    void logWarning(String packageName, String className, String methodName, String message);

    void logInfo(String packageName, String className, String methodName, String message);

    void logDebug(String packageName, String className, String methodName, String message);

    void logTrace(String packageName, String className, String methodName, String message);

    void logFunctionEntrance(String packageName, String className, String methodName);
}
