package com.ralrerix.concur.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;

import java.io.IOException;

/**
 * The handler for the index based pagination.
 */
public class IndexBasedPageHandler extends CLPageHandler {
    /**
     * The flag for whether the offset moves by item (page size) rather than by page.
     */
    private final boolean m_isOffsetByItem;

    /**
     * The name of the URL parameter holding the index of the next page.
     */
    private final String m_indexInURL;

    /**
     * The start page index, which distinguishes 0-based from 1-based paging.
     */
    private int m_pageStartIndex;

    /**
     * The index of the next page.
     */
    private int m_currentIndex;

    /**
     * The pointer to the json node holding the total count.
     */
    private final JsonPointer m_jp;

    /**
     * The constructor of {@link IndexBasedPageHandler}.
     *
     * @param in_logger     The log
     * @param in_pagination The pagination
     */
    public IndexBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination) {
        m_logger = in_logger;
        m_pageSizeKey = in_pagination.getSvcReqParamPageSize();
        m_pageSize = in_pagination.getMaxPageSize();
        m_isOffsetByItem = in_pagination.getOffsetIsByItem();
        m_indexInURL = in_pagination.getSvcReqParamOffset();
        m_pageStartIndex = in_pagination.getPageStartIndex();
        m_currentIndex = m_pageStartIndex;
        // The termination element here holds the total item count, not a flag.
        m_jp = JsonUtilities.createJsonPointer(in_pagination.getSvcRespAttrTerminationElement());
    }

    @Override
    public void updatePagingImpl(final CLDataResponse<?> in_res,
                                 final CLDataRequestBuilder in_req, final boolean in_isInitialCall) {
        // add page size
        if (in_isInitialCall) {
            in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey,
                    Integer.toString(m_pageSize)));
        }

        // add next page index
        in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
        int totalCount = 0;
        try {
            // if the response raw data is empty, leave this workflow.
            if (in_res.getRawData().length() == 0) {
                return false;
            }

            final JsonNode res = JsonUtilities.OBJECT_MAPPER.readTree(in_res.getRawData());
            // A missing or non-numeric count gives 0, which ends paging after the first page.
            totalCount = res.at(m_jp).asInt();
        } catch (IOException e) {
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage",
                    "Json Processing failed.");
            throw new RuntimeException(e);
        }

        if (m_isOffsetByItem) {
            // When counting by item, paging stops once the current offset plus one page covers the
            // total. For example, total 120, size 50: offsets 0 and 50 continue, and 100 stops.
            if (totalCount <= m_currentIndex + m_pageSize) {
                return false;
            }

            m_currentIndex += m_pageSize;
        } else {
            // When counting by page, this assumes a start index of 1, so index times size is the
            // number of items seen so far. For example, with total 120 and size 50, pages 1 and 2
            // continue and page 3 stops. A page size of 0 or less never stops here.
            if (m_pageSize > 0 && totalCount <= (m_currentIndex * m_pageSize)) {
                return false;
            }

            // increase the current index;
            m_currentIndex++;
        }

        return true;
    }

    @Override
    public void reset() {
        super.reset();
        m_currentIndex = m_pageStartIndex;
    }
}
