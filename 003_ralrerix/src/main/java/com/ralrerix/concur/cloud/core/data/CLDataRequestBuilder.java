package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A builder pattern implementation for {@link CLDataRequest}
 * Not serializable
 * */
public class CLDataRequestBuilder implements Cloneable
{

    /**
     * URI builder
     */
    CLURIBuilder m_uriBuilder;

    /**
     * HTTP headers in name value format.
     */
    final Map<String, String> m_headers;

    /**
     * multi-headers are headers that allow more than one HTTP header line. For these headers
     * it is allowed to specify multiple values in a comma separated string.
     */
    final ListMultimap<String, String> m_multiHeaders;

    /**
     * Request body object
     */
    String m_body;

    /**
     * The body of the stored procedure
     */
    byte[] m_storedProcedureBody;

    /**
     * Whether or not all cookies from the HTTP response should be saved and passed to future responses.
     */
    boolean m_shouldSaveCookies;

    /**
     * Saved cookies from an HTTP response
     */
    String m_cookies;

    /**
     * Request method type...defaults to GET
     */
    HttpType m_method;

    /**
     * m_paramValue is a Map containing key-value pairs that a URIBuilder will use to construct the URI
     */
    Map<String, String> m_paramValue;

    /**
     * Stored procedure body ready for chunking (uploading)
     */
    boolean m_isChunkUpload;

    public CLDataRequestBuilder(final HttpType in_method, final CLURIBuilder in_uriBuilder)
    {
        m_headers = new HashMap<String, String>();
        m_multiHeaders = ArrayListMultimap.create();
        m_body = "";
        // Overwritten on the next line; the passed method is required, so GET is not actually a
        // fallback.
        m_method = HttpType.GET;
        m_method = Preconditions.checkNotNull(in_method);
        m_uriBuilder = Preconditions.checkNotNull(in_uriBuilder);
        // Empty by default, so getUri adds no parameters until setParamValue is called.
        m_paramValue = Collections.emptyMap();
        m_isChunkUpload = false;
    }

    /**
     * Copy Constructor
     * @param in_other the builder to copy
     */
    public CLDataRequestBuilder(final CLDataRequestBuilder in_other)
    {
        m_headers = new HashMap<String, String>();
        m_multiHeaders = ArrayListMultimap.create();
        // The URI builder is cloned so getUri on the copy cannot change the original's URI
        // parameters.
        m_uriBuilder = in_other.m_uriBuilder.clone();
        m_headers.putAll(in_other.m_headers);
        m_multiHeaders.putAll(in_other.m_multiHeaders);
        m_body = in_other.m_body;
        m_cookies = in_other.m_cookies;
        m_shouldSaveCookies = in_other.m_shouldSaveCookies;
        m_method = in_other.m_method;
        // The chunk-upload flag and stored procedure body are copied along with the rest.
        m_storedProcedureBody = in_other.m_storedProcedureBody;
        m_isChunkUpload = in_other.m_isChunkUpload;
        m_paramValue = new HashMap<String, String>(in_other.m_paramValue);
    }

    @Override
    public CLDataRequestBuilder clone()
    {
        return new CLDataRequestBuilder(this);
    }

    public CLDataRequest build() throws ErrorException
    {
        return new CLDataRequest(this);
    }

    public URI getUri() throws ErrorException
    {
        // Parameters are pushed into the shared URI builder on every call, so each getUri or build
        // mutates it.
        m_uriBuilder.addParam(m_paramValue);
        return m_uriBuilder.build();
    }

    public CLURIBuilder getUriBuilder()
    {
        return m_uriBuilder;
    }

    public HttpType getMethod()
    {
        return m_method;
    }

    public void setMethod(final HttpType in_method)
    {
        m_method = in_method;
    }

    /**
     * Sets the URI that the request will use, and then parses it for parameters, if any.
     * @param in_uri REQUIRED.
     */
    public void setUri(final String in_uri) throws ErrorException
    {
        m_uriBuilder.parse(in_uri);
    }

    /**
     * Adds a header given as a key/value pair, unless a header with the same key already exists.
     * @param in_header the header to add
     */
    public void addHeader(final Pair<String, String> in_header)
    {
        if (null == in_header) // not nullable
        {
            return;
        }

        // If we've seen the same one once before, we don't replace it.
        if (!m_headers.containsKey(in_header.key()))
        {
            // A null key or value is not filtered here, and a null value will make build fail in
            // ImmutableMap.copyOf.
            m_headers.put(in_header.key(), in_header.value());
        }
    }

    /**
     * Adds a header. If a header with in_header's key exists, in_header will replace it.
     * If any parameter is null, the function does nothing.
     * @param in_header the header to add
     */
    public void addHeaderWithOverwrite(final Pair<String, String> in_header)
    {
        if (null == in_header) // not nullable
        {
            return;
        }

        if (null == in_header.key() || null == in_header.value()) // null keys or values are not allowed in headers
        {
            return;
        }

        // If we've seen the same one once before, we replace it.
        m_headers.put(in_header.key(), in_header.value());
    }

    /**
     * Adds a multi-header given the key/value pair. If a header with the multi-header's key exists,
     * the value will be appended to the list of existing multi-header values. If either of the
     * key or value are null, the function does nothing.
     * @param in_header the multi-header to add
     */
    public void addMultiHeader(final Pair<String, String> in_header)
    {
        if (null == in_header) // not nullable
        {
            return;
        }

        if (null == in_header.key() || null == in_header.value()) // null keys or values are not allowed in headers
        {
            return;
        }

        m_multiHeaders.put(in_header.key(), in_header.value());
    }

    /**
     * Removes single value header from map if key exists.
     * @param in_key the key for the header to remove
     */
    public void removeHeader(final String in_key)
    {
        if (null == in_key) // nullable but no-op
        {
            return;
        }

        m_headers.remove(in_key);
    }

    /**
     * Removes multi-value header from map if key exists.
     * @param in_key the key for the header to remove
     */
    public void removeMultiHeader(final String in_key)
    {
        if (null == in_key) // nullable but no-op
        {
            return;
        }

        // Removes every value stored under the key, not just one.
        m_multiHeaders.removeAll(in_key);
    }

    public Map<String, String> getHeaders()
    {
        // Read-only view; changes made through the builder still show through it.
        return Collections.unmodifiableMap(m_headers);
    }

    public ListMultimap<String, String> getMultiHeaders()
    {
        return Multimaps.unmodifiableListMultimap(m_multiHeaders);
    }

    /**
     * Request body getter
     * @return body, defaults to ""
     */
    public String getBody()
    {
        return m_body;
    }

    /**
     * Sets the request body as a String
     * @param in_body the new body
     */
    public void setBody(final String in_body)
    {
        // A null body is accepted here but makes build fail the request's null check.
        m_body = in_body;
    }

    /**
     * Sets the stored procedure body and marks the request for chunk upload
     * @param in_body the stored procedure body
     */
    public void setBody(final byte[] in_body)
    {
        m_storedProcedureBody = in_body;
        m_isChunkUpload = true;
    }

    /**
     * Whether cookies from the HTTP response should be saved.
     * @return m_shouldSaveCookies
     */
    public boolean getShouldCookiesBeSaved()
    {
        return m_shouldSaveCookies;
    }

    /**
     * Sets whether cookies from the HTTP response should be saved
     * @param in_shouldSaveCookies whether or not cookies should be saved
     */
    public void setShouldCookiesBeSaved(final boolean in_shouldSaveCookies)
    {
        m_shouldSaveCookies = in_shouldSaveCookies;
    }

    /**
     * Returns cookies from a previous HTTP Response to be used in this Request
     * @return m_cookies
     */
    public String getCookies()
    {
        return m_cookies;
    }

    /**
     * Adds cookies from the previous HTTP Response to be used in this Request
     * @param in_cookies cookies from a previous HTTP Response
     */
    public void setCookies(final String in_cookies)
    {
        m_cookies = in_cookies;
    }

    /**
     * Sets the request method type.
     * @param in_methodType the new method type
     */
    public void setMethodType(final HttpType in_methodType)
    {
        m_method = in_methodType;
    }

    /**
     * @param in_paramValue is a Map of String key, String value pairs
     */
    public void setParamValue(final Map<String, String> in_paramValue)
    {
        // The map is kept by reference, not copied, so later changes by the caller affect the URI.
        m_paramValue = Preconditions.checkNotNull(in_paramValue);
    }


}
