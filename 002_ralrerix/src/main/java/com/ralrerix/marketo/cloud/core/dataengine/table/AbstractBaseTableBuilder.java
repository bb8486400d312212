/*
 * Builds table requests for either a list endpoint or an item endpoint, carrying filter state of
 * type T that subclasses define. The constructor validates the filters first and only then picks
 * the endpoint, so canUseItemEndpoint can read m_passedDownFilters. Filters are pushed into the
 * request only on the list path.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

public abstract class AbstractBaseTableBuilder<T> extends BaseTableBuilder {

    protected final T m_passedDownFilters;
    protected boolean m_usingItemEndpoint;

    /**
     * Both hooks run inside this constructor, before any subclass constructor body, so overrides
     * may rely only on the argument and on state set by the superclass.
     */
    public AbstractBaseTableBuilder(final MTableMetadata metadata, final IWarningListener warningListener, final T passedDownFilters) {
        super(metadata, warningListener);
        m_passedDownFilters = verifyPassedDownFilters(passedDownFilters);
        m_usingItemEndpoint = canUseItemEndpoint();
    }

    @Override
    protected boolean usingListEndpoint() {
        return !m_usingItemEndpoint;
    }

    @Override
    protected CLDataRequestBuilder getTemplateDataRequest(final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException {
        final CLDataRequestBuilder dataRequestBuilder = Verify.verifyNotNull(super.getTemplateDataRequest(neededColumns, neededVirtualTables));
        // On the item path the superclass has already put the item key values into the URI, so
        // filters are not added.
        if (usingListEndpoint()) {
            passdownFilters(dataRequestBuilder);
        }

        return dataRequestBuilder;
    }

    protected abstract void passdownFilters(CLDataRequestBuilder dataRequestBuilder) throws ErrorException;
    protected abstract boolean canUseItemEndpoint();
    protected abstract T verifyPassedDownFilters(T passedDownFilters);
}
