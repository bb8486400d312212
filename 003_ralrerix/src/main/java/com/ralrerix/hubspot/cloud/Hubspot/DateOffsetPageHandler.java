/*
 * Pages through responses that are JSON arrays by date offset rather than by page number. Each
 * request gets a date offset query parameter, plus a page-size parameter on GET requests. After a
 * response, hasMorePageImpl moves the offset to one past the last event date in the array.
 * m_currentIndex is the state shared between the two calls, so a response must be checked before
 * the next request is built. reset rewinds the offset to its start value.
 */
package com.ralrerix.hubspot.cloud.Hubspot;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.ralrerix.hubspot.cloud.core.CLDriver;
import com.ralrerix.hubspot.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.hubspot.cloud.core.data.CLDataResponse;
import com.ralrerix.hubspot.cloud.core.data.json.JsonUtilities;
import com.ralrerix.hubspot.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.hubspot.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.hubspot.cloud.core.handler.CLPageHandler;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.Pair;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

public class DateOffsetPageHandler extends CLPageHandler {

    private final String m_indexInURL;

    /**
     * Offset sent on the next request, held as text because it goes straight into the query
     * string.
     */
    private String m_currentIndex;
    private static final JsonPointer m_eventDate = JsonUtilities.createJsonPointer("eventDate");
    /**
     * Offset used for the first request and after reset.
     */
    private static final String s_startDate = "1000000";
    private static final ObjectMapper s_mapper = new ObjectMapper();

    public DateOffsetPageHandler(ILogger log, CLPagination pagination) {
        m_logger = log;
        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_indexInURL = pagination.getSvcReqParamOffset();
        m_currentIndex = s_startDate;
    }

    @Override
    public void updatePagingImpl(CLDataResponse<?> dataResponse, CLDataRequestBuilder dataRequestBuilder, boolean isGET) throws ErrorException {
        if (isGET) {
            dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_pageSizeKey, Integer.toString(this.m_pageSize)));
        }
        // Overwrites any earlier value of the offset parameter, so repeated calls leave one offset
        // parameter, not a growing list.
        dataRequestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(new Pair<String, String>(m_indexInURL, m_currentIndex));

    }

    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {
        try {
            JsonNode rootNode = s_mapper.readTree(response.getRawData());

            // Verify throws if the body is not a JSON array; the catch below rethrows that error
            // unchecked.
            Verify.verify(!rootNode.isNull() && !rootNode.isMissingNode() && rootNode.isArray());

            // An empty array ends paging and leaves the offset as it was.
            if (rootNode.size() == 0) {
                return false;
            }
            // next page starts just after the last event date seen
            m_currentIndex = String.valueOf(findLastEventDate(rootNode) + 1L);

            return true;

        } catch (Throwable e) {
            // Every error, including the one from findLastEventDate, is rethrown unchecked.
            throw Throwables.propagate(e);
        }
        
    }

    /**
     * Scans from the end of the array, skipping elements that have no eventDate or a null one. For
     * example, with dates [100, 250, missing], it returns 250, so the next offset is "251".
     */
    private long findLastEventDate(JsonNode rootNode) throws ErrorException {

        for (int i = rootNode.size() - 1; i >= 0; i--) {
            JsonNode eventDateNode = rootNode.get(i).at(m_eventDate);
            if (!eventDateNode.isNull() && !eventDateNode.isMissingNode()) {
                return eventDateNode.asLong();
            }
        }

        // Reached only when no element in the array has an eventDate.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PLUGIN_ERROR, new String[] { "update paging",
                "can not find last event date" });
    }

    @Override
    public void reset() {
        // The offset is kept here rather than in the base class, so it is rewound separately.
        super.reset();
        m_currentIndex = s_startDate;
    }

}
