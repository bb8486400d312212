/*
 * Turns a filter tree into Concur passdown infos and merges them into a multimap of comparison
 * filters keyed by column index. Each comparison becomes a one-filter ConcurFilterPassdownInfo,
 * AND nodes combine them with ConcurFilterPassdownInfo.and, and anything not passed down becomes
 * EMPTY. merge hands the new info the table's item endpoint columns and the filters passed down so
 * far, and gets back the updated multimap. getNewBuilderImpl turns a non-empty merged multimap
 * into a ConcurTableBuilder.
 */
package com.ralrerix.concur.cloud.Concur.passdown;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.ralrerix.concur.cloud.Concur.ConcurTableBuilder;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.CLConstantValue;
import com.ralrerix.concur.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Set;

/**
 * An ICLFilterHandler based on ConcurFilterPassdownInfo. Supports AND and
 * EQUALS to pass down filters to the MDef.
 */
public class ConcurFilterHandler extends
		CLSimpleFilterHandler<ConcurFilterPassdownInfo, Multimap<Integer, ComparisonFilter>> {
	private final IWarningListener m_warningListener;
	private final ICLFilterPassdownSupport m_passdownSupport;

	public ConcurFilterHandler(MTableMetadata in_table, IWarningListener in_warningListener,
			ICLColumnResolver in_columnResolver, boolean in_usingSingleParameterSet,
			Multimap<Integer, ComparisonFilter> in_passedDown) {
		super(in_table, in_columnResolver, in_usingSingleParameterSet, in_passedDown);
		// A null listener fails here with a NullPointerException, not later when a table builder
		// is made.
		m_warningListener = Preconditions.checkNotNull(in_warningListener);
		// Built once per handler from the same table the handler uses, so every getPassdownSupport
		// call returns this instance.
		m_passdownSupport = new ConcurMDefBasedFilterPassdownSupport(in_table);
	}

	@Override
	protected ICLTableBuilder getNewBuilderImpl(Multimap<Integer, ComparisonFilter> in_passedDown) {
		// With no filters passed down, no builder is made and null is returned.
		if (in_passedDown.isEmpty()) {
			return null;
		}

		return new ConcurTableBuilder(getTable(), m_warningListener, in_passedDown);
	}

	@Override
	protected ICLFilterPassdownSupport getPassdownSupport() {
		return m_passdownSupport;
	}

	@Override
	protected Multimap<Integer, ComparisonFilter> merge(Multimap<Integer, ComparisonFilter> in_originalPassedDown,
			ConcurFilterPassdownInfo in_newPassdownInfo, Set<Object> out_passedDownFilters) {
		// The new info decides which of its filters join the earlier ones, based on the item
		// endpoint columns. Keys of fully passed-down filters are added to out_passedDownFilters.
		return in_newPassdownInfo.getPassedDownFilters(getTable().getItemEndpointColumns(), in_originalPassedDown,
				out_passedDownFilters);
	}

	@Override
	protected ConcurFilterPassdownInfo doPassdownComparison(Object in_key, int in_columnIndex,
			AEComparisonType in_compType, CLConstantValue in_comparisonValue) throws ErrorException {
		// Any comparison type is wrapped here; a non-EQUAL filter only fails later, when
		// getPassedDownFilters throws on it.
		return new ConcurFilterPassdownInfo(new ComparisonFilter(in_key, in_columnIndex, in_compType, in_comparisonValue));
	}

	@Override
	protected ConcurFilterPassdownInfo doPassdownAnd(ConcurFilterPassdownInfo first, ConcurFilterPassdownInfo second) {
		return ConcurFilterPassdownInfo.and(first, second);
	}

	@Override
	protected ConcurFilterPassdownInfo notPassedDownResult() {
		// EMPTY is the neutral value for and, so a child that is not passed down drops out of an
		// AND.
		return ConcurFilterPassdownInfo.EMPTY;
	}
}
