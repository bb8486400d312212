/*
 * Holds a filter structure of type T and leaves the rest to subclasses: which of its filters can
 * be passed down for given columns and keys, and whether the item endpoint is usable. The shared
 * sets of comparison operators are there for subclasses to use.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.google.common.collect.Sets;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Set;

public abstract class FilterPassdownInfo<T> {

	protected static final Set<AEComparisonType> s_upperBoundOps = Sets.immutableEnumSet(AEComparisonType.GREATER_THAN,
			AEComparisonType.GREATER_THAN_OR_EQUAL);

	protected static final Set<AEComparisonType> s_lowerBoundOps = Sets.immutableEnumSet(AEComparisonType.LESS_THAN,
			AEComparisonType.LESS_THAN_OR_EQUAL);

	protected final T m_filters;

	public FilterPassdownInfo(T filters) {
		m_filters = filters;
	}

	public T getFilters() {
		return m_filters;
	}

	public abstract T getPassedDownFilters(Set<Integer> columns, T filters, Set<Object> keys);

	protected abstract boolean canUseItemEndpoint(Set<Integer> columns, T filters);

}
