/*
 * Follows next-page URLs that are carried in the JSON response body. hasMorePageImpl parses each
 * response and stores the next URL in m_nextPageURL. updatePagingImpl then uses that URL as the
 * whole URI of the following request. The first request instead gets only the page-size query
 * parameter. The URL is either the text at the termination element, or, when a relation type is
 * configured, the next-page element of the link entry whose rel matches.
 */
package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.io.IOException;

/**
 * Class handles body based paging
 *
 */
public class BodyBasedPageHandler extends CLPageHandler {

    /**
     * Written only by hasMorePageImpl and read by updatePagingImpl on later pages, so
     * hasMorePageImpl must run before each non-first request.
     */
    private String m_nextPageURL;
    private final String m_relationType;
    private final JsonPointer m_nextPagePointer;
    /**
     * Reads the "rel" field of each entry in a link array, which is compared with m_relationType.
     */
    private static final JsonPointer s_relPointer = JsonUtilities.createJsonPointer("rel");
    /**
     * Points at the element that holds either the next-page URL itself or, with a relation type,
     * the array of link entries.
     */
    private final JsonPointer m_terminationPointer;

    /**
     * Constructor.
     *
     * @param logger
     *            the logger to use
     * @param pagination
     *            Sys page model object.
     */
    public BodyBasedPageHandler(ILogger logger, CLPagination pagination) {
        m_logger = logger;
        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_relationType = pagination.getSvcRespAttrRelationType();
        m_nextPageURL = "";

        m_nextPagePointer = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrNextPageKeyElement());
        m_terminationPointer = JsonUtilities.createJsonPointer(pagination.getSvcRespAttrTerminationElement());
    }

    @Override
    public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder, boolean isFirstPage)
            throws ErrorException {
        // Later pages need no page-size parameter here, because the URI is replaced by the
        // server-supplied URL, which is expected to carry its own paging arguments.
        if (isFirstPage) {
            requestBuilder.getUriBuilder()
                    .addExclusiveQueryParam(new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        } else {
            requestBuilder.setUri(m_nextPageURL);
        }
    }

    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {

        try {
            // An empty body ends paging before any JSON parsing is attempted.
            if (response.getRawData().length() == 0) {
                return false;
            }

            JsonNode node = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());

            // get the termination attribute if any...
            JsonNode terminationNode;

            if (null == this.m_terminationPointer) {
                return false;
            }
            // Jackson's at() returns a missing node rather than null when the path is absent, so
            // the checks below need no null test.
            terminationNode = node.at(this.m_terminationPointer);

            if (!Strings.isNullOrEmpty(m_relationType)) {
                if (terminationNode.isArray()) {
                    // find the link entry whose relation matches the configured one
                    boolean found = false;
                    // Example: with relation "next" and entries whose rel values are "self" then
                    // "next", the second entry's next-page element becomes the URL.
                    for (JsonNode linkNode : (ArrayNode) terminationNode) {
                        String relation = linkNode.at(s_relPointer).asText();
                        if (m_relationType.equals(relation)) {
                            terminationNode = linkNode.at(m_nextPagePointer);
                            found = true;
                            break;
                        }
                    }
                    // fill in the next page url
                    m_nextPageURL = terminationNode.asText();
                    // When no entry matches, found stays false, so paging stops even though
                    // m_nextPageURL was overwritten.
                    return found;
                } else {
                    return false;
                }

            } else {
                // A missing node also yields empty text, so an absent element ends paging the same
                // way as null or "".
                if (terminationNode.isNull() || Strings.isNullOrEmpty(terminationNode.asText())) {
                    return false;
                } else {
                    m_nextPageURL = terminationNode.asText();
                    return true;
                }
            }

        } catch (IOException e) {
            // Parse failures are logged and rethrown unchecked, aborting paging instead of
            // silently reporting no more pages.
            m_logger.logError(getClass().getPackage().toString(), getClass().getName(), "hasMorePage",
                    "Json Processing failed.");
            throw new RuntimeException(e);
        }

    }

}
