/*
 * Builds the read request for one Marketo table, accepting at most one passed-down equality filter
 * as a column-index/filter pair. The constructor reads the table's single item-endpoint column, or
 * -1 when there is none, and decides once whether the filter is an EQUAL on that column. That flag
 * then steers getTemplateDataRequest, which creates a URI builder from the connection's factory,
 * applies the read API's headers and the column pushdown, and places the filter value either in
 * the item endpoint or, through passdownFilters, in a query parameter. The filter handler it
 * creates receives the same passed-down pair.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.Marketo.passdown.MarketoFilterHandler;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Marketo table builder.
 */
public class MarketoTableBuilder extends AbstractBaseTableBuilder<Pair<Integer, ComparisonFilter>> {

    /**
     * Index of the table's item-endpoint column, or -1 when the table metadata lists none.
     */
    private final Integer m_itemEndpointColumns;
    /**
     * Fixed at construction, and true only when the passed-down filter is an EQUAL on the
     * item-endpoint column.
     */
    private final boolean m_actuallyUsingItemEndpoint;

    /**
     * Instantiates a new marketo table builder.
     *
     * @param tableData         the table data
     * @param warningListener   the warning listener
     * @param passedDownFilters the passed down filters
     */
    public MarketoTableBuilder(final MTableMetadata tableData, final IWarningListener warningListener,
            final Pair<Integer, ComparisonFilter> passedDownFilters) {
        super(tableData, warningListener, passedDownFilters);
        Set<Integer> itemEndpoints = tableData.getItemEndpointColumns();
        if (itemEndpoints.size() > 0) {
            // A table listing more than one item-endpoint column fails here with Guava's
            // VerifyException.
            Verify.verify(1 == itemEndpoints.size());
            m_itemEndpointColumns = itemEndpoints.iterator().next();
            // Reads the filter pair stored by the base constructor, and a null pair gives false.
            m_actuallyUsingItemEndpoint = canUseItemEndpoint(m_passedDownFilters, m_itemEndpointColumns);
        } else {
            m_itemEndpointColumns = -1;
            m_actuallyUsingItemEndpoint = false;
        }
    }

    /**
     * Instantiates a new marketo table builder.
     *
     * @param tableData       the table data
     * @param warningListener the warning listener
     */

    public MarketoTableBuilder(final MTableMetadata tableData, final IWarningListener warningListener) {
        this(tableData, warningListener, null);
    }

    @Override
    public ICLFilterHandler createFilterHandler(final ICLColumnResolver columnResolver,
            final boolean disableLargePrefetch) {
        // The filter handler gets the same passed-down pair and the prefetch flag unchanged.
        return new MarketoFilterHandler(getMetadata(), getWarningListener(), columnResolver, disableLargePrefetch,
                m_passedDownFilters);
    }

    @Override
    protected boolean canUseItemEndpoint() {
        // Only an equality on the item-endpoint column selects the item endpoint.
        return m_actuallyUsingItemEndpoint;
    }

    @Override
    protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
        // Stays empty unless the item endpoint is in use.
        Map<Integer, String> values = new HashMap<Integer, String>();

        if (m_actuallyUsingItemEndpoint) {
            assert null != m_passedDownFilters;
            // verifyNotNull throws if the pair carries no filter, whereas the asserts are checked
            // only when assertions are enabled.
            ComparisonFilter filter = Verify.verifyNotNull(m_passedDownFilters.value());
            assert filter.getOperation() == AEComparisonType.EQUAL;

            // Maps the column index to the filter value as text; e.g. an equality id = 42 on
            // column 0 gives {0 -> "42"}.
            values.put(m_passedDownFilters.key(), filter.getValue().getDataAsString());
        }

        return values;
    }

    @Override
    protected CLDataRequestBuilder getTemplateDataRequest(final Set<Integer> projectionColumns,
            final Map<CLIdentifier, Set<Integer>> extraColumns) throws ErrorException {

        CLCrudApi api = getMetadata().getReadApi();
        ICLConnectionContext context = getMetadata().getConnContext();

        // The URI builder comes from the connection's factory, so a read API whose transform rule
        // is MARKETOURLTRANSFORM gets a MarketoTransformURIBuilder.
        CLURIBuilder ub = context.getURIBuilderFactory().create(context.getUseHttps(), context.getBaseURL(),
                api.getEndpoint(), api.getUrlTransformRule());

        if (m_actuallyUsingItemEndpoint) {
            final Map<Integer, String> cannedResponses = getItemEndpointColumnValues();
            final List<ICLColumnMetadata> columns = ((MTableMetadata) this.getMetadata()).getColumns();
            final Map<String, String> queryMapping = new HashMap<String, String>(cannedResponses.size());
            // Swaps each column index for that column's query-mapping name, so {0 -> "42"} becomes
            // the mapping name of column 0 paired with "42".
            for (final Map.Entry<Integer, String> entry : cannedResponses.entrySet()) {
                queryMapping.put(columns.get(entry.getKey()).getQueryMapping(), entry.getValue());
            }
            ub.useItemEndpoint(queryMapping);
        }

        CLDataRequestBuilder rb = new CLDataRequestBuilder(api.getMethod(), ub);

        modifyRequestHeader(rb, api.getHeaders());

        // handle the column pushdown
        doColumnPushdown(rb, getMetadata(), projectionColumns, extraColumns);

        // With the item endpoint in use the filter value already sits in the URI, so it is not
        // also added as a query parameter.
        if (!m_actuallyUsingItemEndpoint) {
            passdownFilters(rb);
        }

        return rb;
    }

    @Override
    protected void passdownFilters(final CLDataRequestBuilder builder) throws ErrorException {
        CLURIBuilder uriBuilder = builder.getUriBuilder();
        final List<ICLColumnMetadata> columns = ((MTableMetadata) this.getMetadata()).getColumns();

        if (null != m_passedDownFilters) {
            // Here the asserts restate what the constructor and verifyPassedDownFilters establish
            // on this path: the filter is an EQUAL on a column other than the item endpoint.
            assert !m_itemEndpointColumns.equals(m_passedDownFilters.key());
            ComparisonFilter filter = m_passedDownFilters.value();
            assert AEComparisonType.EQUAL == filter.getOperation();
            // The parameter name is the filtered column's query mapping, and the value is
            // formatted by filterValueToString.
            uriBuilder.addExclusiveQueryParamWithOverwrite(columns.get(filter.getColumn()).getQueryMapping(),
                    filterValueToString(filter));
        }
    }

    @Override
    protected Pair<Integer, ComparisonFilter> verifyPassedDownFilters(Pair<Integer, ComparisonFilter> passedDownFilters) {
        // A null pair passes through unchanged; otherwise the pair's key must equal the filter's
        // column and the operation must be EQUAL, or Verify throws.
        if (null != passedDownFilters) {
            Integer matchColumn = passedDownFilters.key();
            ComparisonFilter filter = passedDownFilters.value();
            Verify.verify(null != filter);
            Verify.verify(filter.getColumn() == matchColumn);
            Verify.verify(filter.getOperation() == AEComparisonType.EQUAL);
        }
        return passedDownFilters;
    }

    private String filterValueToString(final ComparisonFilter filter) throws ErrorException {
        // BIT values are sent as literal true or false, and every other SQL type uses the value's
        // string form.
        switch (filter.getValue().getMetadata().getType()) {
            case java.sql.Types.BIT:
                return (filter.getValue().getData().getBoolean() ? "true" : "false");
            default:
                return filter.getValue().getDataAsString();
        }
    }

    /**
     * Returns true if the passed down filter can use the item endpoint for the
     * URI.
     *
     * @param matchColumnFilter the match column filter
     * @param itemEndpointCol   the item endpoint col
     * @return true, if is using item endpoint
     */
    public static boolean canUseItemEndpoint(final Pair<Integer, ComparisonFilter> matchColumnFilter,
            final Integer itemEndpointCol) {
        // A missing filter pair or column index means the item endpoint is not used.
        if (null == matchColumnFilter || null == itemEndpointCol) {
            return false;
        }

        // Both the column and the operation must match; e.g. item column 2 with key 2 and EQUAL
        // gives true, while key 2 with any other operation gives false.
        if (itemEndpointCol.equals(matchColumnFilter.key())
                && matchColumnFilter.value().getOperation() == AEComparisonType.EQUAL) {
            return true;
        } else {
            return false;
        }

    }

}
