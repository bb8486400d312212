package com.ralrerix.concur.cloud.core.pagination;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * A Creator to Create CLPageHandler according to the CLPagination
 */
public class CLPageHandlerFactory {
    /**
     * Hidden constructor.
     */
    private CLPageHandlerFactory() {

    }

    /**
     * factory method to return the appropriate CLPageHandler based on in_pagination.
     *
     * @param in_connContext the connection context
     * @param in_pagination  a CLPagination
     * @return CLPageHandler an pager handler
     * @throws ErrorException if the handler cannot be created.
     */
    public static ICLPageHandler create(final ICLConnectionContext in_connContext,
                                        final CLPagination in_pagination) throws ErrorException {
        // The pagination type alone picks the handler; each handler reads only the metadata fields
        // that its style needs.
        switch (in_pagination.getPaginationType()) {
            case HEADER_BASED_PAGINATION:
                return new HeaderBasedPageHandler(in_connContext.getLog(), in_pagination);
            case EMPTY_PAGE_BASED_PAGINATION:
                return new EmptyPageBasedPageHandler(in_connContext.getLog(), in_pagination);
            case INDEX_BASED_PAGINATION:
                return new IndexBasedPageHandler(in_connContext.getLog(), in_pagination);
            case PLUG_IN_BASED_PAGINATION:
                // Plug-in pagination hands creation to the data source, so that data source must
                // supply the handler.
                return in_connContext.getCloudDataSource().createPageHandler(in_connContext.getLog(), in_pagination);
            case TOKEN_BASED_PAGINATION:
                // A configured first-page token request selects the seeding variant, which makes
                // an extra HTTP call during construction.
                if (null != in_pagination.getFirstPageTokenParams()) { // need to seed the token key
                    return new SeedingTokenBasedPageHandler(in_connContext, in_pagination);
                } else {
                    return new TokenBasedPageHandler(in_connContext.getLog(), in_pagination);
                }
            case BODY_BASED_PAGINATION:
                return new BodyBasedPageHandler(in_connContext.getLog(), in_pagination);
            case NOT_SUPPORTED:
                return createTrivialHandler();
            // Only reached if the enum gains a value that this switch does not list.
            default:
                throw new RuntimeException(String.format("'%s' is not a valid PaginationType.",
                        in_pagination.getPaginationType()));
        }
    }

    /**
     * CLPageHandler which only gets a single page.
     *
     * @return A CLPageHandler that stops after the first response
     */
    public static ICLPageHandler createTrivialHandler() {
        // The handler never changes the request, so the single page is fetched with the request as
        // built.
        return new CLPageHandler() {
            @Override
            public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
                // This is true only when no response exists yet, so the first response always ends
                // paging.
                return in_res == null;
            }

            @Override
            public void updatePagingImpl(final CLDataResponse<?> in_res,
                                         final CLDataRequestBuilder in_req, final boolean in_isInitialCall) {
            }
        };
    }
}
