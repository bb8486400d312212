package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Handler to handle the paging. 
 */
public interface ICLPageHandler
{
    /**
     * Whether to continue fetching the next page.
     */
    public boolean hasMorePage(CLDataResponse<?> currentResponse);
    
    /**
     * Updates the paging if necessary for the next request. 
     */
    public void updatePaging(CLDataResponse<?> currentResponse, CLDataRequestBuilder requestBuilder) throws ErrorException;
    
    /**
     * Reset the pager.
     */
    public void reset();
}
