package sdk.sqlengine.utilities;

/** Stand-in (driver SDK): message keys of the SQL engine (texts in sdk/sqlengine/messages.properties). */
public enum SQLEngineMessageKey
{
    SYNTAX_ERROR,
    COLUMN_NOT_FOUND,
    TABLE_NOT_FOUND,
    INVALID_PARAMETER_COUNT,
    INVALID_TYPE_PARAMS,
    INVALID_SQL_TYPE_SPECIFIED,
    STRING_RIGHT_TRUNCATION,
    UNSUPPORTED_TYPES,
    INVALID_AETREE_FOR_PASSDOWN,
    RUNTIME_ERROR,
    NOT_CAPABLE,
    INVALID_PARSE_TREE,
    INVALID_ARGUMENT,
    NUMERIC_OVERFLOW,
    DIVISION_BY_ZERO,
    FRACTIONAL_TRUNCATION,
    DATETIME_OVERFLOW
}
