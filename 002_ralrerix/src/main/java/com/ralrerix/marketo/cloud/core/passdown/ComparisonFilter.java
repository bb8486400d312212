package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;

/**
 * Represents a filter only with a simple comparison
 */
public class ComparisonFilter extends AtomicFilter {

    /**
     * A comparison of one column against one constant value, such as column > 5.
     */
    private final AEComparisonType m_operation;
    private final CLConstantValue m_value;
    private final boolean m_isPartiallyPassedDown;

    /**
     * Creates a basic comparison filter
     * @param key unique filter key
     * @param column column number
     * @param operation operator
     * @param value constant value to compare to
     */
    public ComparisonFilter(Object key, int column, AEComparisonType operation,
                            CLConstantValue value, boolean isPartiallyPassedDown) {
        // Key and column are validated by AtomicFilter; operation and value must also be non-null.
        super(key, column);

        m_operation = Preconditions.checkNotNull(operation);
        m_value = Preconditions.checkNotNull(value);
        m_isPartiallyPassedDown = isPartiallyPassedDown;
    }

    /**
     * Creates a basic comparison filter
     * @param key unique filter key
     * @param column column number
     * @param operation operator
     * @param value constant value to compare to
     */
    public ComparisonFilter(Object key, int column, AEComparisonType operation,
                            CLConstantValue value) {
        // The shorter constructor always records the filter as not partially passed down.
        this(key, column, operation, value, false /* not partially passed down */);
    }

    /**
     * Returns the operation
     */
    public AEComparisonType getOperation() {
        return m_operation;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.SimpleComparison;
    }

    public CLConstantValue getValue() {
        return m_value;
    }

    /** If this filter is partially passed down. False when created without the flag. */
    public boolean isPartiallyPassedDown() {
        return m_isPartiallyPassedDown;
    }
}
