/*
 * Holds the list of filters one part of a query contributes to pass-down, with the list read as an
 * AND of its entries. The static and and or methods combine two instances the way the filter
 * handler combines subexpressions. getPassedDownFilters then appends this list after the base
 * filters and records every atomic filter's key, including keys inside OrFilters, in
 * filterTargets. OR is only representable between two single atomic filters; any other OR
 * collapses to EMPTY.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import com.ralrerix.servicenow.cloud.core.passdown.AtomicFilter;
import com.ralrerix.servicenow.cloud.core.passdown.FilterPassdownInfo;
import com.ralrerix.servicenow.cloud.core.passdown.IFilter;
import com.ralrerix.servicenow.shaded.google.common.base.Preconditions;
import com.ralrerix.servicenow.shaded.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ServiceNowFilterPassdownInfo extends FilterPassdownInfo<ImmutableList<IFilter>> {
    /**
     * Shared instance meaning nothing is passed down; and() and or() return it instead of
     * allocating new empty instances.
     */
    public static final ServiceNowFilterPassdownInfo EMPTY = new ServiceNowFilterPassdownInfo();

    public ServiceNowFilterPassdownInfo(IFilter filter) {
        super(ImmutableList.of(filter));
    }

    public ServiceNowFilterPassdownInfo(List<IFilter> filters) {
        super(ImmutableList.copyOf(filters));
        // A non-empty list is required, so an empty one throws IllegalArgumentException; use EMPTY
        // for the empty case.
        Preconditions.checkArgument(!getFilters().isEmpty());
    }

    public ServiceNowFilterPassdownInfo() {
        super(ImmutableList.of());
    }

    @Override
    public ImmutableList<IFilter> getPassedDownFilters(final Set<Integer> itemEndpointColumns,
            final ImmutableList<IFilter> baseFilters,
            final Set<Object> filterTargets) {

        // Collect the key of each filter into the filterTargets
        addKeyFilters(getFilters(), filterTargets);

        // Base filters come first; the result becomes the list ServiceNowTableBuilder joins with
        // ^, so every entry is ANDed.
        return ImmutableList.<IFilter>builder().addAll(baseFilters).addAll(getFilters()).build();
    }

    @Override
    protected boolean canUseItemEndpoint(final Set<Integer> requestedColumns, final ImmutableList<IFilter> baseFilters) {
        // ServiceNow cannot use an item endpoint, so always return false for this
        return false;
    }

    /**
     * Recurses into both sides of each OrFilter so their keys are recorded too. The set absorbs
     * duplicate keys.
     */
    private void addKeyFilters(Iterable<IFilter> filters, Set<Object> keyFilters) {
        for (IFilter filter : filters) {
            if (filter.getOperationType() == IFilter.OperationType.Or) {
                addKeyFilters(Arrays.asList(((OrFilter) filter).getLeftFilter(),
                        ((OrFilter) filter).getRightFilter()), keyFilters);
            } else {
                keyFilters.add(((AtomicFilter) filter).getKey());
            }
        }
    }

    public static ServiceNowFilterPassdownInfo and(final ServiceNowFilterPassdownInfo left,
            final ServiceNowFilterPassdownInfo right) {
        final ImmutableList<IFilter> leftFilters = left.getFilters();
        final ImmutableList<IFilter> rightFilters = right.getFilters();
        // When either side is empty, the other instance is returned unchanged, so the list
        // constructor below only ever receives a non-empty list.
        if (leftFilters.isEmpty() && rightFilters.isEmpty()) {
            return EMPTY;
        } else if (leftFilters.isEmpty()) {
            return right;
        } else if (rightFilters.isEmpty()) {
            return left;
        }

        // AND is plain concatenation: for example, [a] and [b, c] become [a, b, c].
        final List<IFilter> newFilters = new ArrayList<>(leftFilters);
        newFilters.addAll(rightFilters);
        return new ServiceNowFilterPassdownInfo(newFilters);
    }

    public static ServiceNowFilterPassdownInfo or(final ServiceNowFilterPassdownInfo left,
            final ServiceNowFilterPassdownInfo right) {
        final ImmutableList<IFilter> leftFilters = left.getFilters();
        final ImmutableList<IFilter> rightFilters = right.getFilters();
        // OrFilter holds exactly two atomic sides, so only one-filter-per-side ORs qualify. A side
        // that is itself an OrFilter fails the instanceof check, which keeps ORs from nesting.
        if (leftFilters.size() == 1 && rightFilters.size() == 1
                && leftFilters.get(0) instanceof AtomicFilter
                && rightFilters.get(0) instanceof AtomicFilter) {
            return new ServiceNowFilterPassdownInfo(new OrFilter(left.getFilters().get(0), right.getFilters().get(0)));
        }

        // Sending only one side of an OR would drop rows that the other side matches, so the whole
        // OR is left out of pass-down.
        return EMPTY;
    }
}
