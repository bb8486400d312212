package com.ralrerix.concur.cloud.core.pagination;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.SeedingTokenMarshaller;
import com.ralrerix.concur.cloud.core.data.SimpleDataManager;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * A {@link TokenBasedPageHandler} which drives a HTTP request for a first page token instead of waiting for
 * retrieval of the first collection.
 * <p/>
 * Without seeding, Token pagination retrieves the first collection and updates the next page token from the
 * response of the collection retrieved.
 */
public class SeedingTokenBasedPageHandler extends TokenBasedPageHandler {
    /**
     * Constructor.
     *
     * @param in_connContext The CLConnectionContext.
     * @param in_pagination  The pagination metadata.
     * @throws ErrorException If the seeding fails.
     */
    public SeedingTokenBasedPageHandler(final ICLConnectionContext in_connContext,
                                        final CLPagination in_pagination) throws ErrorException {
        // The seed token is fetched before the parent constructor runs, so building this handler
        // performs a network request and fails if that request fails.
        super(in_connContext.getLog(), in_pagination,
                fetchSeedingToken(in_connContext, in_pagination.getFirstPageTokenParams()));
    }

    /**
     * Performs a request to retrieve the seeding token.
     *
     * @param in_connContext Connection context.
     * @param in_tokenParams Pagination metadata for the seeding token.
     * @return The first page token (aka nextToken for retrieving the first collection).
     * @throws ErrorException If an error occurs.
     */
    private static String fetchSeedingToken(final ICLConnectionContext in_connContext,
                                            final CLPagination.CLFirstPageTokenParams in_tokenParams)
            throws ErrorException {
        // Create marshaller
        final ICLDataUnmarshaller<String> marshaller
                = new SeedingTokenMarshaller(in_tokenParams.getSvcRespAttrTokenPath());

        // Create data manager.
        final SimpleDataManager<String> dataManager = new SimpleDataManager<String>(marshaller, in_connContext);

        // Create request for URL.
        CLURIBuilder uriBuilder;
        // A transform rule, when present, is passed through to the URI builder; otherwise the
        // plain endpoint is used.
        if (Strings.isNullOrEmpty(in_tokenParams.geturlTransformRule())) {
            uriBuilder = in_connContext.getURIBuilderFactory().create(true, in_connContext.getBaseURL(),
                    in_tokenParams.getEndpoint());
        } else {
            uriBuilder = in_connContext.getURIBuilderFactory().create(true,
                    in_connContext.getBaseURL(), in_tokenParams.getEndpoint(), in_tokenParams.geturlTransformRule());
        }
        final CLDataRequestBuilder builder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
        // The Accept header comes from the token parameters so that the marshaller gets the format
        // it expects.
        builder.addHeader(new Pair<>("Accept", in_tokenParams.getAcceptType().getMIMEType()));
        final CLDataRequest nextRequest = builder.build();

        // If the data manager obtains the seeding token, return its value.
        try {
            CLDataResponse<String> m_lastResponse = dataManager.read(nextRequest);
            if (m_lastResponse != null) {
                // The token is whatever the marshaller pulled from the configured path. A null
                // token fails the parent's not-null check.
                return m_lastResponse.getData();
            } else {
                throw new RuntimeException("Received NULL response from data manager.");
            }
        } catch (Exception ex) {
            LogUtilities.logError(ex, in_connContext.getLog());
            throw new RuntimeException("Error while reading the response", ex);
        }
    }
}
