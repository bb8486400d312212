// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the kinds of list node of the parse tree. */
public enum PTListType
{
    PARAMETER_LIST,
    COALESCE_LIST,
    ROW_VALUE_LIST,
    TABLE_VALUE_LIST,
    COLUMN_NAME_LIST,
    VALUE_LIST,
    SIMPLE_WHEN_CLAUSE_LIST,
    SEARCHED_WHEN_CLAUSE_LIST
}
