/*
 * Produces the next paged request from a previous response: the page handler decides whether more
 * pages remain and, if so, updates the shared request builder, which then builds the request. null
 * is returned when paging is done, and close does nothing.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;

public class SimpleDataRequestSource implements ICLDataRequestSource
{
    private final ICLPageHandler m_pageHandler;
    private final CLDataRequestBuilder m_requestBuilder;

    public SimpleDataRequestSource(ICLPageHandler pageHandler, CLDataRequestBuilder requestBuilder)
    {
        m_pageHandler = pageHandler;
        m_requestBuilder = requestBuilder;
    }

    @Override
    public void close() throws ErrorException
    {
    }

    @Override
    public CLDataRequest getNextRequest(CLDataResponse<?> response, Map<String, String> pageParamMap) throws ErrorException
    {
        CLDataRequest nextRequest = null;
        if (m_pageHandler.hasMorePage(response))
        {
            // Paging state is written into the builder, so each call changes what later builds
            // produce.
            m_pageHandler.updatePaging(response, m_requestBuilder);
            nextRequest = m_requestBuilder.build();
        }
        return nextRequest;
    }
}
