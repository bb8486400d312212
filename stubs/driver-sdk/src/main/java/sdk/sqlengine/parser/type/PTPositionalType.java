// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the place a child has in its parse tree node. */
public enum PTPositionalType
{
    SINGLE_CHILD,
    BINARY_LEFT,
    BINARY_RIGHT,
    VALUE_EXPRESSION,
    AS,
    CATALOG_IDENT,
    SCHEMA_IDENT,
    TABLE_IDENT,
    COLUMN_NAME,
    TABLE_NAME,
    SUBQUERY,
    CORRELATION_IDENT,
    DERIVED_COLUMN_LIST,
    INSERT_LIST,
    COLUMN_LIST,
    QUERY_EXPRESSION
}
