/*
 * Wraps the subclass paging hooks with first-call handling: before the first updatePaging call,
 * hasMorePage answers true. Afterwards a null response ends paging and skips updates, and reset
 * restores the initial state.
 */
package com.ralrerix.concur.cloud.core.handler;

import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

public abstract class CLPageHandler implements ICLPageHandler 
{
    protected String m_pageSizeKey;

    protected int m_pageSize;

    protected ILogger m_logger;

    /**
     * Cleared only after the first updatePaging call and set again by reset.
     */
    private boolean m_isInitialCall = true;
    @Override
    public boolean hasMorePage(CLDataResponse<?> in_res) 
    {
        if(m_isInitialCall)
        {
            return true;
        }
        if(null == in_res)
        {
            return false;
        }
        return hasMorePageImpl(in_res);
    }

    @Override
    public void updatePaging(CLDataResponse<?> in_res,CLDataRequestBuilder in_req) throws ErrorException{
        // A null response is accepted only on the initial call, so the first request can be built
        // before any response exists.
        if(null == in_res && !m_isInitialCall)
        {
            return;
        }
        updatePagingImpl(in_res, in_req, m_isInitialCall);
        if(m_isInitialCall)
        {
            m_isInitialCall = false;
        }
    }

    public abstract  void updatePagingImpl(CLDataResponse<?> in_res,CLDataRequestBuilder in_req,boolean in_isInitialCall) throws ErrorException;

    public abstract boolean hasMorePageImpl(CLDataResponse<?> in_res);

    @Override
    public void reset() 
    {
        m_isInitialCall = true;
    }

}
