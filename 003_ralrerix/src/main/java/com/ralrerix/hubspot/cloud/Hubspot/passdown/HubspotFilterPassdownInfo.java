/*
 * Holds an immutable map of comparison filters keyed by column id. It decides whether those
 * filters can drive the item endpoint. and combines the filters of an AND. getPassedDownFilters
 * returns either the full set of EQUAL filters on the item-endpoint columns or an empty map. It
 * also records the keys of the filters it takes.
 */
package com.ralrerix.hubspot.cloud.Hubspot.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.ralrerix.hubspot.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.hubspot.cloud.core.passdown.FilterPassdownInfo;
import com.ralrerix.hubspot.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HubspotFilterPassdownInfo extends FilterPassdownInfo<Map<Integer, ComparisonFilter>> {

    /**
     * Built through the protected constructor, because the map constructor rejects an empty map.
     */
    public static final HubspotFilterPassdownInfo EMPTY = new HubspotFilterPassdownInfo();

    public HubspotFilterPassdownInfo(ComparisonFilter filter) {
        super(ImmutableMap.of(filter.getColumn(), filter));
    }

    public HubspotFilterPassdownInfo(Map<Integer, ComparisonFilter> filters) {
        // ImmutableMap.copyOf takes a fixed copy and rejects null keys or values; the check below
        // rejects an empty map.
        super(ImmutableMap.copyOf(filters));
        Preconditions.checkArgument(!getFilters().isEmpty());
    }

    protected HubspotFilterPassdownInfo() {
        super(ImmutableMap.of());
    }

    @Override
    public Map<Integer, ComparisonFilter> getPassedDownFilters(Set<Integer> columnsOfItemEndpoint,
            Map<Integer, ComparisonFilter> passDownFilters, Set<Object> passDownFiltersKeys) {

        // Filters that already cover exactly the item columns are returned as they are, and no
        // keys are recorded.
        if (columnsOfItemEndpoint.equals(passDownFilters.keySet())) {
            return passDownFilters;
        }
        // Otherwise the current filters must be empty, or VerifyException is thrown.
        Verify.verify(passDownFilters.isEmpty());

        // With no current filters, this asks whether this object's filters alone cover every item
        // column with EQUAL.
        boolean canUseItemEndpoint = canUseItemEndpoint(columnsOfItemEndpoint, passDownFilters);

        ImmutableMap.Builder<Integer, ComparisonFilter> builder = ImmutableMap.builder();

        // Only item-column filters are copied. For example, with item columns {1, 2} and filters
        // {1: =a, 2: =b, 5: >c}, the result is {1, 2}, and the two keys are added.
        if (canUseItemEndpoint) {
            for (Integer column : columnsOfItemEndpoint) {
                ComparisonFilter filter = m_filters.get(column);
                Verify.verify(filter.getOperation() == AEComparisonType.EQUAL);

                builder.put(column, filter);
                passDownFiltersKeys.add(filter.getKey());
            }   
        }
        // Always empty at this point, so the result is either the item filters or an empty map.
        builder.putAll(passDownFilters);
        return builder.build();
    }

    @Override
    protected boolean canUseItemEndpoint(Set<Integer> checkedColumns, Map<Integer, ComparisonFilter> existingFilters) {

        // A current filter on a column outside the checked set rules out the item endpoint.
        if (!checkedColumns.containsAll(existingFilters.keySet())) {
            return false;
        }

        Map<Integer, ComparisonFilter> passDownFilters = new HashMap<Integer, ComparisonFilter>(existingFilters);
        // On a shared column, this object's filter replaces the current one.
        passDownFilters.putAll(m_filters);

        return canUseItemEndpoint(passDownFilters, checkedColumns);
    }

    public static boolean canUseItemEndpoint(Map<Integer, ComparisonFilter> filters, Set<Integer> itemEndpointCIDs) {

        // A table with no item-endpoint columns never uses the item endpoint.
        if (itemEndpointCIDs.isEmpty()) {
            return false;
        }

        for (Integer cid : itemEndpointCIDs) {
            ComparisonFilter filter = filters.get(cid);
            // One missing or non-EQUAL column is enough to fall back to the list endpoint.
            if (filter == null || filter.getOperation() != AEComparisonType.EQUAL) {
                return false;
            }
        }
        return true;

    }

    public static HubspotFilterPassdownInfo and(HubspotFilterPassdownInfo preProcessInfo1,
            HubspotFilterPassdownInfo preProcessInfo2) {

        Map<Integer, ComparisonFilter> filters1 = preProcessInfo1.m_filters;
        Map<Integer, ComparisonFilter> filters2 = preProcessInfo2.m_filters;

        // An empty side contributes nothing, so the other side is returned as the same instance.
        if (filters1.isEmpty() && filters2.isEmpty()) {
            return EMPTY;
        }
        if (filters1.isEmpty()) {
            return preProcessInfo2;
        }
        if (filters2.isEmpty()) {
            return preProcessInfo1;
        }

        ImmutableMap.Builder<Integer, ComparisonFilter> builder = ImmutableMap.builder();
        // The union is a view of both key sets, so each column is visited once.
        Set<Integer> cids = Sets.union(filters1.keySet(), filters2.keySet());

        // on a column present in both, the first operand's filter wins
        for (Integer cid : cids) {
            if (filters1.get(cid) != null) {
                builder.put(cid, filters1.get(cid));
            } else {
                builder.put(cid, filters2.get(cid));
            }
        }

        // At least one side is non-empty here, so the map constructor's check passes.
        return new HubspotFilterPassdownInfo(builder.build());
    }

}
