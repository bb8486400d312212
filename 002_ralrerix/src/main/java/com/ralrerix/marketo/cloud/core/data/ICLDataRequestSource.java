package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;

/**
 *
 * ICLDataRequestSource
 *
 * Abstract source of data requests used by data fetcher
 *
 */
public interface ICLDataRequestSource extends AutoCloseable {

    /**
     * Gets next data request
     * <p>
     * Calls to this function are dependent on the calls to
     * {@link #close()}; no thread safety is guaranteed in case {@code close()}
     * is called by a different thread.
     *
     * @param lastResponse the response for the last request returned by this
     * source, or {@code null} if this is the first request
     * @param responseParametersOut output parameter that will receive the
     * parameters returned with this next request
     *
     * @return request the next request, or {@code null} if no more requests
     * @throws ErrorException if there is an error constructing the next request
     *
     * @throws NullPointerException if {@code responseParametersOut} is
     * {@code null}
     */
    CLDataRequest getNextRequest( CLDataResponse<?> lastResponse, Map<String, String> responseParametersOut ) throws ErrorException;

    /**
     * Closes any resources used by this request source
     * <p>
     * Calls to {@code getNextRequest} are dependent on the calls to this
     * method; no thread safety is guaranteed in case {@code close()} is called
     * by a different thread.
     *
     * @throws ErrorException if there is an error destroying the underlying
     * resources encapsulated by {@code this} source
     */
    @Override
    void close() throws ErrorException;
}
