/*
 * A single-column filter that compares the column with a constant using a comparison operator. The
 * operator and the value must not be null. A flag records whether the comparison was only partly
 * passed down, and the shorter constructor sets it to false. IFilter maps this filter to an
 * operation type through its operator.
 */
package com.ralrerix.concur.cloud.core.passdown;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;

public class ComparisonFilter extends AtomicFilter {

	private final AEComparisonType m_operation;
	private final CLConstantValue m_value;
	private final boolean m_isPartiallyPassedDown;

	public ComparisonFilter(Object Key, int Column, AEComparisonType Operation, CLConstantValue Value,
			boolean IsPartiallyPassedDown) {
		super(Key, Column);

		m_operation = checkNotNull(Operation);
		m_value = checkNotNull(Value);
		m_isPartiallyPassedDown = IsPartiallyPassedDown;
	}

	public ComparisonFilter(Object Key, int Column, AEComparisonType Operation, CLConstantValue Value) {
		this(Key, Column, Operation, Value, false);
	}

	public AEComparisonType getOperation() {
		return m_operation;
	}

	@Override
	public OperationType getOperationType() {
		return IFilter.OperationType.SimpleComparison;
	}

	public CLConstantValue getValue() {
		return m_value;
	}

	public boolean isPartiallyPassedDown() {
		return m_isPartiallyPassedDown;
	}
}
