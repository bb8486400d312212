package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.shaded.google.common.collect.Sets;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Set;

/**
 * Column data about passdown filter constraint
 */
public abstract class FilterPassdownInfo<T> {

    /**
     * set containing the comparison types describing the upper bound
     */
    protected static final Set<AEComparisonType> s_upperBoundOps;

    /**
     * set containing the comparison types describing the lower bound
     */
    protected static final Set<AEComparisonType> s_lowerBoundOps;

    static {
        // GREATER_THAN and GREATER_THAN_OR_EQUAL go in the upper-bound set and LESS_THAN ones in
        // the lower-bound set; code using these sets depends on this exact grouping.
        s_upperBoundOps = Sets.immutableEnumSet(AEComparisonType.GREATER_THAN, AEComparisonType.GREATER_THAN_OR_EQUAL);
        s_lowerBoundOps = Sets.immutableEnumSet(AEComparisonType.LESS_THAN, AEComparisonType.LESS_THAN_OR_EQUAL);
    }

    /**
     * Underlying information
     */
    protected final T m_filters;

    /**
     * Constructor with filter information
     * @param filters
     */
    public FilterPassdownInfo(T filters) {
        // Filters are stored as given and may be null; no copy is made.
        m_filters = filters;
    }

    /**
     * Return the filter information
     */
    public T getFilters() {
        return m_filters;
    }

    /**
     * Returns the filter with passdown filters applied.
     * @param endpoints endpoint columns of the mdef
     * @param extractedParameterKeys extracted parameter keys
     */
    public abstract T getPassedDownFilters(Set<Integer> endpoints, T filters, Set<Object> extractedParameterKeys);

    /**
     * Returns whether the filter can be passed to the item endpoint.
     * @param endpoints endpoint columns of the mdef
     * @param filters filter information to check
     */
    protected abstract boolean canUseItemEndpoint(Set<Integer> endpoints, T filters);
}
