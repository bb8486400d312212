package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;

import java.io.IOException;

/**
 * Page handler for paging on the basis of tokens.
 * 
 * <p>
 * It reads the next page key from the JSON body and passes it to the next request in the query parameters.
 * <p>
 * E.g. JSON body:
 * <p>
 * 
 * <pre>
 * {
 *   "nextPageToken": "...",
 *   "results": [
 *     ...
 *   ]
 * }
 * </pre>
 * <p>
 * This handler is also used by the {@link SeedingTokenBasedPageHandler} extension which reads the initial value of the
 * tokens from a side call, and then behaves like this implementation.
 */
public class TokenBasedPageHandler extends CLPageHandler {

    /**
     * The parameter to change in the URL.
     */
    private final String m_tokenInURL;

    /**
     * The local variable used to track the progress.
     */
    private String m_nextPageKey;

    /**
     * The m_seedingPageKey to reset the objet.
     */
    private final String m_seedingPageKey;

    /** Pointer to the termination flag in the response body, or null. */
    private final JsonPointer m_jpTermination;

    /** Pointer to the next page token in the response body. */
    private final JsonPointer m_jpToken;

    /**
     * Constructor.
     *
     * @param logger the logger to use for logging
     * @param pagination paging info object
     * @see TokenBasedPageHandler#TokenBasedPageHandler(ILogger, CLPagination, String)
     */
    public TokenBasedPageHandler(ILogger logger, CLPagination pagination) {
        // An empty seed means the first request goes out without a token parameter.
        this(logger, pagination, "");
    }

    /**
     * Token based paging handler implementation.
     * 
     * @param logger The logger to use for logging
     * @param pagination The pagination instance defined in the config file
     * @param seedingToken the token to use for seeding the first page
     */
    protected TokenBasedPageHandler(ILogger logger, CLPagination pagination, String seedingToken) {

        super();

        m_logger = logger;

        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_tokenInURL = pagination.getSvcReqParamNextPageToken();

        // A null seed is rejected at construction; the empty string means no token.
        m_nextPageKey = Preconditions.checkNotNull(seedingToken);
        m_seedingPageKey = Preconditions.checkNotNull(seedingToken);

        m_jpToken = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrNextPageKeyElement());

        String te = pagination.getSvcRespAttrTerminationElement();
        if (Strings.isNullOrEmpty(te)) {
            m_jpTermination = null;
        } else {
            m_jpTermination = JsonUtilities.createJsonPointer(te);
        }
    }

    @Override
    public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder, boolean isFirstPage) {
        if (isFirstPage) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        }

        // An empty key adds no token parameter, so the first unseeded request uses the URI as
        // configured.
        if (!m_nextPageKey.isEmpty()) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<>(m_tokenInURL, m_nextPageKey));
        }
    }

    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {

        // Cleared first so a failed or empty response leaves no stale token for the next request.
        m_nextPageKey = "";

        try {

            if (response.getRawData().length() == 0) {
                return false;
            }

            JsonNode node = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());

            // A missing token node reads as an empty string.
            m_nextPageKey = node.at(m_jpToken).isNull() ? "" : node.at(m_jpToken).asText();

            if (null != m_jpTermination) {
                // With a termination flag configured, that flag alone decides whether paging
                // continues, even if the token is empty; a missing flag reads as false.
                return node.at(m_jpTermination).asBoolean();

            } else {
                return !Strings.isNullOrEmpty(m_nextPageKey);
            }

        } catch (IOException e) {
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage", "Json Processing failed.");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reset() {

        super.reset();

        // Goes back to the seed, so after a reset the first request carries the seeding token
        // again.
        m_nextPageKey = m_seedingPageKey;
    }
}
