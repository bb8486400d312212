/*
 * Pages by an offset computed from a total item count read from each response. `hasMorePageImpl`
 * compares that total with the current position and then advances `m_currentIndex`, either by the
 * page size for item offsets or by one for page numbers. `updatePagingImpl` puts the index, and on
 * the first page the page size, into the request. `reset` restores the start index.
 */
package com.ralrerix.square.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.square.cloud.core.handler.CLPageHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.Pair;

import java.io.IOException;

public class IndexBasedPageHandler extends CLPageHandler {

  /** Offset is by item, or by page. */
  private final boolean m_isOffsetByItem;

  private final String m_indexInURL;

  /**
   * Page-start index value.
   */
  private int m_pageStartIndex;

  private int m_currentIndex;

  /** Json Pointer to the total item number. This defines the number. */
  private final JsonPointer m_jp;

  /**
   * Constructor.
   * @param pagination the pagination definition.
   */
  public IndexBasedPageHandler(ILogger logger, CLPagination pagination) {
    m_logger = logger;
    m_pageSizeKey = pagination.getSvcReqParamPageSize();
    m_pageSize = pagination.getMaxPageSize();
    m_isOffsetByItem = pagination.getOffsetIsByItem();

    m_indexInURL = pagination.getSvcReqParamOffset();
    m_pageStartIndex = pagination.getPageStartIndex();
    m_currentIndex = m_pageStartIndex;

    m_jp = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrTerminationElement());
  }

  /**
   * The offset parameter is overwritten on every request with the index that `hasMorePageImpl`
   * last advanced to.
   */
  @Override
  public void updatePagingImpl(
      CLDataResponse<?> response,
      CLDataRequestBuilder dataRequestBuilder,
      boolean firstPageToRead) {
    if (firstPageToRead) {
      dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite( new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
    }
    dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite( new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
  }

  @Override
  public boolean hasMorePageImpl(
      CLDataResponse<?> response) {
    try {
      if (response.getRawData().length() == 0) {
        return false;
      }

      // A missing or non-numeric total reads as 0, which ends paging after this page.
      int total = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData()).at(m_jp).asInt();

      // Item offsets: with start 0, size 100 and total 250, the checks are 250 <= 100 (no, index
      // becomes 100), 250 <= 200 (no, index becomes 200), and 250 <= 300 (stop), giving offsets 0,
      // 100 and 200.
      if (m_isOffsetByItem) {
        if (total <= m_currentIndex + m_pageSize) {
          return false;
        }
        m_currentIndex += m_pageSize;
      } else {
        // Page numbers: with start 1, size 100 and total 250, the checks are 250 <= 100 (index
        // becomes 2), 250 <= 200 (index becomes 3), and 250 <= 300 (stop). A page size of 0 skips
        // the total check entirely.
        if (m_pageSize > 0 && total <= m_currentIndex * m_pageSize) {
          return false;
        }
        m_currentIndex++;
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
    m_currentIndex = m_pageStartIndex;
  }
}
