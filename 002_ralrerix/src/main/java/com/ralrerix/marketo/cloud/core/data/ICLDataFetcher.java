package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;

/**
 *
 * Abstract data fetcher uses data request source to fetch data
 *
 */
public interface ICLDataFetcher<T> extends AutoCloseable {

    /**
     * Gets next set of data
     */
    T getNext() throws ErrorException;

    /**
     * Gets last parameter of specified name
     */
    String getLastParameter( String paramName );

    /**
     * Gets all last parameters
     */
    void getLastParameters( Map<String, String> paramsOut );

    /**
     * Closes fetcher
     */
    @Override
    void close() throws ErrorException;
}
