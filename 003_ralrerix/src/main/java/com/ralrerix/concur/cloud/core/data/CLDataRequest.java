package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * data holder for an HTTP request; setters of the final members return a new CLDataRequest
 * Not serializable
 */
public final class CLDataRequest
{
    /**
     * Uri of the request. Required.
     */
    final URI m_uri;

    /**
     * Map of HTTP headers
     */
    final Map<String, String> m_headers;

    /**
     * Multimap of HTTP headers for those headers that may allow a comma separated list of values and hence
     * may be specified more than once in an HTTP Request.
     */
    final Multimap<String, String> m_multiHeaders;

    /**
     * Request body object
     */
    final String m_body;

    /**
     * Whether or not a cookies should be saved from the response of this request
     */
    final boolean m_shouldSaveCookies;

    /**
     * Already collected cookies saved from a response provided to the caller
     */
    final String m_cookies;

    /**
     * Request method type as defined in HTTP protocol spec
     */
    final HttpType m_method;

    /**
     * The stored procedure body
     */
    byte[] m_storedProcedureBody = null;

    /**
     * Stored procedure body ready for chunking (uploading)
     */
    boolean m_isChunkUpload = false;

    /**
     * Constructor
     *
     * @param in_builder a CLDataRequestBuilder filled up with all the necessary information for a CLDataRequest
     * @throws ErrorException if the builder fails to build the URI
     */
    public CLDataRequest(final CLDataRequestBuilder in_builder) throws ErrorException
    {
        // getUri runs the URI builder here, so building a request can fail with ErrorException and
        // applies the builder's parameter map.
        this(in_builder.getUri(),
             in_builder.m_headers,
             in_builder.m_multiHeaders,
             in_builder.m_body,
             in_builder.m_shouldSaveCookies,
             in_builder.m_cookies,
             in_builder.m_method);
        // The chunk-upload fields are copied by this constructor and by addHeader; the other
        // with-style setters below go through the other constructor and drop them.
        m_isChunkUpload = in_builder.m_isChunkUpload;
        m_storedProcedureBody = in_builder.m_storedProcedureBody;
    }

    /**
     * constructor
     */
    public CLDataRequest(final URI in_uri,
                         final Map<String, String> in_headers,
                         final Multimap<String, String> in_multiHeaders,
                         final String in_body,
                         final boolean in_shouldSaveCookies,
                         final String in_cookies,
                         final HttpType in_method)
    {
        // URI, body and method are required, so a builder must always carry at least an empty
        // body.
        m_uri = Preconditions.checkNotNull(in_uri);
        // Copying into immutable collections detaches the request from the builder's later edits;
        // copyOf also rejects null keys or values.
        m_headers = ImmutableMap.copyOf(in_headers);
        m_multiHeaders = ImmutableMultimap.copyOf(in_multiHeaders);
        m_body = Preconditions.checkNotNull(in_body);
        m_shouldSaveCookies = in_shouldSaveCookies;
        m_cookies = in_cookies;
        m_method = Preconditions.checkNotNull(in_method);
    }

    /**
     * URI getter
     * @return built URI
     * @throws ErrorException on URI construction errors
     */
    public URI getUri() throws ErrorException
    {
        return m_uri;
    }

    /**
     * Uri setter, replace the old URI with a new URI and return a new CLDataRequest object
     * @param in_uri new uri
     * @return new CLDataRequest object with replaced URI
     */
    public CLDataRequest setUri(final URI in_uri)
    {
        return new CLDataRequest(in_uri,
                                 m_headers,
                                 m_multiHeaders,
                                 m_body,
                                 m_shouldSaveCookies,
                                 m_cookies,
                                 m_method);
    }

    /**
     * Method type getter
     * @return method type enum
     */
    public HttpType getMethod()
    {
        return m_method;
    }

    /**
     * replace the old method type with a new method type and return a new built CLDataRequest
     * @param in_method new method type
     * @return a new CLDataRequest with replaced method type
     */
    public CLDataRequest setMethod(final HttpType in_method)
    {
        return new CLDataRequest(m_uri,
                                 m_headers,
                                 m_multiHeaders,
                                 m_body,
                                 m_shouldSaveCookies,
                                 m_cookies,
                                 in_method);
    }

    /**
     * header getter
     * @return m_headers
     */
    public Map<String, String> getHeaders()
    {
        return m_headers;
    }

    /**
     * replace the old Map<String, String> headers with a new headers set and return a new CLDataRequest
     * @param in_headers new headers set
     * @return a new CLDataRequest with new headers set
     */
    public CLDataRequest setHeaders(final Map<String, String> in_headers)
    {
        return new CLDataRequest(m_uri,
                                 in_headers,
                                 m_multiHeaders,
                                 m_body,
                                 m_shouldSaveCookies,
                                 m_cookies,
                                 m_method);
    }

    /**
     * getter of headers with multiple values
     * @return multi-headers
     */
    public Multimap<String, String> getMultiHeaders()
    {
        return m_multiHeaders;
    }

    /**
     * replace old multi-header with a new multiHeader set and return a new CLDataRequest
     * @param in_headers new multi-header set
     * @return a new CLDataRequest with new multi-header
     */
    public CLDataRequest setMultiHeaders(final Multimap<String, String> in_headers)
    {
        return new CLDataRequest(m_uri,
                                 m_headers,
                                 in_headers,
                                 m_body,
                                 m_shouldSaveCookies,
                                 m_cookies,
                                 m_method);
    }

    /**
     * body getter
     * @return body object
     */
    public String getBody()
    {
        return m_body;
    }

    /**
     * replace old body with a new body object and return a new CLDataRequest
     * @param in_body new body
     * @return a new CLDataRequest with new body
     */
    public CLDataRequest setBody(final String in_body)
    {
        return new CLDataRequest(m_uri,
                                 m_headers,
                                 m_multiHeaders,
                                 in_body,
                                 m_shouldSaveCookies,
                                 m_cookies,
                                 m_method);
    }

    /**
     * Stored procedure body getter
     * @return m_storedProcedureBody
     */
    public byte[] getStoredProcedureBody()
    {
        return m_storedProcedureBody;
    }

    /**
     * Set up the body of stored procedure and set up m_isChunkUpload to be true
     * @param in_body The stored procedure body to be set
     */
    public void setStoredProcedureBody(final byte[] in_body)
    {
        // This is the one in-place mutation of a request; it flips chunk upload on and it is never
        // turned off again.
        m_isChunkUpload = true;
        m_storedProcedureBody = in_body;
    }

    public boolean isChunkUpload()
    {
        return m_isChunkUpload;
    }

    /**
     * Whether cookies should be saved in the response's headers
     * @return m_shouldSaveCookies
     */
    public boolean getShouldCookiesBeSaved()
    {
        return m_shouldSaveCookies;
    }

    /**
     * replace old whether should save cookie boolean with a new boolean and return a new CLDataRequest
     * @param in_shouldCookiesBeSaved new boolean
     * @return a new CLDataRequest with new boolean
     */
    public CLDataRequest setShouldCookiesBeSaved(final boolean in_shouldCookiesBeSaved)
    {
        return new CLDataRequest(m_uri, m_headers, m_multiHeaders, m_body, in_shouldCookiesBeSaved, m_cookies, m_method);
    }

    /**
     * Get current cookies/already saved cookies
     * @return m_cookies
     */
    public String getCookies()
    {
        return m_cookies;
    }

    /**
     * replace old cookies value with a new cookies value and return a new CLDataRequest with new cookies value
     * @param in_cookies new cookies value
     * @return a new CLDataRequest with new cookies value
     */
    public CLDataRequest setCookies(final String in_cookies)
    {
        return new CLDataRequest(m_uri, m_headers, m_multiHeaders, m_body, m_shouldSaveCookies, in_cookies, m_method);
    }

    /**
     * Add a new header into the old CLDataRequest and return a new CLDataRequest with new inserted header
     * @param in_authorizedHeader the new header to be put into the old CLDataRequest
     * @return a new CLDataRequest with the inserted header
     */
    public CLDataRequest addHeader(final Pair<String, String> in_authorizedHeader)
    {
        // Unlike the builder's addHeader, this overwrites an existing header with the same key.
        Map<String, String> updatedHeader = new HashMap<>(m_headers);
        updatedHeader.put(in_authorizedHeader.key(), in_authorizedHeader.value());
        CLDataRequest result = setHeaders(updatedHeader);
        result.m_isChunkUpload = m_isChunkUpload;
        result.m_storedProcedureBody = m_storedProcedureBody;
        return result;
    }
}
