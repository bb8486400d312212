/*
 * Holds one request as a URI, single and multi-valued headers, body, cookie data, HTTP method and
 * a parameter map, all fixed at construction. The builder constructor resolves the URI from the
 * builder's URI builder, and the main constructor takes immutable copies of the maps. Each set
 * method and addHeader return a new request that differs in one field; the receiver never changes.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMultimap;
import com.ralrerix.marketo.shaded.google.common.collect.Multimap;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/** Immutable data request to a service.
 */
public final class CLDataRequest {

    /** Request target. */
    final URI m_uri;

    /** Collection of non multi headers. */
    final Map<String, String> m_headers;

    /** Collection of multi-headers. */
    final Multimap<String, String> m_multiHeaders;

    /** Request body, may be empty. */
    final String m_body;

    /** Should the cookies be saved for the next request. */
    final boolean m_shouldSaveCookies;

    /** Can be null. */
    final String m_cookies;

    /** Http type of the request. */
    final HttpType m_method;

    /** Parameter value. */
    final Map<String, String> m_paramValue;

    /** Creates a new data request based on a builder. */
    public CLDataRequest(CLDataRequestBuilder builder) throws ErrorException {
        // The URI is built here through the builder's URI builder, which is why this constructor
        // can throw ErrorException.
        this(
                builder.getUri(),
                builder.m_headers,
                builder.m_multiHeaders,
                builder.m_body,
                builder.m_shouldSaveCookies,
                builder.m_cookies,
                builder.m_method,
                builder.m_paramValue
            );
    }

    /**
     * uri, body and method must not be null. Guava's copyOf calls also reject null maps and null
     * keys or values, so callers cannot change this request's maps afterwards.
     */
    public CLDataRequest(URI uri,
                         Map<String, String> headers,
                         Multimap<String, String> multiHeaders,
                         String body,
                         boolean shouldSaveCookies,
                         String cookies,
                         HttpType method,
                         Map<String, String> paramValue)
    {
        super();
        m_uri = Preconditions.checkNotNull(uri);
        m_headers = ImmutableMap.copyOf(headers);
        m_multiHeaders = ImmutableMultimap.copyOf(multiHeaders);
        m_body = Preconditions.checkNotNull(body);
        m_shouldSaveCookies = shouldSaveCookies;
        // Stored without a null check, since cookies may be absent.
        m_cookies = cookies;
        m_method = Preconditions.checkNotNull(method);
        m_paramValue = ImmutableMap.copyOf(paramValue);
    }

    /** Gets the URI of the request. */
    public URI getUri() throws ErrorException {
        // Returns the URI already resolved at construction; nothing is rebuilt here.
        return m_uri;
    }
    /**
     * Like every set method below, this copies all other fields into a new request. For example,
     * req.setUri(u2) yields a request aimed at u2, while req still targets its old URI.
     */
    public CLDataRequest setUri(URI value) {
        return new CLDataRequest(
                value,
                m_headers,
                m_multiHeaders,
                m_body,
                m_shouldSaveCookies,
                m_cookies,
                m_method,
                m_paramValue
            );
    }

    /** Gets the Http type of the request. */
    public HttpType getMethod() {
        // Never null, because the constructor checks the method.
        return m_method;
    }
    public CLDataRequest setMethod(HttpType value) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                m_multiHeaders,
                m_body,
                m_shouldSaveCookies,
                m_cookies,
                value,
                m_paramValue
            );
    }

    /** Gets the non-multi headers of the request. */
    public Map<String, String> getHeaders() {
        // The returned map is immutable, so use setHeaders or addHeader to change headers.
        return m_headers;
    }
    public CLDataRequest setHeaders(Map<String, String> value) {
        return new CLDataRequest(
                m_uri,
                value,
                m_multiHeaders,
                m_body,
                m_shouldSaveCookies,
                m_cookies,
                m_method,
                m_paramValue
            );
    }

    /** Gets the multi headers of the request. */
    public Multimap<String, String> getMultiHeaders() {
        // Immutable copy; values for one key keep the order in which they were put into the source
        // multimap.
        return m_multiHeaders;
    }
    public CLDataRequest setMultiHeaders(Multimap<String, String> value) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                value,
                m_body,
                m_shouldSaveCookies,
                m_cookies,
                m_method,
                m_paramValue
            );
    }

    /** Gets the body of the request. */
    public String getBody() {
        // Never null; a request with no body holds an empty string.
        return m_body;
    }
    public CLDataRequest setBody(String value) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                m_multiHeaders,
                value,
                m_shouldSaveCookies,
                m_cookies,
                m_method,
                m_paramValue
            );
    }

    /** Gets if the cookies should be saved after the request. */
    public boolean getShouldCookiesBeSaved() {
        // This is a flag for whoever sends the request; no cookies are stored by this class.
        return m_shouldSaveCookies;
    }
    public CLDataRequest setShouldCookiesBeSaved(boolean shouldCookiesBeSaved) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                m_multiHeaders,
                m_body,
                shouldCookiesBeSaved,
                m_cookies,
                m_method,
                m_paramValue
            );
    }

    /** Gets the cookies to send with the request. */
    public String getCookies() {
        // May be null.
        return m_cookies;
    }
    public CLDataRequest setCookies(String value) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                m_multiHeaders,
                m_body,
                m_shouldSaveCookies,
                value,
                m_method,
                m_paramValue
            );
    }

    /** Gets Parameter value. */
    public Map<String, String> getParamValue() {
        // Immutable, so callers must use setParamValues to change parameters.
        return m_paramValue;
    }
    /**
     * The new map goes through the constructor's copy, so a null map or null entries are rejected
     * there.
     */
    public CLDataRequest setParamValues(Map<String, String> value) {
        return new CLDataRequest(
                m_uri,
                m_headers,
                m_multiHeaders,
                m_body,
                m_shouldSaveCookies,
                m_cookies,
                m_method,
                value
            );
    }
    /**
     * The mutable copy lets put replace an existing value. For example, with headers {Accept: a},
     * addHeader(Accept, b) returns a request with Accept b while this one keeps a. The builder's
     * addHeader instead keeps the first value. The key and value must not be null, or the
     * immutable copy in setHeaders fails.
     */
    public CLDataRequest addHeader (Pair<String, String> keyAndValue) {
        Map<String, String> lHeaders = new HashMap<String, String>(m_headers);
        lHeaders.put(keyAndValue.key(), keyAndValue.value());
        return setHeaders(lHeaders);
    }

}
