/*
 * Chooses and builds the request source that drives a read, starting from table metadata,
 * stored-procedure metadata or a prerequisite call. Each entry point first selects a page handler:
 * a paging handler when the relevant pageable flag is set, and the trivial handler otherwise. It
 * then either builds a SimpleDataRequestSource directly or defers to buildRequestSource, which
 * switches on the endpoint API type. The prerequisite-call entry point reuses the same dispatch
 * with its own URI and page settings, passing the call's sub-call on as the next prerequisite.
 */
package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.handler.ICLPageHandler;
import com.ralrerix.square.cloud.core.pagination.CLPageHandlerFactory;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

public class CLDataRequestSourceFactory
{

    /**
     * Only the static factory methods are used; no instances are created.
     */
    private CLDataRequestSourceFactory()
    {
    }

    /**
     * Table reads always use the table's read API; its endpoint type picks the source, and its own
     * prerequisite call is passed on for the PREREQ_CALLS case.
     */
    public static ICLDataRequestSource create(MTableMetadata tableMetadata, CLDataRequestBuilder builder)
            throws ErrorException
    {
        final CLCrudApi api= tableMetadata.getReadApi();
        final CLEndpoint endpoint = api.getEndpoint();
        final ICLConnectionContext connContext = tableMetadata.getConnContext();
        final ICLPageHandler pageHandler = tableMetadata.getFlags().isPageable() ?
                CLPageHandlerFactory.create(
                        connContext,
                        tableMetadata.getPagination())
                : CLPageHandlerFactory.createTrivialHandler();

        return buildRequestSource(endpoint.getType(), tableMetadata, api, pageHandler, builder,
                                  tableMetadata.getReadApi().getEndpoint().getPreReqCall(),
                                  connContext.getSequentialLimit());
    }

    /**
     * Stored procedures always use a simple request source.
     */
    public static ICLDataRequestSource create(MStoredProcedureMetadata spMetadata,
                                              CLDataRequestBuilder builder)
            throws ErrorException
    {
        final ICLPageHandler pageHandler = spMetadata.getFlags().isPageable() ?
                CLPageHandlerFactory.create(
                        spMetadata.getConnContext(),
                        spMetadata.getPagination())
                : CLPageHandlerFactory.createTrivialHandler();
        return new SimpleDataRequestSource(pageHandler, builder);
    }

    public static ICLDataRequestSource create(MTableMetadata tableMetadata,
                                              CLCrudApi api,
                                              CLEndpoint.CLPreReqCall call)
            throws ErrorException
    {
        final CLEndpoint.EndpointApiType apiType = call.getType();
        final ICLConnectionContext connContext = tableMetadata.getConnContext();

        // By default, an HTTP GET request is sent for plain prerequisite calls, so
        // HttpType.GET variable is hard-coded.
        final CLURIBuilder uriBuilder = connContext.getURIBuilderFactory().create(
                connContext.getUseHttps(), connContext.getBaseURL(), call);
        // The builder is created here rather than passed in, so the only header it carries is
        // Accept, taken from the API's accept MIME type.
        final CLDataRequestBuilder builder =
                new CLDataRequestBuilder(HttpType.GET, uriBuilder);

        builder.addHeader(new Pair<>("Accept", api.getAcceptType().getMIMEType()));

        // Paging for a prerequisite call comes from the call's own settings against the table, not
        // from the table's pagination.
        return buildRequestSource(apiType, tableMetadata, api,
               call.isPageable() ? CLPageHandlerFactory.create(
                        connContext,
                call.getPagination(tableMetadata)) : CLPageHandlerFactory.createTrivialHandler(),
                builder, call.getSubPreReqCall(), connContext.getSequentialLimit());
    }

    private static ICLDataRequestSource buildRequestSource(
            CLEndpoint.EndpointApiType apiType, MTableMetadata tableMetadata, CLCrudApi api,
            ICLPageHandler pageHandler, CLDataRequestBuilder builder,
            CLEndpoint.CLPreReqCall preReqCall, int sequentialLimit)
            throws ErrorException
    {
        ICLDataRequestSource reqSrc;
        switch (apiType)
        {
        case ENDPOINT_ONLY:
            // ENDPOINT_ONLY and SEQUENTIAL do not use the prerequisite call, and SEQUENTIAL also
            // ignores the page handler in favour of the connection's sequential limit.
            reqSrc = new SimpleDataRequestSource(pageHandler, builder);
            break;
        case PREREQ_CALLS:
            // The template keeps the builder as a pattern, and the parameter keys it fills in for
            // each request come from the prerequisite call.
            IDataRequestTemplate reqTemplate = new CLDataRequestTemplate(builder, preReqCall);
            reqSrc = new PreReqCallDataRequestSource(
                    pageHandler, reqTemplate, preReqCall, tableMetadata, api);
            break;
        case SEQUENTIAL:
            reqSrc = new SequentialDataRequestSource(builder, sequentialLimit);
            break;
        default:
            // Any other API type is reported as a metadata file content error that names the type
            // and the table id.
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.METADATA_FILE_CONTENT_ERROR,
                    "API type: " + apiType.toString() + " not supported",
                    tableMetadata.getId().toString());
        }
        return reqSrc;
    }
}
