/*
 * Follows a next-page URL advertised in a response header. The first request gets the page-size
 * parameter. hasMorePageImpl searches the configured header for an entry whose rel equals the
 * configured relation type and stores its URL. The next updatePagingImpl call then uses that URL
 * as the whole request URI.
 */
package com.ralrerix.paypal.cloud.core.pagination;

import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLDataResponse;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.paypal.cloud.core.handler.CLPageHandler;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.Pair;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pagination types (see
 * {@link com.ralrerix.paypal.cloud.core.handler.CLPageHandler}) whose
 * specification lies in the response's header. Can support exactly two keys
 * (a key for page size and a key for page key)
 */
public class HeaderBasedPageHandler extends CLPageHandler {
    // ----------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------
    // context for header matching
    private final String m_headerContainer;
    /**
     * Matches one entry of a Link-style header such as <url>;rel="next". The rel value is quoted
     * literally, and whitespace is allowed after ';'.
     */
    private final Pattern m_relationType;
    /**
     * Null until the first hasMorePageImpl call, then either the matched URL or an empty string.
     */
    private String m_nextPageURL;

    // ----------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------
    public HeaderBasedPageHandler(final ILogger logger, final CLPagination paginationDef) {
        m_logger = logger;
        m_pageSizeKey = paginationDef.getSvcReqParamPageSize();
        m_pageSize = paginationDef.getMaxPageSize();
        m_headerContainer = paginationDef.getSvcRespAttrHeaderContainer();
        // Pattern.quote makes the relation type match literally, so characters such as '.' or '+'
        // in it carry no regex meaning.
        final String pattern = "<([^>]+)>;\\s*rel=(?:'|\")" + Pattern.quote(paginationDef.getSvcRespAttrRelationType())
                + "(?:'|\")";
        m_relationType = Pattern.compile(pattern);
        m_nextPageURL = null;
    }

    // ----------------------------------------------------------------------------------------------------
    // CLPageHandler Methods
    // ----------------------------------------------------------------------------------------------------
    @Override
    public void updatePagingImpl(final CLDataResponse<?> response, final CLDataRequestBuilder requestBuilder,
            final boolean iFirstPageFlag) throws ErrorException {
        if (iFirstPageFlag) {
            requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
        } else {
            // Checked only when assertions are enabled; it holds once hasMorePageImpl has run on a
            // previous response.
            assert null != m_nextPageURL;
            requestBuilder.setUri(m_nextPageURL);
        }
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> response) {
        // Cleared first so a missing header or a failed match leaves no stale URL from an earlier
        // page.
        m_nextPageURL = "";
        final String headerValue = response.getHeaders().get(m_headerContainer);
        if (null == headerValue) {
            return false;
        }
        final Matcher matcher = m_relationType.matcher(headerValue);
        // find() scans the whole header value. For <a>; rel="prev", <b>; rel="next" with relation
        // next, the first entry fails and group 1 becomes b.
        if (matcher.find()) {
            m_nextPageURL = matcher.group(1);
            return true;
        }
        return false;
    }
}
