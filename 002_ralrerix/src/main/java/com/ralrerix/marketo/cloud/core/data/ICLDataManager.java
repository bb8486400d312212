package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 *
 * ICLDataManager
 *
 * Data manager used by fetcher
 *
 * @param <T> data type managed by manager
 */
public interface ICLDataManager<T> {

    /**
     * Reads data
     */
    CLDataResponse<T> read( CLDataRequest request ) throws ErrorException;

    /**
     * Writes data
     */
    CLDataResponse<T> write( CLDataRequest request, T content ) throws ErrorException;
}
