package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseTableBuilder extends AbstractTableBuilder<MTableMetadata>
{
    public BaseTableBuilder(MTableMetadata metadata, IWarningListener warningListener)
    {
        super(metadata, warningListener);
    }

    @Override
    public ICLTable build(
        Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> columnsToPassIntoVts)
        throws ErrorException
    {
        // The item-endpoint branch passes column values as well as the request; both calls query
        // getItemEndpointColumnValues, so it must give the same answer each time.
        if (usingListEndpoint())
        {
            return new Table(
                getMetadata(),
                getTemplateDataRequest(columnsToPass, columnsToPassIntoVts),
                getWarningListener());
        }
        else
        {
            return new Table(
                getMetadata(),
                getItemEndpointRequest(columnsToPass, columnsToPassIntoVts),
                getItemEndpointColumnValues(),
                getWarningListener());
        }
    }

    /**
     * Builds the {@link CLDataRequest} object to perform a get-item request for the table.
     * 
     * @param columnsToPass
     *            Column indices in the class metadata that the SDK wishes to return
     * @param vtColumnsToPass
     *            Map of table id to column indices in the virtual table's class metadata that the
     *            SDK wishes to return
     * @return CLDataRequest object for the table
     * @throws ErrorException
     */
    protected CLDataRequest getItemEndpointRequest(
        Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> vtColumnsToPass)
        throws ErrorException
    {
        return getTemplateDataRequest(columnsToPass, vtColumnsToPass).build();
    }

    /**
     * Whether using the list endpoint. This method may be overridden in subclasses.
     * 
     * @return true if using the list endpoint, false if using the item endpoint
     */
    protected boolean usingListEndpoint()
    {
        return true;
    }

    /**
     * The order is URI, then the item path, then method, headers and column pushdown, because the
     * request builder needs the finished URI builder.
     */
    protected CLDataRequestBuilder getTemplateDataRequest(
        Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> vtColumnsToPass)
        throws ErrorException
    {
        CLCrudApi readApi = getMetadata().getReadApi();
        ICLConnectionContext connCtx = getMetadata().getConnContext();

        CLURIBuilder uriBuilder = connCtx.getURIBuilderFactory().create(
            connCtx.getUseHttps(),
            connCtx.getBaseURL(),
            readApi.getEndpoint(),
            readApi.getUrlTransformRule());

        // This branch only runs when a subclass overrides usingListEndpoint, which also requires
        // overriding getItemEndpointColumnValues, or the call below throws.
        if (!usingListEndpoint())
        {
            // Create item endpoint URL
            Map<Integer, String> colIDToVals = getItemEndpointColumnValues();

            // Fetch the query mapping fields of the column ids, and then insert them into the item endpoint's path parameters.
            List<ICLColumnMetadata> columns = getMetadata().getColumns();
            Map<String, String> pathParams = new HashMap<>(colIDToVals.size());
            for (Map.Entry<Integer, String> e : colIDToVals.entrySet())
            {
                // Each key is an index into the metadata column list, and the path parameter name
                // is that column's query mapping. For example, {0: "42"} with column 0 mapped to
                // "id" gives {"id": "42"}.
                pathParams.put(columns.get(e.getKey()).getQueryMapping(), e.getValue());
            }
            uriBuilder.useItemEndpoint(pathParams);
        }

        CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(readApi.getMethod(), uriBuilder);

        modifyRequestHeader(requestBuilder, readApi.getHeaders());

        doColumnPushdown(requestBuilder, getMetadata(), columnsToPass, vtColumnsToPass);

        return requestBuilder;
    }

    /**
     * Fetches the column ids and their respective values. This is used in {@link #getTemplateDataRequest}
     * to populate the {@link CLDataRequestBuilder} with the item endpoint's path parameters. This method
     * may be overridden in subclasses where the item endpoint is used.
     *
     * @return Pairs of column id to value that will be used in the item endpoint
     * @throws ErrorException
     */
    protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException
    {
        // The message's wording does not match the condition under which this is reached, which is
        // usingListEndpoint returning false.
        throw new UnsupportedOperationException("This method must be overridden if "
            + "usingListEndpoint() is overridden to return true.");
    }

    protected void doColumnPushdown(
        CLDataRequestBuilder dataRequestBuilder,
        MTableMetadata tableMetadata,
        Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> columnsToPassForVirtualTable)
        throws ErrorException
    {
        CLColumnPushdown columnPushdown = tableMetadata.getColumnsPushDown();
        if (columnPushdown.getSupport())
        {
            List<String> paramKeys = columnPushdown.getKey();
            List<String> paramValues = columnPushdown.getValue();
            // both key and value are required and well-defined
            assert new HashSet<>(paramKeys).size() == paramKeys.size();// Key should be unique(no duplicates).
            Preconditions.checkArgument(paramKeys.size() == paramValues.size());//Value is required.
            Preconditions.checkArgument(!paramKeys.isEmpty());//Support is true, Key is required.

            for (int i = 0; i < paramKeys.size(); i++)
            {
                String key = paramKeys.get(i);
                Preconditions.checkArgument(!key.isEmpty());//Support is true, Key is required.
                String value = paramValues.get(i);
                // An empty configured value means the value is built from the requested columns,
                // for example "id,name,items" with delimiter ",".
                if (value.isEmpty())
                {
                    // build the value from the requested columns and virtual tables
                    value = generateColPushdownValueFromColumnsAndVT(tableMetadata, columnsToPass, columnsToPassForVirtualTable, columnPushdown.getDelimiter());
                }
                dataRequestBuilder.getUriBuilder().addExclusiveQueryParam(key, value);
            }
        }
    }

    protected void modifyRequestHeader(CLDataRequestBuilder request, Map<String, String> requestHeaderMap)
    {
        for (Map.Entry<String, String > e : requestHeaderMap.entrySet())
        {
            request.addHeader(new Pair<>(e.getKey(), e.getValue()));
        }
    }

    /**
     * Generate Value for column pushdown.
     */
    private String generateColPushdownValueFromColumnsAndVT(
        MTableMetadata tableMetadata, Set<Integer> columnsToPass, Map<CLIdentifier, Set<Integer>> columnsToPassForVirtualTable,
        String delimiter)
    throws ErrorException
    {
        List<ICLColumnMetadata> columns = tableMetadata.getColumns();
        List<String> columnNames = new ArrayList<>(columns.size());

        // The index i is the column's position in the metadata list and is matched against
        // columnsToPass, so the ordering of the list matters.
        for(int i = 0; i < columns.size(); ++i)
        {
            ICLColumnMetadata column = columns.get(i);
            if (shouldPushdownColumn(tableMetadata, column, columnsToPass.contains(i)))
            {
                String colPushdownValue = getColPushDownMapping(column);
                columnNames.add(colPushdownValue);
            }
        }

        // The virtual table mappings come after the columns, in the map's iteration order.
        for (Map.Entry<CLIdentifier, Set<Integer>> vTableAndColumnIds : columnsToPassForVirtualTable.entrySet())
        {
            CLIdentifier vtKey = vTableAndColumnIds.getKey();
            if (shouldPushdownVT(tableMetadata, vtKey))
            {
                columnNames.add(getPushDownMapping(tableMetadata, vtKey));
            }
        }

        return Joiner.on(delimiter).join(columnNames);
    }

    private boolean shouldPushdownVT(MTableMetadata executionTable, CLIdentifier vtId)
    {
        Set<String> nestedVTs = executionTable.getNestedVirtualTables();
        return !nestedVTs.contains(vtId.toString());
    }

    private boolean shouldPushdownColumn(MTableMetadata executionTable, ICLColumnMetadata column, boolean containsColumnsId)
    {
        // Referenced columns are never pushed down. A primary key column is pushed down even when
        // not requested, but only if it has an explicit pushdown mapping.
        return !column.isReferencedColumn()
            && (containsColumnsId || (isPrimaryKey(column, executionTable) && !column.getColumnPushdownMapping().isEmpty()));
    }

    protected String getPushDownMapping(MTableMetadata executionTable, CLIdentifier vtId)
            throws ErrorException
    {
        // This assumes every id in the map is present in getVirtualTables and is of type
        // MResultPathInfoMetadata; otherwise it fails with a null or cast error.
        MResultPathInfoMetadata resultPath = (MResultPathInfoMetadata) executionTable.getVirtualTables().get(vtId);
        String pushdownMapping = resultPath.getPushdownMapping();
        if (pushdownMapping.isEmpty())
        {
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                    "Pushdown_Mapping");
        }
        return pushdownMapping;
    }

    private String getColPushDownMapping(ICLColumnMetadata column)
    {
        String pushDownMapping = column.getColumnPushdownMapping();
        if (pushDownMapping.isEmpty())
        {
            pushDownMapping = column.getQueryMapping();
        }
        return pushDownMapping;
    }

    private boolean isPrimaryKey(ICLColumnMetadata column, MTableMetadata executionTable)
    {
        CLPrimaryKey primaryKey = executionTable.getPrimaryKey();
        // A table without a primary key treats no column as a key.
        if(primaryKey == null)
        {
            return false;
        }

        return primaryKey.isPrimaryKeyColumn(column.getName());
    }
}
