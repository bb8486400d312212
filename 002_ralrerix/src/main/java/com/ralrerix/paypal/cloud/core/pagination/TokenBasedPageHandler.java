/*
 * Pages through results by passing a continuation token from each response body into the next
 * request. The token starts as a seeding value: empty here, or fetched up front by the seeding
 * subclass. It is sent as a query parameter only when non-empty. hasMorePageImpl replaces it with
 * the value at the token element, then decides whether to continue from a boolean termination
 * element or, if none is configured, from whether a token was found. reset restores the seeding
 * value.
 */
package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.data.json.JsonUtilities;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.paypal.shaded.google.common.base.Preconditions;
import com.ralrerix.paypal.shaded.google.common.base.Strings;
import com.ralrerix.paypal.shaded.google.common.base.Throwables;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.Pair;

/**
 * Token-based pagination types (see
 * {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler})
 * whose specification lies in the response's body. Can only support a single
 * key.
 */
public class TokenBasedPageHandler extends CLPageHandler {
    // ----------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------
    // context for JSon matching
    private final String m_tokenInURL;
    /**
     * Token for the next request, rewritten by every hasMorePageImpl call.
     */
    private String m_nextPageKey;
    /**
     * Kept so reset can start over from the seed instead of from an empty token.
     */
    private final String m_seedingPageKey;
    private final JsonPointer m_jpTermination;
    private final JsonPointer m_jpToken;

    // ----------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------
    /**
     * Creates a handler with an empty seeding token.
     *
     * @param logger
     *            the logger.
     * @param paginationDef
     *            the pagination definition.
     */
    public TokenBasedPageHandler(final ILogger logger, final CLPagination paginationDef) {
        this(logger, paginationDef, "");
    }

    /**
     * Delegated constructor from
     * {@link #TokenBasedPageHandler(ILogger, CLPagination)}. The extra
     * parameter handles subclass specialization.
     * @param paginationDef pagination definition
     * @param seedingToken initial token
     */
    protected TokenBasedPageHandler(final ILogger logger, final CLPagination paginationDef,
                                    final String seedingToken) {
        m_logger = logger;
        m_pageSizeKey = paginationDef.getSvcReqParamPageSize();
        m_pageSize = paginationDef.getMaxPageSize();
        m_tokenInURL = paginationDef.getSvcReqParamOffset();
        // A null seed is rejected with a NullPointerException; only the empty string means no
        // initial token.
        m_nextPageKey = Preconditions.checkNotNull(seedingToken);
        m_seedingPageKey = Preconditions.checkNotNull(seedingToken);
        m_jpToken = JsonUtilities.createJsonPointer(paginationDef.getSvcRespAttrNextPageKeyElement());
        final String svcRespAttrTerminationElement = paginationDef.getSvcRespAttrTerminationElement();
        // An absent termination element leaves m_jpTermination null, which switches
        // hasMorePageImpl to checking whether a token is present.
        if (Strings.isNullOrEmpty(svcRespAttrTerminationElement)) {
            m_jpTermination = null;
        } else {
            m_jpTermination = JsonUtilities.createJsonPointer(svcRespAttrTerminationElement);
        }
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
        // With an empty token, such as on the first page of an unseeded run, no token parameter is
        // sent at all.
        if (!m_nextPageKey.isEmpty()) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_tokenInURL, m_nextPageKey));
        }
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> response) {
        // Cleared before parsing so an empty body or a failure leaves no stale token from the
        // previous page.
        m_nextPageKey = "";
        try {
            if (response.getRawData().length() == 0) {
                // Covers apparition of empty response body when there is no
                // more paging.
                return false;
            }
            final JsonNode tree = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
            // An explicit JSON null becomes an empty string, since asText would otherwise give the
            // text null; an absent element already gives an empty string.
            m_nextPageKey = tree.at(m_jpToken).isNull() ? "" : tree.at(m_jpToken).asText();
            if (null == m_jpTermination) {
                return ! Strings.isNullOrEmpty(m_nextPageKey);
            }
            // The termination element alone decides here. For example,
            // {"token":"abc","more":false} stores abc yet ends paging; a missing element reads as
            // false.
            return tree.at(m_jpTermination).asBoolean();
        } catch (final Throwable e) {
            m_logger.logError(this.getClass().getPackage().toString(), this.getClass().getName(), "hasMorePage",
                    "Json Processing failed. Error : " + e.getMessage());
            // Logged and rethrown unchecked, so a malformed body aborts paging.
            throw Throwables.propagate(e);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Restoring the seed lets a new run send the same initial token as the first run did.
        m_nextPageKey = m_seedingPageKey;
    }
}
