// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the grammar rules a parse tree node stands for. */
public enum PTNonterminalType
{
    SELECT_STATEMENT,
    INSERT_STATEMENT,
    INSERT_LIST,
    SUBQUERY,
    TABLE_NAME,
    TABLE_REFERENCE,
    COLUMN_REFERENCE,
    DERIVED_COLUMN,
    WHERE_CLAUSE,
    EXISTS,
    IN,
    LIKE,
    QUANTIFIED_COMPARISON_PREDICATE,
    AND,
    OR,
    EQUALS_OP,
    NOT_EQUALS_OP,
    GREATER_THAN_OP,
    GREATER_THAN_OR_EQUALS_OP,
    LESS_THAN_OP,
    LESS_THAN_OR_EQUALS_OP,
    BINARY_PLUS_SIGN,
    BINARY_MINUS_SIGN,
    MULTIPLICATION_SIGN,
    DIVISION_SIGN,
    CONCAT_SIGN,
    UNARY_MINUS_SIGN
}
