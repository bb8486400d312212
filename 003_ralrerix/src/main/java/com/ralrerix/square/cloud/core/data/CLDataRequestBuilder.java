package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Constructs a new Request frame-like object, subsequently converted into a
 * {@link #CLDataRequest}.
 */
public class CLDataRequestBuilder implements Cloneable
{
    /**
     * Parameter values start as an empty immutable map; use setParamValue to replace it rather
     * than adding to it.
     */
    public CLDataRequestBuilder(HttpType httpMethod, CLURIBuilder uriBuilder)
    {
        this.m_method = Preconditions.checkNotNull(httpMethod);
        this.m_uriBuilder = Preconditions.checkNotNull(uriBuilder);
        this.m_paramValue = Collections.emptyMap();
    }

    public CLDataRequestBuilder(CLDataRequestBuilder other)
    {
        // The URI builder is cloned so that path and query edits on the copy do not reach the
        // original.
        this.m_uriBuilder = other.m_uriBuilder.clone();

        this.m_headers.putAll(other.m_headers);
        this.m_multiHeaders.putAll(other.m_multiHeaders);
        this.m_body = other.m_body;
        this.m_cookies = other.m_cookies;
        this.m_shouldSaveCookies = other.m_shouldSaveCookies;
        this.m_method = other.m_method;
        // Parameter values are copied into a mutable HashMap, so a cloned builder's map can be
        // changed in place.
        this.m_paramValue = new HashMap<>(other.m_paramValue);
    }

    /**
     * Creates a deep copy of this {@link #CLDataRequestBuilder} and all its
     * values.
     */
    @Override
    public CLDataRequestBuilder clone()
    {
        return new CLDataRequestBuilder(this);
    }

    /**
     * Creates a new {@link #CLDataRequest} with the current configuration.
     *
     * @throws ErrorException
     */
    public CLDataRequest build() throws ErrorException
    {
        return new CLDataRequest(this);
    }

    /**
     * Gets the URI of the request.
     *
     * @throws ErrorException
     */
    public URI getUri() throws ErrorException
    {
        return m_uriBuilder.build();
    }

    /**
     * Gets the {@link #CLURIBuilder} that will be used to build the URI.
     */
    public CLURIBuilder getUriBuilder()
    {
        return m_uriBuilder;
    }

    /**
     * Gets the HTTP method of the request.
     */
    public HttpType getMethod()
    {
        return m_method;
    }

    /**
     * Sets the HTTP method of the request.
     */
    public void setMethod(HttpType httpMethod)
    {
        this.m_method = httpMethod;
    }

    /**
     * Parses a URI string and sets the URI for the request.
     *
     * @throws ErrorException
     */
    public void setUri(String uri) throws ErrorException
    {
        m_uriBuilder.parse(uri);
    }

    /**
     * Adds a new HTTP header to the request.
     */
    public void addHeader(Pair<String, String> header)
    {
        if (null == header)
        {
            return;
        }

        // An existing header is kept; use addHeaderWithOverwrite to replace it.
        if (!m_headers.containsKey(header.key()))
        {
            m_headers.put(header.key(), header.value());
        }
    }

    /**
     * Adds a new HTTP header to the request and will override the existing header.
     */
    public void addHeaderWithOverwrite(Pair<String, String> header)
    {
        if (null == header)
        {
            return;
        }

        // Only a null key is rejected; a null value is still stored.
        if (Objects.equals(header.key(), null) || Objects.equals(header.key(), null))
        {
            return;
        }

        m_headers.put(header.key(), header.value());
    }

    /**
     * Adds a new multi-value HTTP header to the request.
     */
    public void addMultiHeader(Pair<String, String> header)
    {
        if (null == header)
        {
            return;
        }

        if (Objects.equals(header.key(), null) || Objects.equals(header.key(), null))
        {
            return;
        }

        m_multiHeaders.put(header.key(), header.value());
    }

    /**
     * Removes a single-value HTTP header from the request.
     *
     */
    public void removeHeader(String header)
    {
        if (null == header)
        {
            return;
        }

        m_headers.remove(header);
    }
    /**
     * Removes a multi-value HTTP header from the request.
     *
     */
    public void removeMultiHeader(String header)
    {
        if (null == header)
        {
            return;
        }

        m_multiHeaders.removeAll(header);
    }

    /**
     * Gets all single-value HTTP headers to be sent with the request.
     */
    public Map<String, String> getHeaders()
    {
        // The returned view is read-only but reflects later changes to the builder.
        return Collections.unmodifiableMap(m_headers);
    }

    /**
     * Gets all multi-value HTTP headers to be sent with the request.
     */
    public ListMultimap<String, String> getMultiHeaders()
    {
        return Multimaps.unmodifiableListMultimap(m_multiHeaders);
    }

    /**
     * Gets the HTTP body of the request.
     */
    public String getBody()
    {
        return m_body;
    }

    /**
     * Sets the HTTP body of the request.
     */
    public void setBody(String body)
    {
        this.m_body = body;
    }

    /**
     * Gets whether cookies should be retained from this operation for use in
     * future requests.
     */
    public boolean getShouldCookiesBeSaved()
    {
        return m_shouldSaveCookies;
    }

    /**
     * Sets whether cookies should be retained from this operation for use in
     * future requests.
     */
    public void setShouldCookiesBeSaved(boolean retainCookies)
    {
        this.m_shouldSaveCookies = retainCookies;
    }

    /**
     * Gets the cookies to be sent as part of the header with the request.
     */
    public String getCookies()
    {
        return m_cookies;
    }

    /**
     * Sets the cookies to be sent as part of the header with the request.
     */
    public void setCookies(String cookies)
    {
        this.m_cookies = cookies;
    }

    /**
     * Sets the method for the request.
     */
    public void setMethodType(HttpType method)
    {
        this.m_method = method;
    }

    /**
     * Gets the parameter/value pair that will be either replaced in path of
     * this URL or edited in query of this URL.
     */
    public Map<String, String> getParamValue()
    {
        return this.m_paramValue;
    }

    /**
     * Sets the parameter/value pair that will be either replaced in path of
     * this URL or edited in query of this URL.
     */
    public void setParamValue(Map<String, String> paramValues)
    {
        // The map is stored without copying, so later changes by the caller show through.
        this.m_paramValue = Preconditions.checkNotNull(paramValues);
    }

    //----- Instance members -----
    CLURIBuilder m_uriBuilder;
    HttpType m_method = HttpType.GET;
    /**
     * The body defaults to empty because CLDataRequest rejects a null body.
     */
    String m_body = "";
    Map<String, String> m_paramValue;

    final Map<String, String> m_headers = new HashMap<>();
    final ListMultimap<String, String> m_multiHeaders = ArrayListMultimap.create();

    boolean m_shouldSaveCookies;
    String m_cookies;
}
