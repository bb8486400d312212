package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.shaded.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Represents a IN filter
 */
public class InFilter extends AtomicFilter {

    private final List<CLConstantValue> m_values;

    private final boolean m_isNegated;

    /**
     * Creates an IN filter with constant values
     */
    public InFilter(Object key, int column, List<CLConstantValue> values, boolean isNegated) {
        super(key, column);
        // Copying into an immutable list keeps later changes to the caller's list out of the
        // filter; null elements are rejected by the copy.
        m_values = ImmutableList.copyOf(values);
        m_isNegated = isNegated;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.In;
    }

    /**
     * Return a list of the constant to search for. List is guaranteed to not change.
     */
    public List<CLConstantValue> getValue() {
        return m_values;
    }

    /**
     * Return whether the filter is negated, or in other words NOT IN
     */
    public boolean isNegated() {
        return m_isNegated;
    }
}
