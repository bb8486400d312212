package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.cloud.core.handler.ICLPageHandler;
import com.ralrerix.paypal.support.exceptions.ErrorException;

/**
 * Builds the correct {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler} object given the specified
 * pagination definition
 */
public class CLPageHandlerFactory {
    /**
     * Suppresses default constructor, ensuring non-instantiability.
     */
    private CLPageHandlerFactory() {
        // Intentionally Blank
    }

    /**
     * Picks the handler from the pagination type; a new pagination type that is not added here
     * reaches the default branch and fails at run time.
     */
    public static ICLPageHandler create(final ICLConnectionContext iConnection, final CLPagination paginationDef) throws ErrorException {
        switch (paginationDef.getPaginationType()) {
            case HEADER_BASED_PAGINATION:
                return new HeaderBasedPageHandler(iConnection.getLog(), paginationDef);
            case EMPTY_PAGE_BASED_PAGINATION:
                return new EmptyPageBasedPageHandler(iConnection.getLog(), paginationDef);
            case INDEX_BASED_PAGINATION:
                return new IndexBasedPageHandler(iConnection.getLog(), paginationDef);
            case PLUG_IN_BASED_PAGINATION:
                // Delegate the responsibility to the Cloud Data Source.
                return iConnection.getCloudDataSource().createPageHandler(iConnection.getLog(), paginationDef);
            case TOKEN_BASED_PAGINATION:
                // A first page token definition requires fetching a seeding token first.
                if (null != paginationDef.getFirstPageTokenParams()) {
                    return new SeedingTokenBasedPageHandler(iConnection, paginationDef);
                }
                return new TokenBasedPageHandler(iConnection.getLog(), paginationDef);
            case BODY_BASED_PAGINATION:
                return new BodyBasedPageHandler(iConnection.getLog(), paginationDef);
            case NOT_SUPPORTED:
                // We create an object with neutral effects. Hence, it will only return 1 page at most.
                return createTrivialHandler();
            default:
                throw new RuntimeException(String.format("'%s' is not a valid PaginationType.", paginationDef
                        .getPaginationType()));
        }
    }

    /**
     * Creates a simple, trivial CLPage Handler that will simply cause a single page to be fetched.
     * @return the new handler
     */
    public static ICLPageHandler createTrivialHandler() {
        // The handler keeps no state of its own, so the same instance can be reset and reused.
        return new CLPageHandler() {
            @Override
            public boolean hasMorePageImpl(final CLDataResponse<?> response) {
                // Only asks for a page while no response has been received yet.
                return response == null;
            }

            @Override
            public void updatePagingImpl(final CLDataResponse<?> response,
                                         final CLDataRequestBuilder request, final boolean iFirstPageFlag) {
                // No paging parameters are added to the request.
            }
        };
    }

}
