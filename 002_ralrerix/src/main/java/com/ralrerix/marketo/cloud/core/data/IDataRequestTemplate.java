package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates data request builders that are based on a template.
 * <p>
 * A data request builder template has a 1:N relationship with data request
 * builders it produces. Batches of parameter values are used to set the
 * specific parameters for a data request builder.
 *
 * @see ICLRequestParamSource#getNextParamBatch()
 */
public interface IDataRequestTemplate {
    /**
     * Create a data request builder that applies information from the specified
     * parameters.
     *
     * @param params an iterator that iterates over parameter values; may not be
     * {@code null} and may not be empty
     * @param paramsOut a map that will be filled with parameters used by the
     * data request; this map must be mutable, may not be {@code null}, and must
     * be initially empty
     * @return a non-null data request builder
     * @throws ErrorException on error
     *
     * @throws NullPointerException if {@code params} or {@code paramsOut} is
     * {@code null}
     * @throws IllegalArgumentException if {@code params} is empty or if
     * {@code paramOut} is not initially empty
     */
    CLDataRequestBuilder create( Iterator<Map<String, String>> params, Map<String, String> paramsOut ) throws ErrorException;
}
