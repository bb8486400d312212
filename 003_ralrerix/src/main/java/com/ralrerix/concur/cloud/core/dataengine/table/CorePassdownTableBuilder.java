/*
 * Builds the table for a metadata-defined REST endpoint and collects its request parameters in an
 * EndpointParameterInfo. The first constructor derives that info from the read API's endpoint,
 * including its chain of prerequisite calls. The second constructor takes info prepared elsewhere.
 * build first writes any column-selection parameters into the info, then creates a Table that
 * holds this builder. buildDataRequestBuilder turns the info into a request, either for the item
 * endpoint with placeholder values or for the list endpoint with parameter values. Filter pushdown
 * is handed to CLCorePassdownFilterHandler.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.CLCorePassdownFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.EndpointParameterInfo;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CorePassdownTableBuilder extends
        AbstractTableBuilder<MTableMetadata>
{
    /**
     * Mutable and written in place: doColumnPushdown adds entries to its parameter values, and
     * getNextEndpointInfo returns this same object.
     */
    private EndpointParameterInfo m_paramInfo;

    public CorePassdownTableBuilder(
            final MTableMetadata in_metadata,
            final IWarningListener in_warningListener)
    {
        super(in_metadata, in_warningListener);
        initializeEndpointInfo(getMetadata());
    }

    public CorePassdownTableBuilder(
            final EndpointParameterInfo in_paramInfo,
            final MTableMetadata in_metadata,
            final IWarningListener in_warningListener)
    {
        super(in_metadata, in_warningListener);
        m_paramInfo = in_paramInfo;
    }

    @Override
    public ICLTable build(final Set<Integer> in_neededColumns,
            Map<CLIdentifier, Set<Integer>> in_neededVirtualTables)
            throws ErrorException
    {
        // Pushdown runs before the Table is created, so the parameter values already hold the
        // column entries when the table receives this builder.
        doColumnPushdown(getMetadata(), in_neededColumns, in_neededVirtualTables);

        return new Table(getMetadata(), this, getWarningListener());
    }

    @Override
    public ICLFilterHandler createFilterHandler(
            ICLColumnResolver in_columnResolver, boolean in_usingSingleParameterSet)
    {
        return new CLCorePassdownFilterHandler(getMetadata(), in_columnResolver, getWarningListener());
    }

    public EndpointParameterInfo getNextEndpointInfo()
    {
        return m_paramInfo;
    }

    protected void doColumnPushdown(final MTableMetadata in_table,
            Set<Integer> in_requiredColumns, Map<CLIdentifier, Set<Integer>> in_neededVirtualTables)
            throws ErrorException
    {
        final CLColumnPushdown columnPushdownInfo = in_table
                .getColumnsPushDown();
        // When column pushdown is not supported, the parameter values are left unchanged.
        if (columnPushdownInfo.getSupport())
        {
            final List<String> keys = columnPushdownInfo.getKey();
            final List<String> values = columnPushdownInfo.getValue();
            // The duplicate-key check runs only with assertions enabled. The two Preconditions
            // checks below throw IllegalArgumentException if the keys and values lists differ in
            // length or there are no keys.
            assert new HashSet<>(keys).size() == keys.size();
            Preconditions.checkArgument(keys.size() == values.size());
            Preconditions.checkArgument(!keys.isEmpty());
            for (int i = 0; i < keys.size(); ++i)
            {
                final String key = keys.get(i);
                Preconditions.checkArgument(!key.isEmpty());
                String value = values.get(i);
                // An empty configured value means the value is computed from the needed columns,
                // the needed virtual tables and the pushdown delimiter. Example: keys [a, b] with
                // values ["x", ""] put a=x and b=the computed value.
                if (value.isEmpty())
                {
                    value = generateColPushdownValueFromColumnsAndVT(in_table,
                            in_requiredColumns, in_neededVirtualTables,
                            columnPushdownInfo.getDelimiter());
                }
                // put replaces any value already stored under the same key.
                m_paramInfo.m_parameterValues.put(key, value);
            }
        }
    }

    public CLDataRequestBuilder buildDataRequestBuilder()
            throws ErrorException
    {
        final ICLConnectionContext context = this.getMetadata()
                .getConnContext();
        final CLCrudApi readApi = this.getMetadata().getReadApi();
        CLDataRequestBuilder dataRequest;
        // Item requests fill the endpoint placeholders. List requests use the list endpoint and
        // carry the query parameter values.
        if (m_paramInfo.m_isItem)
        {
            final CLURIBuilder builder = context
                    .getURIBuilderFactory()
                    .create(
                            context.getUseHttps(),
                            context.getBaseURL(),
                            m_paramInfo.m_thisEndpoint,
                            readApi.getUrlTransformRule());
            builder.useItemEndpoint(m_paramInfo.m_placeholderValues);
            dataRequest = new CLDataRequestBuilder(readApi.getMethod(), builder);
            modifyRequestHeader(dataRequest, readApi.getHeaders());
        }
        else
        {
            final CLURIBuilder builder = context
                    .getURIBuilderFactory()
                    .create(
                            context.getUseHttps(),
                            context.getBaseURL(),
                            m_paramInfo.m_thisEndpoint,
                            readApi.getUrlTransformRule());
            builder.useListEndpoint();

            dataRequest = new CLDataRequestBuilder(readApi.getMethod(), builder);
            modifyRequestHeader(dataRequest, readApi.getHeaders());

            // Only list requests get the parameter map, so pushed-down column values reach list
            // calls and not item calls.
            dataRequest.setParamValue(m_paramInfo.m_parameterValues);

        }
        return dataRequest;
    }

    private void initializeEndpointInfo(final MTableMetadata in_metadata)
    {
        final CLEndpoint endpoint = in_metadata.getReadApi().getEndpoint();
         final Set<String> listEndpointColumns = CLCommonUtils
                .determineSingleEndpointPlaceholders(endpoint.getList());
        // The info starts as a list request (m_isItem false), with placeholders taken from the
        // list endpoint template.
        m_paramInfo = new EndpointParameterInfo(listEndpointColumns, false,
                endpoint);
        // Turns the nested prerequisite calls into a linked chain. Example: prerequisite P1 with
        // sub-call P2 gives m_paramInfo.m_nextPreReq = info(P1) and info(P1).m_nextPreReq =
        // info(P2). The loop stops at the first missing sub-call.
        PreReqParameterInfo curPreReqParamInfo = null;
        CLEndpoint.CLPreReqCall preReq = endpoint.getPreReqCall();
        while (preReq != null)
        {
            final Set<String> preReqColumns = CLCommonUtils.determineSingleEndpointPlaceholders(preReq.getSpecificAccess());
            final PreReqParameterInfo nextPreReqParamInfo = new PreReqParameterInfo(
                    preReqColumns, preReq);
            if (curPreReqParamInfo == null)
            {
                m_paramInfo.m_nextPreReq = nextPreReqParamInfo;
            }
            else
            {
                curPreReqParamInfo.m_nextPreReq = nextPreReqParamInfo;
            }
            curPreReqParamInfo = nextPreReqParamInfo;
            preReq = preReq.getSubPreReqCall();
        }
    }

}
