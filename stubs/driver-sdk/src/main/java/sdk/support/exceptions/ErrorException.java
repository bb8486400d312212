package sdk.support.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

import sdk.support.IMessageSource;
import sdk.support.MessageSourceImpl;

/**
 * Stand-in (driver SDK): the error every driver layer throws. It carries a component id, a message
 * key and its parameters; its text is the key's message from the driver's bundles with the
 * parameters put in, or, where no bundle holds the key, the key followed by its parameters.
 */
public class ErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String m_sqlState;

    private final int m_componentId;

    private final String m_key;

    private final String[] m_params;

    private DiagState m_diagState;

    private ExceptionType m_exceptionType = ExceptionType.DEFAULT;

    private final int m_nativeErrorCode;

    private String m_message;

    public ErrorException(String sqlState, int componentId, String key, String... params)
    {
        m_sqlState = sqlState;
        m_componentId = componentId;
        m_key = key;
        m_params = null == params ? new String[0] : params;
        m_nativeErrorCode = 0;
    }

    public ErrorException(DiagState state, int componentId, String key, String... params)
    {
        this(state.getSqlState(), componentId, key, params);
        m_diagState = state;
    }

    public ErrorException(int componentId, String key, String... params)
    {
        this(DiagState.DIAG_GENERAL_ERROR, componentId, key, params);
    }

    /** An error given by its text rather than a key. */
    public ErrorException(String sqlState, String message, int nativeErrorCode)
    {
        m_sqlState = sqlState;
        m_componentId = -1;
        m_key = null;
        m_params = new String[0];
        m_message = message;
        m_nativeErrorCode = nativeErrorCode;
    }

    public String getSQLState()
    {
        return m_sqlState;
    }

    public int getComponentId()
    {
        return m_componentId;
    }

    public String getMessageKey()
    {
        return m_key;
    }

    /** The key, or the text where the error was made from a text. */
    public String getMessageKeyOrText()
    {
        return null == m_key ? m_message : m_key;
    }

    public String[] getMessageParams()
    {
        return m_params;
    }

    public int getNativeErrorCode()
    {
        return m_nativeErrorCode;
    }

    /** The native error code, the message loaded from the source first (its code is the error's own). */
    public int getNativeErrorCode(IMessageSource source, Locale locale)
    {
        loadMessage(source, locale);
        return m_nativeErrorCode;
    }

    public ExceptionType getExceptionType()
    {
        return m_exceptionType;
    }

    /** The diagnostic state the error was made with (null where it was made from a SQLSTATE). */
    public DiagState getDiagState()
    {
        return m_diagState;
    }

    void setExceptionType(ExceptionType type)
    {
        m_exceptionType = type;
    }

    /** Formats the message from the given source; later calls of getMessage return it. */
    public String loadMessage(IMessageSource source, Locale locale)
    {
        if (null != m_key)
        {
            m_message = format(source, locale, m_componentId, m_key, m_params);
        }
        return m_message;
    }

    @Override
    public String getMessage()
    {
        if (null == m_message && null != m_key)
        {
            return format(MessageSourceImpl.getDefault(), null, m_componentId, m_key, m_params);
        }
        return m_message;
    }

    /** The text of a key: its bundle message with the parameters put in, else the key and params. */
    public static String format(IMessageSource source, Locale locale, int componentId, String key, String[] params)
    {
        String text = null == source ? null : source.loadMessage(locale, componentId, key);
        if (null == text)
        {
            StringBuilder b = new StringBuilder(String.valueOf(key));
            if (null != params && params.length > 0)
            {
                b.append(java.util.Arrays.toString(params));
            }
            return b.toString();
        }
        String vendor = null == source ? "" : source.getVendorName();
        String body = null == params || params.length == 0 ? text : MessageFormat.format(text.replace("'", "''"), (Object[]) params);
        return null == vendor || vendor.isEmpty() ? body : "[" + vendor + "]" + body;
    }
}
