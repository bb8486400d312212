/*
 * Pages through results by sending an offset query parameter, stopping once a total read from each
 * response shows the offset has covered it. The first request also carries the page size. After
 * each response, hasMorePageImpl reads the total at the configured element. If more remain, it
 * advances m_currentIndex by the page size or by one, depending on m_isOffsetByItem, and
 * updatePagingImpl writes that index into the next request. reset returns to the start index.
 */
package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.data.json.JsonUtilities;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.paypal.shaded.google.common.base.Throwables;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.Pair;

/**
 * Pagination types (see
 * {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler}) where the
 * page iteration is based on a page offset. Can only support a single key.
 */
public class IndexBasedPageHandler extends CLPageHandler {
    // ----------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------
    // context for JSon matching
    private final boolean m_isOffsetByItem;
    /**
     * Query parameter name that receives m_currentIndex on every request.
     */
    private final String m_indexInURL;
    private int m_pageStartIndex;
    private int m_currentIndex;
    /**
     * Points at the total in the response body; a missing or non-numeric value reads as 0 through
     * asInt.
     */
    private final JsonPointer m_jp;

    // ----------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------
    public IndexBasedPageHandler(final ILogger logger, final CLPagination paginationDef) {
        m_logger = logger;
        m_pageSizeKey = paginationDef.getSvcReqParamPageSize();
        m_pageSize = paginationDef.getMaxPageSize();
        m_isOffsetByItem = paginationDef.getOffsetIsByItem();
        m_indexInURL = paginationDef.getSvcReqParamOffset();
        m_pageStartIndex = paginationDef.getPageStartIndex();
        m_currentIndex = m_pageStartIndex;
        m_jp = JsonUtilities.createJsonPointer(paginationDef.getSvcRespAttrTerminationElement());
    }

    // ----------------------------------------------------------------------------------------------------
    // CLPageHandler Methods
    // ----------------------------------------------------------------------------------------------------
    @Override
    public void updatePagingImpl(final CLDataResponse<?> response, final CLDataRequestBuilder requestBuilder,
            final boolean iFirstPageFlag) {
        if (iFirstPageFlag) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        }
        requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> response) {
        final int totalPages;
        try {
            if (response.getRawData().length() == 0) {
                // Covers apparition of empty response body when there is no
                // more paging.
                return false;
            }
            totalPages = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData()).at(m_jp).asInt();
        } catch (final Throwable e) {
            m_logger.logError(this.getClass().getPackage().toString(), this.getClass().getName(), "hasMorePage",
                    "Json Processing failed. Error : " + e.getMessage());
            // Logged and rethrown unchecked, so unreadable JSON aborts paging.
            throw Throwables.propagate(e);
        }
        // Stop once the next offset would reach past the reported total.
        if (m_isOffsetByItem) {
            // When the offset counts items it grows by the page size. For example, with total 250,
            // page size 100 and start 0: after the first response 250 <= 100 is false, so the
            // offset becomes 100, then 200. After the third response 250 <= 300 stops, giving
            // offsets 0, 100 and 200.
            if (totalPages <= m_currentIndex + m_pageSize) {
                return false;
            } else {
                m_currentIndex += m_pageSize;
                return true;
            }
        } else if (m_pageSize > 0 && totalPages <= m_currentIndex * m_pageSize) {
            // When the offset counts pages, take start 1, size 100 and total 250: the checks 250
            // <= 100 and 250 <= 200 fail, so pages 2 and 3 are requested, and 250 <= 300 then
            // stops. With a page size of zero or less this test is skipped and only an empty body
            // ends paging.
            return false;
        } else {
            // The page number advances by one; updatePagingImpl sends it unchanged as the offset.
            m_currentIndex++;
            return true;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the start offset so a new run begins from the first page again.
        m_currentIndex = m_pageStartIndex;
    }
}
