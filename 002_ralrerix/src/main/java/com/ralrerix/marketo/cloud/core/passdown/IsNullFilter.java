package com.ralrerix.marketo.cloud.core.passdown;

/**
 * Represents IS NULL filters
 */
public class IsNullFilter extends AtomicFilter {

    /**
     * False means IS NULL, true means IS NOT NULL.
     */
    private final boolean m_isNegated;

    /**
     * Constructs a IS NULL / IS NOT NULL filter
     * @param key unique filter key
     * @param column column number
     * @param isNegated whether NULL value should be negated
     */
    public IsNullFilter(Object key, int column, boolean isNegated) {
        super(key, column);
        m_isNegated = isNegated;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.IsNull;
    }

    /**
     * Returns whether the filter is negated
     */
    public boolean isNegated() {
        return m_isNegated;
    }
}
