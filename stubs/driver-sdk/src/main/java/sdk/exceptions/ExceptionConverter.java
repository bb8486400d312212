// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.exceptions;

import java.sql.SQLClientInfoException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransientException;
import java.util.Locale;

import sdk.dsi.core.impl.DSIDriverSingleton;
import sdk.support.ILogger;
import sdk.support.IMessageSource;
import sdk.support.IWarningListener;
import sdk.support.LogUtilities;
import sdk.support.MessageSourceImpl;
import sdk.support.exceptions.ErrorException;
import sdk.support.exceptions.ExceptionType;

/**
 * Stand-in (driver SDK): turns the DSI layer's errors and the JDBC layer's message keys into
 * java.sql exceptions, the message formatted from the driver's registered bundles.
 */
public class ExceptionConverter
{
    /** Component id of the JDBC layer's messages (sdk/jdbc/messages.properties). */
    public static final int JDBC_COMPONENT_ID = 2;

    private static final ExceptionConverter s_instance = new ExceptionConverter();

    public static ExceptionConverter getInstance()
    {
        return s_instance;
    }

    public SQLException toSQLException(Exception e, IWarningListener warningListener)
    {
        return toSQLException(e, warningListener, null);
    }

    public SQLException toSQLException(Exception e, IWarningListener warningListener, ILogger logger)
    {
        if (e instanceof SQLException)
        {
            return (SQLException) e;
        }
        LogUtilities.logError(e, logger);
        if (e instanceof ErrorException)
        {
            ErrorException ee = (ErrorException) e;
            String message = ee.loadMessage(messageSource(), locale(warningListener));
            return create(ee.getExceptionType(), message, ee.getSQLState(), ee.getNativeErrorCode(), e);
        }
        return create(ExceptionType.DEFAULT, String.valueOf(e.getMessage()), "HY000", 0, e);
    }

    public SQLException toSQLException(JDBCMessageKey key, IWarningListener warningListener, ExceptionType type, String... params)
    {
        String message = ErrorException.format(messageSource(), locale(warningListener), JDBC_COMPONENT_ID, key.name(), params);
        String state = ExceptionType.FEATURE_NOT_IMPLEMENTED == type ? "HYC00" : "HY000";
        return create(type, message, state, 0, null);
    }

    private static IMessageSource messageSource()
    {
        IMessageSource source = null == DSIDriverSingleton.getInstance()
            ? MessageSourceImpl.getDefault() : DSIDriverSingleton.getInstance().getMessageSource();
        if (source instanceof MessageSourceImpl && null == ((MessageSourceImpl) source).getComponentName(JDBC_COMPONENT_ID))
        {
            ((MessageSourceImpl) source).registerMessages("sdk.jdbc.messages", JDBC_COMPONENT_ID, "JDBC");
        }
        return source;
    }

    private static Locale locale(IWarningListener warningListener)
    {
        return null == warningListener || null == warningListener.getLocale() ? Locale.getDefault() : warningListener.getLocale();
    }

    private static SQLException create(ExceptionType type, String message, String state, int code, Throwable cause)
    {
        switch (null == type ? ExceptionType.DEFAULT : type)
        {
            case FEATURE_NOT_IMPLEMENTED:
                return new SQLFeatureNotSupportedException(message, state, code, cause);
            case NON_TRANSIENT:
                return new SQLNonTransientException(message, state, code, cause);
            case TRANSIENT:
                return new SQLTransientException(message, state, code, cause);
            case CLIENT_INFO:
                return new SQLClientInfoException(message, state, code, null, cause);
            case TIME_OUT:
                return new SQLTimeoutException(message, state, code, cause);
            case DATA:
                return new SQLDataException(message, state, code, cause);
            case INTEGRITY_CONSTRAINT_VIOLATION:
                return new SQLIntegrityConstraintViolationException(message, state, code, cause);
            case INVALID_AUTHORIZATION:
                return new SQLInvalidAuthorizationSpecException(message, state, code, cause);
            case SYNTAX_ERROR:
                return new SQLSyntaxErrorException(message, state, code, cause);
            default:
                return new SQLException(message, state, code, cause);
        }
    }
}
