// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.type;

/** Stand-in (driver SDK): the grammar rules a parse tree node stands for. */
public enum PTNonterminalType
{
    SELECT_STATEMENT,
    SUBQUERY,
    TABLE_NAME,
    WHERE_CLAUSE,
    EXISTS,
    IN,
    LIKE,
    QUANTIFIED_COMPARISON_PREDICATE
}
