package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

/**
 * Fetches one or more sets of parameter values.
 * <p>
 * Parameter values correspond to a number of {@code CLParameterKey}s from a
 * {@code CLPreReqCall}. This interface aggregates the results of any
 * sub-{@code CLPreReqCall}s.
 */
public interface ICLPreReqParamFetcher extends AutoCloseable {
    /**
     * Gets the keys for the parameters returned by this fetcher.
     *
     * @return a collection of parameter key names that match the keys in
     * the parameter values returned by {@link #fetchNext(java.util.Map)}. This
     * collection is guaranteed to be unmodifiable.
     */
    Set<String> getReturnedParamKeys();

    /**
     * Fetches a single set of parameter values.
     *
     * @param paramValuesOut an output argument to receive the parameter values
     * @throws ErrorException on error
     *
     * @return {@code true} if another set of parameter values was fetched, or
     * {@code false} if there are no more sets
     */
    boolean fetchNext( Map<String, String> paramValuesOut ) throws ErrorException;

    /**
     * Gets the maximum number of values that may be submitted for any call to
     * an endpoint using the parameters provided by this fetcher.
     *
     * @return a value guaranteed to be greater than zero
     */
    int getMaxValuesPerCall();
}
