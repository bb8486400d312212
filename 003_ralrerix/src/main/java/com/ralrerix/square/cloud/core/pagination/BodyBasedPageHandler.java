/*
 * Follows pagination links found in the JSON response body. `hasMorePageImpl` parses each
 * response, locates the next-page URL through the configured JSON pointers and stores it in
 * `m_nextPageURL`. `updatePagingImpl` then either adds the page-size parameter for the first page
 * or replaces the whole request URI with that stored URL. The two methods share that field, so a
 * response must be checked before the next non-first request is built.
 */
package com.ralrerix.square.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.io.IOException;

/**
 * used for dealing with body-based pagination
 */
public class BodyBasedPageHandler extends CLPageHandler {
  /**
   * Written only by `hasMorePageImpl` and read by `updatePagingImpl`; it starts empty, so it is
   * not used until a response has been checked.
   */
  private String m_nextPageURL;
  private final String m_relationType;
  private final JsonPointer m_nextPagePointer;
  /**
   * Shared by all instances; it addresses the "rel" field inside each link element when a relation
   * type is configured.
   */
  private static final JsonPointer s_relPointer = JsonUtilities.createJsonPointer("rel");

  /** Json Pointer to the json object that contains the termination flag. */
  private final JsonPointer m_terminationPointer;

  public BodyBasedPageHandler(ILogger logger, CLPagination pagination) {
    m_logger = logger;

    // get param names.
    m_pageSizeKey = pagination.getSvcReqParamPageSize();
    m_pageSize = pagination.getMaxPageSize();
    m_relationType = pagination.getSvcRespAttrRelationType();

    m_nextPageURL = "";
    m_nextPagePointer =
        JsonUtilities.createJsonPointer(pagination.getSvcRespAttrNextPageKeyElement());
    m_terminationPointer =
        JsonUtilities.createJsonPointer(pagination.getSvcRespAttrTerminationElement());
  }

  /**
   * The first page keeps the caller's URI and adds only the page size; later pages use the stored
   * next URL as the full URI, which already carries any query parameters.
   */
  @Override
  public void updatePagingImpl(CLDataResponse<?> prevResponse, CLDataRequestBuilder dataRequestBuilder, boolean firstPageToRead) throws ErrorException {
    if (firstPageToRead) {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParam(
          new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
    } else {
      dataRequestBuilder.setUri(m_nextPageURL);
    }
  }

  @Override
  public boolean hasMorePageImpl(CLDataResponse<?> prevResponse) {
    try {
      if (prevResponse.getRawData().length() == 0) {
        return false;
      }

      JsonNode responseBody =
          JsonUtilities.OBJECT_MAPPER.readTree(prevResponse.getRawData());
      if (null == m_terminationPointer) {
        return false;
      }

      JsonNode node = responseBody.at(m_terminationPointer);
      // With relation type "next", termination pointer "/links" and next-page pointer "/href", the
      // body {"links":[{"rel":"self","href":"a"},{"rel":"next","href":"b"}]} yields URL "b" and
      // true; the loop stops at the first matching element.
      if (!Strings.isNullOrEmpty(m_relationType)) {
        //if 'relationType' is specified, we need browse the json array to retrieve the rel=next node.
        if (node.isArray()) {
          boolean result = false;
          for (JsonNode elem : (ArrayNode) node) {
            JsonNode tmp = elem.at(s_relPointer);
            String tmpVal = tmp.asText();
            if (m_relationType.equals(tmpVal)) {
              node = elem.at(m_nextPagePointer);
              result = true;
              break;
            }
          }
          m_nextPageURL = node.asText();
          return result;
        }
      } else {
        // Without a relation type, the termination pointer addresses the URL itself; a JSON null
        // or empty text ends paging.
        if (node.isNull() || Strings.isNullOrEmpty(node.asText())) {
          return false;
        } else {
          m_nextPageURL = node.asText();
          return true;
        }
      }

      // Reached when a relation type is set but the pointed node is not an array, for example when
      // it is missing.
      return false;
    } catch (IOException ex) {
      m_logger.logError(this.getClass().getPackage().toString(), this.getClass().getName(),
          "hasMorePage", "Json Processing failed.");
      throw new RuntimeException(ex);
    }
  }
}
