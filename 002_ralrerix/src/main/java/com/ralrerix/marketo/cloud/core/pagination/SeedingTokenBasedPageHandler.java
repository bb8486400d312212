package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.data.SeedingTokenMarshaller;
import com.ralrerix.marketo.cloud.core.data.SimpleDataManager;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Page handler for paging on the basis of tokens where the first token is read from an extra service call.
 * 
 */
public class SeedingTokenBasedPageHandler extends TokenBasedPageHandler {
    /**
     * Creates a new instance of {@link SeedingTokenBasedPageHandler} with the supplied {@link ICLConnectionContext} and
     * {@link CLPagination}.
     *
     * @param cxt
     *            the {@link ICLConnectionContext} used for making the call to retrieve the first page token
     * @param pagination
     *            the {@link CLPagination} used for paging
     * @throws ErrorException
     *             when the seeding token could not be retrieved.
     */
    public SeedingTokenBasedPageHandler(ICLConnectionContext cxt, CLPagination pagination) throws ErrorException {
        // The seeding token is fetched before the superclass constructor runs, so the extra
        // request happens once, when the handler is built.
        super(cxt.getLog(), pagination, fetchSeedingToken(cxt, pagination.getFirstPageTokenParams()));
    }

    /**
     * Retrieves the seeding token for GET operations through an extra service call as defined by the given
     * {@link com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination} object.
     *
     * @param cxt
     *            the {@link com.ralrerix.marketo.cloud.core.ICLConnectionContext} that contains information about
     *            the
     *            base url
     * @param params
     *            the first page token parameters of the paging model
     * @return the first page token.
     * @throws ErrorException
     *             when the seeding token could not be retrieved.
     */
    private static String fetchSeedingToken(final ICLConnectionContext cxt, CLPagination.CLFirstPageTokenParams params)
            throws ErrorException {
        // Extracts the token from the seeding response using the configured token path.
        SeedingTokenMarshaller seedMarshaller = new SeedingTokenMarshaller(params.getSvcRespAttrTokenPath());

        SimpleDataManager<String> seedDataManager = new SimpleDataManager<>(seedMarshaller, cxt);

        // Builds the URI from the connection's base URL plus the first-page-token endpoint; only
        // GET is used.
        CLURIBuilder uri = new CLURIBuilderFactory(cxt).create(true, cxt.getBaseURL(), params.getEndpoint());
        CLDataRequestBuilder dataRequestBuilder = new CLDataRequestBuilder(HttpType.GET, uri);
        dataRequestBuilder.addHeader(new Pair<String, String>("Accept", params.getAcceptType().getMIMEType()));
        CLDataRequest dataRequest = dataRequestBuilder.build();

        try {
            CLDataResponse<String> response = seedDataManager.read(dataRequest);
            // A null response is turned into an exception here, then wrapped again by the catch
            // below.
            if (response == null) {
                throw new RuntimeException("Received NULL response from data manager.");
            }

            return response.getData();

        } catch (Exception e) {
            // Every failure, including ErrorException, is logged and rethrown unchecked, so the
            // declared ErrorException is never thrown from here.
            LogUtilities.logError(e, cxt.getLog());
            throw new RuntimeException("Error while reading the response", e);
        }
    }
}
