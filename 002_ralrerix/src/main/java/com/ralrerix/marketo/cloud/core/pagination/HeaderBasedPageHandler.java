package com.ralrerix.marketo.cloud.core.pagination;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.handler.CLPageHandler;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page handler for paging on the basis of headers.
 * 
 */
public class HeaderBasedPageHandler extends CLPageHandler {

    /**
     * Header container information.
     */
    private final String m_headerContainer;

    /**
     * The relation type.
     */
    private final Pattern m_relationType;

    /**
     * The URL for next page.
     */
    private String m_nextPageURL;

    /**
     * Creates an instance of {@link CLPageHandler} that can be used to page based on HEADERS. The URL for the next
     * page is to be found in the response.getHeaders().get(SvcRespAttrHeaderContainer).
     *
     * @param logger {@link ILogger} object
     * @param pagination pagination setting
     */
    public HeaderBasedPageHandler(ILogger logger, CLPagination pagination) {
        m_logger = logger;
        m_pageSizeKey = pagination.getSvcReqParamPageSize();
        m_pageSize = pagination.getMaxPageSize();
        m_headerContainer = pagination.getSvcRespAttrHeaderContainer();
        // Matches link-header entries such as <url>;rel="next" with single or double quotes and optional
        // whitespace after the semicolon; the relation name is quoted so regex characters in it match
        // literally. Group 1 is the URL.
        m_relationType = Pattern.compile(
                "<([^>]+)>;\\s*rel=(?:'|\")" + Pattern.quote(pagination.getSvcRespAttrRelationType()) + "(?:'|\")");
        m_nextPageURL = null;
    }

    @Override
    public void updatePagingImpl(CLDataResponse<?> response, CLDataRequestBuilder requestBuilder, boolean isFirstPage)
            throws ErrorException {

        if (isFirstPage) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        } else {
            // hasMorePageImpl always sets this field, to an empty string when there is no next
            // page, so it is null only if no response has been checked yet.
            assert null != m_nextPageURL;
            requestBuilder.setUri(m_nextPageURL);
        }
    }

    @Override
    public boolean hasMorePageImpl(CLDataResponse<?> response) {
        // Cleared before each check, so an old URL is never replayed once a response lacks the
        // link.
        boolean hasMorePages = false;

        // By default, assume that the next page URL is empty.
        //
        m_nextPageURL = "";

        // Evaluate the response to see if it includes any data about a next page. The way to find out is to look for the
        // container header.
        //
        String linkHeader = response.getHeaders().get(m_headerContainer);
        if (null != linkHeader) {
            // If the link header is found, then attempt to find the next relation the pagination object identifies.
            //
            Matcher m = m_relationType.matcher(linkHeader);
            if (m.find()) {
                // If found, set the URL for the next page, and signal that there are more pages available.
                m_nextPageURL = m.group(1);
                hasMorePages = true;
            }
        }

        return hasMorePages;
    }
}
