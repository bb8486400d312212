package com.ralrerix.square.cloud.core.passdown;

/**
 * This covers any operation with regards to nullity by using boolean isNegated
 * Something "IS NULL" would have isNegated set of false
 * Something "IS NOT NULL" would have isNegated set to true
 */
public class IsNullFilter extends AtomicFilter {
    private final boolean m_isNegated;

    /**
     * isNegated false means IS NULL and true means IS NOT NULL.
     */
    public IsNullFilter(Object key, int columnOrdinal, boolean isNegated) {
        super(key, columnOrdinal);
        m_isNegated = isNegated;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.IsNull;
    }

    /**
     * Return boolean specifying if the operation is negation of the condition. If true, the condition is of the form
     * columnName IS NOT NULL.
     * @return true/false
     */
    public boolean isNegated() {
        return m_isNegated;
    }
}
