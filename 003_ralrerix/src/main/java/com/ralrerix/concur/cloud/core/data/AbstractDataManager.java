package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.concur.dsi.exceptions.NumericOverflowException;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * The class {@code AbstractDataManager} is an abstract base class for CL Data
 * Managers
 *
 * An {@link AbstractDataManager} therefore wraps more basic data CRUD like
 * operations
 * The {@link AbstractDataManager}s fetches httpClient instance
 * using {@link ICLConnectionContext}
 *
 */

public abstract class AbstractDataManager
{
    /**
     * This manager owns the client. shutdownHttpClient closes it, and that includes a client
     * handed to the constructor.
     */
    protected final CloseableHttpClient          m_httpclient;

    protected final ICLConnectionContext         m_context;

    /**
     * This is the number of extra attempts allowed after a rate-limited response, never negative.
     * With the default of 1, a request is sent at most twice before RATE_LIMIT_ERR.
     */
    protected final int MAX_RETRIES;

    /**
     * Creates a {@link ResponseHandler} that returns the response body as a
     * {@link HandlerResponse} object
     */
    protected static final ResponseHandler<HandlerResponse> s_responseHandler = new ResponseHandler<HandlerResponse>()
    {
        public HandlerResponse handleResponse(final HttpResponse response) throws IOException
    	{
        	HandlerResponse hres = new HandlerResponse();

        	// Only the first Set-Cookie header is kept. The field stays null when the response
        	// sets no cookie.
        	hres.m_cookie = response.getFirstHeader("Set-Cookie");
        	hres.m_headers = response.getAllHeaders();
        	hres.m_status = response.getStatusLine().getStatusCode();

            // Get hold of the response entity
        	HttpEntity entity = null;

            // With no entity, m_response keeps its initial empty string rather than null.
            if (null != (entity = response.getEntity()))
            {
                // If the response does not enclose an entity, there is no need
                // to bother about connection release
                Header contentEncodingHeader = entity.getContentEncoding();
                if (null != contentEncodingHeader)
                {
                    HeaderElement[] encodings = contentEncodingHeader.getElements();
                    for (int i = 0; i < encodings.length; i++)
                    {
                        // The encoding name is matched case-insensitively. The loop stops at the
                        // first gzip element, so the entity is wrapped only once.
                        if (encodings[i].getName().equalsIgnoreCase("gzip"))
                        {

                            entity = new GzipDecompressingEntity(entity);
                            break;
                        }
                    }
                }
                // Try also getting the buffer ourselves for the return value
                hres.m_response = EntityUtils.toString(entity,
                                                        Charset.forName("UTF-8").name()
                                                       );
            }
            // Because the client runs this handler inside execute, the entity is consumed here and
            // the connection is released before the caller sees the result.
            return hres;

        }
    };

    protected final ILogger                      m_log;

    /**
     * The constructor that accepts a pre-initialized {@link CloseableHttpClient}.
     *
     * @param in_httpClient a pre-initialized {@link CloseableHttpClient}.
     * @param in_context fetch ICLConnectionContext from this
     * @throws ErrorException if error happens
     */
    protected AbstractDataManager(CloseableHttpClient in_httpClient, ICLConnectionContext in_context) throws ErrorException
    {
        // A null client or context fails here with NullPointerException, before any setting is
        // read.
        m_httpclient = Preconditions.checkNotNull(in_httpClient);
        m_context = Preconditions.checkNotNull(in_context);
        m_log = m_context.getLog();

        // A missing settings map is treated the same as a missing RateLimitRetries entry.
        Variant retryCount = null == m_context.getSettings() ? null : m_context.getSettings().getProperty("RateLimitRetries");
        if(null == retryCount){
        	// This default gives one retry, so two attempts in total.
        	MAX_RETRIES = 1;
        }else{
        	try
        	{
        		MAX_RETRIES = retryCount.getInt();
        		// Zero is accepted and means a single attempt with no retry. Only negative values
        		// are rejected.
        		if(MAX_RETRIES < 0) {
        			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,new String[]{"RateLimitRetries",retryCount.toString()});
        		}
            }
        	catch(NumericOverflowException | IncorrectTypeException e) {
                    // This covers a value that is not an integer or does not fit in an int. The
                    // raw value is echoed in the message.
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,new String[]{"RateLimitRetries",retryCount.toString()}, e);
        	}
        }
    }

    /**
     * Creates a new AbstractDataManager with a default {@link CloseableHttpClient}.
     * 
     * @param in_context the {@link ICLConnectionContext} to associate with this {@link AbstractDataManager}
     * @throws ErrorException
     */
    protected AbstractDataManager(ICLConnectionContext in_context) throws ErrorException
    {
        // This default client ignores proxy, pooling and SSL settings. Subclasses that need them
        // pass getHttpClient(in_context) to the other constructor instead.
        this(HttpClients.custom().build(), in_context);
    }

    /**
     * Creates a {@link HttpUriRequest} from a {@link CLDataRequest}.
     *
     * @param in_req
     *            - the {@link CLDataRequest} being converted
     * @return - a new {@link HttpUriRequest} object
     */
    protected HttpUriRequest getHttpRequest(CLDataRequest in_req) throws ErrorException {
        assert null != in_req;

        // Create a new HttpRequest of the correct type
        RequestBuilder uriRequest = RequestBuilder.get();
        // The builder starts as GET, so any method not listed below is sent as GET.
        switch (in_req.getMethod()) {
        case GET:
            uriRequest = RequestBuilder.get();
            break;
        case POST:
            uriRequest = RequestBuilder.post();
            break;
        case PUT:
            uriRequest = RequestBuilder.put();
            break;
        case PATCH:
            uriRequest = RequestBuilder.patch();
            break;
        case DELETE:
            uriRequest = RequestBuilder.delete();
            break;
        default:
            break;
        }

        // Two cases here -
        // 1 - User wants automatic encoding so decoding it from URI
        if (!m_context.shouldEncodeURL()) {
            try {
                // The URI is percent-decoded before it is set, so %xx escapes and '+' reach the
                // builder as plain characters.
                uriRequest.setUri(URLDecoder.decode(in_req.getUri().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.ENCODING_NOT_SUPPORTED_ERR, e1);
            }
        } else {
            // 2 - User wants to use raw encoding so setting the URI directly
            uriRequest.setUri(in_req.getUri());
        }

        // If the request to be sent is a ChunkUpload then we need to set the
        // request
        // as a byte array entity. This is a special case.

        if ((null != in_req.getStoredProcedureBody()) && in_req.isChunkUpload()) {
            // need to set it as a bytearrayentity
            uriRequest.setEntity(new ByteArrayEntity(in_req.getStoredProcedureBody()));
        } else if (null != in_req.getBody()) {
            try {
                // Every JVM supports UTF-8, so this catch does not fire in practice. It remains
                // because getBytes(String) declares the exception.
                uriRequest.setEntity(new ByteArrayEntity(in_req.getBody().getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {

                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.ENCODING_NOT_SUPPORTED_ERR, e);
            }
        }
        // Add all the desired headers to the request
        for (Map.Entry<String, String> header : in_req.getHeaders().entrySet()) {
            // addHeader appends rather than replaces. A name present in both header maps is
            // therefore sent twice.
            uriRequest.addHeader(header.getKey(), header.getValue());
        }
        // For multi headers (MDI), key can appear multiple times, so we have to use a MultiMap.  
        // Iterate through all entries to use it.
        for (Map.Entry<String, String> header : in_req.getMultiHeaders().entries()) {
            // Every value of a repeated key is sent as its own header, in the multimap's iteration
            // order.
            uriRequest.addHeader(header.getKey(), header.getValue());
        }
		 
        if (null != in_req.getCookies()) {
           // The cookie string is sent verbatim as a single Cookie header, added after all other
           // headers.
           uriRequest.addHeader("Cookie", in_req.getCookies()); 
        }

        // Then return that object
        return uriRequest.build();
    }

    /**
     * Authorizes the request and executes it
     * 
     * @param in_req a {@link CLDataRequest} to be sent
     * @throws ErrorException if the request fails
     */
    protected HandlerResponse getResponse(CLDataRequest in_req) throws ErrorException
    {
    	return getResponse(in_req,false);
    }

    /**
     * Executes network operations via a {@link CloseableHttpClient} Instance and
     * returns the response.
     *
     * @param in_req a {@link CLDataRequest} to be sent
     * @param in_requestAuthorized true if the request is sent as is, false to authorize it first
     * @return a {@link HandlerResponse} representing the status, body and/or
     *         header response
     * @throws ErrorException if the request fails
     */
    protected HandlerResponse getResponse(CLDataRequest in_req,boolean in_requestAuthorized) throws ErrorException
    {
        // Create a response handler since we want the string returned as the
        // value
    	HttpUriRequest read = getHttpRequest(in_requestAuthorized?in_req
                :authorize(in_req));
        try
        {
            // SSLHandshakeException and SSLPeerUnverifiedException are both IOExceptions. Their
            // catches must stay above the IOException catch so they keep their own message keys.
            return m_httpclient.execute(read,
                                        s_responseHandler);
        }
        catch (SSLHandshakeException exception) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PEER_VERFICATION_ERROR,
                                                            exception.getMessage(),
                                                            exception);
        }
        catch (SSLPeerUnverifiedException exception) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.HOST_VERFICATION_ERROR,
                                                            exception.getMessage(),
                                                            exception);
        }
        catch (IOException ex) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUEST_EXEC_ERR, ex);
        }
    }

    /**
     * Performs {@link CloseableHttpClient} shutdown
     *
     */
    public void shutdownHttpClient() throws ErrorException {
        // Closing the client also shuts down its connection manager. The manager cannot send
        // requests afterwards.
        try {
            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
             m_httpclient.close();

        } catch (IOException ex) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SHUTDOWN_ERR, ex);
        }
    }

    /**
     * Uses the authentication handler to modify {@link CLDataRequest} to
     * include authentication details (using headers or URI modification, not the
     * request body)
     *
     * @param in_req
     *            - The {@link CLDataRequest} to be authorized
     * @return a {@link CLDataRequest} with authentication
     */
    protected CLDataRequest authorize(CLDataRequest in_req) throws ErrorException
    {

        // The request that is sent is built from the returned object, not from in_req.
        return m_context.getAuthenticationHandler().authorize(in_req);
    }

    /** Generates a new HttpClient Object from the defined context <br>
     * 
     * If no {@link ConnSettingRequestMap} exists under ICLConnectionContext,
     * a default httpclient is created
     * 
     * @param in_context
     * @return instantiated {@link CloseableHttpClient}
     */

    protected static CloseableHttpClient getHttpClient(ICLConnectionContext in_context) throws ErrorException
    {
        boolean useProxy;
        boolean pooling;
        boolean verifyPeer;
        boolean verifyHost;

        // With no settings map, the helpers below are skipped entirely. They dereference the map
        // without a null check.
        ConnSettingRequestMap m_settings = in_context.getSettings();
        if(null == m_settings)
        	return HttpClients.custom().build();

        // Each helper can throw ErrorException for a malformed setting, so a bad value fails
        // client creation rather than the first request.
        useProxy = useProxy(in_context);
        pooling = usePooling(in_context);
        verifyPeer = verifyPeer(in_context);
        verifyHost = verifyHost(in_context);
        boolean useHttps = useHttps(in_context);

        // setup the client object based on whether properties were set or not
        HttpClientBuilder hcb = HttpClients.custom();

        // for HTTPS the builder creates its own pooling connection manager,
        // so that the SSL context and hostname verifier set below are applied
        if (pooling && !useHttps)
            setConnectionManager(hcb);
        // Proxy settings are applied independently of HTTPS, so both can be active together.
        if (useProxy)
        	setProxy(hcb,in_context);
        if (useHttps)
        	setSSLSocket(hcb,verifyHost,verifyPeer, in_context);

        return hcb.build();
    }

    /**
     * Implements handling for rate limit error
     *
     * @param retry count
     * @throws RuntimeException if interrupted while waiting
     */

    protected final void retryHandler(int retry){
    	try {
    		// A retry count above MAX_RETRIES returns without sleeping. The caller's loop then
    		// ends and reports the rate limit.
    		if(retry <= MAX_RETRIES) {
				if (retry == 1) {
					TimeUnit.SECONDS.sleep(1L);
				} else {
					// The wait grows linearly: retry 1 waits 1 s, retry 2 waits 5 s, retry 3 waits
					// 10 s, and retry 4 waits 15 s.
					TimeUnit.SECONDS.sleep((retry - 1) * 5);
				}
    		}
		} catch (InterruptedException e) {
			// The method declares no checked exceptions, so an interrupt surfaces as an unchecked
			// exception.
			throw new RuntimeException("Interrupted while waiting after rate limit error.");
		}
    }

    // =========================================================================
    //
    //  region Private Methods
    //
   
    /**
     * Returns true if proxy parameters were set, false otherwise
     *
     * @param in_context
     * @return True if use proxy, false otherwise
     * @throws ErrorException
     */
    private static boolean useProxy(ICLConnectionContext in_context) throws ErrorException
    {
		final boolean useProxy;
    	ConnSettingRequestMap m_settings = in_context.getSettings();
        // ProxyHost without ProxyPort is rejected here, so setProxy never builds a proxy with port
        // -1.
        if (m_settings.containsKey("ProxyHost")) {
            // the proxy port parameter is required to use the proxy host,
            // anything else dooesn't make sense
            if (!m_settings.containsKey("ProxyPort"))
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_PROXYPORT_ERR);
            try {
                // A ProxyHost key whose value is null disables the proxy rather than failing.
                useProxy = null != m_settings.getProperty("ProxyHost");
            }
            catch (Exception e) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_PROXYHOST_ERR);
            }
        }
        else {
            useProxy = false;
        }
        return useProxy;
    }

    /**
     * Returns true if pooling was set, false otherwise
     *
     * @param in_context
     * @return True if use double buffer , false otherwise
     *
     * @throws ErrorException
     */
    private static boolean usePooling(ICLConnectionContext in_context) throws ErrorException
    {
		final boolean pooling;

		ConnSettingRequestMap m_settings = in_context.getSettings();
        if (m_settings.containsKey("EnableDoubleBuffer")) {
            try {
                // Only exactly 1 enables pooling. Zero, 2 or any other integer leaves it off.
                pooling = (m_settings.getProperty("EnableDoubleBuffer").getInt() == 1) ? true : false;
            }
            catch(NumericOverflowException|IncorrectTypeException e) {
            	throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                                                                       new String[]{"EnableDoubleBuffer",
                                                                       		     m_settings.getProperty("EnableDoubleBuffer").toString()},
                                                                       e);
            }
        }
        else {
        	pooling = false;
        }
        return pooling;
    }

    /**
     * Returns true if verify peer was set, false otherwise
     *
     * @param in_context
     * @return True if peer verification exists , false otherwise
     *
     * @throws ErrorException
     */
    private static boolean verifyPeer(ICLConnectionContext in_context) throws ErrorException
    {
        // When the setting is absent, the authentication metadata alone decides.
        boolean verifyPeer = in_context.getMetadata().getAuthenticationMetadata().getVerifyPeer();
        ConnSettingRequestMap m_settings = in_context.getSettings();
        if (m_settings.containsKey("UsePeerVerification")) {
            try {
                // The setting can only narrow the metadata. Both must allow verification, so
                // setting 1 cannot enable it when the metadata says false.
                verifyPeer = (m_settings.getProperty("UsePeerVerification").getInt() == 1) &&
                              in_context.getMetadata().getAuthenticationMetadata().getVerifyPeer();
            }
             catch(NumericOverflowException|IncorrectTypeException e) {
            	throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                                                                       new String[]{"UsePeerVerification",
                                                                       		     m_settings.getProperty("UsePeerVerification").toString()},
                                                                       		     e);
            }
        }
        return verifyPeer;
    }

    /**
     * Returns true if verify host was set, false otherwise
     *
     * @param in_context
     * @return True if host verification exists , false otherwise
     *
     * @throws ErrorException
     */
    private static boolean verifyHost(ICLConnectionContext in_context) throws ErrorException
    {
        // When the setting is absent, the authentication metadata alone decides.
        boolean verifyHost = in_context.getMetadata().getAuthenticationMetadata().getVerifyHost();
        ConnSettingRequestMap m_settings = in_context.getSettings();
        if (m_settings.containsKey("UseHostVerification")) {
            try {
                // As with peer verification, the setting and the metadata must both allow host
                // verification.
                verifyHost = (m_settings.getProperty("UseHostVerification").getInt() == 1) &&
                              in_context.getMetadata().getAuthenticationMetadata().getVerifyHost();
            }
             catch(NumericOverflowException|IncorrectTypeException e) {
            	throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                                                                       new String[]{"UseHostVerification",
                                                                       		     m_settings.getProperty("UseHostVerification").toString()},
                                                                       		  e);
            }
        }
        return verifyHost;
    }

    /**
     * Returns true if https flag was set, false otherwise
     *
     * @return True if https flag was set, false otherwise
     */
    private static boolean useHttps(ICLConnectionContext in_context)
    {
    	// A null context means plain HTTP.
    	if(in_context != null)	
    		return in_context.getUseHttps();
    	else
    		return false;
    }
    

	private static void setConnectionManager(HttpClientBuilder httpClientBuilder)
	{
		// The pool is created with the library's default per-route and total limits.
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();

		httpClientBuilder.setConnectionManager(cm);
	}

    /**
     * Takes all the proxy parameters and applies them to the
     * {@link HttpClientBuilder}
     *
     * @param httpClientBuilder
     *            - the builder to configure
     * @param in_context
     *            - the context holding the proxy settings
     * @throws ErrorException
     */
    private static void setProxy(HttpClientBuilder httpClientBuilder, ICLConnectionContext in_context) throws ErrorException
    {
    	ConnSettingRequestMap m_settings = in_context.getSettings();
        String pxy_host = null;
        // -1 remains only when ProxyPort is absent, which useProxy already rejects whenever a
        // proxy is used.
        int pxy_port = -1;
        String pxy_uid = null;
        String pxy_pwd = null;

        // if any of the parsing operations fail then we should probably fail
        // out all together

        if (m_settings.containsKey("ProxyHost")) {
            pxy_host = m_settings.getProperty("ProxyHost").getString();
        }
        if (m_settings.containsKey("ProxyPwd")) {
            pxy_pwd = m_settings.getProperty("ProxyPwd").getString();
        }
        if (m_settings.containsKey("ProxyPort")) {
            try {
                pxy_port = m_settings.getProperty("ProxyPort").getInt();
            }
             catch (Exception e) {
                 throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                                                                 new String[] { "ProxyPort",
                                                                 		        m_settings.getProperty("ProxyPort").toString()},
                                                                                 e);
            }
        }
        if (m_settings.containsKey("ProxyUid")) {
            pxy_uid = m_settings.getProperty("ProxyUid").getString();
        }

        // Now actually build the object
        httpClientBuilder.useSystemProperties();
        httpClientBuilder.setProxy(new HttpHost(pxy_host, pxy_port));
        if (null != pxy_uid) {
	        CredentialsProvider credsProvider = new BasicCredentialsProvider();
	        // The credentials apply only to the proxy's host and port, so they are not offered to
	        // the target server.
	        credsProvider.setCredentials(new AuthScope(pxy_host, pxy_port),
	                                     new UsernamePasswordCredentials(pxy_uid, pxy_pwd));
	        httpClientBuilder.setDefaultCredentialsProvider(credsProvider);
        }

        httpClientBuilder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
        HttpHost proxy = new HttpHost(pxy_host, pxy_port);
        DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
        // An explicitly set route planner is used in place of the setProxy value. Both name the
        // same host and port, so they agree.
        httpClientBuilder.setRoutePlanner(routePlanner);
    }

    /**
     * Allows the client builder to use the UseHostVerification and
     * UsePeerVerification properties to distrust SSL SocketFactories for the
     * host and peer respectively (or both)
     *
     * @param httpClientBuilder
     * @param verifyHost
     * @param verifyPeer
     * @throws ErrorException
     */
    private static void setSSLSocket(HttpClientBuilder httpClientBuilder,
    							 boolean verifyHost,
                                 boolean verifyPeer, ICLConnectionContext in_context) throws ErrorException
    {
        if (!verifyHost) {
            // With this verifier, the certificate's host name is not compared with the requested
            // host.
            httpClientBuilder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
        }
        if (!verifyPeer) {
            SSLContext sslContext = null;
            try
            {
                // The trust strategy returns true, so any server certificate chain is accepted
                // without further checks.
                sslContext = new SSLContextBuilder().loadTrustMaterial(null,
                                                                         (X509Certificate[] x509CertChain,
                                                                          String authType) -> true)
                                                     .build();
            }
            catch (KeyManagementException|NoSuchAlgorithmException|KeyStoreException e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SSL_SETTING_ERR,
                                                                e.getMessage());
            }
            // This is set only when peer verification is off. Otherwise the builder keeps its
            // default SSL context.
            httpClientBuilder.setSSLContext(sslContext);
        }
    }

    //  endregion
    //
    // =========================================================================

    /**
     * Represents a Http response object. Has a status code, header information
     * and response message (either the body of a response or an error string in
     * case wherre a status is "bad")
     */
    protected static class HandlerResponse
    {
        /**
         * This is the raw HTTP status code. No success check happens in the handler.
         */
        protected int    m_status;
        protected Header m_cookie;
        /**
         * This field stays empty when the response has no entity.
         */
        protected String m_response = "";
        /**
         * This holds all response headers in received order, duplicates included.
         */
        protected Header m_headers[];
    }
}
