/*
 * Builds table access that chooses between a list endpoint and an item endpoint. The choice
 * depends on the equality filters passed down on item-endpoint columns. Filters that
 * HubspotFilterHandler accepts come back as a new builder made with the three-argument
 * constructor. The filters are never added to the request as parameters. They only decide whether
 * the item endpoint applies and supply its column values.
 */
package com.ralrerix.hubspot.cloud.Hubspot;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.hubspot.cloud.Hubspot.passdown.HubspotFilterHandler;
import com.ralrerix.hubspot.cloud.Hubspot.passdown.HubspotFilterPassdownInfo;
import com.ralrerix.hubspot.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.hubspot.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.hubspot.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.hubspot.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.hubspot.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.hubspot.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.hubspot.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.hubspot.support.IWarningListener;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HubspotTableBuilder extends AbstractBaseTableBuilder<Map<Integer, ComparisonFilter>> {

    public HubspotTableBuilder(MTableMetadata table, IWarningListener warningListener,
            Map<Integer, ComparisonFilter> passedDownFilters) {
        super(table, warningListener, passedDownFilters);
    }

    public HubspotTableBuilder(MTableMetadata table, IWarningListener warningListener) {
        // Starts with an immutable empty map, which means no filter has been passed down.
        this(table, warningListener, ImmutableMap.<Integer, ComparisonFilter> of());
    }

    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver colResolver, boolean useSubQueryV2) {
        // The handler is given the current filters so that it merges new ones onto them.
        return new HubspotFilterHandler(getMetadata(), getWarningListener(), colResolver, useSubQueryV2,
                m_passedDownFilters);
    }

    /**
     * Adds nothing to the request; passed-down filters act only through item-endpoint selection.
     */
    @Override
    protected void passdownFilters(CLDataRequestBuilder rb) throws ErrorException {

    }

    @Override
    protected boolean canUseItemEndpoint() {

        // True only when every item-endpoint column has an EQUAL filter; an empty column set gives
        // false.
        if (HubspotFilterPassdownInfo.canUseItemEndpoint(m_passedDownFilters,
                getMetadata().getItemEndpointColumns())) {
            return true;
        }
        return false;
    }

    /**
     * Throws VerifyException if a filter is on a column outside the item-endpoint set or uses an
     * operator other than EQUAL. Otherwise the map is returned unchanged.
     */
    @Override
    protected Map<Integer, ComparisonFilter> verifyPassedDownFilters(Map<Integer, ComparisonFilter> filters) {

        Set<Integer> columns = getMetadata().getItemEndpointColumns();

        for (Map.Entry<Integer, ComparisonFilter> entry : filters.entrySet()) {

            Verify.verify(columns.contains(entry.getKey()));
            Verify.verify(entry.getValue().getOperation() == AEComparisonType.EQUAL);
        }

        return filters;
    }

    @Override
    protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
        // Precondition: the item endpoint is in use, so every item-endpoint column has a filter.
        assert !usingListEndpoint();

        Map<Integer, String> result = new HashMap<Integer, String>();
        for (Integer column : getMetadata().getItemEndpointColumns()) {
            ComparisonFilter filter = m_passedDownFilters.get(column);
            // The filter's constant becomes text; for example, column 3 with EQUAL 42 yields {3:
            // "42"}.
            String str = filter.getValue().getDataAsString();
            result.put(column, str);
        }
        return result;
    }
    
}
