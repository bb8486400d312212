package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;

import java.io.IOException;

/**
 * Page handler for paging on the basis of index.
 * 
 *
 */
public class IndexBasedPageHandler extends CLPageHandler {

    /** If the page offset is by item, then the offset = offset * pageSize. */
    private final boolean m_isOffsetByItem;

    /** The URL argument key which indicate the pagination offset/index. . */
    private final String m_indexInURL;

    /** The starting page index. . */
    private int m_pageStartIndex;

    /** The index of page which will serve as the current page param. . */
    private int m_currentIndex;

    /** Pointer to the total count in the response body. */
    private final JsonPointer m_jp;

    /**
     * Constructor.
     *
     * @param logger
     *            the underlying logger
     * @param pagination
     *            the object containing the paging model.
     */
    public IndexBasedPageHandler(ILogger logger, CLPagination pagination) {
        super();

        m_logger = logger;
        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_isOffsetByItem = pagination.getOffsetIsByItem();
        m_indexInURL = pagination.getSvcReqParamOffset();
        m_pageStartIndex = pagination.getPageStartIndex();
        m_currentIndex = m_pageStartIndex;

        m_jp = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrTerminationElement());
    }

    @Override
    public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder, boolean isFirstPage) {

        if (isFirstPage) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        }

        requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {
        int total = 0;

        try {

            if (response.getRawData().length() == 0) {
                return false;
            }

            JsonNode node = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
            // A missing or non-numeric total reads as 0, which stops paging after this page.
            total = node.at(m_jp).asInt();

        } catch (IOException e) {
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage", "Json Processing failed.");
            throw new RuntimeException(e);
        }

        // Example with page size 50 and start 0: by item, offsets 0, 50, 100 are requested while
        // total is above offset + 50; by page, total 120 requests pages 0, 1, 2, since 120 <= 3 *
        // 50 stops there.
        if (m_isOffsetByItem) {
            // in this case, the offset is used as the index of item to offset, so the offset should be the total
            if (total <= m_currentIndex + m_pageSize) {
                return false;
            }
            // offset by the number of the items by increment m_currentIndex by page size so the
            // stepping of the currentIndex is of multiples of the page size.
            m_currentIndex += m_pageSize;
        } else {
            // In this case, the offset is used as the index of page to offset, so the offset*pageSize = total
            if (m_pageSize > 0 && total <= m_currentIndex * m_pageSize) {
                return false;
            }
            // offset by the page by increment the current page index by 1.
            ++m_currentIndex;
        }

        return true;
    }

    @Override
    public void reset() {

        super.reset();

        m_currentIndex = m_pageStartIndex;
    }
}
