package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ArrayListMultimap;
import com.ralrerix.marketo.shaded.google.common.collect.ListMultimap;
import com.ralrerix.marketo.shaded.google.common.collect.Multimaps;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Builder for data requests to a service. */
public class CLDataRequestBuilder implements Cloneable {

    /** Request target. */
    CLURIBuilder m_uriBuilder;

    /** Headers excluding multi-headers. */
    final Map<String, String> m_headers = new HashMap<String, String>();

    /** Collection of multi-headers. */
    final ListMultimap<String, String> m_multiHeaders = ArrayListMultimap.create();

    /** Request body, may be empty. */
    String m_body = "";

    /** Should the cookies be saved for the next request. */
    boolean m_shouldSaveCookies;

    /** Can be null. */
    String m_cookies;

    /**Http Method type. */
    HttpType m_method = HttpType.GET; //Default type is GET.

    /** Parameter value. */
    Map<String, String> m_paramValue;

    /** Creates a new data request builder with the given request method and URI. */
    public CLDataRequestBuilder(HttpType method, CLURIBuilder uriBuilder) {
        // Parameters start as an empty immutable map; use setParamValue to replace it rather than
        // mutating the returned map.
        super();
        m_method = Preconditions.checkNotNull(method);
        m_uriBuilder = Preconditions.checkNotNull(uriBuilder);
        m_paramValue = Collections.emptyMap();
    }

    /**
     * Copy constructor used by clone(). Headers, multi-headers, parameters and the URI builder are
     * all copied, so changing the clone never affects the source builder.
     */
    public CLDataRequestBuilder(CLDataRequestBuilder other) {
        super();

        m_uriBuilder = other.m_uriBuilder.clone();
        m_headers.putAll(other.m_headers);
        m_multiHeaders.putAll(other.m_multiHeaders);
        m_body = other.m_body;
        m_cookies = other.m_cookies;
        m_shouldSaveCookies = other.m_shouldSaveCookies;
        m_method = other.m_method;
        m_paramValue = new HashMap<String, String>(other.m_paramValue);

    }

    /** Clones this object. */
    @Override
    public CLDataRequestBuilder clone() {
        return new CLDataRequestBuilder(this);
    }


    /** Creates an immutable data request from this builder. */
    public CLDataRequest build() throws ErrorException  {
        // Snapshots the current state; later builder changes do not alter the built request. Fails
        // through getUri if the URI cannot be built.
        return new CLDataRequest(this);
    }

    /** Gets the target URI. */
    public URI getUri() throws ErrorException  {
        return m_uriBuilder.build();
    }

    public CLURIBuilder getUriBuilder() {
        return m_uriBuilder;
    }

    /** Gets data request method type. */
    public HttpType getMethod() {
        return m_method;
    }
    /** Sets data request method type. */
    public void setMethod(HttpType method) {
        m_method = method;
    }

    /**
     * Parses into the existing URI builder, so any state the parse leaves in place stays with this
     * builder.
     */
    public void setUri(String base) throws ErrorException {
        m_uriBuilder.parse(base);
    }

    /**
     * Adds a header to the request.
     * If header already exists nothing will change.
     */
    public void addHeader(Pair<String, String> keyAndValue) {
        // Null pairs are ignored. The first value for a key wins; use addHeaderWithOverwrite to
        // replace it.
        if (null == keyAndValue) {
            return;
        }
        if (!m_headers.containsKey(keyAndValue.key())) {
            m_headers.put(keyAndValue.key(), keyAndValue.value());
        }
    }

    /** Add/Overwrites a header to the request. */
    public void addHeaderWithOverwrite(Pair<String, String> keyAndValue) {
        if (null == keyAndValue) {
            return;
        }
        if (null == keyAndValue.key() || null == keyAndValue.key()) {
            return;
        }
        m_headers.put(keyAndValue.key(), keyAndValue.value());
    }

    /**
     * Add a multi-header to the request.
     * Multi-headers are headers that may have multiple assigned values.
     * The insertion order is maintained if the header already exists and
     * the value is added at the end of the value list.
     */
    public void addMultiHeader(Pair<String, String> keyAndValue) {
        if (null == keyAndValue) {
            return;
        }
        // Null keys are skipped; a null value is still stored.
        if (null == keyAndValue.key() || null == keyAndValue.key()) {
            return;
        }
        m_multiHeaders.put(keyAndValue.key(), keyAndValue.value());
    }

    /** Removes a header by name if it exists. */
    public void removeHeader(String name) {
        if (null != name) {
            m_headers.remove(name);
        }
    }

    /** Removes a multi-header by name if it exists. */
    public void removeMultiHeader(String name) {
        if (null != name) {
            m_multiHeaders.removeAll(name);
        }
    }

    /** Returns a map view of the headers.
     *   Changing a header value in the underlying builder
     *   will be reflected by the map.
     *   The returned view may not be modified.
     */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(m_headers);
    }

    /** Returns a map view of the multi headers.
     *   Changing a header value in the underlying builder
     *   will be reflected by the map. The returned view may not be modified.
     */
    public ListMultimap<String, String> getMultiHeaders() {
        return Multimaps.unmodifiableListMultimap(m_multiHeaders);
    }

    /** Gets the message body. */
    public String getBody() {
        return m_body;
    }

    /** Sets the message body. */
    public void setBody(String body) {
        m_body = body;
    }

    /** Gets whether the cookies returned by the service should be saved.
     * @return saved value. */
    public boolean getShouldCookiesBeSaved() {
        return m_shouldSaveCookies;
    }

    /** Sets whether the cookies returned by the service should be saved.
     * @param shouldCookiesBeSaved Cookies should be saved for this request. */
    public void setShouldCookiesBeSaved(boolean shouldCookiesBeSaved) {
        m_shouldSaveCookies = shouldCookiesBeSaved;
    }

    /** Gets the cookies to send with the request.
     * @return may be null.*/
    public String getCookies() {
        return m_cookies;
    }

    /** Sets the cookies to send with the request.
     * @param cookies May be null. */
    public void setCookies(String cookies) {
        m_cookies = cookies;
    }

    /** Sets request Http type.
     * @param methodType HttpType.
     */
    public void setMethodType(HttpType methodType) {
        m_method = methodType;
    }

    /** Gets the parameter values. */
    public Map<String, String> getParamValue() {
        // Returns the live map, not a copy.
        return m_paramValue;
    }
    /** Sets the parameter value.
     * Should be the parameter name mapped to a value.
     * @param paramValue Parameter name and values. */
    public void setParamValue(Map<String, String> paramValue) {
        // Null is rejected so the copy constructor and build can always copy this map.
        m_paramValue = Preconditions.checkNotNull(paramValue);
    }
}
