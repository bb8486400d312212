/*
 * Follows next-page links carried in a JSON response body. The first request gets only the
 * page-size query parameter. hasMorePageImpl then parses each response and finds the next URL. It
 * reads it either directly at the termination element or, when a relation type is configured,
 * inside the array entry whose rel matches it, and stores it in m_nextPageURL. The next
 * updatePagingImpl call replaces the whole request URI with that stored URL, so hasMorePageImpl
 * must run on a response before the next non-first request is built.
 */
package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.data.json.JsonUtilities;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.paypal.shaded.google.common.base.Strings;
import com.ralrerix.paypal.shaded.google.common.base.Throwables;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.Pair;
import com.ralrerix.paypal.support.exceptions.ErrorException;

/**
 * Pagination types (see
 * {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler}) whose
 * specification lies in the response's body. Can only support a single key.
 * "rel" value is used to designate the type of page we are looking for.
 */
public class BodyBasedPageHandler extends CLPageHandler {
    // ----------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------
    // context for JSon matching
    private String m_nextPageURL;
    /**
     * Relation value matched against each array entry's rel. When null or empty, the value at the
     * termination element itself is taken as the next URL.
     */
    private final String m_relationType;
    private final JsonPointer m_nextPagePointer;
    private static final JsonPointer s_relPointer = JsonUtilities
            .createJsonPointer("rel");
    private final JsonPointer m_terminationPointer;

    // ----------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------
    public BodyBasedPageHandler(final ILogger logger,
            final CLPagination paginationDef) {
        m_logger = logger;
        m_pageSizeKey = paginationDef.getSvcReqParamPageSize();
        m_pageSize = paginationDef.getMaxPageSize();
        m_relationType = paginationDef.getSvcRespAttrRelationType();
        m_nextPageURL = "";
        m_nextPagePointer = JsonUtilities.createJsonPointer(paginationDef
                .getSvcRespAttrNextPageKeyElement());
        m_terminationPointer = JsonUtilities.createJsonPointer(paginationDef
                .getSvcRespAttrTerminationElement());
    }

    // ----------------------------------------------------------------------------------------------------
    // CLPageHandler Methods
    // ----------------------------------------------------------------------------------------------------
    @Override
    public void updatePagingImpl(final CLDataResponse<?> response,
            final CLDataRequestBuilder requestBuilder,
            final boolean iFirstPageFlag) throws ErrorException {
        if (iFirstPageFlag) {
            // Only the first request gets the page size. Later requests reuse the full URL taken
            // from the previous response instead of adding parameters.
            requestBuilder.getUriBuilder().addExclusiveQueryParam(
                    new Pair<String, String>(m_pageSizeKey, Integer
                            .toString(m_pageSize)));
        } else {
            // Uses the URL stored by the previous hasMorePageImpl call. Before any such call it is
            // still the empty string set in the constructor.
            requestBuilder.setUri(m_nextPageURL);
        }
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> response) {
        try {
            if (response.getRawData().length() == 0) {
                // Covers apparition of empty response body when there is no
                // more paging.
                return false;
            }
            final JsonNode tree = JsonUtilities.OBJECT_MAPPER.readTree(response.getRawData());
            // Without a termination pointer there is no place to look for a link, so paging stops
            // after the first page.
            if (null == m_terminationPointer) {
                return false;
            }
            // Jackson's at() returns a missing node rather than null for an absent path, so the
            // checks below never see null.
            JsonNode nextUrl = tree.at(m_terminationPointer);
            if (! Strings.isNullOrEmpty(m_relationType)) {
                if (nextUrl.isArray()) {
                    boolean found = false;
                    // Scans the entries in order and stops at the first whose rel text equals the
                    // relation type. For example, with relation next and entries rel=self then
                    // rel=next, the second entry's next-page element becomes the URL.
                    for (JsonNode relationshipCandidate : (ArrayNode) nextUrl) {
                        String rel = relationshipCandidate.at(s_relPointer)
                                .asText();
                        if (m_relationType.equals(rel)) {
                            nextUrl = relationshipCandidate
                                    .at(m_nextPagePointer);
                            found = true;
                            break;
                        }
                    }
                    // When nothing matched, nextUrl still refers to the array and found stays
                    // false, so the result is false whatever text is stored.
                    m_nextPageURL = nextUrl.asText();
                    return found;
                } else {
                    // A configured relation type needs an array at the termination element; any
                    // other node ends paging.
                    return false;
                }
            } else if (nextUrl.isNull() || Strings.isNullOrEmpty(nextUrl.asText())) {
                return false;
            } else {
                m_nextPageURL = nextUrl.asText();
                return true;
            }
        } catch (final Throwable e) {
            m_logger.logError(this.getClass().getPackage().toString(), this
                    .getClass().getName(), "hasMorePage",
                    "Json Processing failed. Error : " + e.getMessage());
            // The failure is logged and rethrown unchecked, so malformed JSON aborts paging
            // instead of being treated as the last page.
            throw Throwables.propagate(e);
        }
    }
}
