/*
 * Token-based paging whose first request already carries a token fetched from a separate endpoint.
 * The constructor performs that fetch through a static helper before the parent constructor runs.
 * The result becomes both the first token and the value restored on reset. Everything after
 * construction is inherited unchanged.
 */
package com.ralrerix.square.cloud.core.pagination;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.square.cloud.core.data.SeedingTokenMarshaller;
import com.ralrerix.square.cloud.core.data.SimpleDataManager;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

public class SeedingTokenBasedPageHandler extends TokenBasedPageHandler {

  public SeedingTokenBasedPageHandler(ICLConnectionContext connCtx, CLPagination pagination) throws ErrorException {
    // The parent constructor rejects a null seed with `checkNotNull`, so the fetched data must not
    // be null.
    super(connCtx.getLog(), pagination, fetchSeedingToken(connCtx, pagination.getFirstPageTokenParams()));
  }

  /**
   * Must be static because it runs inside the `super(...)` argument list. It issues a GET to the
   * configured endpoint under the connection's base URL, sets the configured Accept type, and lets
   * the marshaller extract the token at the configured response path.
   */
  private static String fetchSeedingToken(ICLConnectionContext connCtx, CLPagination.CLFirstPageTokenParams firstPageTokenParams) throws ErrorException {
    SeedingTokenMarshaller tkMarshaller = new SeedingTokenMarshaller(firstPageTokenParams.getSvcRespAttrTokenPath()) ;
    SimpleDataManager<String> dataManager = new SimpleDataManager<String>(tkMarshaller, connCtx);

    CLURIBuilderFactory uriFactory  = new CLURIBuilderFactory(connCtx);
    CLURIBuilder uriBuilder = uriFactory.create(true, connCtx.getBaseURL(), firstPageTokenParams.getEndpoint());
    CLDataRequestBuilder reqBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
    reqBuilder.addHeader(new Pair<String, String>("Accept", firstPageTokenParams.getAcceptType().getMIMEType()));

    CLDataRequest dataReq = reqBuilder.build();
    try {
      CLDataResponse<String> result = dataManager.read(dataReq);
      // A null response is turned into an exception here, which the catch below then logs and
      // wraps.
      if (null == result) {
        throw new RuntimeException("Received NULL response from data manager.");
      }

      return result.getData();
    } catch (Exception ex) {
      LogUtilities.logError(ex, connCtx.getLog());
      throw new RuntimeException("Error while reading the response", ex);
    }
  }

}
