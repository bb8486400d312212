/*
 * Holds the comparison filters pushed down for one condition, as an immutable multimap from column
 * index to filters, and decides how they combine with filters already pushed down by a parent.
 * and() merges two results column by column, and the shared EMPTY instance stands for "nothing
 * passed down". getPassedDownFilters works in three steps. canUseItemEndpoint first decides
 * whether the filters can target the item endpoint, which needs an equality on every endpoint
 * column. The method then keeps at most one equality and at most one filter per bound direction
 * for each column. Finally it adds the parent's filters and records the keys of fully handled
 * filters.
 */
package com.ralrerix.square.cloud.Square.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.ralrerix.square.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.square.cloud.core.passdown.FilterPassdownInfo;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SquareFilterPassdownInfo extends FilterPassdownInfo<Multimap<Integer, ComparisonFilter>> {

    /**
     * Returned for conditions that cannot be pushed down. The public constructors never build an
     * empty instance, because the multimap constructor rejects an empty map.
     */
    public static final SquareFilterPassdownInfo EMPTY = new SquareFilterPassdownInfo();

    /**
     * Creates a SquareFilterPassdownInfo containing a single comparison filter.
     */
    public SquareFilterPassdownInfo(ComparisonFilter filter) {

        // The filter is keyed by its own column, so the map key always matches filter.getColumn().
        super(ImmutableListMultimap.of(filter.getColumn(), filter));
    }

    public SquareFilterPassdownInfo(Multimap<Integer, ComparisonFilter> filters) {

        // The map is copied into an ImmutableListMultimap. An empty map throws
        // IllegalArgumentException, so callers must use EMPTY for "no filters".
        super(ImmutableListMultimap.copyOf(filters));

        Preconditions.checkArgument(!getFilters().isEmpty());
    }

    protected SquareFilterPassdownInfo() {
        super(ImmutableMultimap.<Integer, ComparisonFilter>of());
    }

    @Override
    public Multimap<Integer, ComparisonFilter> getPassedDownFilters(Set<Integer> endpointColumns, Multimap<Integer, ComparisonFilter> parentFilters,
            Set<Object> passedDownKeys) {
        // If the parent filters cover exactly the endpoint columns, they are passed down unchanged
        // (a table without an item endpoint has no such columns to cover)
        if (!endpointColumns.isEmpty() && endpointColumns.equals(parentFilters.keySet())) {
            // In this case the parent's map is returned as it is, and passedDownKeys is left
            // untouched.
            return parentFilters;
        }
        // Apart from the exact-match case, the parent must not touch any endpoint column. A
        // partial overlap throws VerifyException.
        Verify.verify(Collections.disjoint(endpointColumns, parentFilters.keySet()));
        // The parent's columns are disjoint from the endpoint columns at this point. The
        // override's containsAll check therefore passes only when the parent has no filters. So
        // endpoint pushdown needs an empty parent and an equality on every endpoint column among
        // this object's filters.
        boolean passdownToEndpoints = canUseItemEndpoint(endpointColumns, parentFilters);

        ImmutableListMultimap.Builder<Integer, ComparisonFilter> resultBuilder = ImmutableListMultimap.builder();
        for (Map.Entry<Integer, Collection<ComparisonFilter>> currItemFilters : m_filters.asMap().entrySet()) {

            // Input filters have highest priority.
            Collection<ComparisonFilter> inputFilters = parentFilters.get(currItemFilters.getKey());
            // Any parent filter on the column, not only an equality, blocks adding another
            // equality on it.
            boolean existEqualsFilters = !inputFilters.isEmpty();
            boolean existLowerBounds = hasFilterOfType(s_lowerBoundOps, inputFilters);
            boolean existUpperBounds = hasFilterOfType(s_upperBoundOps, inputFilters);

            Integer col = currItemFilters.getKey();
            for (ComparisonFilter f : currItemFilters.getValue()) {
                boolean choose = false;

                switch (f.getOperation()) {
                case EQUAL:
                    // Equalities go only to endpoint columns when the endpoint is used, and only
                    // to other columns when it is not. Example: endpoints {0}, own filters {0: =5,
                    // 2: =7} and an empty parent. Here =5 is kept and =7 is skipped.
                    if (!existEqualsFilters && (passdownToEndpoints == endpointColumns.contains(col))) {
                        choose = true;
                        existEqualsFilters = true;
                    }
                    break;
                case LESS_THAN:
                case LESS_THAN_OR_EQUAL:
                    // Choosing a range filter also sets existEqualsFilters. An equality that comes
                    // later in the same column's list is then skipped, but an equality chosen
                    // earlier does not block a range filter.
                    if (!passdownToEndpoints && !existLowerBounds) {
                        choose = true;
                        existEqualsFilters = true;
                        existLowerBounds = true;
                    }
                    break;
                case GREATER_THAN:
                case GREATER_THAN_OR_EQUAL:
                    if (!passdownToEndpoints && !existUpperBounds) {
                        choose = true;
                        existEqualsFilters = true;
                        existUpperBounds = true;
                    }
                    break;
                default:
                    //We only handle comparison filters here, so whatever gets passed in should be one of the 6 operators above.
                    throw new RuntimeException("Unsupported operation: " + f.getOperation());
                }
                if (choose) {
                    resultBuilder.put(col, f);
                    // Partial filters are still sent down, but their keys stay out of
                    // passedDownKeys.
                    if (!f.isPartiallyPassedDown()) {
                        passedDownKeys.add(f.getKey());
                    }
                }
            }
        }
        // Parent filters are always kept and follow the chosen filters within each column.
        resultBuilder.putAll(parentFilters);

        return resultBuilder.build();
    }

    @Override
    protected boolean canUseItemEndpoint(Set<Integer> endpointColumns, Multimap<Integer, ComparisonFilter> parentFilters) {

        // When the parent has filters on any column outside the endpoint set, the endpoint cannot
        // be used.
        if (!endpointColumns.containsAll(parentFilters.keySet())) {
            return false;
        }

        // The check runs on the parent's filters and this object's filters together. An equality
        // in either one can satisfy an endpoint column.
        Multimap<Integer, ComparisonFilter> allFilters = ArrayListMultimap.create(parentFilters);
        allFilters.putAll(m_filters);

        return canUseItemEndpoint(allFilters, endpointColumns);
    }

    /**
     * Merges two SquareFilterPassdownInfo objects.
     */
    public static SquareFilterPassdownInfo and(SquareFilterPassdownInfo l, SquareFilterPassdownInfo r) {

        Multimap<Integer, ComparisonFilter> leftFilters = l.m_filters;
        Multimap<Integer, ComparisonFilter> rightFilters = r.m_filters;

        if (leftFilters.isEmpty() && rightFilters.isEmpty()) {
            // When one side is empty, the other side's instance is returned unchanged. No copy is
            // made.
            return EMPTY;
        }
        if (leftFilters.isEmpty()) {
            return r;
        }
        if (rightFilters.isEmpty()) {
            return l;
        }

        ImmutableListMultimap.Builder<Integer, ComparisonFilter> resultBuilder = ImmutableListMultimap.builder();
        for (Integer column : Sets.union(leftFilters.keySet(), rightFilters.keySet())) {
            // Per column, left filters come before right ones, and duplicates are kept. Example:
            // {1: <9} and {1: >2, 3: =4} give {1: <9, >2, 3: =4}.
            Iterable<ComparisonFilter> iterable = Iterables.concat(leftFilters.get(column), rightFilters.get(column));
            resultBuilder.putAll(column, iterable);
        }
        // Both inputs are non-empty here, so the constructor's non-empty check passes.
        return new SquareFilterPassdownInfo(resultBuilder.build());
    }

    /**
     * Returns true when any filter's operation is in ops. An empty collection gives false.
     */
    private boolean hasFilterOfType(Set<AEComparisonType> ops, Collection<ComparisonFilter> inputFilters) {
        for (ComparisonFilter f : inputFilters) {
            if (ops.contains(f.getOperation())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the comparison filters can go to the endpoints.
     * All of the endpoint columns must involve <b>"="</b> filters.
     * @return <b>true</b> if all of the endpoint columns involve <b>"="</b> filters; <b>false</b> otherwise.
     */
    public static boolean canUseItemEndpoint(Multimap<Integer, ComparisonFilter> comparisonFilterMap,
            Set<Integer> endpointColumns) {
        // A table with no endpoint columns can never use the item endpoint.
        if (endpointColumns.isEmpty()) {
            return false;
        }
        for (Integer endpointColumn : endpointColumns) {
            boolean hasEqualFilter = false;
            // Other operators on an endpoint column do not count. Example: endpoints {0,1} with
            // filters {0: =3, 1: >2} gives false, because column 1 lacks "=".
            for (ComparisonFilter filter : comparisonFilterMap.get(endpointColumn)) {
                if (filter.getOperation() == AEComparisonType.EQUAL) {
                    hasEqualFilter = true;
                    break;
                }
            }
            if (!hasEqualFilter) {
                return false;
            }
        }
        return true;
    }
}
