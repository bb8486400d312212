/*
 * Produces successive paged requests: each call copies the fixed referenced-column values into the
 * caller's map, then asks the page handler whether the last response has another page and, if so,
 * lets it update the shared builder before building the next request.
 */
package com.ralrerix.concur.cloud.core.data;

import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Map;

public class SimpleDataRequestSource implements ICLDataRequestSource {

    private final ICLPageHandler m_pageHandler;
    private final CLDataRequestBuilder m_requestBuilder;
    private final Map<String, String> m_cachedReferencedColumns;

    public SimpleDataRequestSource(final ICLPageHandler in_pageHandler,
                                   final CLDataRequestBuilder in_reqBuilder) {
        m_pageHandler = in_pageHandler;
        m_requestBuilder = in_reqBuilder;
        m_cachedReferencedColumns = Collections.emptyMap();
    }

    public SimpleDataRequestSource(final ICLPageHandler in_pageHandler,
                                   final CLDataRequestBuilder in_reqBuilder,
                                   final Map<String, String> in_placeHolder) {
        m_pageHandler = in_pageHandler;
        m_requestBuilder = in_reqBuilder;
        // Copied into an immutable map, so later changes to the caller's map are not seen;
        // ImmutableMap.copyOf rejects null keys or values.
        m_cachedReferencedColumns = ImmutableMap.copyOf(in_placeHolder);
    }

    @Override
    public void close() throws ErrorException {}

    @Override
    public CLDataRequest getNextRequest(CLDataResponse<?> in_lastResponse, Map<String, String> out_referencedColumns) throws ErrorException {
        // The columns are added even on the call that returns null.
        out_referencedColumns.putAll(m_cachedReferencedColumns);
        if (m_pageHandler.hasMorePage(in_lastResponse)) {
            m_pageHandler.updatePaging(in_lastResponse, m_requestBuilder);
            return m_requestBuilder.build();
        } else {
            return null;
        }

    }
}
