package sdk.sqlengine.aeprocessor.aetree;

/** Stand-in (driver SDK): the comparison of a comparison predicate. */
public enum AEComparisonType
{
    EQUAL("="), NOT_EQUAL("<>"), LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(">=");

    private final String m_symbol;

    AEComparisonType(String symbol)
    {
        m_symbol = symbol;
    }

    public String getSymbol()
    {
        return m_symbol;
    }

    /** The comparison with its operands swapped: a &lt; b is b &gt; a. */
    public AEComparisonType complement()
    {
        switch (this)
        {
            case LESS_THAN:
                return GREATER_THAN;
            case LESS_THAN_OR_EQUAL:
                return GREATER_THAN_OR_EQUAL;
            case GREATER_THAN:
                return LESS_THAN;
            case GREATER_THAN_OR_EQUAL:
                return LESS_THAN_OR_EQUAL;
            default:
                return this;
        }
    }

    /** Whether two values that compare as given (negative, zero, positive) satisfy this comparison. */
    public boolean holds(int comparison)
    {
        switch (this)
        {
            case EQUAL:
                return 0 == comparison;
            case NOT_EQUAL:
                return 0 != comparison;
            case LESS_THAN:
                return comparison < 0;
            case LESS_THAN_OR_EQUAL:
                return comparison <= 0;
            case GREATER_THAN:
                return comparison > 0;
            default:
                return comparison >= 0;
        }
    }
}
