package sdk.sqlengine.executor.etree.value;

/** Stand-in (driver SDK): the arithmetic operations of the engine that drivers ask functors for. */
public enum ArithmeticExprType
{
    NEGATION
}
