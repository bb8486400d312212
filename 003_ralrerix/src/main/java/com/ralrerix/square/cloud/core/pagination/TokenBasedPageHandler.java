package com.ralrerix.square.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.Pair;

import java.io.IOException;

/**
 * The page class handles the pagination which is built and returned by the system, such as
 * next_page_key. Next key should be put in the url for next call.
 * <p>
 * To paginate, the system MUST return the value of next_page_key field within the response object.
 * The provided value SHOULD be used as the value for a query parameter in next_page_url.
 */
public class TokenBasedPageHandler extends CLPageHandler {

  /** Token is append to this request parameter in URL. */
  private final String m_tokenInURL;

  /** Next page token. */
  private String m_nextPageKey;

  /** Seed token used for reset, same value as m_nextPageKey initially. */
  private final String m_seedingPageKey;

  /** Json Pointer to the token that defines the next page. */
  private final JsonPointer m_jpToken;

  /** Json Pointer to the json object that contains the termination flag. */
  private final JsonPointer m_jpTermination;

  /**
   * Constructor.
   * @param pagination the pagination definition.
   */
  public TokenBasedPageHandler(ILogger logger, CLPagination pagination) {
    // No seed: the first request carries no token parameter.
    this(logger, pagination, "");
  }

  /**
   * @param logger the logger
   * @param pagination the pagination definition.
   * @param seedPageKey the token used for the first page.
   */
  protected TokenBasedPageHandler(ILogger logger, CLPagination pagination, String seedPageKey) {
    m_logger = logger;

    // get param names.
    m_pageSizeKey = pagination.getSvcReqParamPageSize();
    m_pageSize = pagination.getMaxPageSize();

    m_tokenInURL = pagination.getSvcReqParamNextPageToken();
    // Null seeds are rejected; an empty seed means the first page is requested without a token.
    m_nextPageKey = Preconditions.checkNotNull(seedPageKey);
    m_seedingPageKey = Preconditions.checkNotNull(seedPageKey);

    m_jpToken = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrNextPageKeyElement());
    String jpTermination = pagination.getSvcRespAttrTerminationElement() ;
    if (Strings.isNullOrEmpty(jpTermination)) {
      // With no termination element, paging ends when the token is empty.
      m_jpTermination = null;
    } else {
      m_jpTermination = JsonUtilities.createJsonPointer(jpTermination);
    }
  }

  @Override
  public void updatePagingImpl(
      CLDataResponse<?> response,
      CLDataRequestBuilder dataRequestBuilder,
      boolean firstPageToRead) {
    if (firstPageToRead) {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite( new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
    }
    // An empty key means the first page without a seed, so no token parameter is sent.
    if (!m_nextPageKey.isEmpty()) {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite( new Pair<String, String>(m_tokenInURL, m_nextPageKey));
    }
  }

  @Override
  public boolean hasMorePageImpl(
      CLDataResponse<?> response) {
    // Cleared first so an empty body or a parse failure leaves no stale token behind.
    m_nextPageKey = "";
    try {
      if (response.getRawData().length() == 0) {
        return false;
      }

      JsonNode responseBody =
          JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
      JsonNode node = responseBody.at(m_jpToken);
      // A missing or JSON null token node reads as empty text.
      m_nextPageKey = node.isNull() ? "" : node.asText();

      if (null != m_jpTermination) {
        node = responseBody.at(m_jpTermination);
        // When a termination element is set, its boolean alone decides; an empty token is then
        // still sent as no parameter.
        return node.asBoolean();
        
      }

      if (Strings.isNullOrEmpty(m_nextPageKey)) {
        return false;
      }
    } catch (IOException ex) {
      m_logger.logError(this.getClass().getPackage().toString(), this 
          .getClass().getName(), "hasMorePage", "Json Processing failed.");
      throw new RuntimeException(ex);
    }

    return true;
  }

  @Override
  public void reset() {
    super.reset();
    // Restores the seed so the first page is requested the same way again.
    m_nextPageKey = m_seedingPageKey;
  }
}
