package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents all user-specifiable parameters for an HTTP request.
 * Use a {@link CLDataRequestBuilder} to change {@link #CLDataRequest} data.
 */
public final class CLDataRequest
{
    /**
     * Initializes a new instance of {@link #CLDataRequest} using builder.
     * @param requestBuilder The builder to copy.
     * @throws ErrorException
     */
    public CLDataRequest(CLDataRequestBuilder requestBuilder)
            throws ErrorException
    {
        // The URI is built from the builder's URI builder now, so later builder changes do not
        // affect this request.
        this(requestBuilder.getUri(),
             requestBuilder.m_headers,
             requestBuilder.m_multiHeaders,
             requestBuilder.m_body,
             requestBuilder.m_shouldSaveCookies,
             requestBuilder.m_cookies,
                requestBuilder.m_method,
             requestBuilder.m_paramValue);
    }

    /**
     * Initializes a new instance of {@link #CLDataRequest} using params.
     * @param uri URI.
     * @param headers Request headers.
     * @param multiHeaders Request headers that can have multiple values.
     * @param body Request body.
     * @param shouldSaveCookies Whether cookies should be saved and reused for this type of request.
     * @param cookies Existing cookies that should be used with this request.
     * @param method HTTP method type of the request. e.g. PUT, POST, etc.
     * @param paramValue Hold key/value to replace path parameter or edit query to replace query parameter.
     */
    public CLDataRequest(URI uri, Map<String, String> headers, Multimap<String, String> multiHeaders, String body,
                         boolean shouldSaveCookies, String cookies, HttpType method,
                         Map<String, String> paramValue)
    {
        // Headers, multi-headers and parameter values are copied into immutable collections, so
        // the request never changes after construction; each setter returns a new instance.
        super();
        this.m_uri = Preconditions.checkNotNull(uri);
        // ImmutableMap.copyOf rejects null maps, keys and values, so null headers or parameter
        // values fail here.
        this.m_headers = ImmutableMap.copyOf(headers);
        this.m_multiHeaders = ImmutableMultimap.copyOf(multiHeaders);
        this.m_body = Preconditions.checkNotNull(body);
        this.m_shouldSaveCookies = shouldSaveCookies;
        // Cookies may be null; the URI, body and method may not.
        this.m_cookies = cookies;
        this.m_method = Preconditions.checkNotNull(method);
        this.m_paramValue = ImmutableMap.copyOf(paramValue);
    }

    //------- Getters -------
    /**
     * Gets the URI of this request.
     *
     * @throws ErrorException
     * @see {@link CLDataRequestBuilder#getUri()}.
     */
    public URI getUri()
        throws ErrorException
    {
        return m_uri;
    }

    /**
     * Gets the HTTP method of this request.
     */
    public HttpType getMethod()
    {
        return m_method;
    }

    /**
     * Get the Headers of this request.
     *
     */
    public Map<String, String> getHeaders()
    {
        return m_headers;
    }

    /**
     * Get the MultiHeaders of this request.
     *
     */
    public Multimap<String, String> getMultiHeaders()
    {
        return m_multiHeaders;
    }

    /**
     * Gets the body of this request.
     */
    public String getBody()
    {
        return m_body;
    }

    /**
     * Gets the shouldSaveCookies of this request.
     *
     */
    public boolean getShouldCookiesBeSaved()
    {
        return m_shouldSaveCookies;
    }

    /**
     * Gets the cookies of this request.
     *
     */
    public String getCookies()
    {
        return m_cookies;
    }

    /**
     * Gets the replace/edit parameter/path of this request.
     */
    public Map<String, String> getParamValue()
    {
        return m_paramValue;
    }

    //---------------------- COPY-ON-EDIT FUNCTIONS ----------------------
    /**
     * Sets the method of this request.
     */
    public CLDataRequest setMethod(HttpType method)
    {
        // Every setter copies all fields into a new request and leaves this one unchanged.
        return new CLDataRequest(this.m_uri,
                this.m_headers,
                this.m_multiHeaders,
                this.m_body,
                this.m_shouldSaveCookies,
                this.m_cookies,
                method,
                this.m_paramValue);
    }

    /**
     * Sets the URI of this request.
     *
     */
    public CLDataRequest setUri(URI uri)
    {
        return new CLDataRequest(uri,
                this.m_headers,
                this.m_multiHeaders,
                this.m_body,
                this.m_shouldSaveCookies,
                this.m_cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the headers of this request.
     *
     */
    public CLDataRequest setHeaders(Map<String, String> headers)
    {
        return new CLDataRequest(this.m_uri,
                headers,
                this.m_multiHeaders,
                this.m_body,
                this.m_shouldSaveCookies,
                this.m_cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the MultiHeaders of this request.
     *
     */
    public CLDataRequest setMultiHeaders(Multimap<String, String> multiHeaders)
    {
        return new CLDataRequest(this.m_uri,
                this.m_headers,
                multiHeaders,
                this.m_body,
                this.m_shouldSaveCookies,
                this.m_cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the body of this request.
     *
     */
    public CLDataRequest setBody(String body)
    {
        return new CLDataRequest(this.m_uri,
                this.m_headers,
                this.m_multiHeaders,
                body,
                this.m_shouldSaveCookies,
                this.m_cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the shouldSaveCookies of this request.
     *
     */
    public CLDataRequest setShouldCookiesBeSaved(boolean shouldSaveCookies)
    {
        return new CLDataRequest(this.m_uri,
                this.m_headers,
                this.m_multiHeaders,
                this.m_body,
                shouldSaveCookies,
                this.m_cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the cookies of this request.
     *
     */
    public CLDataRequest setCookies(String cookies)
    {
        return new CLDataRequest(this.m_uri,
                this.m_headers,
                this.m_multiHeaders,
                this.m_body,
                this.m_shouldSaveCookies,
                cookies,
                this.m_method,
                this.m_paramValue);
    }

    /**
     * Sets the replace/edit parameter/path of this request.
     *
     */
    public CLDataRequest setParamValues(Map<String, String> paramValues)
    {
        return new CLDataRequest(this.m_uri,
                                 this.m_headers,
                                 this.m_multiHeaders,
                                 this.m_body,
                                 this.m_shouldSaveCookies,
                                 this.m_cookies,
                                 this.m_method,
                                 paramValues);
    }

    public CLDataRequest addHeader(Pair<String, String> header)
    {
        // The new header replaces any existing value with the same name, unlike the builder's
        // addHeader, which keeps the first value.
        Map<String, String> newHeaders = new HashMap<>(m_headers);
        newHeaders.put(header.key(), header.value());
        return setHeaders(newHeaders);
    }

    //
    // Instance data.
    //
    final Map<String, String> m_headers;
    final Multimap<String, String> m_multiHeaders;
    final HttpType m_method;
    final URI m_uri;
    final String m_body;
    // Whether cookies should be saved and reused for this type of request.
    final boolean m_shouldSaveCookies;
    final String m_cookies;
    final Map<String, String> m_paramValue;
}
