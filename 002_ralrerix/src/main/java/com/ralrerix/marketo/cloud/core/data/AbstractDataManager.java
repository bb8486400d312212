package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.marketo.dsi.exceptions.NumericOverflowException;
import com.ralrerix.marketo.shaded.apache.http.Header;
import com.ralrerix.marketo.shaded.apache.http.HeaderElement;
import com.ralrerix.marketo.shaded.apache.http.HttpEntity;
import com.ralrerix.marketo.shaded.apache.http.HttpHost;
import com.ralrerix.marketo.shaded.apache.http.HttpResponse;
import com.ralrerix.marketo.shaded.apache.http.auth.AuthScope;
import com.ralrerix.marketo.shaded.apache.http.auth.UsernamePasswordCredentials;
import com.ralrerix.marketo.shaded.apache.http.client.CredentialsProvider;
import com.ralrerix.marketo.shaded.apache.http.client.ResponseHandler;
import com.ralrerix.marketo.shaded.apache.http.client.entity.GzipDecompressingEntity;
import com.ralrerix.marketo.shaded.apache.http.client.methods.HttpUriRequest;
import com.ralrerix.marketo.shaded.apache.http.client.methods.RequestBuilder;
import com.ralrerix.marketo.shaded.apache.http.conn.ssl.DefaultHostnameVerifier;
import com.ralrerix.marketo.shaded.apache.http.conn.ssl.NoopHostnameVerifier;
import com.ralrerix.marketo.shaded.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.ralrerix.marketo.shaded.apache.http.conn.ssl.TrustSelfSignedStrategy;
import com.ralrerix.marketo.shaded.apache.http.conn.util.PublicSuffixMatcher;
import com.ralrerix.marketo.shaded.apache.http.conn.util.PublicSuffixMatcherLoader;
import com.ralrerix.marketo.shaded.apache.http.entity.ByteArrayEntity;
import com.ralrerix.marketo.shaded.apache.http.impl.client.BasicCredentialsProvider;
import com.ralrerix.marketo.shaded.apache.http.impl.client.CloseableHttpClient;
import com.ralrerix.marketo.shaded.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.marketo.shaded.apache.http.impl.client.HttpClients;
import com.ralrerix.marketo.shaded.apache.http.impl.client.ProxyAuthenticationStrategy;
import com.ralrerix.marketo.shaded.apache.http.impl.conn.DefaultProxyRoutePlanner;
import com.ralrerix.marketo.shaded.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.ralrerix.marketo.shaded.apache.http.ssl.SSLContexts;
import com.ralrerix.marketo.shaded.apache.http.util.EntityUtils;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * This abstract class provides utility methods for data manager and
 * methods for executing http request. Data manager will perform
 * routine HTTP request operations like building HTTP request, reading
 * HTTP response and providing it in a string format.
 * 
 * A predetermined dictionary objects which are used by multiple
 * sub classed are built as static fields.
 * 
 * Each instance of data managers are associated to a specific 
 * context they only handle request and response.
 */
abstract public class AbstractDataManager
{
    protected final CloseableHttpClient m_httpclient;
    protected final ICLConnectionContext m_context;
    
    // http request retry max count for rate limit error 
    protected final int MAX_RETRIES;
    
    /**
     * Default HTTP response handler, it will return the status code,
     * cookie and data as a handler response object. In case of error
     * also, it will return the same information as it is the
     * responsibility of the underlying components of this driver to 
     * assess the status of the request.
     */
    protected static final ResponseHandler<HandlerResponse> s_responseHandler = new ResponseHandler<AbstractDataManager.HandlerResponse>()
    {
        // Never throws on an error status code. Every status comes back as data and the caller
        // decides what it means.
        public HandlerResponse handleResponse(final HttpResponse response) throws IOException 
        {
            HandlerResponse handlerResponse = new HandlerResponse();
            // Only the first Set-Cookie header is kept here. Every header, including further
            // cookies, is still in m_headers.
            handlerResponse.m_cookie = response.getFirstHeader("Set-Cookie");
            handlerResponse.m_headers = response.getAllHeaders();
            handlerResponse.m_status = response.getStatusLine().getStatusCode();
            HttpEntity entity = null;
            // With no entity, m_response keeps its empty-string default rather than null.
            if (null != (entity = response.getEntity()))
            {
                Header contentEncoding = entity.getContentEncoding();
                if (null != contentEncoding) 
                {
                    HeaderElement[] codecs = contentEncoding.getElements();
                    for (int i = 0; i < codecs.length; i++) 
                    {
                        // Only gzip is decoded; any other Content-Encoding leaves the body as
                        // received. The first gzip entry wraps the entity once, so a repeated
                        // entry does not decompress twice.
                        if (codecs[i].getName().equalsIgnoreCase("gzip")) 
                        {
                            entity = new GzipDecompressingEntity(entity);
                            break;
                        }
                    }
                }
                // UTF-8 is only the fallback; a charset declared in the response Content-Type
                // takes precedence. The body is read fully here so the wrapper can be read again
                // after the connection is released.
                handlerResponse.m_response = EntityUtils.toString(entity, Charset.forName("UTF-8").name());
            }
            return handlerResponse;
        }
    };
    
    protected final ILogger m_log;
    
    /**
     * Protected constructor, it will thrown exception on Null of built
     * @param httpclient HTTP client already built to take connection context 
     * input by the user
     * @param context valid instantiated connection context
     * @throws ErrorException exception in-case of bad connection context 
     */
    protected AbstractDataManager(CloseableHttpClient httpclient, ICLConnectionContext context) throws ErrorException
    {
        // Ensure the passed objects are not null
        m_httpclient = Preconditions.checkNotNull(httpclient);
        m_context = Preconditions.checkNotNull(context);
        m_log = m_context.getLog();
        
        // RateLimitRetries is read only when settings exist. With no settings or no such key the
        // limit is 1, which gives callers two attempts in total.
        Variant retries = null == m_context.getSettings() ? null : m_context.getSettings().getProperty("RateLimitRetries");
        if (null == retries) MAX_RETRIES = 1;
        else
        {
            try
            {
                MAX_RETRIES = retries.getInt();
                // Zero is accepted and means a single attempt with no retry. A negative count is
                // rejected with the offending value in the message.
                if (MAX_RETRIES < 0) throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[]{"RateLimitRetries", retries.toString()});
            }
            catch (NumericOverflowException | IncorrectTypeException e)
            {
                // A value that is not an integer or does not fit in an int is reported the same
                // way as a negative one, with the cause kept.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[]{"RateLimitRetries", retries.toString()}, e);
            }
        }
    }
    
    /**
     * Protected constructor, it will throw error on Null of context
     * @param context valid instantiated connection context object
     * with the user provided credentials 
     * @throws ErrorException error exception
     */
    protected AbstractDataManager(ICLConnectionContext context) throws ErrorException
    {
        this(HttpClients.custom().build(), context);
    }
    
    /**
     * Instantiate a HTTP client request 
     * @param request request as returned by get request method
     * @return HTTP uri request built with the request arguments 
     */
    protected HttpUriRequest getHttpRequest(CLDataRequest request) throws ErrorException
    {
        assert null != request;
        // Starts as GET, so any method not listed in the switch is sent as GET.
        RequestBuilder builder =  RequestBuilder.get();
        switch (request.getMethod())
        {
            case GET:
                builder = RequestBuilder.get();
                break;
                
            case POST:
                builder = RequestBuilder.post();
                break;
                
            case PUT:
                builder = RequestBuilder.put();
                break;
                
            case PATCH:
                builder = RequestBuilder.patch();
                break;
                
            case DELETE:
                builder = RequestBuilder.delete();
                break;
                
            default:
                break;
        }
        
        if (!m_context.shouldEncodeURL())
        {
            try
            {
                // With URL encoding turned off, percent-escapes are decoded back to plain
                // characters, e.g. "a%20b" becomes "a b". URLDecoder also turns '+' into a space.
                String decodedUri = URLDecoder.decode(request.getUri().toString(), "UTF-8");
                builder.setUri(decodedUri);
            }
            catch (UnsupportedEncodingException e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.ENCODING_NOT_SUPPORTED_ERR, e);
            }
        }
        else builder.setUri(request.getUri());
        
        if (null != request.getBody()) try
        {
            // The body is sent as UTF-8 bytes. No Content-Type is set here, so any needed one must
            // come from the request headers.
            builder.setEntity(new ByteArrayEntity(request.getBody().getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.ENCODING_NOT_SUPPORTED_ERR, e);
        }
        
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet())
        {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        
        // addHeader appends, so a name present in both the plain and the multi-value headers is
        // sent twice.
        for (Map.Entry<String, String> entry : request.getMultiHeaders().entries())
        {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        
        if (null != request.getCookies())
        {
            // Cookies go out as one raw Cookie header, added after all other headers.
            builder.addHeader("Cookie", request.getCookies());
        }
        
        return builder.build();
    }
    
    /**
     * Generic response handler for standard HTML requests. It will
     * return just the metadata or value as a string without any
     * validation or processing, it is expected of the user to make
     * this validation. This way the data or meta data will be 
     * returned as it be regardless of the status code. 
     * 
     * This method will, by default authorize the caller. Please refer
     * to the function getResponse parameter 2 using or instantiating
     * when the request is already authorized.
     * 
     * @param request request metadata, in form of HTML request
     * @return instance of handler response object
     */
    protected HandlerResponse getResponse(CLDataRequest request) throws ErrorException
    {
        return getResponse(request, false);
    }
    
    /**
     * Generic response handler for standard HTML requests. It will
     * return just the metadata or value as a string without any
     * validation or processing, it is expected of the user to make
     * this validation. This way the data or meta data will be 
     * returned as it be regardless of the status code. 
     * 
     * @param request request metadata, in form of HTML request
     * @param preAuthorized sets this flag to true if the request is
     * already authorized. Authenticated request are usually the ones
     * that returned by AuthenticationManager. Setting this to false,
     * while passing unauthorized request will cause authorization 
     * exception for negative response as expected
     * @return instance of handler response object
     */
    protected HandlerResponse getResponse(CLDataRequest request, boolean preAuthorized) throws ErrorException
    {
        // Authorization runs before the HTTP request is built so that the added credentials become
        // part of it. With preAuthorized true the request goes out unchanged.
        HttpUriRequest httpRequest = getHttpRequest(preAuthorized ? request : authorize(request));
        try
        {
            return m_httpclient.execute(httpRequest, s_responseHandler);
        }
        catch (IOException e)
        {
            // Only transport failures become errors here. HTTP error statuses reach the caller as
            // a normal response.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUEST_EXEC_ERR, e);
        }
    }
    
    /**
     * Responsible for shutting down http client object
     * @throws ErrorException error in-case shutdown fails
     */
    public void shutdownHttpClient() throws ErrorException
    {
        try
        {
            // Closing releases the client's connections; further requests through this manager
            // fail afterwards.
            m_httpclient.close();
        }
        catch (IOException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SHUTDOWN_ERR, e);
        }
    }
    
    /**
     * Enforces authorization, there will no data requests that will 
     * be executed with out having the authorization attached to it.
     * Authorization will be chosen based on the authentication 
     * metadata passed in the connection context.
     * 
     * @param request request which request authorization
     * @return authorized request
     * @throws ErrorException error exception from upstream calls
     */
    protected CLDataRequest authorize(CLDataRequest request) throws ErrorException
    {
        return m_context.getAuthenticationHandler().authorize(request);
    }
    
    /**
     * Optimize the usage of HTTP client based on the ConnectionContext. 
     * A simple http client will be instantiated when no connection 
     * settings are present. Else, HTTP client will loaded sequentially 
     * for proxy, https, others configurations as per connection context.
     * 
     * @param context connection context, enforced by other methods to 
     * be not null
     * @return fully instantiated http client
     */
    protected static CloseableHttpClient getHttpClient(ICLConnectionContext context) throws ErrorException
    {
        // Default to an HTTP Client with no configuration
        if (null == context.getSettings()) return HttpClients.custom().build();
        
        // Checking all the properties from connection settings, connectionContext
        boolean useProxy = useProxy(context);
        // Every setting is read and checked before the builder is touched, so a bad value fails
        // here and no client is built. usePooling is still read under HTTPS, so an invalid
        // EnableDoubleBuffer fails even though pooling is then not applied.
        boolean usePooling = usePooling(context);
        boolean verifyPeer = verifyPeer(context);
        boolean verifyHost = verifyHost(context);
        boolean useHttps = useHttps(context);
        
        // Build the individual properties to the http client
        HttpClientBuilder builder = HttpClients.custom();
        // for HTTPS the builder creates its own pooling connection manager, so the SSL socket factory is used
        if (usePooling && !useHttps) setConnectionManager(builder);
        if (useProxy) setProxy(builder, context);
        if (useHttps) setSSLSocket(builder, verifyHost, verifyPeer, context);
        
        return builder.build();
    }
    
    /**
     * Waits before a rate-limited request is retried. retries is the 1-based number of the attempt
     * that just failed. Attempt 1 waits 1 second and later attempts wait (retries - 1) * 5
     * seconds, so 2 waits 5 and 3 waits 10. Above MAX_RETRIES it returns at once, so the caller's
     * last pass falls through to its rate-limit error without waiting.
     */
    protected final void retryHandler(int retries)
    {
        try
        {
            if (retries <= MAX_RETRIES)
            {
                if (retries==1) TimeUnit.SECONDS.sleep(1);
                else TimeUnit.SECONDS.sleep((retries-1)*5);
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt during the wait ends the retry loop with an unchecked exception rather
            // than an ErrorException.
            throw new RuntimeException("Interrupted while waiting after rate limit error.");
        }
    }
    
    /**
     * Check the connection settings in connection context to see if
     * proxy needs to be enabled on http request or not. Only when both
     * host and port are provided, it shall be used by http client.
     * @param context connection context consisting of property
     * @return true in-case this needs to be used, false otherwise 
     * @throws ErrorException in-case unexpected server values are sent
     */
    private static boolean useProxy(final ICLConnectionContext context) throws ErrorException
    {
        boolean bUseProxy = false;
        ConnSettingRequestMap properties = context.getSettings();
        if (properties.containsKey("ProxyHost"))
        {
            // A proxy host without a port is rejected at once.
            if (!properties.containsKey("ProxyPort")) throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_PROXYPORT_ERR);
            try
            {
                // The proxy is used only when the host value itself is non-null. Any failure
                // reading it is reported as an invalid proxy host.
                bUseProxy = null != properties.getProperty("ProxyHost");
            }
            catch (Exception e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_PROXYHOST_ERR);
            }
        }
        return bUseProxy;
    }
    
    /**
     * Check the connection settings in connection context to see if
     * standard connection pooling mechanism to be used or not. 
     * @param context connection context consisting of property
     * @return true in-case the property is set, false otherwise
     * @throws ErrorException in-case unexpected server values are sent
     */
    private static boolean usePooling(final ICLConnectionContext context) throws ErrorException
    {
        boolean bUsePooling = false;
        ConnSettingRequestMap properties = context.getSettings();
        if (properties.containsKey("EnableDoubleBuffer")) try
        {
            // Only the exact value 1 turns pooling on; 0, 2 or -1 leave it off.
            bUsePooling = 1 == (properties.getProperty("EnableDoubleBuffer").getInt());
        }
        catch (NumericOverflowException | IncorrectTypeException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[]{"EnableDoubleBuffer", properties.getProperty("EnableDoubleBuffer").toString()}, e);
        }
        return bUsePooling;
    }
    
    /**
     * Check the connection settings in connection context to see if
     * server peer to be verified or not. Only when both the metadata
     * default and the custom setting allow it.
     * @param context connection context consisting of property
     * @return true in-case the property is set, false otherwise
     * @throws ErrorException in-case unexpected server values are sent
     */
    private static boolean verifyPeer(final ICLConnectionContext context) throws ErrorException
    {
        boolean bVerifyPeer = context.getMetadata().getAuthenticationMetadata().getVerifyPeer();
        ConnSettingRequestMap properties = context.getSettings();
        if (properties.containsKey("UsePeerVerification")) try
        {
            // The setting can only narrow the metadata default: 1 keeps it and any other integer
            // turns verification off. It cannot turn on what the metadata disables.
            bVerifyPeer = (1 == (properties.getProperty("UsePeerVerification").getInt()) && context.getMetadata().getAuthenticationMetadata().getVerifyPeer());
        }
        catch (NumericOverflowException | IncorrectTypeException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, 
                    new String[]{"UsePeerVerification", properties.getProperty("UsePeerVerification").toString()}, e);
        }
        return bVerifyPeer;
    }
    
    /**
     * Check the connection settings in connection context to see if
     * server host to be verified or not. Only when both the metadata
     * default and the custom setting allow it.
     * @param context connection context consisting of property
     * @return true in-case the property is set, false otherwise
     * @throws ErrorException in-case unexpected server values are sent
     */
    private static boolean verifyHost(final ICLConnectionContext context) throws ErrorException
    {
        boolean bVerifyHost = context.getMetadata().getAuthenticationMetadata().getVerifyHost();
        ConnSettingRequestMap properties = context.getSettings();
        if (properties.containsKey("UseHostVerification")) try
        {
            // Same rule as peer verification: the setting can switch host verification off but
            // never on against the metadata default.
            bVerifyHost = (1 == (properties.getProperty("UseHostVerification").getInt()) && context.getMetadata().getAuthenticationMetadata().getVerifyHost());
        }
        catch (NumericOverflowException | IncorrectTypeException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, 
                    new String[]{"UseHostVerification", properties.getProperty("UseHostVerification").toString()}, e);
        }
        return bVerifyHost;
    }
    
    /**
     * Check whether the connection context asks for https or not.
     * @param context connection context consisting of property
     * @return true in-case the property is set, false otherwise
     */
    private static boolean useHttps(final ICLConnectionContext context)
    {
        // Default to false
        if (context != null) return context.getUseHttps();
        else return false;
    }
    
    /**
     * Responsible for building the standard connection manager for 
     * http client with default configuration. 
     * @param builder http client builder
     */
    private static void setConnectionManager(HttpClientBuilder builder)
    {
        builder.setConnectionManager(new PoolingHttpClientConnectionManager());
    }
    
    /**
     * Building an HTTP proxy for the http client, this will evaluate
     * the properties supplied in the connection context and 
     * respectively set flags in the HttpClientBuilder
     * 
     * @param builder builder which will be finally used to create
     * the http client object
     * @param context valid connection context
     * @throws ErrorException exception due to unexpected values 
     * provided in the connection context
     */
    private static void setProxy(HttpClientBuilder builder, ICLConnectionContext context) throws ErrorException
    {
        // Extract all the proxy specific configurations from the provided props
        ConnSettingRequestMap properties = context.getSettings();
        String host = null;
        // port stays -1 only if ProxyPort is absent, which useProxy already rejects whenever
        // ProxyHost is set.
        int port = -1;
        String user = null;
        String pwd = null;
        if (properties.containsKey("ProxyHost")) host = properties.getProperty("ProxyHost").getString();
        // ProxyPwd may stay null; it is only used when ProxyUid is present.
        if (properties.containsKey("ProxyPwd")) pwd = properties.getProperty("ProxyPwd").getString();
        if (properties.containsKey("ProxyPort")) try
        {
            port = properties.getProperty("ProxyPort").getInt();
        }
        catch (Exception e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[]{"ProxyPort", properties.getProperty("ProxyPort").toString()}, e);
        }
        if (properties.containsKey("ProxyUid")) user = properties.getProperty("ProxyUid").getString();
        
        // Set system properties so that Http Client picks up proxy from system
        builder.useSystemProperties();
        // Set the proxy configuration to HttpClient
        builder.setProxy(new HttpHost(host, port));
        
        if (null != user)
        {
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            // Credentials are scoped to the proxy host and port, so they are offered only to the
            // proxy.
            credsProvider.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(user, pwd));
            builder.setDefaultCredentialsProvider(credsProvider);
        }
        builder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
        
        // Route all requests through the configured proxy
        HttpHost proxy = new HttpHost(host, port);
        // An explicit route planner takes precedence over the system proxy properties enabled
        // above, so every request goes through this host and port.
        DefaultProxyRoutePlanner routePlanner =  new DefaultProxyRoutePlanner(proxy); 
        builder.setRoutePlanner(routePlanner);
    }
    
    /**
     * Instantiate SSL socket factory for creating SSL connections. It 
     * takes verifyHost, verifyPeer parameters to know whether to 
     * verify host and peer or not.
     * 
     * @param verifyHost whether to verify host or not
     * @param verifyPeer whether to verify peer or not
     * @param context currently instantiated context 
     * @throws ErrorException exception thrown whenever there is a 
     * problem reading the properties from metadata or settings
     */
    private static void setSSLSocket(HttpClientBuilder builder, boolean verifyHost, boolean verifyPeer, ICLConnectionContext context) throws ErrorException
    {
        ConnSettingRequestMap properties = context.getSettings();
        
        // Host verification stays off unless it is requested
        HostnameVerifier hostNameVerifier = NoopHostnameVerifier.INSTANCE;
        // TrustPublicSuffix is looked up as a classpath resource relative to PublicSuffixMatcher,
        // not as a file path. A name without a leading slash resolves inside that class's package.
        if (verifyHost && properties.containsKey("TrustPublicSuffix"))
        {
            PublicSuffixMatcher publicSuffixMatcher = null;
            String trustPublicSuffixFile = properties.getProperty("TrustPublicSuffix").getString();
            try
            {
                publicSuffixMatcher = PublicSuffixMatcherLoader.load(PublicSuffixMatcher.class.getResource(trustPublicSuffixFile));
            }
            catch (IOException e)
            {
                // A load failure is reported without its cause.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_HOSTVERIFY_SETTING_ERR);
            }
            hostNameVerifier = new DefaultHostnameVerifier(publicSuffixMatcher);
        }
        else if (verifyHost) hostNameVerifier = new DefaultHostnameVerifier();
        
        String trustCertsPath = null;
        // Empty rather than null, so toCharArray works when only TrustCertsPath is given. Trust
        // settings are read only when peer verification is on.
        String trustCertsPwd = "";
        if (verifyPeer)
        {
            if (properties.containsKey("TrustCertsPath")) trustCertsPath = properties.getProperty("TrustCertsPath").getString();
            if (properties.containsKey("TrustCertsPwd")) trustCertsPwd = properties.getProperty("TrustCertsPwd").getString();
        }
        SSLContext sslcontext = null;
        try
        {
            // Without peer verification, the JVM default trust store is used, widened by
            // TrustSelfSignedStrategy to also accept self-signed chains. Any failure here,
            // including a bad trust file or password, becomes an SSL settings error.
            sslcontext = verifyPeer ? getSSLContext(trustCertsPath, trustCertsPwd)
                    : SSLContexts.custom().loadTrustMaterial((KeyStore) null, new TrustSelfSignedStrategy()).build();
        }
        catch (Exception e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SSL_SETTING_ERR, e);
        }
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, hostNameVerifier);
        builder.setSSLSocketFactory(sslsf);
    }
    
    /**
     * Instantiate SSL context using path provided and password 
     * protecting the key. The default trust store is used when no
     * path is given.
     * 
     * @param trustCertsPath absolute path to trusted certificate stored in file
     * @param trustCertsPwd password to above certificate
     * @return SSL context object
     * @throws Exception thrown if any of the parameters do not valid or
     * if there is any problem with security
     * 
     */
    private static SSLContext getSSLContext(String trustCertsPath, String trustCertsPwd) throws Exception
    {
        KeyStore truststore = null;
        if (null != trustCertsPath)
        {
            // The file must be in the JVM's default keystore format.
            truststore = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream instream = new FileInputStream(new File(trustCertsPath));
            try
            {
                truststore.load(instream, trustCertsPwd.toCharArray());
            }
            finally
            {
                // Closes the file even when load fails, for example on a wrong password.
                instream.close();
            }
        }
        // A null truststore makes the builder fall back to the JVM default trust store.
        SSLContext sslcontext = SSLContexts.custom().loadTrustMaterial(truststore, null).build();
        return sslcontext;
    }
    
    /**
     * Wrapper class to assist data retrieval operations, it will
     * retain return response, cookie and other metadata of the 
     * response all together. Using this will also help reading
     * response more than once.
     */
    protected static class HandlerResponse
    {
        protected int m_status;
        /**
         * Null when the response had no Set-Cookie header.
         */
        protected Header m_cookie; 
        /**
         * Empty by default, so a response without a body reads as "" rather than null.
         */
        protected String m_response = "";
        protected Header[] m_headers;
    }
}
