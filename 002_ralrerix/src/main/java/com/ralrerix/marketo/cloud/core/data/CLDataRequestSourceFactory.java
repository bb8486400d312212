package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.cloud.core.pagination.CLPageHandlerFactory;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/** Factory object for creating data request sources. */
public class CLDataRequestSourceFactory {

    /** Factory classes should not be constructed. */
    private CLDataRequestSourceFactory() {

    }

    /** Creates a data request source for a given table and page.
     *
     * @param tblMetadata The metadata of the table to query.
     * @param initialReq The first request that will be made.
     * @return A data request source
     */
    public static ICLDataRequestSource create(final MTableMetadata tblMetadata,
                                              final CLDataRequestBuilder initialReq) throws ErrorException
    {
        // The read API's endpoint type decides which request source kind is built.
        final CLCrudApi api = tblMetadata.getReadApi();
        final CLEndpoint endpoint = api.getEndpoint();
        final ICLConnectionContext connCtx = tblMetadata.getConnContext();

        final ICLPageHandler pageHandler;

        // Non-pageable tables get the trivial handler, so every source kind still receives a page
        // handler.
        if (tblMetadata.getFlags().isPageable()) {
            pageHandler = CLPageHandlerFactory.create(
                    connCtx,
                    tblMetadata.getPagination());
        } else { //Non-pageable
            pageHandler = CLPageHandlerFactory.createTrivialHandler();
        }

        // The endpoint's preReq call becomes the sub call for a PREREQ_CALLS source; other kinds
        // ignore it.
        return buildRequestSource(
                endpoint.getType(), tblMetadata, api,
                pageHandler, initialReq,
                tblMetadata.getReadApi().getEndpoint().getPreReqCall(),
                connCtx.getSequentialLimit());

    }

    /** Creates a data request source for a given stored procedure and page. */
    public static ICLDataRequestSource create(
            final MStoredProcedureMetadata metadata,
            final CLDataRequestBuilder initialReq) throws ErrorException
    {
        final ICLPageHandler pageHandler;

        if (metadata.getFlags().isPageable()) {
            pageHandler = CLPageHandlerFactory.create(
                    metadata.getConnContext(),
                    metadata.getPagination());
        } else { //Non-pageable
            pageHandler = CLPageHandlerFactory.createTrivialHandler();
        }

        // Stored procedures always use the simple source, whatever their endpoint type.
        return new SimpleDataRequestSource(pageHandler, initialReq);
    }

    /** Creates a data request source for a preReq call of a table.
     * @param md Table metadata.
     * @param api Api to be used for the table.
     * @param preReq The preReq call to make.
     * @return Data request source.
     */
    public static ICLDataRequestSource create(
            final MTableMetadata md,
            final CLCrudApi api,
            final CLEndpoint.CLPreReqCall preReq) throws ErrorException
    {
        // The preReq call's own type, not the table endpoint's, picks the source kind, so nested
        // preReq calls chain through getSubPreReqCall.
        final CLEndpoint.EndpointApiType svcReqType = preReq.getType();

        final ICLConnectionContext cCtx = md.getConnContext();

        final CLURIBuilder uriBuilder = cCtx.getURIBuilderFactory().create(
                cCtx.getUseHttps(),
                cCtx.getBaseURL(), preReq);

        // PreReq calls are always GET, with an Accept header matching the read API's content type.
        CLDataRequestBuilder newBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);

        newBuilder.addHeader(new Pair<String, String>(
                "Accept", api.getAcceptType().getMIMEType()));

        final ICLPageHandler pageHandler;
        if (preReq.isPageable()) {
            pageHandler = CLPageHandlerFactory.create(cCtx, preReq.getPagination(md));
        }else {
            pageHandler = CLPageHandlerFactory.createTrivialHandler();
        }

        return buildRequestSource(
                svcReqType, md, api,
                pageHandler, newBuilder,
                preReq.getSubPreReqCall(), cCtx.getSequentialLimit());
    }

    /** Creates a data request source matching the endpoint API type. */
    private static ICLDataRequestSource buildRequestSource(
            final CLEndpoint.EndpointApiType svcReqType, final MTableMetadata md,
            final CLCrudApi api,
            final ICLPageHandler pageHandler, final CLDataRequestBuilder initialReq,
            final CLEndpoint.CLPreReqCall subPreReq, final int sequentialLimit) throws ErrorException
    {
        // Unsupported types fail with a metadata content error that names the table id.
        switch(svcReqType) {
            case ENDPOINT_ONLY:
                return new SimpleDataRequestSource(pageHandler, initialReq);
            case PREREQ_CALLS: {
                return new PreReqCallDataRequestSource(
                        pageHandler,
                        new CLDataRequestTemplate(
                                initialReq,
                                subPreReq),
                            subPreReq, md, api);
            }
            case SEQUENTIAL:{
                // Sequential sources do not use the page handler; only the configured sequential
                // limit applies.
                return new SequentialDataRequestSource(initialReq, sequentialLimit);
            }
            default: {
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.METADATA_FILE_CONTENT_ERROR,
                        new String[]{"API type: " + svcReqType.toString() + " not supported",
                        md.getId().toString()});
            }
        }

    }

}
