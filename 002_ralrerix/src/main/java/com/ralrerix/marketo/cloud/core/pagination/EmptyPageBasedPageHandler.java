/*
 * Pages through a service by sending a page index in the query string and advancing it by one
 * after every response that still holds data. Paging stops on an empty body, an empty JSON array,
 * or an object whose fields all have size zero. updatePagingImpl writes m_currentIndex into the
 * request. hasMorePageImpl advances it, so the two must alternate. reset returns the index to the
 * configured start.
 */
package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;

import java.util.Iterator;
import java.util.Map;

/**
 * Class handles the empty page based paging.
 * 
 *
 */
public class EmptyPageBasedPageHandler extends CLPageHandler {
    /** The URL argument key which indicate the pagination offset/index. . */
    private final String m_indexInURL;
    /** The starting page index. . */
    private int m_pageStartIndex;
    /** The index of page which will serve as the current page param. . */
    private int m_currentIndex;

    /**
     * Constructor.
     *
     * @param logger ILogger object
     * @param pagination pagination model object
     */
    public EmptyPageBasedPageHandler(ILogger logger, CLPagination pagination) {
        super();

        m_logger = logger;
        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_indexInURL = pagination.getSvcReqParamOffset();
        m_pageStartIndex = pagination.getPageStartIndex();
        // Example: with start index 1, the first request sends 1, and after one non-empty page the
        // next request sends 2.
        m_currentIndex = m_pageStartIndex;
    }


    @Override
    public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder, boolean isFirstPage) {
        // The page size is sent only on the first request and only when a key is configured.
        if (isFirstPage && !Strings.isNullOrEmpty(m_pageSizeKey)) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        }

        // Overwrite replaces the index from the previous request, since the same builder may be
        // reused.
        requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    /**
     * @see com.ralrerix.marketo.cloud.core.handler.CLPageHandler#hasMorePageImpl
     */
    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {

        try {

            if (response.getRawData().length() == 0) {
                return false;
            }

            JsonNode node = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
            // A root that is neither array nor object skips both checks and counts as having
            // content.
            if (node.isArray() && node.size() == 0) {
                return false;
            }

            if (node.isObject()) {
                boolean hasContent = false;
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {

                    Map.Entry<String, JsonNode> entry = it.next();
                    // Jackson gives scalar values size zero, so {"items":[],"total":5} counts as
                    // empty, while {"items":[{}]} has content.
                    hasContent = hasContent || !(entry.getValue().size() == 0);
                }
                if (!hasContent) {
                    return false;
                }
            }

            // increment the current page index.
            ++m_currentIndex;

        } catch (Throwable e) {
            // Guava rethrows unchecked exceptions unchanged and wraps checked ones in a
            // RuntimeException.
            throw Throwables.propagate(e);
        }

        return true;
    }

    /**
     * @see com.ralrerix.marketo.cloud.core.handler.CLPageHandler#reset
     */
    @Override
    public void reset() {

        super.reset();

        // Restores the starting index so a rerun of the query begins again at the first page.
        m_currentIndex = m_pageStartIndex;
    }



}
