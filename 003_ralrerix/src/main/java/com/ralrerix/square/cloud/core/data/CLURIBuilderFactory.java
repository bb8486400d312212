/*
 * Hands out CLURIBuilder instances by picking one of the builder's four constructors from the
 * argument types. The overloads that take a table name verify that it is null or empty and then
 * drop it. The two-argument table-name overload instead reads the http or https choice from the
 * connection context.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Strings;
import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.support.exceptions.ErrorException;

public class CLURIBuilderFactory {
  protected ICLConnectionContext m_context;

  public CLURIBuilderFactory(ICLConnectionContext context) {
    m_context = context;
  }

  public CLURIBuilder create(boolean useSSL, String serverName, CLEndpoint endpoint, String tableName) throws ErrorException {
    // tableName is unused and must be empty.
    Verify.verify(Strings.isNullOrEmpty(tableName));
    return create(useSSL, serverName, endpoint);
  }

  public CLURIBuilder create(boolean useSSL, String serverName, String specificAccess, String tableName) throws ErrorException {
    // tableName is unused and must be empty.
    Verify.verify(Strings.isNullOrEmpty(tableName));
    return create(useSSL, serverName, specificAccess);
  }

  /**
   * tableName is neither checked nor used here. The resulting builder has no base path or
   * endpoints, so useListEndpoint and useItemEndpoint throw IllegalStateException on it.
   */
  public CLURIBuilder create(String serverName, String tableName) throws ErrorException{
    return create(m_context.getUseHttps(), serverName);
  }

  // Delegates to the protected constructors of CLURIBuilder.

  public final CLURIBuilder create(boolean useSSL, String serverName, CLEndpoint endpoint) throws ErrorException {
    // The list endpoint becomes the starting path suffix, or the item endpoint when the list one
    // is null or empty; a query string in that suffix seeds the exclusive parameters.
    return new CLURIBuilder(useSSL, serverName, endpoint);
  }

  public final CLURIBuilder create(boolean useSSL, String serverName, CLEndpoint.CLPreReqCall preReqCall) throws ErrorException {
    return new CLURIBuilder(useSSL, serverName, preReqCall);
  }

  public final CLURIBuilder create(boolean useSSL, String serverName, String specificAccess) throws ErrorException {
    return new CLURIBuilder(useSSL, serverName, specificAccess);
  }

  public final CLURIBuilder create(boolean useSSL, String serverName) throws ErrorException {
    return new CLURIBuilder(useSSL, serverName);
  }
}
