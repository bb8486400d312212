package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.config.mdef.HttpType;
import com.ralrerix.paypal.cloud.core.data.CLDataRequest;
import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.data.CLURIBuilder;
import com.ralrerix.paypal.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.paypal.cloud.core.data.SeedingTokenMarshaller;
import com.ralrerix.paypal.cloud.core.data.SimpleDataManager;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

/**
 * Handles the case where we need a seeding token to kick the algorithm off
 */
public class SeedingTokenBasedPageHandler extends TokenBasedPageHandler {
    /**
     * Instantiates the handler
     * @param context connection details
     * @param paginationDef pagination metadata
     * @throws ErrorException
     */
    public SeedingTokenBasedPageHandler(final ICLConnectionContext context, final CLPagination paginationDef) throws ErrorException {
        // The seed token is fetched before the super constructor runs. A failed fetch throws from
        // the constructor, so no handler is built.
        super(context.getLog(), paginationDef, fetchSeedingToken(context, paginationDef.getFirstPageTokenParams()));
    }

    /**
     * Fetches the first page token
     * @param context connection details
     * @param params parameters specifying how to fetch and what to extract from it
     * @return a string representing the token
     * @throws ErrorException when setting up the request fails
     */
    private static String fetchSeedingToken(final ICLConnectionContext context,
                                            final CLPagination.CLFirstPageTokenParams params) throws ErrorException {
        // The marshaller pulls the token out of the seed response at the configured path.
        final SeedingTokenMarshaller marshaller = new SeedingTokenMarshaller(params.getSvcRespAttrTokenPath());
        final SimpleDataManager<String> dataManager = new SimpleDataManager<String>(marshaller, context);
        // The seed endpoint is resolved against the connection's base URL and fetched with a plain
        // GET that has no paging parameters.
        final CLURIBuilder uriBuilder = new CLURIBuilderFactory(context).create(true, context.getBaseURL(), params.getEndpoint());
        final CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
        final CLDataRequest request = requestBuilder.build();
        try {
            @SuppressWarnings("unchecked")
            final CLDataResponse<String> response = (CLDataResponse<String>) dataManager.read(request);
            if (response == null) {
                throw new RuntimeException("Received NULL response from data manager.");
            }
            // This token is stored by the super constructor as both the current and the seed key,
            // and the super constructor rejects a null token.
            return response.getData();
        } catch (final Exception e) {
            LogUtilities.logError(e, context.getLog());
            // Every failure, including a null response, is logged and rethrown unchecked with the
            // cause kept, so the checked ErrorException is only for request setup.
            throw new RuntimeException("Error while reading the response", e);
        }
    }
}
