/*
 * Requests pages through an index query parameter and stops when a response comes back empty.
 * updatePagingImpl sends the page size on the first request and the current index on every
 * request. hasMorePageImpl inspects the body and advances the index by one only when the body
 * holds data. reset restores the configured start index so the sequence can be replayed.
 */
package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.data.json.JsonUtilities;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.paypal.shaded.google.common.base.Strings;
import com.ralrerix.paypal.shaded.google.common.base.Throwables;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.Pair;

import java.util.Iterator;
import java.util.Map;

/**
 * Pagination types (see
 * {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler}) where an
 * empty page is the indicator for no more paging. Can only support a single
 * key.
 */
public class EmptyPageBasedPageHandler extends CLPageHandler {
    // ----------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------
    // context for JSon matching

    private final String m_indexInURL;

    /**
     * Start index kept so reset can return to it; m_currentIndex advances from it by one per
     * non-empty page.
     */
    private int m_pageStartIndex;
    private int m_currentIndex;

    // ----------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------
    public EmptyPageBasedPageHandler(final ILogger logger, final CLPagination paginationDef) {
        m_logger = logger;
        m_pageSizeKey = paginationDef.getSvcReqParamPageSize();
        m_pageSize = paginationDef.getMaxPageSize();
        m_indexInURL = paginationDef.getSvcReqParamOffset();
        m_pageStartIndex = paginationDef.getPageStartIndex();
        m_currentIndex = m_pageStartIndex;
    }

    // ----------------------------------------------------------------------------------------------------
    // CLPageHandler Methods
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void updatePagingImpl(final CLDataResponse<?> response, final CLDataRequestBuilder requestBuilder,
            final boolean iFirstPageFlag) {
        if (iFirstPageFlag) {
            // The page-size parameter is optional here; an empty key sends only the index.
            if (! Strings.isNullOrEmpty(m_pageSizeKey)) {
                requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                        new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
            }
        }
        // Index is always set.
        requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                new Pair<String, String>(m_indexInURL, Integer.toString(m_currentIndex)));
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> response) {
        try {
            // A zero-length body counts as the empty page, before any parsing is attempted.
            if (response.getRawData().length() == 0) {
                // Covers apparition of empty response body when there is no
                // more paging.
                return false;
            }
            final JsonNode tree = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
            // An empty top-level array is one empty-page signal.
            if (tree.isArray() && tree.size() == 0) {
                return false;
            }
            if (tree.isObject()) {
                boolean foundNonEmptyField = false;
                // An object counts as non-empty only if some field's value has a non-zero size.
                // Jackson reports size 0 for scalars, so {"items":[],"count":5} is treated as
                // empty while {"items":[{}]} is not.
                for (Iterator<Map.Entry<String, JsonNode>> iterator = tree.fields(); iterator.hasNext();) {
                    Map.Entry<String, JsonNode> next = iterator.next();
                    foundNonEmptyField = foundNonEmptyField || (next.getValue().size() != 0);
                }
                if (! foundNonEmptyField) {
                    return false;
                }
            }
            // Any other shape, such as a non-empty array or a scalar, counts as data. The index
            // moves one step, so updatePagingImpl then asks for the following page.
            this.m_currentIndex++;
            return true;
        } catch (final Throwable e) {
            // Parse errors are rethrown unchecked without logging.
            throw Throwables.propagate(e);
        }
    }

    @Override
    public void reset() {
        super.reset();
        m_currentIndex = m_pageStartIndex;
    }
}
