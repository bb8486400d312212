package com.ralrerix.square.cloud.core.passdown;

import com.google.common.collect.Sets;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Set;

/**
 * The filter info that helps drive passdown of filters to a cloud source.
 * @param <T> The type of the filters.
 */
public abstract class FilterPassdownInfo<T>
{
    /**
     * These sets are named opposite to their operators: greater-than ops fill s_upperBoundOps and
     * less-than ops fill s_lowerBoundOps, so check the contents before relying on the names.
     */
    protected static final Set<AEComparisonType> s_upperBoundOps = Sets.immutableEnumSet
        (AEComparisonType.GREATER_THAN, AEComparisonType.GREATER_THAN_OR_EQUAL);

    protected static final Set<AEComparisonType> s_lowerBoundOps =Sets.immutableEnumSet(AEComparisonType.LESS_THAN,
        AEComparisonType.LESS_THAN_OR_EQUAL);

    /**
     * The filters are held as given, with no copy or null check.
     */
    public FilterPassdownInfo(T filters) {
        m_filters = filters;
    }

    /**
     * @return The filters.
     */
    public T getFilters() {
        return m_filters;
    }

    /**
     * To be implemented by subclasses
     *
     * @param itemEndpoints Any columns which are mapped via item endpoint.
     * @param filters The filters
     * @param columnsToRemove The set of columns to be removed.
     * @return the filters that can be passed down
     */
    public abstract T getPassedDownFilters(Set<Integer> itemEndpoints, T filters, Set<Object> columnsToRemove);


    /**
     * Subclasses decide whether a filter can be served through the item-endpoint columns given by
     * ordinal.
     */
    protected abstract boolean canUseItemEndpoint(Set<Integer> itemEndPoints, T filter);

    protected final T m_filters;
}
