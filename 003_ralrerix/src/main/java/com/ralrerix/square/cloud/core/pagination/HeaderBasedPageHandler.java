package com.ralrerix.square.cloud.core.pagination;

import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * To paginate, an HTTP Link header is used, which contains a custom rel "next" (or other relationType that define in the spec) key. The associated value provides the link to the next page.
 */
public class HeaderBasedPageHandler extends CLPageHandler {
  private final String m_headerContainer;

  private final Pattern m_relationType;

  private String m_nextPageURL;

  /**
   * Constructor.
   * @param logger the logger
   * @param pagination the pagination definition.
   */
  public HeaderBasedPageHandler(ILogger logger, CLPagination pagination) {
    m_logger = logger;

    // get param names and default page size.
    m_pageSizeKey = pagination.getSvcReqParamPageSize();
    m_pageSize = pagination.getMaxPageSize();
    m_headerContainer =  pagination.getSvcRespAttrHeaderContainer();
    // Matches a Link entry such as <url>;rel="next" with single or double quotes and optional
    // whitespace after the semicolon; group 1 is the URL. The relation type is quoted, so it is
    // matched literally.
    m_relationType = Pattern.compile("<([^>]+)>;\\s*rel=(?:'|\")" + Pattern.quote(pagination.getSvcRespAttrRelationType()) + "(?:'|\")");
    m_nextPageURL = null;
  }

  @Override
  public void updatePagingImpl(
      CLDataResponse<?> response,
      CLDataRequestBuilder dataRequestBuilder,
      boolean firstPageToRead) throws ErrorException {
    if (firstPageToRead) {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
    } else {
      //do not have to set page size, it is in the next url, whose query parameters are within it.
      assert null != m_nextPageURL;
      dataRequestBuilder.setUri(m_nextPageURL);
    }
  }

  @Override
  public boolean hasMorePageImpl(
      CLDataResponse<?> response) {

    //every time we need to reset these value, use for verification only.
    m_nextPageURL = "";

    // A missing header means the last page has been read.
    String strHeaderLink =  response.getHeaders().get(m_headerContainer);
    if (null == strHeaderLink) {
      return false;
    }

    Matcher matcher =  m_relationType.matcher(strHeaderLink);
    // Only the first matching entry is used.
    if (!matcher.find()) {
      return false;
    }

    m_nextPageURL = matcher.group(1);
    return true;

  }
}
