/*
 * Holds a request URI as separate scheme, host, port, path and two query-parameter maps, and joins
 * them in build(). The constructors set the host's scheme from the SSL flag, parse the host, keep
 * its host and path as a fixed base, and then append an endpoint. A "?query" part in that endpoint
 * replaces whatever query parameters the host carried. Callers then switch between the list and
 * item endpoints, add or remove parameters, and call build. Each endpoint switch clears both maps
 * first, so parameters must be added after the endpoint is chosen. Exclusive parameters keep one
 * value per name; multi parameters keep every value in insertion order.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.apache.http.NameValuePair;
import com.ralrerix.marketo.shaded.apache.http.client.utils.URIBuilder;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ArrayListMultimap;
import com.ralrerix.marketo.shaded.google.common.collect.ListMultimap;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds request URIs from a host and endpoint definitions.
 */
public class CLURIBuilder {
    
    /**
     * Endpoint paths from the CLEndpoint; null for the other constructors, where useListEndpoint
     * and useItemEndpoint throw IllegalStateException.
     */
    protected final String m_listEndpoint;

    protected final String m_itemEndpoint;

    /**
     * Host and path of the URI given to the constructor. Endpoints are appended to this base
     * rather than to the current path, so switching endpoints never stacks paths. They are null
     * for the host-only constructor.
     */
    protected final String m_baseHost;

    protected final String m_basePath;

    protected String m_host;

    protected String m_path;

    protected String m_scheme;

    protected int m_port;

    /**
     * When set, build takes its host from the text of m_path after the first "://" and sets no
     * path.
     */
    protected boolean m_isHref;

    /**
     * At most one value per name; build applies these with setParameter.
     */
    protected final Map<String, String> m_exclusiveQueryParams = new HashMap<>();

    /**
     * Every value of a repeated name, kept in order; build applies these with addParameter.
     */
    protected final ListMultimap<String, String> m_multiQueryParams = ArrayListMultimap.create();
    
    protected CLURIBuilder(boolean isSSL, String host, CLEndpoint endPoint) throws ErrorException {
        host = prependScheme(isSSL, host);
        URIBuilder temp = createUriBuilder(host);
        m_baseHost = temp.getHost();
        m_basePath = temp.getPath(); 
        initialize(temp);
        m_isHref = endPoint.getIsHref();
        m_listEndpoint = endPoint.getList();
        m_itemEndpoint = endPoint.getItem();
        // Moves to the list endpoint when one is given, else to the item endpoint, whose
        // placeholders are not yet replaced. This step clears any query parameters that came from
        // the host.
        extendBasePath(!Strings.isNullOrEmpty(m_listEndpoint) ? m_listEndpoint : m_itemEndpoint);
    }
    
    protected CLURIBuilder(boolean isSSL, String host, CLEndpoint.CLPreReqCall specificAccess) throws ErrorException {
        host = prependScheme(isSSL, host);
        URIBuilder temp = createUriBuilder(host);
        m_baseHost = temp.getHost();
        m_basePath = temp.getPath(); 
        m_isHref = specificAccess.getIsHref();
        initialize(temp);
        m_listEndpoint = null;
        m_itemEndpoint = null;
        extendBasePath(specificAccess.getSpecificAccess());
    }
    
    protected CLURIBuilder(boolean isSSL, String host, String endPoint) throws ErrorException {
        host = prependScheme(isSSL, host);
        URIBuilder temp = createUriBuilder(host);
        this.m_baseHost = temp.getHost();
        this.m_basePath = temp.getPath(); 
        initialize(temp);
        this.m_listEndpoint = null;
        this.m_itemEndpoint = null;
        extendBasePath(endPoint);
    }
    
    protected CLURIBuilder(boolean isSSL, String host) throws ErrorException {
        // Only the host URI's own path and query are kept. The base and endpoints stay null, so no
        // endpoint method can be used.
        URIBuilder temp = createUriBuilder(prependScheme(isSSL, host));
        
        this.m_baseHost = null;
        this.m_basePath = null; 
        initialize(temp);
        this.m_listEndpoint = null;
        this.m_itemEndpoint = null;
    }

    protected CLURIBuilder(CLURIBuilder that) {
        this.m_listEndpoint = that.m_listEndpoint;
        this.m_itemEndpoint = that.m_itemEndpoint;
        this.m_baseHost = that.m_baseHost;
        this.m_basePath = that.m_basePath;
        this.m_host = that.m_host;
        this.m_path = that.m_path;
        this.m_scheme = that.m_scheme;
        this.m_port = that.m_port;
        this.m_isHref = that.m_isHref;
        // The parameter maps are copied entry by entry, so adding or removing parameters on a copy
        // leaves the source's maps unchanged.
        this.m_exclusiveQueryParams.putAll(that.m_exclusiveQueryParams);
        this.m_multiQueryParams.putAll(that.m_multiQueryParams);
    }

    /**
     * @param basedOn URI to start from, or null for an empty builder
     * @throws ErrorException if the URI has a syntax error
     */
    public static URIBuilder createUriBuilder(String basedOn) throws ErrorException {
        URIBuilder createdURIBuilder = null;
        // A null argument gives an empty builder, which build relies on to start from nothing.
        if (null != basedOn) {
            try {
                createdURIBuilder = new URIBuilder(basedOn);
            } catch (URISyntaxException e) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, "URI syntax error", e);
            }
        } else {
            createdURIBuilder = new URIBuilder();
        }
        
        return createdURIBuilder;
    }
    
    private String prependScheme(boolean isSSL, String host) {
        if (host.toLowerCase().startsWith("http://")) {
            if (isSSL) {
                host = "https://" + host.substring("http://".length());
            }
        } else if (host.toLowerCase().startsWith("https://")) {
            if (!isSSL) {
                host = "http://" + host.substring("https://".length());
            }
        } else {
            host = (isSSL ? "https" : "http") + "://" + host;
        }
        return host;
    }

    public CLURIBuilder setSSL(boolean enable) {
        m_scheme = enable ? "https" : "http";
        
        return this;
    }
    
    public CLURIBuilder useListEndpoint() throws ErrorException {
        if (null == m_listEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        // Scheme, host and port stay as they are; the path becomes base plus the list endpoint and
        // both parameter maps are cleared.
        return extendBasePath(m_listEndpoint);
    }
    
    public CLURIBuilder useItemEndpoint(Map<String, String> replacements) throws ErrorException {
        if (null == m_itemEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }

        // Placeholders are replaced before the path is appended, so the stored item endpoint keeps
        // its placeholders for later calls.
        return extendBasePath(replacePlaceholdersInItemEndpoint(m_itemEndpoint, replacements));
    }
    
    public CLURIBuilder replacePath(String originalValue, String newValue) {
        // The assert runs only when assertions are enabled; replaceAll treats both strings
        // literally and changes every occurrence.
        assert m_path.contains(originalValue);
        m_path = m_path.replaceAll(Pattern.quote(originalValue), Matcher.quoteReplacement(newValue));
        
        return this;
    }
    
    /**
     * Adds every non-null entry as an exclusive query parameter, overwriting existing values.
     */
    public CLURIBuilder addParam(Map<String, String> paramsMap) throws ErrorException {
        for (Map.Entry<String, String> param : paramsMap.entrySet()) {
            String paramValue = param.getValue();
            if (paramValue != null) {
                // Null values are skipped rather than stored, so an existing parameter with that
                // name keeps its value.
                addExclusiveQueryParamWithOverwrite(param.getKey(), paramValue);
            }
        }
        return this;
    }

    private CLURIBuilder extendBasePath(String pathToAdd) throws ErrorException {
        if (null == m_basePath) {
            throw new IllegalStateException("Should not be called if base path wasn't provided to constructor");
        }
        return concatPath(m_basePath, pathToAdd);
    }
    
    /**
     * Sets the path to path + toConcat; a query part in toConcat replaces the query parameters.
     */
    private CLURIBuilder concatPath(String path, String toConcat) throws ErrorException {
        clearQueryParamMaps();
        // One piece means there is no query. A second "?" throws URI_BUILDING_ERR. A trailing "?",
        // as in "a?", splits to just ["a"] because Java drops trailing empty strings, so it counts
        // as no query.
        String[] pieces = toConcat.split(Pattern.quote("?"));
        switch (pieces.length) {
            case 1:
                break;
            case 2:
                String params = pieces[1]; // nameA=valueA&nameB=valueB
                for (String param : params.split(Pattern.quote("&"))) {
                    String[] nameValuePair = param.split(Pattern.quote("="));
                    // "n=v" stores v and a bare "n" stores a null value. "n=" (which splits to
                    // ["n"]) and "n=a=b" throw. Because the add does not overwrite, the first
                    // occurrence wins: "x=1&x=2" keeps 1.
                    if ((nameValuePair.length == 2 || nameValuePair.length == 1)
                            && !(nameValuePair.length == 1 && param.endsWith("="))) {
                        addExclusiveQueryParam(new Pair<String, String>(nameValuePair[0], 
                                (nameValuePair.length == 2) ? nameValuePair[1] : null));
                    } else {
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, toConcat);
                    }
                }
                break;
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, toConcat);
        }
        
        m_path = path + pieces[0];
        
        return this;
    }
    
    public URI build() throws ErrorException {

        URIBuilder newUriBuilder = createUriBuilder(null);
        newUriBuilder.setScheme(m_scheme);
        if (!m_isHref) {
            newUriBuilder.setHost(m_host);
            newUriBuilder.setPath(m_path);
        } else {
            // The host is cut from the text after "://"; any path in m_path stays in that host
            // string.
            newUriBuilder.setHost(m_path.substring(m_path.indexOf(':') +3));
        }
        newUriBuilder.setPort(m_port);
        // Exclusive parameters are written first and multi parameters appended after them; a name
        // present in both maps appears in the URI once from each map.
        for (Map.Entry<String, String> entry : getExclusiveQueryParams().entrySet()) {
            newUriBuilder.setParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : getMultiQueryParams()) {
            newUriBuilder.addParameter(entry.getKey(), entry.getValue());
        }
        try {
            return newUriBuilder.build();
        } catch (URISyntaxException e) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, "URI syntax error", e);
        }
    }
    
    
    public void parse(String uri) throws ErrorException {
        // Replaces scheme, host, port, path and parameters from the given URI, but keeps the base
        // host, base path and endpoints, so a later endpoint switch returns to the original base.
        URIBuilder temp = createUriBuilder(uri);
        initialize(temp);
    }
    
    public CLURIBuilder addExclusiveQueryParam(Pair<String, String> mappedPair) {
        Preconditions.checkNotNull(mappedPair);
        return addExclusiveQueryParam(mappedPair.key(), mappedPair.value());
    }

    /**
     * Adds the parameter only if no parameter with that name is present.
     */
    public CLURIBuilder addExclusiveQueryParam(String name, String value) {
        Preconditions.checkNotNull(name);
        if (!m_exclusiveQueryParams.containsKey(name)) {
            m_exclusiveQueryParams.put(name, value);
        }
        return this;
    }

    public CLURIBuilder addExclusiveQueryParamWithOverwrite(Pair<String, String> mappedPair) {
        Preconditions.checkNotNull(mappedPair);
        return addExclusiveQueryParamWithOverwrite(mappedPair.key(), mappedPair.value());
    }

    public CLURIBuilder addExclusiveQueryParamWithOverwrite(String name, String value) {
        Preconditions.checkNotNull(name);
        m_exclusiveQueryParams.put(name, value);
        return this;
    }

    public CLURIBuilder addMultiQueryParam(Pair<String, String> mappedPair) {
        Preconditions.checkNotNull(mappedPair);
        return addMultiQueryParam(mappedPair.key(), mappedPair.value());
    }
    
    public CLURIBuilder addMultiQueryParam(String name, String value) {
        Preconditions.checkNotNull(name);
        m_multiQueryParams.put(name, value);
        return this;
    }

    public CLURIBuilder removeExclusiveQueryParam(String key) {
        if (null != key) {
            m_exclusiveQueryParams.remove(key);
        }
        return this;
    }

    public CLURIBuilder removeMultiQueryParam(String key) {
        if (null != key) {
            m_multiQueryParams.removeAll(key);
        }
        return this;
    }

    public CLURIBuilder clearQueryParamMaps() {
        m_exclusiveQueryParams.clear();
        m_multiQueryParams.clear();
        return this;
    }
    
    public Map<String, String> getExclusiveQueryParams() {
        // A read-only view: writes through it throw, and later changes to the map show through it.
        return Collections.unmodifiableMap(m_exclusiveQueryParams);
    }
    
    public Collection<Map.Entry<String, String>> getMultiQueryParams() {
        // Multimap entries view, in insertion order, backed by the live map.
        return m_multiQueryParams.entries();
    }
    
    
    @Override
    public CLURIBuilder clone() {
        assert getClass() == CLURIBuilder.class;
        // The copy constructor always builds a plain CLURIBuilder, so a subclass calling this
        // would get a copy without its own state; the assert guards that only when assertions are
        // on.
        return new CLURIBuilder(this);
    }
    
   /**
    * Copies host, path, scheme, port and query parameters; repeated parameter names become multi parameters.
    */
    private void initialize(URIBuilder uriBuilder) {
        m_host = uriBuilder.getHost();
        m_path = uriBuilder.getPath();
        m_scheme = uriBuilder.getScheme();
        m_port = uriBuilder.getPort();

        clearQueryParamMaps();
        // Example: the query "a=1&a=2&a=3&b=4" first puts a=1 as exclusive. a=2 moves 1 and 2 into
        // the multi map and removes the exclusive entry. a=3 is appended to multi, and b=4 stays
        // exclusive.
        for (NameValuePair nvp : uriBuilder.getQueryParams()) {
            if (m_multiQueryParams.containsKey(nvp.getName())) {
                addMultiQueryParam(nvp.getName(), nvp.getValue());
            } else if (m_exclusiveQueryParams.containsKey(nvp.getName())) {
                addMultiQueryParam(nvp.getName(), m_exclusiveQueryParams.get(nvp.getName()));
                addMultiQueryParam(nvp.getName(), nvp.getValue());
                removeExclusiveQueryParam(nvp.getName());
            } else {
                addExclusiveQueryParam(nvp.getName(), nvp.getValue());
            }
        }
    }


    private static String replacePlaceholdersInItemEndpoint(String endPointPath, Map<String, String> replacements) {
        // An empty map fails Verify, so useItemEndpoint needs at least one replacement.
        Verify.verify(!replacements.isEmpty(), "Should have at least 1 replacement.");
        String segmentWithPlaceholders = endPointPath;
        for (Map.Entry<String, String> pair : replacements.entrySet()) {
            // The key is matched literally, and every occurrence is replaced. Each key must still
            // appear after the earlier replacements or Verify fails. Replacements follow the map's
            // iteration order, so a value that contains a later key is replaced again.
            Pattern searchFor = Pattern.compile(Pattern.quote(pair.getKey()));
            Matcher matchResult = searchFor.matcher(segmentWithPlaceholders);
            Verify.verify(matchResult.find(), 
                    "Item endpoint \"%s\" (now \"%s\") should contain at least one \"%s\" to replace.",
                    endPointPath, segmentWithPlaceholders, pair.getKey());

            segmentWithPlaceholders = matchResult.replaceAll(Matcher.quoteReplacement(pair.getValue()));
        }
        
        return segmentWithPlaceholders;
    }
}
