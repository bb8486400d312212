package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Executes a single operation request and return a CLDataResponse.
 * <p>
 * 
 * @param <T>
 *            The data type of the response.
 */
public interface ICLDataManager<T> {

    /**
     * Execute the provided data load request.
     * <p>
     * 
     * @param in_request The request to send to the server
     * 
     * @return The response
     */
    CLDataResponse<T> read(CLDataRequest in_request)
            throws ErrorException;

    /**
     * Execute the provided data write request.
     * <p>
     * 
     * @param in_request The request to send to the server
     * 
     * @return The response
     */
    CLDataResponse<T> write(CLDataRequest in_request)
            throws ErrorException;

}
