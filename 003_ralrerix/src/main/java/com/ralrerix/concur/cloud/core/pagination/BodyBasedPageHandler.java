package com.ralrerix.concur.cloud.core.pagination;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.IOException;

/**
 * The handler for the body based pagination.
 */
public class BodyBasedPageHandler extends CLPageHandler {
    /**
     * the Json pointer to the "rel" element.
     */
    private static final JsonPointer s_relPointer = JsonUtilities.createJsonPointer("rel");

    /**
     * the relationType.
     */
    private final String m_relationType;

    /**
     * the pointer for the next page.
     */
    private final JsonPointer m_nextPagePointer;

    /**
     * the pointer to the termination element.
     */
    private final JsonPointer m_terminationPointer;

    /**
     * the next page URL.
     */
    private String m_nextPageURL;

    /**
     * The constructor of {@link BodyBasedPageHandler}.
     *
     * @param in_logger     the log
     * @param in_pagination the pagination
     */
    public BodyBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination) {
        // The next page URL starts empty and is only filled in by hasMorePageImpl, so a
        // non-initial call before any response would set an empty URI.
        m_logger = in_logger;
        m_pageSizeKey = in_pagination.getSvcReqParamPageSize();
        m_pageSize = in_pagination.getMaxPageSize();
        m_relationType = in_pagination.getSvcRespAttrRelationType();
        m_nextPageURL = "";
        final String nextPageKeyElement = in_pagination.getSvcRespAttrNextPageKeyElement();
        // The next page pointer is read relative to the matching array entry, not to the document
        // root, when a relation type is configured.
        m_nextPagePointer = JsonUtilities.createJsonPointer(nextPageKeyElement);
        final String terminationElement = in_pagination.getSvcRespAttrTerminationElement();
        m_terminationPointer = JsonUtilities.createJsonPointer(terminationElement);
    }

    /**
     * The initial call only adds the page size; every later call replaces the whole URI with the
     * link captured by the last hasMorePageImpl.
     */
    @Override
    public void updatePagingImpl(final CLDataResponse<?> in_res, final CLDataRequestBuilder in_req,
                                 final boolean in_isInitialCall) throws ErrorException {
        if (in_isInitialCall) {
            final CLURIBuilder uriBuilder = in_req.getUriBuilder();
            uriBuilder.addExclusiveQueryParam(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        } else {
            in_req.setUri(m_nextPageURL);
        }
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
        try {
            // if the response raw data is empty, leave this workflow.
            if (in_res.getRawData().length() == 0) {
                return false;
            }

            // Parsing happens before the termination check, so malformed JSON fails even when
            // paging is not configured.
            JsonNode res = JsonUtilities.OBJECT_MAPPER.readTree(in_res.getRawData());

            // If the terminationPointer is null, there is no "next page" element and no paging is needed
            if (null == m_terminationPointer) {
                return false;
            }

            res = res.at(m_terminationPointer);
            if (!Strings.isNullOrEmpty(m_relationType)) {
                // When the relation type exists, the body payload is expected to have "next page" in an array.
                if (res.isArray()) {
                    boolean found = false;

                    // scan the "next page" array to find the entry matching the designated relationType.
                    for (final JsonNode childNode : ((ArrayNode) res)) {
                        // Entries without a "rel" element give an empty string and never match a
                        // non-empty relation type.
                        final String rel = childNode.at(s_relPointer).asText();
                        if (m_relationType.equals(rel)) {
                            res = childNode.at(m_nextPagePointer);
                            found = true;
                            break;
                        }
                    }

                    // set the next page url regardless
                    m_nextPageURL = res.asText();
                    return found;
                } else {
                    return false;
                }
            } else {
                // There is no relation type; the value at the termination pointer is the next page link.
                if (res.isNull() || Strings.isNullOrEmpty(res.asText())) {
                    // If the value is null or empty, then there isn't a page to be followed next
                    return false;
                } else {
                    // Otherwise there is a following page that may be processed
                    m_nextPageURL = res.asText();
                    return true;
                }
            }
        } catch (IOException e) {
            // Parse failures are logged, then rethrown unchecked because the overridden signature
            // declares no checked exception.
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage",
                    "Json Processing failed.");
            throw new RuntimeException(e);
        }
    }
}
