/*
 * Turns a query's comparison filters into at most one pushed-down filter, held as a pair of column
 * index and filter, for the table builder. doPassdownComparison wraps each accepted comparison as
 * such a pair. doPassdownAnd keeps only one side of a conjunction and prefers the left side when
 * its column is an item endpoint column. merge keeps the first filter it receives and marks that
 * column as handled unless the filter was only partly passed down. The passdown support built from
 * the same table metadata accepts only equality on passdownable columns.
 */
package com.ralrerix.marketo.cloud.Marketo.passdown;

import com.ralrerix.marketo.cloud.Marketo.MarketoTableBuilder;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.CLConstantValue;
import com.ralrerix.marketo.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Set;

public class MarketoFilterHandler extends CLSimpleFilterHandler<Pair<Integer, ComparisonFilter>,
Pair<Integer, ComparisonFilter>> {

	/**
	 * Handed to every table builder this handler creates. The constructor rejects null for it.
	 */
	private final IWarningListener m_warningListener;

	private final ICLFilterPassdownSupport m_passdownSupport;

	public MarketoFilterHandler(
			MTableMetadata table,
			IWarningListener warningListener,
			ICLColumnResolver columnResolver,
			boolean caseSensitive,
			Pair<Integer, ComparisonFilter> initializer) {

		super(table, columnResolver, caseSensitive, initializer);

		m_warningListener = Preconditions.checkNotNull(warningListener);
		// Built once from the same table metadata the base class holds, so column indexes in
		// filters match the support's column list.
		m_passdownSupport = new MarketoMDefBasedFilterPassdownSupport(table);
	}

	@Override
	protected ICLTableBuilder getNewBuilderImpl(final Pair<Integer, ComparisonFilter> filter) {
		// A null filter means nothing was passed down, so no builder is created and null is
		// returned.
		if (null == filter) {
			return null;
		}
		return new MarketoTableBuilder(getTable(), m_warningListener, filter);
	}

	@Override
	protected ICLFilterPassdownSupport getPassdownSupport() {
		return m_passdownSupport;
	}

	@Override
	protected Pair<Integer, ComparisonFilter> merge(
			Pair<Integer, ComparisonFilter> previous,
			Pair<Integer, ComparisonFilter> filter,
			Set<Object> addedColumns) {

		// The first filter wins: once previous is set, each later filter is dropped and
		// addedColumns is left unchanged.
		if (null != previous) {
			return previous;
		}
		// The pair's key, the column index, is recorded only when the filter is fully passed down.
		// A null filter records nothing and is returned as null.
		if (null != filter && !filter.value().isPartiallyPassedDown()) {
			addedColumns.add(filter.key());
		}

		return filter;
	}

	@Override
	protected Pair<Integer, ComparisonFilter> doPassdownComparison(
			Object column,
			int columnIndex,
			AEComparisonType comparisonType, CLConstantValue value
			) throws ErrorException {

		// The column index is stored both as the pair's key and inside the filter, so
		// doPassdownAnd and merge can read the column without opening the filter.
		return new Pair<>(columnIndex, new ComparisonFilter(column, columnIndex, comparisonType, value));
	}

	@Override
	protected Pair<Integer, ComparisonFilter> doPassdownAnd(
			Pair<Integer, ComparisonFilter> left, Pair<Integer, ComparisonFilter> right) {

		final MTableMetadata table = getTable();

		// Only one side survives. Example: left on item endpoint column 2 and right on column 5
		// keeps left. If left is on a non-endpoint column, right is returned whatever its column.
		// Both null gives null.
		Pair<Integer, ComparisonFilter> result = left;
		if (null == left) {
			result = right;
		} else if (null == right) {
			// keep the left filter
		} else if (!table.getItemEndpointColumns().contains(left.key())) {
			result = right;
		}
		return result;
	}
}
