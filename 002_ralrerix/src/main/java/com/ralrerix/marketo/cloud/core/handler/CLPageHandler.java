package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Base handler for paging. The first call always counts as having a page; later calls are delegated to the subclass.
 */
public abstract class CLPageHandler implements ICLPageHandler
{
    protected String m_pageSizeKey;
    protected int m_pageSize;
    protected ILogger m_logger;
    private boolean m_isInitialCall = true;
    
    @Override
    public boolean hasMorePage(CLDataResponse<?> currentResponse)
    {
        if (m_isInitialCall)
        {
            return true;
        }
        
        // No response after the initial call means there is nothing more to fetch.
        if (null == currentResponse)
        {
            return false;
        }
        
        return hasMorePageImpl(currentResponse);
    }
    
    @Override
    public void updatePaging(CLDataResponse<?> currentResponse, CLDataRequestBuilder requestBuilder) throws ErrorException
    {
        // No response after the initial call means there is nothing to update.
        if (null == currentResponse && !m_isInitialCall)
        {
            return;
        }
        
        updatePagingImpl(currentResponse, requestBuilder, m_isInitialCall);
        
        // Cleared only after updatePagingImpl returns, so if it throws the next call is still
        // treated as the initial one.
        if (m_isInitialCall)
        {
            m_isInitialCall = false;
        }
    }
    
    /**
     * Only called after the initial call and with a non-null response.
     */
    public abstract boolean hasMorePageImpl(CLDataResponse<?> currentResponse);
    
    /**
     * On the initial call currentResponse may be null, and isInitialCall tells the subclass to set
     * up the first page.
     */
    public abstract void updatePagingImpl(CLDataResponse<?> currentResponse, CLDataRequestBuilder requestBuilder, boolean isInitialCall) throws ErrorException;
    
    @Override
    public void reset()
    {
        // After reset, the next hasMorePage returns true and the next updatePaging is handled as
        // initial again.
        m_isInitialCall = true;
    }
}
