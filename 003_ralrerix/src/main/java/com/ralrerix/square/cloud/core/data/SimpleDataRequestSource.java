package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.handler.ICLPageHandler;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Map;

/**
 * {@link ICLDataRequestSource} that iterates through possibly many {@link ICLPageHandler}-based
 * requests. */
public class SimpleDataRequestSource
    implements ICLDataRequestSource
{

    private final ICLPageHandler m_pageHandler;
    private final CLDataRequestBuilder m_requestBuilder;

    /**
     * Creates a new instance
     * @param in_pageHandler Generates requests based on {@link ICLPageHandler} information
     * @param in_requestBuilder base data request updated with paging information
     *  */
    public SimpleDataRequestSource(ICLPageHandler in_pageHandler, CLDataRequestBuilder in_requestBuilder){
        m_pageHandler = in_pageHandler;
        m_requestBuilder = in_requestBuilder;
    }

    @Override
    public void
    close()
            throws ErrorException
    {
        // DO NOTHING
    }

    @Override
    public CLDataRequest
    getNextRequest(CLDataResponse<?> in_previousResponse, Map<String, String> in_rawResponseHeaders)
            throws ErrorException
    {
        // The page handler decides from the previous response whether another page exists; null
        // from here ends iteration.
        if(m_pageHandler.hasMorePage(in_previousResponse)){
            // The same builder is mutated and reused for every page, so paging state accumulates
            // across calls.
            m_pageHandler.updatePaging(in_previousResponse, m_requestBuilder);
            return m_requestBuilder.build();
        }
        return null;
    }

}
