package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;

/**
 * A class for building URI{s}.
 * <p>
 */
public class CLURIBuilder {

    /**
     * Endpoint templates captured at construction; null when the builder was made from a
     * pre-request call, a bare endpoint string or a full URI, so the use*Endpoint methods throw
     * IllegalStateException in those cases.
     */
    protected final String m_listEndpoint;
    protected final String m_itemEndpoint;
    protected final String m_batchEndpoint;
    /**
     * Host and path of the base URL as given; every endpoint switch appends to m_basePath, not to
     * the current path, so switching endpoints never stacks segments.
     */
    protected final String m_baseHost;
    protected final String m_basePath;

    /**
     * Current state that build() assembles; parse() and initialize() overwrite all of it.
     */
    protected String m_host;
    protected String m_path;
    protected String m_scheme;
    protected int m_port;
    protected boolean m_isHref;

    /**
     * Exclusive params hold one value per key; multi params keep every value in insertion order.
     */
    protected final Map<String, String> m_exclusiveQueryParams = new HashMap<String, String>();
    protected final ListMultimap<String, String> m_multiQueryParams = ArrayListMultimap.create();

    /**
     * Construct a basic URI Builder with the base URI for endpoints
     */
    protected CLURIBuilder(boolean in_useHttps, String in_baseUrl, CLEndpoint in_endpoint) throws ErrorException {

        in_baseUrl = prependScheme(in_useHttps, in_baseUrl);
        URIBuilder builder = createUriBuilder(in_baseUrl);

        m_baseHost = builder.getHost();
        m_basePath = builder.getPath();

        // initialize() must run before extendBasePath(), because extendBasePath() clears the query
        // maps and replaces m_path with the endpoint's path and query.
        initialize(builder);

        m_isHref = in_endpoint.getIsHref();
        m_listEndpoint = in_endpoint.getList();
        m_itemEndpoint = in_endpoint.getItem();
        m_batchEndpoint = in_endpoint.getBatch();
        // The list endpoint wins when present; the item endpoint is the fallback, so a null item
        // endpoint with an empty list endpoint throws in split().
        extendBasePath(!Strings.isNullOrEmpty(m_listEndpoint) ? m_listEndpoint : m_itemEndpoint);
    }

    /**
     * Construct a basic URI Builder with the base URI for PreReqCall endpoints
     */
    protected CLURIBuilder(boolean in_useHttps, String in_baseUrl, CLEndpoint.CLPreReqCall in_preReqCall)
            throws ErrorException {
        in_baseUrl = prependScheme(in_useHttps, in_baseUrl);
        URIBuilder builder = createUriBuilder(in_baseUrl);

        m_baseHost = builder.getHost();
        m_basePath = builder.getPath();

        m_isHref = in_preReqCall.getIsHref();

        initialize(builder);

        m_listEndpoint = null;
        m_itemEndpoint = null;
        m_batchEndpoint = null;
        extendBasePath(in_preReqCall.getSpecificAccess());
    }

    /**
     * Construct a basic URI Builder with the base URI and an endpoint string
     */
    protected CLURIBuilder(boolean in_useHttps, String in_baseUrl, String in_endpoint)
            throws ErrorException {
        in_baseUrl = prependScheme(in_useHttps, in_baseUrl);
        URIBuilder builder = createUriBuilder(in_baseUrl);

        m_baseHost = builder.getHost();
        m_basePath = builder.getPath();

        initialize(builder);

        m_listEndpoint = null;
        m_itemEndpoint = null;
        m_batchEndpoint = null;
        extendBasePath(in_endpoint);
    }

    /**
     * Full-URI form: base host and path stay null, so getHost() returns null and any endpoint
     * switch or map-based path replacement throws IllegalStateException.
     */
    protected CLURIBuilder(boolean in_useHttps, String in_uri) throws ErrorException {
        in_uri = prependScheme(in_useHttps, in_uri);
        URIBuilder builder = createUriBuilder(in_uri);

        m_baseHost = null;
        m_basePath = null;

        initialize(builder);

        m_listEndpoint = null;
        m_itemEndpoint = null;
        m_batchEndpoint = null;
    }

    /** Clone Constructor */
    protected CLURIBuilder(CLURIBuilder in_builder) {

        // Copies field by field; the query maps get new collections so later edits to the copy
        // don't reach the source.
        m_listEndpoint = in_builder.m_listEndpoint;
        m_itemEndpoint = in_builder.m_itemEndpoint;
        m_batchEndpoint = in_builder.m_batchEndpoint;
        m_baseHost = in_builder.m_baseHost;
        m_basePath = in_builder.m_basePath;

        m_host = in_builder.m_host;
        m_path = in_builder.m_path;
        m_scheme = in_builder.m_scheme;
        m_port = in_builder.m_port;
        m_isHref = in_builder.m_isHref;

        m_exclusiveQueryParams.putAll(in_builder.m_exclusiveQueryParams);
        m_multiQueryParams.putAll(in_builder.m_multiQueryParams);
    }

    /**
     * A null URI gives an empty URIBuilder, which build() fills from the fields; a malformed one
     * becomes an ErrorException.
     */
    public static URIBuilder createUriBuilder(String in_uri)
            throws ErrorException {
        URIBuilder uriBuilder = null;
        if (null != in_uri) {
            try {
                uriBuilder = new URIBuilder(in_uri);
            }
            catch (URISyntaxException e) {
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.URI_BUILDING_ERR, "URI syntax error", e);
            }
        }
        else {
            uriBuilder = new URIBuilder();
        }
        return uriBuilder;
    }

    private String prependScheme(boolean useHttps, String url) {
        if (url.toLowerCase().startsWith("http://")) {
            if (useHttps) {
                url = "https://" + url.substring(7);
            }
        }
        else if (url.toLowerCase().startsWith("https://")) {
            if (!useHttps) {
                url = "http://" + url.substring(8);
            }
        }
        else {
            url = (useHttps ? "https" : "http") + "://" + url;
        }
        return url;
    }

    /**
     * Explicitly set the URI scheme to secure or non-secure.
     * 
     * @param in_useHttps
     *            If true, use secure connection.
     * @return This class
     */
    public CLURIBuilder setSSL(boolean in_useHttps) {
        m_scheme = in_useHttps ? "https" : "http";
        return this;
    }

    /**
     * Set the batch operation as the endpoint for this builder
     * 
     * @return This class
     */
    public CLURIBuilder useBatchEndpoint()
            throws ErrorException {
        if (null == m_batchEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(m_batchEndpoint);
        return this;
    }

    /**
     * Set the item operation as the endpoint for this builder
     * 
     * @return This class
     */
    public CLURIBuilder useItemEndpoint()
            throws ErrorException {
        if (null == m_itemEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(m_itemEndpoint);
        return this;
    }

    /**
     * Set the list operation as the endpoint for this builder
     * 
     * @return This class
     */
    public CLURIBuilder useListEndpoint()
            throws ErrorException {
        if (null == m_listEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(m_listEndpoint);
        return this;
    }

    /**
     * Set the batch operation as the endpoint for this builder
     * 
     * @param in_replacements
     *            Map of tokens and values to be replaced in the endpoint string
     * 
     * @return This class
     */
    public CLURIBuilder useBatchEndpoint(Map<String, String> in_replacements)
            throws ErrorException {
        if (null == m_batchEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(replacePlaceholdersInEndpoint(m_batchEndpoint, in_replacements));
        return this;
    }

    /**
     * Set the list operation as the endpoint for this builder
     * 
     * @param in_replacements
     *            Map of tokens and values to be replaced in the endpoint string
     * 
     * @return This class
     */
    public CLURIBuilder useListEndpoint(Map<String, String> in_replacements)
            throws ErrorException {
        if (null == m_listEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(replacePlaceholdersInEndpoint(m_listEndpoint, in_replacements));
        return this;
    }

    /**
     * Set the item operation as the endpoint for this builder
     * 
     * @param in_replacements
     *            Map of tokens and values to be replaced in the endpoint string
     * 
     * @return This class
     */
    public CLURIBuilder useItemEndpoint(Map<String, String> in_replacements)
            throws ErrorException {
        if (null == m_itemEndpoint) {
            throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");
        }
        extendBasePath(replacePlaceholdersInEndpoint(m_itemEndpoint, in_replacements));
        return this;
    }

    /**
     * Literal, not regex, replacement of every occurrence of the token in the current path; the
     * assert only fires with assertions enabled.
     */
    public CLURIBuilder replacePath(String regex, String value) {
        assert m_path.contains(regex);
        m_path = m_path.replaceAll(Pattern.quote(regex), Matcher.quoteReplacement(value));

        return this;
    }

    /**
     * In case of PreReqCall, {path} may contains several placeholders like {innerDimension} and {expression_name}.
     * 
     * @param in_replacements
     *            Map of tokens and values to be replaced in the path
     * @return This class
     */
    public CLURIBuilder replacePath(Map<String, String> in_replacements)
            throws ErrorException {
        // With a list endpoint the path is rebuilt from the template, which also clears the query
        // params; otherwise tokens are replaced in place in the current path.
        if (m_listEndpoint != null) {
            useListEndpoint(in_replacements);
        }
        else {
            for (Map.Entry<String, String> replacement : in_replacements.entrySet()) {
                replacePath(replacement.getKey(), replacement.getValue());
            }
        }

        return this;
    }

    public CLURIBuilder replaceQueryParams(Map<String, String> in_replacements)
            throws ErrorException {

        // Overwrites existing values; multi params for the same key are left as they are.
        for (String key : in_replacements.keySet()) {
            m_exclusiveQueryParams.put(key, in_replacements.get(key));
        }

        return this;
    }

    public CLURIBuilder addParam(Map<String, String> in_queryParamReplacement)
            throws ErrorException {
        // Null values are skipped, so an existing value for that key survives.
        for (Map.Entry<String, String> entry : in_queryParamReplacement.entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                addExclusiveQueryParamWithOverwrite(entry.getKey(), value);
            }
        }
        return this;
    }

    private CLURIBuilder extendBasePath(String in_path)
            throws ErrorException {
        if (null == m_basePath) {
            throw new IllegalStateException("Should not be called if base path wasn't provided to constructor");
        }
        return concatPath(m_basePath, in_path);
    }

    /**
     * Replaces all query params with those embedded in in_path. "a/b?x=1&y" gives path base+"a/b",
     * x=1 and y with a null value; "y=" or two '?' raise URI_BUILDING_ERR.
     */
    private CLURIBuilder concatPath(String originalPath, String in_path)
            throws ErrorException {
        clearQueryParamMaps();
        String[] pathParam = in_path.split(Pattern.quote("?"));
        switch (pathParam.length) {
            case 1:
                break;
            case 2:
                String[] params = pathParam[1].split(Pattern.quote("&"));
                for (String param : params) {
                    String[] pair = param.split(Pattern.quote("="));
                    // A pair is accepted as "k=v" or a bare "k"; "k=" and "k=v=w" are rejected.
                    if ((pair.length == 2) || ((pair.length == 1) && !param.endsWith("="))) {
                        addExclusiveQueryParam(new Pair<String, String>(pair[0], (pair.length == 2) ? pair[1] : null));
                    }
                    else {
                        throw CLDriver.s_DriverMessages.createGeneralException(
                                CLMessageKey.URI_BUILDING_ERR, in_path);
                    }
                }
                break;
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.URI_BUILDING_ERR, in_path);
        }

        m_path = originalPath + pathParam[0];
        return this;
    }

    /**
     * The scheme, host, path and port come from the fields, so edits made after parse() or
     * construction take effect.
     */
    public URI build()
            throws ErrorException {
        URIBuilder builder = createUriBuilder(null);
        builder.setScheme(m_scheme);

        if (m_isHref) {
            // The path holds a full URL; use everything after "://" as the host.
            builder.setHost(m_path.substring(m_path.indexOf(':') + 3));
        }
        else {
            builder.setHost(m_host);
            builder.setPath(m_path);
        }
        builder.setPort(m_port);

        // Exclusive params are set (one per key), then multi params appended, so a key in both
        // maps ends up with all values.
        for (Map.Entry<String, String> qp : getExclusiveQueryParams().entrySet()) {
            builder.setParameter(qp.getKey(), qp.getValue());
        }

        for (Map.Entry<String, String> qp : getMultiQueryParams()) {
            builder.addParameter(qp.getKey(), qp.getValue());
        }

        try {
            return builder.build();
        }
        catch (URISyntaxException ex) {
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.URI_BUILDING_ERR, "URI syntax error", ex);
        }
    }

    public void parse(String in_uri)
            throws ErrorException {
        URIBuilder builder = createUriBuilder(in_uri);
        initialize(builder);
    }

    /**
     * Add a query parameter to the URI if not already present in the uri
     * 
     * @param in_param
     *            A query parameter key => value pair.
     */
    public CLURIBuilder addExclusiveQueryParam(Pair<String, String> in_param) {
        Preconditions.checkNotNull(in_param);
        return addExclusiveQueryParam(in_param.key(), in_param.value());
    }

    /**
     * Add a query parameter to the URI if not already present in the uri
     * 
     * @param in_key
     *            The query parameter key
     * @param in_value
     *            The query parameter value
     */
    public CLURIBuilder addExclusiveQueryParam(String in_key, String in_value) {
        Preconditions.checkNotNull(in_key);
        // If the query string does not already have this parameter, add it.
        if (!m_exclusiveQueryParams.containsKey(in_key)) {
            m_exclusiveQueryParams.put(in_key, in_value);
        }
        return this;
    }

    /**
     * Add a query parameter to the URI, overwriting any existing value of the param
     * 
     * @param in_param
     *            A query parameter key => value pair.
     */
    public CLURIBuilder addExclusiveQueryParamWithOverwrite(Pair<String, String> in_param) {
        Preconditions.checkNotNull(in_param);
        return addExclusiveQueryParamWithOverwrite(in_param.key(), in_param.value());
    }

    /**
     * Add a query parameter to the URI, overwriting any existing value of the param
     * 
     * @param in_key
     *            The query parameter key.
     * @param in_value
     *            The query parameter value.
     */
    public CLURIBuilder addExclusiveQueryParamWithOverwrite(String in_key, String in_value) {
        Preconditions.checkNotNull(in_key);
        m_exclusiveQueryParams.put(in_key, in_value);
        return this;
    }

    /**
     * Add a multi-value query parameter to the URI
     * 
     * @param in_param
     *            A query parameter key => value pair.
     */
    public CLURIBuilder addMultiQueryParam(Pair<String, String> in_param) {
        Preconditions.checkNotNull(in_param);
        return addMultiQueryParam(in_param.key(), in_param.value());
    }

    /**
     * Add a multi-value query parameter to the URI
     * 
     * @param in_key
     *            The query parameter key.
     * @param in_value
     *            The query parameter value.
     */
    public CLURIBuilder addMultiQueryParam(String in_key, String in_value) {
        Preconditions.checkNotNull(in_key);
        m_multiQueryParams.put(in_key, in_value);
        return this;
    }

    /**
     * Removes the exclusive query parameter by the provided name.
     * 
     * @param in_key
     *            The name of the query param.
     */
    public CLURIBuilder removeExclusiveQueryParam(String in_key) {
        if (null != in_key) {
            m_exclusiveQueryParams.remove(in_key);
        }
        return this;
    }

    /**
     * Removes all values of the multi-value query parameter by the provided name.
     * 
     * @param in_key
     *            The name of the query param.
     */
    public CLURIBuilder removeMultiQueryParam(String in_key) {
        if (null != in_key) {
            m_multiQueryParams.removeAll(in_key);
        }
        return this;
    }

    public CLURIBuilder clearQueryParamMaps() {
        m_exclusiveQueryParams.clear();
        m_multiQueryParams.clear();
        return this;
    }

    public Map<String, String> getExclusiveQueryParams() {
        return Collections.unmodifiableMap(m_exclusiveQueryParams);
    }

    public Collection<Map.Entry<String, String>> getMultiQueryParams() {
        return m_multiQueryParams.entries();
    }

    @Override
    public CLURIBuilder clone() {
        // Only exact CLURIBuilder instances may be cloned; a subclass would lose its type through
        // the copy constructor.
        assert (this.getClass() == CLURIBuilder.class);
        return new CLURIBuilder(this);
    }

    /**
     * Loads scheme, host, path, port and query from a parsed URI. A name seen once stays
     * exclusive; on a second sighting both values move to the multi map, e.g. "?a=1&a=2&b=3" gives
     * multi a=[1,2] and exclusive b=3.
     */
    private void initialize(URIBuilder in_builder) {
        m_host = in_builder.getHost();
        m_path = in_builder.getPath();
        m_scheme = in_builder.getScheme();
        m_port = in_builder.getPort();

        clearQueryParamMaps();

        List<NameValuePair> params = in_builder.getQueryParams();
        for (NameValuePair param : params) {
            if (m_multiQueryParams.containsKey(param.getName())) {
                addMultiQueryParam(param.getName(), param.getValue());
            }
            else {
                if (m_exclusiveQueryParams.containsKey(param.getName())) {
                    addMultiQueryParam(param.getName(), m_exclusiveQueryParams.get(param.getName()));
                    addMultiQueryParam(param.getName(), param.getValue());
                    removeExclusiveQueryParam(param.getName());
                }
                else {
                    addExclusiveQueryParam(param.getName(), param.getValue());
                }
            }
        }
    }

    /**
     * Replace the tokens in the endpoint string with the corresponding values specified.
     * 
     * @param in_endpoint
     *            The endpoint string that will have the provided tokens replaced.
     * 
     * @param in_replacements
     *            Map of tokens and values to be replaced in the endpoint string.
     * 
     * @return Return the original endpoint string (unchanged) if no replacements are available. Else, returns the
     *         endpoint string will all tokens replaced.
     */
    private static String replacePlaceholdersInEndpoint(String in_endpoint, Map<String, String> in_replacements) {
        // A template with any "{...}" needs at least one replacement, or Verify throws. Each key
        // is replaced literally, so keys must include their braces, e.g. "{id}".
        if (in_endpoint.matches("(.*)(\\{)(.*)(\\})(.*)")) {
            Verify.verify(!in_replacements.isEmpty(), "Should have at least 1 replacement.");
        }

        String result = in_endpoint;
        for (Map.Entry<String, String> replacement : in_replacements.entrySet()) {

            Matcher matcher = Pattern.compile(Pattern.quote(replacement.getKey())).matcher(result);

            // Quote the replacement so that '\' or '$' in it are taken literally.
            result = matcher.replaceAll(Matcher.quoteReplacement(replacement.getValue()));
        }

        return result;
    }

    /**
     * Returns the base-URL host, not the current host set by parse().
     */
    public String getHost() {
        return m_baseHost;
    }

    public String getScheme() {
        return m_scheme;
    }
}
