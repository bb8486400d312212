/*
 * Pages by an offset parameter that increases by one after every non-empty response and stops at
 * the first empty one. `hasMorePageImpl` decides emptiness and advances `m_currentIndex`.
 * `updatePagingImpl` writes that index, and on the first page the page size, into the request.
 * `reset` returns the index to the configured start so that paging can run again.
 */
package com.ralrerix.square.cloud.core.pagination;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.Pair;

import java.util.Iterator;
import java.util.Map;

/**
 * the page handler handles the traditional paging such as
 * ?offset=0&limit=100
 * ?offset=100&limit=100
 * ...
 */
public class EmptyPageBasedPageHandler extends CLPageHandler {

  private final String m_indexInURL;
  /** Page-start index value. */
  private int m_pageStartIndex;

  private int m_currentIndex;

  public EmptyPageBasedPageHandler(ILogger logger, CLPagination pagination) {
    m_logger = logger;

    // get param name for the predefined page size in each page and default page size.
    m_pageSizeKey = pagination.getSvcReqParamPageSize();
    m_pageSize = pagination.getMaxPageSize();
    m_indexInURL = pagination.getSvcReqParamOffset();

    m_pageStartIndex = pagination.getPageStartIndex();

    m_currentIndex = m_pageStartIndex;
  }

  @Override
  public void updatePagingImpl(
      CLDataResponse<?> response,
      CLDataRequestBuilder dataRequestBuilder,
      boolean firstPageToRead) {
    // The page size is added only on the first page and only if a parameter name is configured.
    // The offset is overwritten on every request with the current index.
    if (firstPageToRead && !Strings.isNullOrEmpty(m_pageSizeKey))
    {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
    }
    dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
  }

  @Override
  public boolean hasMorePageImpl(
      CLDataResponse<?> response) {
    try {
      if (response.getRawData().length() == 0)
        return false;

      JsonNode responseBody = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
      if (responseBody.isArray() && responseBody.size() == 0) {
        return false;
      }

      // For an object body, paging stops only if every field has size zero. For example,
      // {"items":[],"meta":{}} stops, but {"items":[1]} continues. Scalar fields count as size
      // zero.
      if (responseBody.isObject()) {
        //if it's a json object, we check whether at least one of the sub arrays has count
        boolean hasElems = false;
        Iterator<Map.Entry<String, JsonNode>> jsonNodePair = responseBody.fields();
        while (jsonNodePair.hasNext()) {
          Map.Entry<String, JsonNode> pair = jsonNodePair.next();
          JsonNode tempNode = pair.getValue();
          hasElems = hasElems || tempNode.size() != 0;
        }
        if (!hasElems) {
          return false;
        }
      }

      // Advances by one, not by the page size. With start index 0, successive requests carry
      // offsets 0, 1, 2 and so on.
      m_currentIndex++;
      return true;
    } catch (Throwable t) {
      // Checked exceptions, including JSON parse errors, are wrapped in a `RuntimeException`;
      // unchecked ones are rethrown as they are.
      throw Throwables.propagate(t);
    }
  }

  @Override
  public void reset() {
    super.reset();
    m_currentIndex = m_pageStartIndex;
  }
}
