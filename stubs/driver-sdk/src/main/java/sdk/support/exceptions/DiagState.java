package sdk.support.exceptions;

/** Stand-in (driver SDK): diagnostic states of errors, each with its SQL state. */
public enum DiagState
{
    DIAG_GENERAL_ERROR("HY000"),
    DIAG_CONN_TIMEOUT_EXPIRED("HYT01"),
    DIAG_COMM_LINK_FAILURE("08S01"),
    DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION("42000"),
    DIAG_INVALID_AUTH_SPEC("28000"),
    DIAG_OPTIONAL_FEATURE_NOT_IMPLD("HYC00"),
    DIAG_NUMERIC_VALUE_OUT_OF_RANGE("22003"),
    DIAG_DIVISION_BY_ZERO("22012");

    private final String m_sqlState;

    DiagState(String sqlState)
    {
        m_sqlState = sqlState;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }
}
