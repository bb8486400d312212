/*
 * Turns one INSERT, UPDATE or DELETE on a table into an HTTP request and sends it through a row
 * data manager made from the same table metadata. The DML type picks the table's create, update or
 * delete API, and otherwise its read API. The endpoint template, URI builder and headers all come
 * from that API. The request is then held in a field that the caller edits and sends. Calls go in
 * this order: buildDataRequestBuilder, setparameters, buildRequest, then setbody or addDMLHeaders
 * as needed, and finally sendRequest.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.passdown.EndpointParameterInfo;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CLDMLRequestBuilder
{

    /**
     * Made once per builder in the constructor, and used only by sendRequest, to write the held
     * request.
     */
    private final ICLDataManager<Iterator<ICLRow>> m_dataManager;
    /**
     * Null until buildRequest or setRequest runs. Because the with-style setters of CLDataRequest
     * return new objects, each change reassigns this field.
     */
    private CLDataRequest m_request;
    private final MTableMetadata m_mTableMetadata;

    /**
     * initialize DML request builder tools
     * @param in_table The table being accessed
     * @param in_useListEndPoint whether the data manager should use the list endpoint
     * @throws ErrorException if the data manager fails to be created
     */
    public CLDMLRequestBuilder(MTableMetadata in_table, boolean in_useListEndPoint) throws ErrorException
    {
        m_mTableMetadata = in_table;
        m_dataManager = RowDataManager.create(in_table, in_useListEndPoint);
    }

    /**
     * replaces the headers of the current request with the headers of the given CrudApi
     */
    public void addDMLHeaders(CLCrudApi in_clCrudApi)
    {
        // m_request must already be set. The whole header map is replaced, so headers added to the
        // built request in any other way are dropped.
        m_request = m_request.setHeaders(in_clCrudApi.getHeaders());

    }

    /**
     * replaces values from old body string to a new body string
     */
    public void setbody(String in_body)
    {
        if (in_body == null || in_body.isEmpty() || m_request == null)
        {
            return;
        }

        // CLDataRequest.setBody uses the seven-argument constructor, so the returned request drops
        // any stored-procedure body and chunk-upload flag.
        m_request = m_request.setBody(in_body);

    }

    /**
     * fill the given parameter values in CLDataRequestBuilder parameters
     */
    public void setparameters(CLDataRequestBuilder in_requestBuilder, Map<String, String> in_params)
    {
        // Replaces the builder's whole parameter map, and a null map throws. The values reach the
        // URI only when build calls getUri.
        in_requestBuilder.setParamValue(in_params);
    }

    /**
     * get CrudApi by DML type
     */
    public CLCrudApi getCrudApi(DSIExtJResultSet.DMLType type)
    {
        if (type == DSIExtJResultSet.DMLType.UPDATE)
        {
            return m_mTableMetadata.getUpdateApi();
        }
        else if (type == DSIExtJResultSet.DMLType.INSERT)
        {
            return m_mTableMetadata.getCreateApi();
        }
        else if (type == DSIExtJResultSet.DMLType.DELETE)
        {
            return m_mTableMetadata.getDeleteApi();
        }

        // Any other DML type, such as a NONE or query case, falls back to the read API.
        return m_mTableMetadata.getReadApi();
    }

    /**
     * used to build a CLDataRequestBuilder for any DML passdown situations, including insert, update, delete
     */
    public CLDataRequestBuilder buildDataRequestBuilder(DSIExtJResultSet.DMLType in_type,
                                                        Map<String, String> in_endPointParams) throws ErrorException
    {
        CLCrudApi apiType = getCrudApi(in_type);
        ICLConnectionContext context = m_mTableMetadata.getConnContext();
        CLEndpoint endpoint = apiType.getEndpoint();
        EndpointParameterInfo paramInfo;

        // A non-empty batch transform rule selects the batch endpoint template for every DML type.
        // For example, a DELETE with a batch rule reads its placeholders from getBatch and not
        // from getItem.
        if (!apiType.getBatchTransformRule().equals(""))
        {
            Set<String> dmlEndpointColumns =
                    CLCommonUtils.determineSingleEndpointPlaceholders(endpoint.getBatch());
            paramInfo = new EndpointParameterInfo(dmlEndpointColumns, false, endpoint);
        }
        else if (in_type.equals(DSIExtJResultSet.DMLType.INSERT))
        {
            Set<String> dmlEndpointColumns =
                    CLCommonUtils.determineSingleEndpointPlaceholders(endpoint.getList());
            paramInfo = new EndpointParameterInfo(dmlEndpointColumns, false, endpoint);
        }
        else
        {
            Set<String> dmlEndpointColumns =
                    CLCommonUtils.determineSingleEndpointPlaceholders(endpoint.getItem());
            // Only the item branch passes true for the flag of EndpointParameterInfo.
            paramInfo = new EndpointParameterInfo(dmlEndpointColumns, true, endpoint);
        }
        CLURIBuilder builder = context
                .getURIBuilderFactory()
                .create(context.getUseHttps(),
                        context.getBaseURL(),
                        paramInfo.m_thisEndpoint,
                        apiType.getUrlTransformRule());

        // The same three-way choice as above is repeated so the URI builder uses the endpoint
        // whose placeholders were collected. An empty parameter map selects the no-argument
        // variant.
        if (!apiType.getBatchTransformRule().equals(""))
        {
            if (in_endPointParams.isEmpty())
            {
                builder.useBatchEndpoint();
            }
            else
            {
                builder.useBatchEndpoint(in_endPointParams);
            }
        }
        else if (in_type.equals(DSIExtJResultSet.DMLType.INSERT))
        {
            if (in_endPointParams.isEmpty())
            {
                builder.useListEndpoint();
            }
            else
            {
                builder.useListEndpoint(in_endPointParams);
            }
        }
        else
        {
            if (in_endPointParams.isEmpty())
            {
                builder.useItemEndpoint();
            }
            else
            {
                builder.useItemEndpoint(in_endPointParams);
            }
        }
        CLDataRequestBuilder dataRequest = new CLDataRequestBuilder(apiType.getMethod(),
                                                                    builder);
        // addHeader keeps the first value for each key. Since this builder is new, every header of
        // the API is added.
        modifyRequestHeader(dataRequest, apiType.getHeaders());
        return dataRequest;
    }

    public boolean sendRequest() throws ErrorException
    {
        try
        {
            // Any ErrorException from the write is rewrapped with RESPONSE_ERR, so callers see one
            // message key for send failures.
            m_dataManager.write(m_request);
        }
        catch (ErrorException e)
        {
            throw CLDriver.wrapException(e,
                                         CLMessageKey.RESPONSE_ERR,
                                         "Failed to get response");
        }

        // A failure surfaces only as an exception, so the return value is always true.
        return true;
    }

    public void buildRequest(CLDataRequestBuilder in_requestBuilder) throws ErrorException
    {
        // build resolves the URI at this point, applying the parameter values set by
        // setparameters, so setparameters must run first.
        m_request = in_requestBuilder.build();

    }

    public CLDataRequest getRequest()
    {
        return m_request;
    }

    public void setRequest(CLDataRequest in_request)
    {
        m_request = in_request;
    }

    /**
    * insert each single headerMap key-value pair into CLDataRequestBuilder
    */
    private void modifyRequestHeader(CLDataRequestBuilder in_req, Map<String, String> in_headers)
    {
        Iterator<Map.Entry<String, String>> headerIterator = in_headers.entrySet().iterator();

        while (headerIterator.hasNext())
        {
            Map.Entry<String, String> nextEntry = headerIterator.next();
            // Each entry goes through the builder's addHeader, which ignores a key that is already
            // present.
            in_req.addHeader(new Pair<>(nextEntry.getKey(), nextEntry.getValue()));

        }
    }

}
