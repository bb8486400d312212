package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;

/**
 * Class for building URIs.<br>
 * <b>Sample Usage</b>
 * <p>
 * <code>
 * CLURIBuilder builder = factory.create(isHTTPs, m_domainAddress, endpoint)<br>
 * builder.useListEndpoint()<br>
 * builder.addExclusiveQueryParam("MyParam", m_currentPermission)<br>
 * String uri = builder.build().toString();
 * </code>
 */
public class CLURIBuilder
{
  /**
   * Returns an empty builder when baseUri is null; a malformed URI is rethrown as a
   * URI_BUILDING_ERR driver exception.
   */
  public static URIBuilder createUriBuilder(String baseUri)
    throws ErrorException
  {
    URIBuilder uriBuilder = null;
    if (null != baseUri) {
      try {
        uriBuilder = new URIBuilder(baseUri);
      }
      catch (URISyntaxException e) {
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, "URI syntax error", e);
      }
    }
    else {
      uriBuilder = new URIBuilder();
    }
    return uriBuilder;
  }

  /**
   * Flag indicate this URI build from href in page
   */
  protected boolean m_isHref;
  protected final String m_listEndpoint;
  protected final String m_itemEndpoint;
  protected final String m_baseHost;
  protected final String m_basePath;
  protected String m_host;
  protected String m_path;
  protected String m_scheme;
  protected int m_port;

  /**
   * Query parameters that hold a single value per key.
   */
  protected final Map<String, String> m_exclusiveQueryParams = new HashMap<String, String>();

  /**
   * Query parameters that may hold multiple values per key.
   */
  protected final ListMultimap<String, String> m_multiQueryParams =
      ArrayListMultimap.create();

  protected CLURIBuilder(boolean useSSL, String serverName, CLEndpoint endpoint)
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(prependScheme(useSSL, serverName));
    // The base host and path are captured once here; every later extendBasePath call rebuilds
    // m_path from m_basePath, so endpoints replace each other rather than accumulate.
    m_baseHost =    uriB.getHost();
    m_basePath =    uriB.getPath();
    initialize(uriB);

    m_isHref = endpoint.getIsHref();

    m_listEndpoint = endpoint.getList();
    m_itemEndpoint = endpoint.getItem();

    // Use the list endpoint as the default; if it's absent use the item endpoint.
    extendBasePath(Strings.isNullOrEmpty(m_listEndpoint) ? m_itemEndpoint : m_listEndpoint);
  }

  /**
   * Builds a URI rooted at the pre-req call's specific access path; list and item endpoints are
   * unavailable, so useListEndpoint and useItemEndpoint throw on this instance.
   */
  protected CLURIBuilder(boolean useSSL, String serverName, CLEndpoint.CLPreReqCall preReqCall)
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(prependScheme(useSSL, serverName));
    m_baseHost =    uriB.getHost();
    m_basePath =    uriB.getPath();
    m_isHref = preReqCall.getIsHref();
    initialize(uriB);

    m_listEndpoint = null;
    m_itemEndpoint = null;

    extendBasePath(preReqCall.getSpecificAccess());

  }
  protected CLURIBuilder(boolean useSSL, String serverName, String specificAccess)
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(prependScheme(useSSL, serverName));
    m_baseHost =    uriB.getHost();
    m_basePath =    uriB.getPath();
    initialize(uriB);

    m_listEndpoint = null;
    m_itemEndpoint = null;

    extendBasePath(specificAccess);
  }

  /**
   * Leaves the base path null, so any later call that extends the base path throws
   * IllegalStateException; only parse, setSSL and query parameter methods are usable.
   */
  protected CLURIBuilder(boolean useSSL, String serverName)
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(prependScheme(useSSL, serverName));
    m_baseHost =    null;
    m_basePath =    null;
    initialize(uriB);

    m_listEndpoint = null;
    m_itemEndpoint = null;
  }

  /**
   * Copies the scalar state and the entries of both parameter maps, so later parameter changes on
   * the copy do not affect toClone.
   */
  protected CLURIBuilder(CLURIBuilder toClone)
  {
    m_listEndpoint = toClone.m_listEndpoint;
    m_itemEndpoint = toClone.m_itemEndpoint;
    m_baseHost = toClone.m_baseHost;
    m_basePath = toClone.m_basePath;
    m_host = toClone.m_host;
    m_path = toClone.m_path;
    m_scheme = toClone.m_scheme;
    m_port = toClone.m_port;
    m_isHref = toClone.m_isHref;

    m_exclusiveQueryParams.putAll(toClone.m_exclusiveQueryParams);
    m_multiQueryParams.putAll(toClone.m_multiQueryParams);
  }
  /**
   * Create a URL string that uses the provided protocol scheme (<code>http</code> vs.
   * <code>https</code>) and points to the same host and path as the input URL string (aside from
   * the scheme).
   *
   * @param useSSL Does the URL string need to refer to SSL-secured content on its server?
   * @param baseURL Base URL to modify.
   * @return A URL string with an <code>http</code> or <code>https</code> scheme, which points
   *     to the same resource as <code>baseURL</code> on the same server.
   */
  private String prependScheme(boolean useSSL, String baseURL)
  {
    String httpSchemeString = "http://";
    String httpsSchemeString = "https://";
    String updatedUrlString = baseURL;
    if (baseURL.toLowerCase().startsWith(httpSchemeString)) {
      if (useSSL) {
        updatedUrlString = httpsSchemeString +
            baseURL.substring(httpSchemeString.length());
      }
    }
    else if (baseURL.toLowerCase().startsWith(httpsSchemeString)) {
      if (!useSSL) {
        updatedUrlString = httpSchemeString +
            baseURL.substring(httpsSchemeString.length());
      }
    }
    else {
      updatedUrlString = (useSSL ? httpsSchemeString : httpSchemeString) + baseURL;
    }
    return updatedUrlString;
  }

  public CLURIBuilder setSSL(boolean useSSL)
  {
    m_scheme  = useSSL ? "https" : "http";
    return this;
  }

  /**
   * Use the supplied list endpoint for the basic URI.
   *
   * @return A reference to the URI builder.
   * @throws ErrorException
   */
  public CLURIBuilder useListEndpoint()
    throws ErrorException
  {
    // Calling this also discards all query parameters added so far, because concatPath clears both
    // maps.
    if (null == m_listEndpoint)
      throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");

    return extendBasePath(m_listEndpoint);
  }

  /**
   * Substitute in the item endpoint for the basic URI
   *
   * @param itemParams A set of replacements of the form (placeholder,actual) to use in construction
   *     the item endpoint.
   * @return A reference to the URI builder.
   * @throws ErrorException
   */
  public CLURIBuilder useItemEndpoint(Map<String, String> itemParams)
    throws ErrorException
  {
    if (null == m_itemEndpoint)
      throw new IllegalStateException("Should not be called if endpoint wasn't provided to constructor");

    // Placeholders are substituted before the path is extended, so a value such as "a?b=c" can add
    // query parameters through concatPath.
    return extendBasePath(replacePlaceholdersInItemEndpoint(m_itemEndpoint, itemParams));
  }

  public CLURIBuilder replacePath(String target, String replacement)
  {
    // The assertion only runs with assertions enabled; otherwise a missing target silently leaves
    // the path unchanged.
    assert(m_path.contains(target));
    // Target and replacement are quoted so regex metacharacters and "$" in either are taken
    // literally.
    m_path = m_path.replaceAll(Pattern.quote(target), Matcher.quoteReplacement(replacement));
    return this;
  }

  /**
   * Entries with null values are skipped; the others overwrite existing exclusive parameters with
   * the same name.
   */
  public CLURIBuilder addParam(Map<String, String> params)
      throws ErrorException
  {
    for (Map.Entry<String, String> param : params.entrySet()) {
      String value = param.getValue();
      if (value != null) {
        addExclusiveQueryParamWithOverwrite(param.getKey(), value);
      }
    }
    return this;
  }

  /**
   * Extend the base path (the path of the server URL, without any appended endpoint or
   * parameters) for the URI being built.
   *
   * @param pathExtension The endpoint and parameter string to add to the base path, including
   *      any leading slash if necessary.
   * @return A reference to the URI builder.
   * @throws ErrorException
   */
  private CLURIBuilder extendBasePath(String pathExtension)
    throws ErrorException
  {
    if (null == m_basePath )
      throw new IllegalStateException("Should not be called if base path wasn't provided to constructor");

    return concatPath(m_basePath, pathExtension);
  }

  private CLURIBuilder concatPath(String basePath, String endpoint)
    throws ErrorException
  {
    // Query parameters are cleared first, so switching endpoints never carries over the previous
    // endpoint's parameters.
    clearQueryParamMaps();

    String[] endpointTokens = endpoint.split(Pattern.quote("?"));
    String paramsToken = null;
    // More than one "?" in the endpoint is rejected; for example "a?b?c" splits into three tokens.
    switch (endpointTokens.length) {
      case 1:
        break;
      case 2:
        paramsToken = endpointTokens[1];
        break;
      default:
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, endpoint);
    }

    // parse query parameters in the endpoint
    if (null != paramsToken) {
      String paramTokens[] = paramsToken.split(Pattern.quote("&"));
      for(String token : paramTokens) {

        String keyValTokens[] = token.split(Pattern.quote("="));

        // "k=v" and "k" are accepted; "k=", "k=v=w" and "=v" with an empty key pass the split
        // differently. "k=" yields one token ending in "=" and is rejected, and "k=v=w" yields
        // three tokens and is rejected.
        if ((keyValTokens.length != 2 && keyValTokens.length != 1)
            || (keyValTokens.length == 1 && token.endsWith("=")))
        {
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, endpoint);
        }
        // A bare key such as "flag" is stored with a null value.
        String val = (keyValTokens.length == 2 ? keyValTokens[1] : null);
        // Uses the non-overwriting add, so for a repeated key like "a=1&a=2" the first value wins.
        addExclusiveQueryParam(new Pair<String, String>(keyValTokens[0], val));
      }
    }

    // Only the part before "?" is appended; the base path must already end with, or the endpoint
    // begin with, any needed slash.
    m_path = basePath + endpointTokens[0];

    return this;
  }

  /**
   * Build the URI for the current URI builder configuration.
   *
   * @return The built URI.
   * @throws ErrorException
   */
  public URI build()
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(null);
    uriB.setScheme(m_scheme);
    // For href URIs the path holds a full URL; the text after "://" becomes the host, so any path
    // in that URL ends up inside the host string.
    if (m_isHref) {
      uriB.setHost(m_path.substring(m_path.indexOf(':') + 3));
    } else {
      uriB.setHost(m_host);
      uriB.setPath(m_path);
    }
    // A port of -1 from the parsed base URI means no explicit port.
    uriB.setPort(m_port);

    // Convert all of our query parameters into the form required by the URIBuilder.
    for (Map.Entry<String, String> param : getExclusiveQueryParams().entrySet()) {
      uriB.setParameter(param.getKey(), param.getValue());
    }
    for(Map.Entry<String, String> multi : getMultiQueryParams()) {
      uriB.addParameter(multi.getKey(), multi.getValue());
    }

    try {
      return uriB.build();
    }
    catch (URISyntaxException e) {
      throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, "URI syntax error", e);
    }
  }

  /**
   * Replaces host, path, scheme, port and all query parameters with those of uri; the list, item
   * and base fields stay unchanged.
   */
  public void parse(String uri)
    throws ErrorException
  {
    URIBuilder uriB = createUriBuilder(uri);
    initialize(uriB);
  }

  /**
   * Adds the pre-defined exclusive query parameter to this URI. If the parameter is already
   * defined it should not be overwritten.
   *
   * @param param the parameter pair to add.
   * @return This URI builder
   */
  public CLURIBuilder addExclusiveQueryParam(
      Pair<String, String> param)
  {
    Preconditions.checkNotNull(param);
    return addExclusiveQueryParam(param.key(), param.value());
  }
  public CLURIBuilder addExclusiveQueryParam(
      String paramName,
      String paramValue)
  {
    Preconditions.checkNotNull(paramName);

    // An existing value is kept, even if it is null.
    if (!m_exclusiveQueryParams.containsKey(paramName)){
      m_exclusiveQueryParams.put(paramName, paramValue);
    }
    return this;
  }

  /**
   * Adds the pre-defined exclusive query parameter to this URI. If parameter is already
   * defined it will be overwritten.
   *
   * @param param the parameter pair to add.
   * @return This URI builder
   */
  public CLURIBuilder addExclusiveQueryParamWithOverwrite(Pair<String, String> param)
  {
    Preconditions.checkNotNull(param);
    return addExclusiveQueryParamWithOverwrite(param.key(), param.value());
  }

  /**
   * Adds the pre-defined exclusive query parameter to this URI. If parameter is already
   * defined it will be overwritten.
   *
   * @param paramName Name of parameter to add
   * @param paramValue Value of the parameter to add
   * @return This URI builder
   */
  public CLURIBuilder addExclusiveQueryParamWithOverwrite(
      String paramName,
      String paramValue)
  {
    Preconditions.checkNotNull(paramName);

    m_exclusiveQueryParams.put(paramName, paramValue);
    return this;
  }

  /**
   * Adds the pre-defined multiple-values query parameter to this URI. This mechanism does not
   * require or check for parameter uniqueness; it will allow repeated elements for a single key
   * with distinct values.
   * @param param pair to store.
   * @return this URI builder.
   */
  public CLURIBuilder addMultiQueryParam(Pair<String, String> param)
  {
    Preconditions.checkNotNull(param);
    return addMultiQueryParam(param.key(), param.value());
  }

  /**
   * Adds the pre-defined multiple-values query parameter to this URI. This mechanism does not
   * require or check for parameter uniqueness; it will allow repeated elements for a single key
   * with distinct values.
   * @param paramName key for the map of parameters
   * @param paramValue value for the map of parameters
   * @return this URI builder.
   */
  public CLURIBuilder addMultiQueryParam(String paramName, String paramValue)
  {
    Preconditions.checkNotNull(paramName);
    m_multiQueryParams.put(paramName, paramValue);
    return this;
  }

  public CLURIBuilder removeExclusiveQueryParam(String paramName)
  {
    if (null != paramName) {
      m_exclusiveQueryParams.remove(paramName);
    }
    return this;
  }

  /**
   * Removes all occurrences of the supplied key from the set of multiple-value query parameter
   * settings.
   *
   * @param paramName Parameter key to remove.
   * @return This URI builder.
   */
  public CLURIBuilder removeMultiQueryParam(String paramName)
  {
    if (null != paramName) {
      m_multiQueryParams.removeAll(paramName);
    }
    return this;
  }

  /**
   * Both maps are emptied because a name must not be present in both at once.
   */
  public CLURIBuilder clearQueryParamMaps()
  {
    m_exclusiveQueryParams.clear();
    m_multiQueryParams.clear();
    return this;
  }

  public Map<String, String> getExclusiveQueryParams()
  {
    return Collections.unmodifiableMap(m_exclusiveQueryParams);
  }

  /**
   * @return This object's multiple-elements-per-key query parameters.
   */
  public Collection<Map.Entry<String, String>> getMultiQueryParams() {
    return m_multiQueryParams.entries();
  }

  @Override
  public CLURIBuilder clone()
  {
    // Subclasses must override clone; this copy constructor would otherwise return a plain
    // CLURIBuilder.
    assert(getClass() == CLURIBuilder.class);
    return new CLURIBuilder(this);
  }

  /**
   * Maps are cleared before loading, so a name's first occurrence goes to the exclusive map and a
   * second occurrence moves it, with both values, to the multi map.
   */
  private void initialize(URIBuilder uriB)
  {
    m_host = uriB.getHost();
    m_path = uriB.getPath();
    m_scheme = uriB.getScheme();
    m_port = uriB.getPort();

    clearQueryParamMaps();

    // Pull all of the URI's query param keys and values into our data structures. If the
    // query param key isn't predefined, we assume it's a single-use exclusive parameter:
    for (NameValuePair param : uriB.getQueryParams()) {
      if (m_multiQueryParams.containsKey(param.getName())){
        addMultiQueryParam(param.getName(), param.getValue());
      }
      else if (m_exclusiveQueryParams.containsKey(param.getName())) {
        // The earlier value is moved across before the new one so the multi map keeps the order
        // seen in the URI.
        addMultiQueryParam(param.getName(), m_exclusiveQueryParams.get(param.getName()));
        addMultiQueryParam(param.getName(), param.getValue());
        removeExclusiveQueryParam(param.getName());
      }
      else {
        addExclusiveQueryParam(param.getName(), param.getValue());
      }
    }

  }

  /**
   * Combine the information from itemParams with the item endpoint template to make a complete
   * item endpoint. Every placeholder key must occur at least once in the endpoint.
   */
  private static String replacePlaceholdersInItemEndpoint(String itemEndpoint,
                                                   Map<String, String> itemParams)
  {
    // An empty map fails here rather than returning the template with its placeholders intact.
    Verify.verify(!itemParams.isEmpty(), "Should have at least 1 replacement.");

    String afterReplacement = itemEndpoint;
    for (Map.Entry<String, String> itemParam : itemParams.entrySet()) {
      // We require that we're searching for a substition in the endpoint which we can replace.
      Matcher matcher = Pattern.compile(Pattern.quote(itemParam.getKey())).matcher(afterReplacement);
      Verify.verify(matcher.find(),
          "Item endpoint \"%s\" (now \"%s\") should contain at least one \"%s\" to replace.",
          itemEndpoint,
          afterReplacement,
          itemParam.getKey());

      // Every occurrence of the key is replaced, and "$" or "\" in the value is kept literally.
      afterReplacement = matcher.replaceAll(Matcher.quoteReplacement(itemParam.getValue()));
    }

    return afterReplacement;
  }

}
