package sdk.support;

/** Stand-in (driver SDK): kinds of warnings, each with its SQL state. */
public enum WarningCode
{
    GENERAL_WARNING("01000"),
    STRING_RIGHT_TRUNCATION_WARNING("01004"),
    FRACTIONAL_TRUNCATION("01S07"),
    OPTION_VALUE_CHANGED("01S02"),
    INVALID_CONNECTION_STRING_ATTRIBUTE("01S00");

    private final String m_sqlState;

    WarningCode(String sqlState)
    {
        m_sqlState = sqlState;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }
}
