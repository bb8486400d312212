/*
 * Holds an immutable multimap from column index to comparison filters and decides which of them
 * are passed down. and unions two infos column by column. getPassedDownFilters keeps at most one
 * EQUAL filter per column. Columns that already have filters are skipped. It targets either the
 * item endpoint columns or all other columns, then appends the earlier filters.
 */
package com.ralrerix.concur.cloud.Concur.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.ralrerix.concur.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.concur.cloud.core.passdown.FilterPassdownInfo;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A filter passdown info for Concur that only supports equality filters. The
 * same column can have any number of equality filters, but only the first one
 * found will be passed down per column.
 */
public class ConcurFilterPassdownInfo extends FilterPassdownInfo<Multimap<Integer, ComparisonFilter>> {
	/**
	 * Shared info with no filters; and returns it when both inputs are empty.
	 */
	public static final ConcurFilterPassdownInfo EMPTY = new ConcurFilterPassdownInfo();

	public ConcurFilterPassdownInfo(ComparisonFilter in_filter) {
		super(ImmutableListMultimap.of(in_filter.getColumn(), in_filter));
	}

	public ConcurFilterPassdownInfo(Multimap<Integer, ComparisonFilter> in_filters) {
		super(ImmutableListMultimap.copyOf(in_filters));

		// An empty map is rejected, so empty infos come only from the no-argument constructor.
		Preconditions.checkArgument(!getFilters().isEmpty());
	}

	/**
	 * For EMPTY
	 */
	protected ConcurFilterPassdownInfo() {
		super(ImmutableMultimap.of());
	}

	@Override
	public Multimap<Integer, ComparisonFilter> getPassedDownFilters(Set<Integer> in_itemEndpointColumns,
			Multimap<Integer, ComparisonFilter> in_previouslyPassedDownFilters, Set<Object> out_passedDownFilterKeys) {
		// Earlier filters that cover exactly the (non-empty) item endpoint columns mean that
		// endpoint is already in use, so nothing more is added.
		if (!in_itemEndpointColumns.isEmpty() && in_itemEndpointColumns.equals(in_previouslyPassedDownFilters.keySet())) {
			// no change
			return in_previouslyPassedDownFilters;
		}

		// Otherwise the earlier filters must not touch any item endpoint column, or a
		// VerifyException is thrown.
		Verify.verify(Collections.disjoint(in_itemEndpointColumns, in_previouslyPassedDownFilters.keySet()));

		// After the check above, this can be true only when nothing was passed down before.
		// Example: endpoint columns {2}, filters {2: EQUAL, 5: EQUAL}, so it is true and only
		// column 2 is kept. With only {5: EQUAL}, it is false and column 5 is kept.
		boolean usingItemEndpoint = canUseItemEndpoint(in_itemEndpointColumns, in_previouslyPassedDownFilters);

		ImmutableListMultimap.Builder<Integer, ComparisonFilter> builder = ImmutableListMultimap.builder();
		for (Map.Entry<Integer, Collection<ComparisonFilter>> entry : m_filters.asMap().entrySet()) {
			Collection<ComparisonFilter> alreadyPassedDown = in_previouslyPassedDownFilters.get(entry.getKey());
			boolean hasPassedDownFilter = !alreadyPassedDown.isEmpty();
			Integer column = entry.getKey();

			for (ComparisonFilter f : entry.getValue()) {
				switch (f.getOperation()) {
				case EQUAL:
					// Keeps the first EQUAL filter of a column whose endpoint membership matches
					// the chosen mode; later ones for that column are skipped.
					if (hasPassedDownFilter || usingItemEndpoint != in_itemEndpointColumns.contains(column)) {
						// skip if this column already has a filter or does not fit the chosen endpoint
						continue;
					}

					hasPassedDownFilter = true;
					builder.put(column, f);

					// Partially passed-down filters are still sent, but their keys are not
					// reported as passed down.
					if (!f.isPartiallyPassedDown()) {
						out_passedDownFilterKeys.add(f.getKey());
					}
					break;

				default:
					// Reached for any non-EQUAL filter, even on a column that would be skipped,
					// since the switch runs first.
					throw new RuntimeException("Unsupported operation: " + f.getOperation());
				}
			}
		}

		// Columns with earlier filters received no new ones, so each column's entries come from
		// one source.
		builder.putAll(in_previouslyPassedDownFilters);

		return builder.build();
	}

	public static ConcurFilterPassdownInfo and(ConcurFilterPassdownInfo in_first, ConcurFilterPassdownInfo in_second) {
		final Multimap<Integer, ComparisonFilter> firstMap = in_first.m_filters;
		final Multimap<Integer, ComparisonFilter> secondMap = in_second.m_filters;

		if (firstMap.isEmpty() && secondMap.isEmpty()) {
			return EMPTY;
		}

		// A single empty side is returned as the other info unchanged, without copying.
		if (firstMap.isEmpty()) {
			return in_second;
		}

		if (secondMap.isEmpty()) {
			return in_first;
		}

		ImmutableListMultimap.Builder<Integer, ComparisonFilter> builder = ImmutableListMultimap.builder();

		// Filters from the first info come before the second's, so they win the first-EQUAL pick.
		// Example: {1:[a]} and {1:[b], 3:[c]} give {1:[a, b], 3:[c]}.
		for (Integer column : Sets.union(firstMap.keySet(), secondMap.keySet())) {
			builder.putAll(column, Iterables.concat(firstMap.get(column), secondMap.get(column)));
		}

		return new ConcurFilterPassdownInfo(builder.build());
	}

	@Override
	protected boolean canUseItemEndpoint(Set<Integer> in_itemEndpointColumns,
			Multimap<Integer, ComparisonFilter> in_previouslyPassedDownFilters) {
		// An earlier filter on a non-endpoint column rules out the item endpoint.
		if (!in_itemEndpointColumns.containsAll(in_previouslyPassedDownFilters.keySet())) {
			return false;
		}

		// Copies the earlier filters so the caller's map is not changed when this info's filters
		// are added.
		Multimap<Integer, ComparisonFilter> allFilters = ArrayListMultimap.create(in_previouslyPassedDownFilters);

		allFilters.putAll(m_filters);

		return canUseItemEndpoint(allFilters, in_itemEndpointColumns);
	}

	public static boolean canUseItemEndpoint(Multimap<Integer, ComparisonFilter> in_passedDownFilters,
			Set<Integer> in_itemEndpointColumns) {
		// With no item endpoint columns, the item endpoint is never used.
		if (in_itemEndpointColumns.isEmpty()) {
			return false;
		}

		for (Integer i : in_itemEndpointColumns) {
			Collection<ComparisonFilter> colFilters = in_passedDownFilters.get(i);

			boolean hasEqFilter = false;
			for (ComparisonFilter f : colFilters) {
				if (f.getOperation() == AEComparisonType.EQUAL) {
					hasEqFilter = true;
					break;
				}
			}

			// Every endpoint column needs an EQUAL filter. Example: endpoints {2, 4} with filters
			// only on 2 gives false.
			if (!hasEqFilter) {
				return false;
			}
		}

		return true;
	}
}
