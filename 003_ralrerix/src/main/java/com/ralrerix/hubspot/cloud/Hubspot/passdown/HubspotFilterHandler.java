/*
 * Turns filter expressions into HubspotFilterPassdownInfo values. Each comparison becomes a
 * single-filter info, AND joins two infos, and any other expression becomes EMPTY. merge keeps
 * only filters that complete the item-endpoint column set. getNewBuilderImpl wraps a non-empty
 * result in a new HubspotTableBuilder.
 */
package com.ralrerix.hubspot.cloud.Hubspot.passdown;

import com.google.common.base.Preconditions;
import com.ralrerix.hubspot.cloud.Hubspot.HubspotTableBuilder;
import com.ralrerix.hubspot.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.hubspot.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.hubspot.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.hubspot.cloud.core.passdown.CLConstantValue;
import com.ralrerix.hubspot.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.hubspot.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.hubspot.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.hubspot.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.hubspot.support.IWarningListener;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

public class HubspotFilterHandler extends
        CLSimpleFilterHandler<HubspotFilterPassdownInfo, Map<Integer, ComparisonFilter>> {

    private final IWarningListener m_warningListener;
    private final ICLFilterPassdownSupport m_passdownSupport;

    public HubspotFilterHandler(MTableMetadata table, IWarningListener warningListener,
            ICLColumnResolver colResolver, boolean useSubQueryV2, Map<Integer, ComparisonFilter> currentPassdownFilters) {
        super(table, colResolver, useSubQueryV2, currentPassdownFilters);
        // A null listener throws NullPointerException here instead of later.
        m_warningListener = Preconditions.checkNotNull(warningListener);
        m_passdownSupport = new HubspotFilterPassdownSupport(table);
    }

    @Override
    protected ICLTableBuilder getNewBuilderImpl(Map<Integer, ComparisonFilter> newPassDownFilters) {
        // An empty merge means nothing was passed down, and null signals that no new builder is
        // made.
        if (newPassDownFilters.isEmpty()) {
            return null;
        }
        return new HubspotTableBuilder(getTable(), m_warningListener, newPassDownFilters);
    }

    @Override
    protected ICLFilterPassdownSupport getPassdownSupport() {
        return m_passdownSupport;
    }

    @Override
    protected Map<Integer, ComparisonFilter> merge(Map<Integer, ComparisonFilter> currentFilters,
            HubspotFilterPassdownInfo newPassdownInfo, Set<Object> filterToBeRemoved) {
        // filterToBeRemoved is filled with the keys of the filters that the item endpoint uses.
        return newPassdownInfo.getPassedDownFilters(getTable().getItemEndpointColumns(), currentFilters,
                filterToBeRemoved);
    }

    @Override
    protected HubspotFilterPassdownInfo doPassdownComparison(Object filterTag, int cid, AEComparisonType op,
            CLConstantValue value) throws ErrorException {

        // Every operator is wrapped here; non-EQUAL filters are dropped later, when item-endpoint
        // coverage is checked.
        return new HubspotFilterPassdownInfo(new ComparisonFilter(filterTag, cid, op, value, false));
    }

    @Override
    protected HubspotFilterPassdownInfo doPassdownAnd(HubspotFilterPassdownInfo left,
            HubspotFilterPassdownInfo right) {
        // If both sides filter the same column, the left side's filter is kept.
        return HubspotFilterPassdownInfo.and(left, right);
    }

    @Override
    protected HubspotFilterPassdownInfo notPassedDownResult() {
        // The shared empty instance marks an expression that cannot be passed down.
        return HubspotFilterPassdownInfo.EMPTY;
    }

}
