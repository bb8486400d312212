package sdk.support;

import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): a warning, given by its message key and parameters (formatted through the
 * driver's message source like an ErrorException) or by its text.
 */
public class Warning
{
    private final WarningCode m_code;

    private final int m_componentId;

    private final String m_key;

    private final String[] m_params;

    private final long m_row;

    private final int m_column;

    private String m_message;

    public Warning(WarningCode code, int componentId, String key)
    {
        this(code, componentId, key, (String[]) null);
    }

    public Warning(WarningCode code, int componentId, String key, String param)
    {
        this(code, componentId, key, new String[] {param});
    }

    public Warning(WarningCode code, int componentId, String key, String[] params)
    {
        this(code, componentId, key, params, -1L, -1);
    }

    public Warning(WarningCode code, int componentId, String key, long row, int column)
    {
        this(code, componentId, key, null, row, column);
    }

    public Warning(WarningCode code, int componentId, String key, String[] params, long row, int column)
    {
        m_code = code;
        m_componentId = componentId;
        m_key = key;
        m_params = null == params ? new String[0] : params;
        m_row = row;
        m_column = column;
    }

    public WarningCode getWarningCode()
    {
        return m_code;
    }

    public String getSqlState()
    {
        return m_code.getSqlState();
    }

    public int getComponentId()
    {
        return m_componentId;
    }

    public String getMessageKey()
    {
        return m_key;
    }

    public String[] getMessageParams()
    {
        return m_params;
    }

    public long getRowNumber()
    {
        return m_row;
    }

    public int getColumnNumber()
    {
        return m_column;
    }

    public String getMessage()
    {
        if (null == m_message)
        {
            m_message = ErrorException.format(MessageSourceImpl.getDefault(), null, m_componentId, m_key, m_params);
        }
        return m_message;
    }

    public void setMessage(String message)
    {
        m_message = message;
    }

    @Override
    public String toString()
    {
        return getMessage();
    }
}
