package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Implementation for the pagination factory.
 * 
 *
 */
public class CLPageHandlerFactory {

    /**
     * No public constructor.
     */
    private CLPageHandlerFactory() {
    }

    /**
     * Get the proper page handler for the given pagination object.
     *
     * @param context
     *            connection context object to get logger, cloud data
     * @param pagination
     *            pagination object on cloud source table
     * @return interface of CLPageHandler
     * @throws ErrorException
     *             exception pass from called method
     */
    public static ICLPageHandler create(ICLConnectionContext context, CLPagination pagination) throws ErrorException {
        switch (pagination.getPaginationType()) {
            case HEADER_BASED_PAGINATION:
                return new HeaderBasedPageHandler(context.getLog(), pagination);
            case EMPTY_PAGE_BASED_PAGINATION:
                return new EmptyPageBasedPageHandler(context.getLog(), pagination);
            case INDEX_BASED_PAGINATION:
                return new IndexBasedPageHandler(context.getLog(), pagination);
            case PLUG_IN_BASED_PAGINATION:
                return context.getCloudDataSource().createPageHandler(context.getLog(), pagination);
            case TOKEN_BASED_PAGINATION:
                // Token paging that declares first-page token parameters makes an extra request to
                // fetch the seeding token while the handler is built, so create can fail here with
                // that request's error.
                if (null != pagination.getFirstPageTokenParams()) {
                    return new SeedingTokenBasedPageHandler(context, pagination);
                } else {
                    return new TokenBasedPageHandler(context.getLog(), pagination);
                }
            case BODY_BASED_PAGINATION:
                return new BodyBasedPageHandler(context.getLog(), pagination);
            case NOT_SUPPORTED:
                return createTrivialHandler();
            default:
                // Reached only if the enum gains a type not listed above.
                throw new RuntimeException(
                        String.format("'%s' is not a valid PaginationType.", pagination.getPaginationType()));
        }
    }

    /**
     * Returns the trivial page handler implementation: the page handler gets created when there is no paging.
     *
     * @return interface of CLPageHandler
     */
    public static ICLPageHandler createTrivialHandler() {
        // Used when there is no paging: no request parameters change and paging stops after the
        // first response.
        return new CLPageHandler() {

            // Returns true only when no response has been received yet, so any real response, even
            // a partial one, ends paging.
            @Override
            public boolean hasMorePageImpl(CLDataResponse<?> response) {
                // Note: there might be situations where we get a response in which the last remaining bits of data
                // are transferred. If we implement the following logic we would be discarding that data. However,
                // if we always require more pages, this will keep flowing until there is no more data.
                //
                return response == null;
            }

            @Override
            public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder,
                    boolean isFirstPage) {
                // NOOP
            }
        };
    }
}
