package com.ralrerix.concur.cloud.core.pagination;

import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.handler.CLPageHandler;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The handler for the header based pagination.
 */
public class HeaderBasedPageHandler extends CLPageHandler {
    /**
     * The Header name which contains the next page information.
     */
    private final String m_headerContainer;

    /**
     * The pattern to get the next page link and relation type.
     */
    private final Pattern m_relationType;

    /**
     * The next page url.
     */
    private String m_nextPageURL;

    /**
     * The constructor of {@link HeaderBasedPageHandler}.
     *
     * @param in_logger     The log
     * @param in_pagination The pagination
     */
    public HeaderBasedPageHandler(final ILogger in_logger, final CLPagination in_pagination) {
        super();
        m_logger = in_logger;
        m_pageSizeKey = in_pagination.getSvcReqParamPageSize();
        m_pageSize = in_pagination.getMaxPageSize();
        m_headerContainer = in_pagination.getSvcRespAttrHeaderContainer();
        // The relation value is quoted literally and may be wrapped in either quote style. Group 1
        // captures the URL inside the angle brackets, e.g. <u>; rel="next" gives u.
        final String relationPattern = "<([^>]+)>;( )*rel=(?:'|\")" + Pattern.quote(in_pagination
                .getSvcRespAttrRelationType()) + "(?:'|\")";
        m_relationType = Pattern.compile(relationPattern);
        m_nextPageURL = null;
    }

    @Override
    public void updatePagingImpl(final CLDataResponse<?> in_res,
                                 final CLDataRequestBuilder in_req,
                                 final boolean in_isInitialCall)
            throws ErrorException {
        // The first request keeps its own URI and only gains the page size; later requests use the
        // header link as the full URI.
        if (in_isInitialCall) {
            // update page size
            in_req.getUriBuilder().addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(m_pageSizeKey, Integer.toString(m_pageSize)));
            return;
        }

        // the assert should not be raised; m_nextPageURL is updated in hasMorePageImpl()
        assert null != m_nextPageURL;
        in_req.setUri(m_nextPageURL);
    }

    @Override
    public boolean hasMorePageImpl(final CLDataResponse<?> in_res) {
        // clear the stored next Page URL
        m_nextPageURL = "";
        // Get response header map.
        final Map<String, String> resHeader = in_res.getHeaders();
        // Get the target header value. Two reasons to stop here:
        // 1. The target header does not exist.
        // 2. The target header is on the response header, but the relation type does not exist.
        final String links = resHeader.get(m_headerContainer);
        // The header lookup is an exact map key lookup, so the configured header name must match
        // the stored key.
        if (null == links) {
            return false;
        } else {
            final Matcher matcher = m_relationType.matcher(links);
            // find takes the first link with the configured relation when the header holds
            // several.
            if (matcher.find()) {
                m_nextPageURL = matcher.group(1);
                return true;
            } else {
                return false;
            }
        }
    }
}
