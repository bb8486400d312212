/*
 * Immutable holder of a response's raw text, its parsed data and its headers.
 */
package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 *
 * @param <T> type of the parsed response data.
 */
public final class CLDataResponse<T>
{
    /**
     * The raw, unparsed response content.
     */
    private final String m_rawData; // raw text

    private final T m_data;

    private final Map<String, String> m_headers;

    public CLDataResponse(String in_rawData, T in_data, Map<String, String> in_headers)
    {
        m_rawData = Preconditions.checkNotNull(in_rawData);
        // The parsed data is not null-checked, so getData may return null.
        m_data = in_data;
        // Copying into an ImmutableMap detaches the headers from the caller's map and throws
        // NullPointerException on a null map, key or value.
        m_headers = ImmutableMap.copyOf(in_headers);
    }

    public String getRawData()
    {
        return m_rawData;
    }
    
    public T getData()
    {
        return m_data;
    }

    public Map<String, String> getHeaders()
    {
        return m_headers;
    }
}
