package sdk.dsi.core.impl;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import sdk.support.ILogger;
import sdk.support.LogLevel;

/**
 * Stand-in (driver SDK): a logger by name, writing through java.util.logging at the level set (OFF
 * by default, as a driver's LogLevel setting starts).
 */
public class DSILogger implements ILogger
{
    private static final Level[] LEVELS = {Level.OFF, Level.SEVERE, Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE, Level.FINEST};

    private final Logger m_logger;

    private LogLevel m_level = LogLevel.OFF;

    private Locale m_locale = Locale.getDefault();

    public DSILogger(String name)
    {
        m_logger = Logger.getLogger(name);
    }

    public DSILogger(String name, LogLevel level, String path, String namespace)
    {
        this(name);
        setLogLevel(level);
    }

    @Override
    public LogLevel getLogLevel()
    {
        return m_level;
    }

    @Override
    public void setLogLevel(LogLevel level)
    {
        m_level = null == level ? LogLevel.OFF : level;
        m_logger.setLevel(LEVELS[m_level.ordinal()]);
    }

    @Override
    public Locale getLocale()
    {
        return m_locale;
    }

    @Override
    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    @Override
    public boolean isEnabled()
    {
        return LogLevel.OFF != m_level;
    }

    private void log(LogLevel level, String className, String methodName, String message)
    {
        if (LogLevel.OFF != level && level.ordinal() <= m_level.ordinal())
        {
            m_logger.logp(LEVELS[level.ordinal()], className, methodName, message);
        }
    }

    @Override
    public void logFatal(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.FATAL, className, methodName, message);
    }

    @Override
    public void logError(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.ERROR, className, methodName, message);
    }

    @Override
    public void logWarning(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.WARNING, className, methodName, message);
    }

    @Override
    public void logInfo(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.INFO, className, methodName, message);
    }

    @Override
    public void logDebug(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.DEBUG, className, methodName, message);
    }

    @Override
    public void logTrace(String packageName, String className, String methodName, String message)
    {
        log(LogLevel.TRACE, className, methodName, message);
    }

    @Override
    public void logFunctionEntrance(String packageName, String className, String methodName)
    {
        log(LogLevel.TRACE, className, methodName, "+++++ enter +++++");
    }
}
