/*
 * Filter testing a column against a list of constant values, optionally negated. The list is
 * copied into an immutable list, so later changes to the caller's list have no effect, and a null
 * list or null element throws.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class InFilter extends AtomicFilter {

	private final List<CLConstantValue> m_values;
	private final boolean m_isNegated;

	public InFilter(Object Key, int Column, List<CLConstantValue> Value, boolean IsNegated) {
		super(Key, Column);

		m_values = ImmutableList.copyOf(Value);
		m_isNegated = IsNegated;
	}

	@Override
	public OperationType getOperationType() {
		return IFilter.OperationType.In;
	}

	public List<CLConstantValue> getValue() {
		return m_values;
	}

	public boolean isNegated() {
		return m_isNegated;
	}

}
