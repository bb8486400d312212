package com.ralrerix.concur.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;

import java.io.IOException;

/**
 * The handler for the token based pagination.
 */
public class TokenBasedPageHandler extends CLPageHandler {
    /**
     * The name of URL parameter which holds the token useful for the next page.
     */
    private final String m_tokenInURL;

    /**
     * The token useful for the next page.
     */
    private String m_nextPageKey;

    /**
     * The original or seeding token value.
     */
    private final String m_seedingPageKey;

    /**
     * The pointer to the json node indicates that whether there are more page.
     */
    private final JsonPointer m_jpTermination;

    /**
     * The pointer to the json node which holds the value of the next page token.
     */
    private final JsonPointer m_jpToken;

    /**
     * Constructor.
     *
     * @param in_logger     The log
     * @param in_pagination The pagination
     */
    public TokenBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination) {
        // An empty key means the first request carries no token parameter.
        this(in_logger, in_pagination, "");
    }

    /**
     * Constructor.
     *
     * @param in_logger      The log.
     * @param in_pagination  The pagination.
     * @param in_nextPageKey The key for retrieving the next page of results.
     */
    protected TokenBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination,
                                    final String in_nextPageKey) {
        super();
        m_logger = in_logger;
        m_pageSizeKey = in_pagination.getSvcReqParamPageSize();
        m_pageSize = in_pagination.getMaxPageSize();
        m_tokenInURL = in_pagination.getSvcReqParamNextPageToken();
        // Both values are the same seed; m_seedingPageKey stays fixed so reset can restore it.
        m_nextPageKey = Preconditions.checkNotNull(in_nextPageKey);
        m_seedingPageKey = Preconditions.checkNotNull(in_nextPageKey);
        m_jpToken = JsonUtilities.createJsonPointer(in_pagination.getSvcRespAttrNextPageKeyElement());

        final String terminationKey = in_pagination.getSvcRespAttrTerminationElement();
        // Without a termination element, paging continues exactly while a non-empty token is
        // returned.
        if (Strings.isNullOrEmpty(terminationKey)) {
            m_jpTermination = null;
        } else {
            m_jpTermination = JsonUtilities.createJsonPointer(terminationKey);
        }
    }

    @Override
    public void updatePagingImpl(final CLDataResponse<?> in_res,
                                 final CLDataRequestBuilder in_req, final boolean in_isInitialCall) {
        if (in_isInitialCall) {
            // add page size
            in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey,
                    Integer.toString(m_pageSize)));
        }

        // The token parameter is added only when a token is present, so a non-seeded first request
        // omits it.
        if (!m_nextPageKey.isEmpty()) {
            // add page token
            in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_tokenInURL, m_nextPageKey));
        }
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
        // The token is cleared first so that an empty body or a parse failure cannot reuse the
        // previous token.
        m_nextPageKey = "";
        try {
            // if the response raw data is empty, leave this workflow.
            if (in_res.getRawData().length() == 0) {
                return false;
            }

            final JsonNode res = JsonUtilities.OBJECT_MAPPER.readTree(in_res.getRawData());
            m_nextPageKey = res.at(m_jpToken).isNull() ? "" : res.at(m_jpToken).asText();

            if (null != m_jpTermination) {
                // When a termination flag is configured, it alone decides; a missing flag reads as
                // false, even if a token came back.
                return res.at(m_jpTermination).asBoolean();
            }

            return !Strings.isNullOrEmpty(m_nextPageKey);
        } catch (IOException e) {
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage",
                    "Json Processing failed.");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Restoring the seed, not an empty string, lets a seeded handler start over at the seeded
        // first page.
        m_nextPageKey = m_seedingPageKey;
    }
}
