package sdk.exceptions;

/** Stand-in (driver SDK): message keys of the JDBC layer (texts in sdk/jdbc/messages.properties). */
public enum JDBCMessageKey
{
    CONNECTION_CLOSED,
    INVALID_URL,
    BATCH_ERROR,
    STATEMENT_CLOSED,
    RESULTSET_CLOSED,
    DRIVER_NOT_CAPABLE,
    INVALID_PARAM_TYPE,
    INVALID_PARAM_INDEX,
    INVALID_COLUMN_INDEX,
    INVALID_COLUMN_NAME,
    INVALID_STMT_ACTION,
    PARAM_OBJECT_MISMATCH,
    CONVERSION_ERROR,
    NO_CURRENT_ROW,
    NO_RESULT_SET,
    RESULT_SET_RETURNED
}
