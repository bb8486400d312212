/*
 * Turns table metadata into an HTTP data request and wraps it in a Table. getTemplateDataRequest
 * builds the URI from the connection context and the read API, switches it to the item endpoint
 * when usingListEndpoint is false, adds the read API headers and then pushes the needed columns
 * down as query parameters. build passes the item key values to the Table too on the item path.
 * Here usingListEndpoint always returns true; subclasses that return false must also override
 * getItemEndpointColumnValues.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.google.common.base.Joiner;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseTableBuilder extends AbstractTableBuilder<MTableMetadata> {
/* vim: set ts=4 expandtab sw=4 sts=4: */

    public BaseTableBuilder(final MTableMetadata metadata, final IWarningListener warningListener) {
        super(metadata, warningListener);
    }

    @Override
    public ICLTable build(final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException {
        if (usingListEndpoint()) {
            return new Table(getMetadata(), getTemplateDataRequest(neededColumns, neededVirtualTables), getWarningListener());
        } else {
            // On the item path getItemEndpointColumnValues runs twice, once inside
            // getTemplateDataRequest for the URI and once here for the Table, so it should give
            // the same values each time.
            return new Table(getMetadata(), getItemEndpointRequest(neededColumns, neededVirtualTables), getItemEndpointColumnValues(), getWarningListener());
        }
    }

    protected CLDataRequest getItemEndpointRequest(final Set<Integer> neededColumns, final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException {
        return getTemplateDataRequest(neededColumns, neededVirtualTables).build();
    }

    protected boolean usingListEndpoint() {
        return true;
    }

    protected CLDataRequestBuilder getTemplateDataRequest(final Set<Integer> neededColumns, final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException {
        // Building CLDataRequestBuilder
        // Create a new CLDataRequestBuilder instance using base and the endpoint URI
        final CLCrudApi readApi = getMetadata().getReadApi();
        final ICLConnectionContext context = getMetadata().getConnContext();
        final CLURIBuilder uriBuilder = context.getURIBuilderFactory()
                .create(context.getUseHttps(), context.getBaseURL(), readApi.getEndpoint(), readApi.getUrlTransformRule());
        // Example: values {2: "42"}, where column 2 has query mapping "id", become the query
        // parameters {"id": "42"}. Keys index getColumns, so one outside the list throws; two
        // columns sharing a query mapping keep only the value put last, in HashMap iteration
        // order.
        if (!usingListEndpoint()) {
            final Map<Integer, String> itemEndpointSourceData = getItemEndpointColumnValues();
            final List<ICLColumnMetadata> columns = getMetadata().getColumns();
            final Map<String, String> itemEndpointQueryParams = new HashMap<>(itemEndpointSourceData.size());
            for (final Map.Entry<Integer, String> entry : itemEndpointSourceData.entrySet()) {
                itemEndpointQueryParams.put(columns.get(entry.getKey()).getQueryMapping(), entry.getValue());
            }
            uriBuilder.useItemEndpoint(itemEndpointQueryParams);
        }
        // Headers are then copied one Pair per map entry by modifyRequestHeader.
        final CLDataRequestBuilder dataRequestBuilder = new CLDataRequestBuilder(readApi.getMethod(), uriBuilder);
        modifyRequestHeader(dataRequestBuilder, readApi.getHeaders());
        doColumnPushdown(dataRequestBuilder, getMetadata(), neededColumns, neededVirtualTables);
        return dataRequestBuilder;
    }

    protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
        // The base version always throws, so it is reached only if a subclass makes
        // usingListEndpoint return false without overriding this.
        throw new UnsupportedOperationException("This method must be overridden if usingListEndpoint() is overridden to return true.");
    }

    protected void doColumnPushdown(final CLDataRequestBuilder dataRequestBuilder,
            final MTableMetadata metadata,
            final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException {
        // Pushing down columns
        final CLColumnPushdown pushdownSpecification = metadata.getColumnsPushDown();
        // When pushdown is supported, the name and mapping lists must have the same non-empty
        // length and each name must be non-empty, or IllegalArgumentException is thrown; distinct
        // names are checked only by the assert, which runs only with assertions enabled.
        if (pushdownSpecification.getSupport()) {
            final List<String> queryParamNames = pushdownSpecification.getKey();
            final List<String> queryParamMappings = pushdownSpecification.getValue();
            assert new HashSet<>(queryParamNames).size() == queryParamNames.size();
            Preconditions.checkArgument(queryParamNames.size() == queryParamMappings.size());
            Preconditions.checkArgument(!queryParamNames.isEmpty());
            for (int i = 0; i < queryParamNames.size(); i++) {
                final String queryParamName = queryParamNames.get(i);
                Preconditions.checkArgument(!queryParamName.isEmpty());
                // An empty mapping means the value is built from the needed columns and virtual
                // tables; it is regenerated for each such parameter.
                final String queryParamMap = queryParamMappings.get(i).isEmpty() ?
                        generateColPushdownValueFromColumnsAndVT(
                                metadata, neededColumns, neededVirtualTables, pushdownSpecification.getDelimiter()) :
                        queryParamMappings.get(i);
                dataRequestBuilder.getUriBuilder().addExclusiveQueryParam(queryParamName, queryParamMap);
            }
        }
    }

    protected void modifyRequestHeader(final CLDataRequestBuilder dataRequestBuilder, final Map<String, String> headers) {
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            dataRequestBuilder.addHeader(new Pair<String, String>(header.getKey(), header.getValue()));
        }
    }

    /**
     * fetches column pushdown value by generating from columns and virtual tables that are needed
     */
    private String generateColPushdownValueFromColumnsAndVT(final MTableMetadata metadata,
            final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables,
            final String delimiter) throws ErrorException {
        // Example: columns id (primary key, pushdown mapping "leadId"), name (query mapping
        // "name", no pushdown mapping) and a referenced column, with needed {1, 2} and delimiter
        // ",", give "leadId,name": id enters as a primary key, name as needed with the
        // query-mapping fallback, and the referenced column never. Columns come first in index
        // order, then virtual tables in map iteration order; if nothing qualifies the result is
        // "".
        final List<ICLColumnMetadata> columns = metadata.getColumns();
        final List<String> colPushdownValues = new ArrayList<>(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            final ICLColumnMetadata column = columns.get(i);
            if (shouldPushdownColumn(metadata, column, neededColumns.contains(i))) {
                colPushdownValues.add(getColPushDownMapping(column));
            }
        }
        for (final Map.Entry<CLIdentifier, Set<Integer>> vtEntry : neededVirtualTables.entrySet()) {
            final CLIdentifier vtId = vtEntry.getKey();
            if (shouldPushdownVT(metadata, vtId)) {
                colPushdownValues.add(getPushDownMapping(metadata, vtId));
            }
        }

        return Joiner.on(delimiter).join(colPushdownValues);
    }

    private boolean shouldPushdownVT(final MTableMetadata table, final CLIdentifier id) {
        // Virtual tables whose id string appears in the nested list are left out.
        return !table.getNestedVirtualTables().contains(id.toString());
    }

    private boolean shouldPushdownColumn(final MTableMetadata table,
            final ICLColumnMetadata column,
            final boolean columnIndexNeeded) {
        // A needed column qualifies unless it is referenced; an unneeded one qualifies only if it
        // is a primary key with its own pushdown mapping.
        return !column.isReferencedColumn() &&
                (columnIndexNeeded || (isPrimaryKey(column, table) && !column.getColumnPushdownMapping().isEmpty()));
    }

    protected String getPushDownMapping(final MTableMetadata metadata, final CLIdentifier vtId) throws ErrorException {
        final String paramValue = ((MResultPathInfoMetadata) metadata.getVirtualTables().get(vtId)).getPushdownMapping();
        // Only the entry's pushdown mapping is used; an empty one fails with the metadata-field
        // error naming Pushdown_Mapping.
        if (paramValue.isEmpty()) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, "Pushdown_Mapping");
        }
        return paramValue;

    }

    private String getColPushDownMapping(final ICLColumnMetadata column) {
        String columnPushdownMapping = column.getColumnPushdownMapping();
        // Falls back to the query mapping when no pushdown mapping is set.
        if (columnPushdownMapping.isEmpty()) {
            columnPushdownMapping = column.getQueryMapping();
        }
        return columnPushdownMapping;
    }

    private boolean isPrimaryKey(final ICLColumnMetadata column, final MTableMetadata table) {
        final CLPrimaryKey primaryKey = table.getPrimaryKey();
        // With no primary key defined, no column counts as one.
        if (primaryKey == null) {
            return false;
        }
        return primaryKey.isPrimaryKeyColumn(column.getName());
    }

}
