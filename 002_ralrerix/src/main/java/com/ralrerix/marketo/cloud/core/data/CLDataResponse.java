package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;

import java.util.Map;

/** Encapsulates the data of a response from a service.
 * @param <T> Type of encapsulated data.
 */
public final class CLDataResponse<T> {

    /** Raw string response received from the service. */
    private final String m_rawData;
    /** Data (could be a pair, triplet, ...). */
    private final T m_data;

    private final Map<String, String> m_headers;

    /**
     * Raw data and headers must be non-null; data itself may be null. Headers are copied into an
     * immutable map.
     */
    public CLDataResponse(String rawData,
                          T data,
                          Map<String, String> headers)
    {
        m_rawData = Preconditions.checkNotNull(rawData);
        m_data = data;
        m_headers = ImmutableMap.copyOf(headers);
    }

    /** The raw HTTP response. */
    public String getRawData() {
        return m_rawData;
    }

    /** Data returned. */
    public T getData() {
        return m_data;
    }

    /** Response headers. */
    public Map<String, String> getHeaders() {
        return m_headers;
    }
}
