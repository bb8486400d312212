package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Provides the Response data.
 *
 * @param <T> The type of data for this response.
 */
public final class CLDataResponse<T>
{
    /**
     * Initializes a new instance of {@link CLDataResponse}.
     *
     * @param rawData The raw response data.
     * @param data A richer version of the data (i.e. the content of the response
     *              unmarshalled)
     * @param headers The headers fetched from the response.
     */
    public CLDataResponse(String rawData, T data, Map<String, String> headers)
    {
        // The raw body must not be null, but the unmarshalled data may be.
        this.m_rawData = Preconditions.checkNotNull(rawData);
        this.m_data = data;
        // Headers are copied into an immutable map, so a null map or null entries are rejected.
        this.m_headers = ImmutableMap.copyOf(headers);
    }

    /**
     * Gets the raw data fetched from the request.
     */
    public String getRawData()
    {
        return this.m_rawData;
    }

    /**
     * Gets the "unmarshalled" version of the data. Rich data is type-specific.
     */
    public T getData()
    {
        return this.m_data;
    }

    /**
     * Gets the headers for the given response.
     */
    public Map<String, String> getHeaders()
    {
        return this.m_headers;
    }

    // Instance data.
    private final String m_rawData;
    private final T m_data;
    private final Map<String, String> m_headers;
}
