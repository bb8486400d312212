package com.ralrerix.square.cloud.core.pagination;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.cloud.core.handler.ICLPageHandler;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Maps the configured pagination type to a page handler. Built-in handlers receive the
 * connection's logger, and plug-in pagination asks the cloud data source to create its own
 * handler. An unknown type throws a `RuntimeException`.
 */
public class CLPageHandlerFactory {

  /** Hide ctor. */
  private CLPageHandlerFactory() {}


  public static ICLPageHandler create(ICLConnectionContext connCtx,  CLPagination pagination) throws ErrorException {
    switch (pagination.getPaginationType()) {
      case HEADER_BASED_PAGINATION:
        return new HeaderBasedPageHandler(connCtx.getLog(), pagination);
      case EMPTY_PAGE_BASED_PAGINATION:
        return new EmptyPageBasedPageHandler(connCtx.getLog(), pagination);
      case INDEX_BASED_PAGINATION:
        return new IndexBasedPageHandler(connCtx.getLog(), pagination);
      case PLUG_IN_BASED_PAGINATION:
        return connCtx.getCloudDataSource().createPageHandler(connCtx.getLog(), pagination);
      case TOKEN_BASED_PAGINATION:
        // When first-page token parameters are present, the seeding handler fetches an initial
        // token with an extra request while it is being built; otherwise token paging starts with
        // no token.
        if (null != pagination.getFirstPageTokenParams()) {
          return new SeedingTokenBasedPageHandler(connCtx, pagination);
        }
        else {
          return new TokenBasedPageHandler(connCtx.getLog(), pagination);
        }
      case BODY_BASED_PAGINATION:
        return new BodyBasedPageHandler(connCtx.getLog(), pagination);
      case NOT_SUPPORTED:
          return createTrivialHandler();
      default:
        throw new RuntimeException(String.format("'%s' is not a valid PaginationType.", pagination.getPaginationType()));
    }

  }

  /**
   * `hasMorePageImpl` reports more pages only for a null response, so any real response ends
   * paging. `updatePagingImpl` leaves the request unchanged, so a single unpaged request is made.
   */
  public static ICLPageHandler createTrivialHandler() {
    return new CLPageHandler() {
      @Override
      public boolean hasMorePageImpl(CLDataResponse<?> response) {
        return (null == response);
      }

      @Override
      public void updatePagingImpl(
          CLDataResponse<?> response,
          CLDataRequestBuilder requestBuilder,
          boolean firstPageToRead) {
        //nothing to do.
      }
    };
  }
}
