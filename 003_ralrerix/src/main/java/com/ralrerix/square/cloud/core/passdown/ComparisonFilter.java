package com.ralrerix.square.cloud.core.passdown;

import com.google.common.base.Preconditions;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;

/**
 * A simple comparison filter of the following form:
 * columnName op constant
 */
public class ComparisonFilter extends AtomicFilter {
    private final AEComparisonType m_operation;
    private final CLConstantValue m_value;
    // if a filter does not "exactly" equal your WHERE expression, then set this to true
    private final boolean m_isPartiallyPassedDown;

    /**
     * isPartiallyPassedDown marks a filter that only approximates the WHERE expression; the
     * defaulting constructor sets it to false, meaning an exact match.
     */
    public ComparisonFilter(Object key, int columnOrdinal, AEComparisonType operation, CLConstantValue value,
                            boolean isPartiallyPassedDown) {

        super(key, columnOrdinal);
        m_operation = Preconditions.checkNotNull(operation);
        m_value = Preconditions.checkNotNull(value);
        m_isPartiallyPassedDown = isPartiallyPassedDown;
    }

    public ComparisonFilter(Object key, int columnOrdinal, AEComparisonType operation,
                            CLConstantValue value) {

        this(key, columnOrdinal, operation, value, false);
    }

    /**
     * @return The operation of the filter.
     */
    public AEComparisonType getOperation() {
        return m_operation;
    }

    @Override
    public OperationType getOperationType() {
        return IFilter.OperationType.SimpleComparison;
    }

    /**
     * @return Constant value.
     */
    public CLConstantValue getValue() {
        return m_value;
    }

    public boolean isPartiallyPassedDown() {
        return m_isPartiallyPassedDown;
    }

}
