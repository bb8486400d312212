package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.table.CorePassdownTableBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.cloud.core.pagination.CLPageHandlerFactory;
import com.ralrerix.concur.cloud.core.passdown.EndpointParameterInfo;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Factory for ICLDataRequestSource objects. The request source is chosen
 * based on the endpoint API type:
 * ENDPOINT_ONLY: data retrieval with a single request, returned by a
 * SimpleDataRequestSource.
 * PREREQ_CALLS: data requires multiple calls, parameterized from the results
 * of prerequisite calls; returned by a PreReqCallDataRequestSource.
 * SEQUENTIAL: data requires multiple calls whose parameterization depends on
 * data returned from prior calls; returned by a SequentialDataRequestSource.
 */
public class CLDataRequestSourceFactory
{
    /**
     * Only static factory methods are offered, so no instance is ever created.
     */
    private CLDataRequestSourceFactory()
    {
    }

    /**
     * Builds the request source for a table's read API, choosing the kind of source from the
     * endpoint type and a paged or trivial page handler from the table's pageable flag.
     */
    static public ICLDataRequestSource create(
        MTableMetadata in_metaData,
        CLDataRequestBuilder in_templateRequest) throws ErrorException
    {
        CLCrudApi api = in_metaData.getReadApi();
        CLEndpoint endPoint = api.getEndpoint();
        ICLConnectionContext context = in_metaData.getConnContext();

        // Now we need the page handler as well for the data request...
        final ICLPageHandler pageHandler = in_metaData.getFlags().isPageable() ? CLPageHandlerFactory
            .create(context, in_metaData.getPagination())
            : CLPageHandlerFactory.createTrivialHandler();

        // The endpoint's own prereqcall is passed, so a PREREQ_CALLS endpoint takes its parameters
        // from that call's results; ENDPOINT_ONLY and SEQUENTIAL ignore it.
        return buildRequestSource(
            endPoint.getType(),
            in_metaData,
            api,
            pageHandler,
            in_templateRequest,
            in_metaData.getReadApi().getEndpoint().getPreReqCall(),
            context.getSequentialLimit());
    }

    /**
     * Creates the request source based on the next endpoint chosen by the
     * table builder.
     */
    static public ICLDataRequestSource create(
        MTableMetadata in_metaData,
        CorePassdownTableBuilder in_tableBuilder) throws ErrorException
    {
        // The table builder decides which endpoint runs next; its placeholder values and next
        // prereqcall drive the rest of this method.
        final EndpointParameterInfo executeEndpoint = in_tableBuilder.getNextEndpointInfo();
        final ICLConnectionContext context = in_metaData.getConnContext();
        final CLCrudApi readApi = in_metaData.getReadApi();

        // For item endpoint, the api could have only one request call.
        if (executeEndpoint.m_isItem)
        {
            final ICLPageHandler pageHandler = CLPageHandlerFactory.createTrivialHandler();
            return new SimpleDataRequestSource(
                pageHandler,
                in_tableBuilder.buildDataRequestBuilder(),
                executeEndpoint.m_placeholderValues);
        }

        // Now we need the page handler as well for the data request...
        final ICLPageHandler pageHandler = in_metaData.getFlags().isPageable() ? CLPageHandlerFactory
            .create(in_metaData.getConnContext(), in_metaData.getPagination())
            : CLPageHandlerFactory.createTrivialHandler();

        // This overload uses the PreReqParameterInfo variant, which falls back to a single request
        // when there is no next prereqcall.
        return buildRequestSource(
            readApi.getEndpoint().getType(),
            in_metaData,
            readApi,
            pageHandler,
            in_tableBuilder.buildDataRequestBuilder(),
            executeEndpoint.m_nextPreReq,
            context.getSequentialLimit(),
            executeEndpoint.m_placeholderValues);
    }

    /**
     * Stored procedures always get a single-call source; the endpoint type is not checked here.
     */
    static public ICLDataRequestSource create(
        MStoredProcedureMetadata in_metaData,
        CLDataRequestBuilder in_templateRequest) throws ErrorException
    {
        // assume it only does one call...
        // Now we need the page handler as well for the data request...
        final ICLPageHandler pageHandler = in_metaData.getFlags().isPageable() ? CLPageHandlerFactory
            .create(in_metaData.getConnContext(), in_metaData.getPagination())
            : CLPageHandlerFactory.createTrivialHandler();

        return new SimpleDataRequestSource(pageHandler, in_templateRequest);
    }

    /**
     * Creates the request source for a parent endpoint given by a prereqcall.
     * 
     * @throws ErrorException
     */
    static public ICLDataRequestSource create(
        MTableMetadata in_parentTable,
        CLCrudApi in_parentApi,
        CLEndpoint.CLPreReqCall in_preReqCall) throws ErrorException
    {

        // The type comes from the prereqcall, not the parent API, so a parent call can be paged or
        // chained on its own terms.
        final CLEndpoint.EndpointApiType apiType = in_preReqCall.getType();
        final ICLConnectionContext context = in_parentTable.getConnContext();
        final CLURIBuilder builder = context.getURIBuilderFactory().create(
            context.getUseHttps(),
            context.getBaseURL(),
            in_preReqCall);
        // Prereqcalls are always issued as GET, with the Accept header taken from the parent API
        // so its response parses with the same unmarshaller.
        final CLDataRequestBuilder dataRequest = new CLDataRequestBuilder(HttpType.GET, builder);
        dataRequest.addHeader(new Pair<String, String>("Accept", in_parentApi.getAcceptType().getMIMEType()));

        // Now we need the page handler as well for the data request...
        final ICLPageHandler pageHandler = in_preReqCall.isPageable() ? CLPageHandlerFactory.create(
            context,
            in_preReqCall.getPagination(in_parentTable))
            : CLPageHandlerFactory.createTrivialHandler();

        // A chain of prereqcalls is followed by passing the sub prereqcall, which becomes the next
        // level's parameter source.
        return buildRequestSource(
            apiType,
            in_parentTable,
            in_parentApi,
            pageHandler,
            dataRequest,
            in_preReqCall.getSubPreReqCall(),
            context.getSequentialLimit());
    }

    /**
     * Local create method for the parent endpoint: to allow for parameterized
     * URI in prereqcalls, the incoming call here uses the decorated info object
     * that wraps the prereqcall object
     * 
     * @throws ErrorException
     */
    static public ICLDataRequestSource create(
        MTableMetadata in_parentTable,
        CLCrudApi in_parentApi,
        PreReqParameterInfo in_preReqCall) throws ErrorException
    {
        // Unlike the plain CLPreReqCall overload, this one also carries parameter values gathered
        // from earlier parent calls and placeholder values.
        final CLEndpoint.CLPreReqCall preReqCall = in_preReqCall.m_thisEndpoint;
        final CLEndpoint.EndpointApiType apiType = preReqCall.getType();
        final ICLConnectionContext context = in_parentTable.getConnContext();
        final CLURIBuilder builder = context.getURIBuilderFactory().create(
            context.getUseHttps(),
            context.getBaseURL(),
            preReqCall);

        final CLDataRequestBuilder dataRequest = new CLDataRequestBuilder(HttpType.GET, builder);
        dataRequest.addHeader(new Pair<String, String>("Accept", in_parentApi.getAcceptType().getMIMEType()));
        // sets query params for previous parent calls
        dataRequest.setParamValue(in_preReqCall.m_parameterValues);

        // Now we need the page handler as well for the data request...
        final ICLPageHandler pageHandler = preReqCall.isPageable() ? CLPageHandlerFactory.create(
            context,
            preReqCall.getPagination(in_parentTable))
            : CLPageHandlerFactory.createTrivialHandler();

        return buildRequestSource(
            apiType,
            in_parentTable,
            in_parentApi,
            pageHandler,
            dataRequest,
            in_preReqCall.m_nextPreReq,
            context.getSequentialLimit(),
            in_preReqCall.m_placeholderValues);
    }

    /**
     * SEQUENTIAL ignores the page handler and prereqcall and is bounded only by the connection's
     * sequential limit.
     */
    static private ICLDataRequestSource buildRequestSource(
        CLEndpoint.EndpointApiType in_type,
        MTableMetadata in_parentTable,
        CLCrudApi in_api,
        ICLPageHandler in_pageHandler,
        CLDataRequestBuilder in_request,
        CLEndpoint.CLPreReqCall in_preReqCall,
        int sequentialLimit) throws ErrorException
    {

        switch (in_type)
        {
            case ENDPOINT_ONLY:
                return new SimpleDataRequestSource(in_pageHandler, in_request);

            case PREREQ_CALLS:
                return new PreReqCallDataRequestSource(
                    in_pageHandler,
                    new CLDataRequestTemplate(in_request, in_preReqCall),
                    in_preReqCall,
                    in_parentTable,
                    in_api);

            case SEQUENTIAL:
                return new SequentialDataRequestSource(in_request, sequentialLimit);

            // Any other type is reported as a metadata file error, with the table id as the second
            // message argument.
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.METADATA_FILE_CONTENT_ERROR,
                    new String[] {
                        "API type: " + in_type.toString() + " not supported",
                        in_parentTable.getId().toString() });
        }
    }

    /*
     * Variant taking the parameterized prereqcall info and placeholder values.
     * Without a further prereqcall, a single request with the placeholder
     * values is built.
     */
    static private ICLDataRequestSource buildRequestSource(
        CLEndpoint.EndpointApiType in_type,
        MTableMetadata in_parentTable,
        CLCrudApi in_api,
        ICLPageHandler in_pageHandler,
        CLDataRequestBuilder in_request,
        PreReqParameterInfo in_preReqCall,
        int sequentialLimit,
        Map<String, String> in_placeHolders) throws ErrorException
    {
        switch (in_type)
        {
            case ENDPOINT_ONLY:
            case PREREQ_CALLS:
                // With no further prereqcall there is nothing to supply parameters, so a single
                // request is made with just the placeholders.
                if (in_preReqCall == null)
                {
                    // prereqcalls column endpoint does not have child knowledge
                    return new SimpleDataRequestSource(in_pageHandler, in_request, in_placeHolders);
                }
                return new PreReqCallDataRequestSource(in_pageHandler,
                                                       new CLDataRequestTemplate(in_request,
                                                                                 in_preReqCall.m_thisEndpoint),
                                                       in_preReqCall,
                                                       in_parentTable,
                                                       in_api,
                                                       in_placeHolders);
            // As in the other variant, the sequential source gets no page handler and no
            // placeholder values.
            case SEQUENTIAL:
                return new SequentialDataRequestSource(in_request, sequentialLimit);
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_FILE_CONTENT_ERROR,
                                                                       new String[] {"API type: " + in_type.toString()
                                                                           + " not supported",
                                                                           in_parentTable.getId().toString()});
        }
    }
}
