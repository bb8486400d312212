/*
 * Filter testing whether a column is null, or not null when negated; IFilter maps these to IS_NULL
 * and IS_NOT_NULL.
 */
package com.ralrerix.concur.cloud.core.passdown;

public class IsNullFilter extends AtomicFilter {

	private final boolean m_isNegated;

	public IsNullFilter(Object Key, int Column, boolean IsNegated) {
		super(Key, Column);

		m_isNegated = IsNegated;
	}

	@Override
	public OperationType getOperationType() {
		return IFilter.OperationType.IsNull;
	}

	public boolean isNegated() {
		return m_isNegated;
	}

}
