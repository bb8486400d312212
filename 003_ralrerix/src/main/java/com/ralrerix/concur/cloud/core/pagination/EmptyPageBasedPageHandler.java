package com.ralrerix.concur.cloud.core.pagination;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;

import java.util.Iterator;
import java.util.Map;

/**
 * The handler for the Empty Page based pagination.
 */
public class EmptyPageBasedPageHandler extends CLPageHandler {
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
     * The constructor of {@link EmptyPageBasedPageHandler}.
     *
     * @param in_logger     The log
     * @param in_pagination The pagination
     */
    public EmptyPageBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination) {
        super();
        m_logger = in_logger;
        m_pageSizeKey = in_pagination.getSvcReqParamPageSize();
        m_pageSize = in_pagination.getMaxPageSize();
        // With offset by item, the index grows by page size; otherwise it grows by one per page.
        m_isOffsetByItem = in_pagination.getOffsetIsByItem();
        m_indexInURL = in_pagination.getSvcReqParamOffset();
        m_pageStartIndex = in_pagination.getPageStartIndex();
        m_currentIndex = m_pageStartIndex;
    }

    @Override
    public void updatePagingImpl(final CLDataResponse<?> in_res,
                                 final CLDataRequestBuilder in_req, final boolean in_isInitialCall) {
        // add page size
        if (in_isInitialCall && !Strings.isNullOrEmpty(m_pageSizeKey)) {
            in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey,
                    Integer.toString(m_pageSize)));
        }

        // add next page index
        in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
        try {
            // if the response raw data is empty, leave this workflow.
            if (in_res.getRawData().length() == 0) {
                return false;
            }

            // Only an empty array or an object whose fields are all empty stops paging; a scalar
            // or non-empty body always continues.
            final JsonNode res = JsonUtilities.OBJECT_MAPPER.readTree(in_res.getRawData());

            // if there is an array and the size equals 0, leave this workflow
            if (res.isArray() && res.size() == 0) {
                return false;
            } else if (res.isObject()) {
                // if there is an obj whose children all have size 0, leave this workflow
                boolean hasMore = false;
                final Iterator<Map.Entry<String, JsonNode>> fields = res.fields();
                while (fields.hasNext()) {
                    final Map.Entry<String, JsonNode> entry = fields.next();
                    // size() is zero for scalar and null values, so an object holding only scalars
                    // counts as empty and stops paging.
                    hasMore = hasMore || (entry.getValue().size() != 0);
                }

                if (!hasMore) {
                    return false;
                }
            }

            // increase the current index;
            if (m_isOffsetByItem) {
                // offset by item
                m_currentIndex += m_pageSize;
            } else {
                // offset by page
                m_currentIndex++;
            }

            return true;
        } catch (Throwable t) {
            // Any failure, including a JSON parse error, is rethrown unchecked and unwrapped where
            // possible.
            throw Throwables.propagate(t);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Rewinding to the start index lets the same handler page through the results again from
        // the beginning.
        m_currentIndex = m_pageStartIndex;
    }
}
