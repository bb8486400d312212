package com.ralrerix.square.cloud.core.passdown;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Filter of the following form:
 * columnName IN (comma, delimited, values)
 * or
 * columnName NOT IN (comma, delimited, values)
 */
public class InFilter extends AtomicFilter {

    private final List<CLConstantValue> m_values;
    private final boolean m_isNegated;

    public InFilter(Object key, int columnOrdinal, List<CLConstantValue> values, boolean isNegated) {
        super(key, columnOrdinal);
        // The list is copied into an immutable list, so later changes to the caller's list have no
        // effect and getValue() cannot be modified.
        m_values = ImmutableList.copyOf(values);
        m_isNegated = isNegated ;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.In;
    }

    /**
     * @return Constant value.
     */
    public List<CLConstantValue> getValue() {
        return m_values;
    }

    /**
     * Return a boolean specifying if the operation is negation of the condition.
     * If true, the condition is of the form columnName NOT IN (comma, delimited, values).
     * @return true/false
     */
    public boolean isNegated() {
        return m_isNegated;
    }

}
