// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

/** Stand-in (driver SDK): an aggregate function of a group, which function it is and whether it takes each distinct value once. */
public abstract class AEAggrFn extends AEValueExpr
{
    /** The aggregate functions. */
    public enum AggrFnId
    {
        AVG, COUNT, COUNT_STAR, MAX, MIN, SUM
    }

    /** Whether the function takes all values or each distinct value once. */
    public enum AggrFnQuantifier
    {
        ALL, DISTINCT
    }

    public abstract AggrFnId getAggrFnId();

    public abstract AggrFnQuantifier getSetQuantifier();
}
