/*
 * Builds and sends HTTP requests for the driver and configures an Apache HttpClient from
 * connection settings. A subclass supplies a client and a connection context; getHttpClient can
 * build that client from the proxy, pooling and TLS settings. getResponse authorizes a
 * CLDataRequest through the context's authentication handler and turns it into an HttpUriRequest
 * with getHttpRequest. It then runs the request with the static response handler, which collects
 * status, headers, the first cookie and a gzip-aware body. retryHandler supplies the wait between
 * rate-limited attempts, bounded by MAX_RETRIES from the RateLimitRetries setting, and
 * shutdownHttpClient closes the client when the manager is done.
 */
package com.ralrerix.paypal.cloud.core.data;

import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.paypal.shaded.apache.http.Header;
import com.ralrerix.paypal.shaded.apache.http.HeaderElement;
import com.ralrerix.paypal.shaded.apache.http.HttpEntity;
import com.ralrerix.paypal.shaded.apache.http.HttpHost;
import com.ralrerix.paypal.shaded.apache.http.HttpResponse;
import com.ralrerix.paypal.shaded.apache.http.auth.AuthScope;
import com.ralrerix.paypal.shaded.apache.http.auth.UsernamePasswordCredentials;
import com.ralrerix.paypal.shaded.apache.http.client.CredentialsProvider;
import com.ralrerix.paypal.shaded.apache.http.client.ResponseHandler;
import com.ralrerix.paypal.shaded.apache.http.client.entity.GzipDecompressingEntity;
import com.ralrerix.paypal.shaded.apache.http.client.methods.HttpUriRequest;
import com.ralrerix.paypal.shaded.apache.http.client.methods.RequestBuilder;
import com.ralrerix.paypal.shaded.apache.http.conn.ssl.DefaultHostnameVerifier;
import com.ralrerix.paypal.shaded.apache.http.conn.ssl.NoopHostnameVerifier;
import com.ralrerix.paypal.shaded.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.ralrerix.paypal.shaded.apache.http.conn.ssl.TrustSelfSignedStrategy;
import com.ralrerix.paypal.shaded.apache.http.conn.util.PublicSuffixMatcher;
import com.ralrerix.paypal.shaded.apache.http.conn.util.PublicSuffixMatcherLoader;
import com.ralrerix.paypal.shaded.apache.http.entity.ByteArrayEntity;
import com.ralrerix.paypal.shaded.apache.http.impl.client.BasicCredentialsProvider;
import com.ralrerix.paypal.shaded.apache.http.impl.client.CloseableHttpClient;
import com.ralrerix.paypal.shaded.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.paypal.shaded.apache.http.impl.client.HttpClients;
import com.ralrerix.paypal.shaded.apache.http.impl.client.ProxyAuthenticationStrategy;
import com.ralrerix.paypal.shaded.apache.http.impl.conn.DefaultProxyRoutePlanner;
import com.ralrerix.paypal.shaded.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.ralrerix.paypal.shaded.apache.http.ssl.SSLContexts;
import com.ralrerix.paypal.shaded.apache.http.util.EntityUtils;
import com.ralrerix.paypal.shaded.google.common.base.Preconditions;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * Base class that handles all the HTTP communication.
 *
 */
public abstract class AbstractDataManager
{
    /**
     * The client object that handles most of the intricacies of the HTTP
     * protocol.
     */
    protected final CloseableHttpClient      m_httpclient;

    /**
     * The context of the connection.
     */
    protected final ICLConnectionContext     m_context;

    /**
     * Class used to store the response for the handler.
     *
     */
    protected static class HandlerResponse
    {
        /**
         * The HTTP status code as received, with no check applied, so a 4xx or 5xx response comes
         * back as a normal result and callers must test it.
         */
        protected int    m_status;
        /**
         * Only the first Set-Cookie header is kept here; any later ones remain only in m_headers.
         */
        protected Header m_cookie;
        /**
         * Starts empty, so a response without an entity yields "" rather than null.
         */
        protected String m_response = "";
        protected Header[] m_headers;
    }

    /**
     * A response handler that stores the result.
     *
     */
    protected final static ResponseHandler<HandlerResponse> s_responseHandler = new ResponseHandler<HandlerResponse>()
    {
        // Runs inside HttpClient.execute, which consumes the entity and releases the connection
        // after this returns; a fresh HandlerResponse per call keeps this shared static handler
        // free of state between threads.
        @Override
        public HandlerResponse handleResponse(HttpResponse rsp) throws IOException
        {
             HandlerResponse result = new HandlerResponse();
             // getFirstHeader returns null when the server sets no cookie, so m_cookie may be
             // null.
             result.m_cookie = rsp.getFirstHeader("Set-Cookie");
             result.m_headers = rsp.getAllHeaders();
             result.m_status = rsp.getStatusLine().getStatusCode();
             String _r = null;

             HttpEntity responsebody = rsp.getEntity();
             if (null != responsebody)
             {
                 Header contentEncodingHeader = responsebody.getContentEncoding();
                 if (null != contentEncodingHeader)
                 {
                     // Content-Encoding may list several codings; only a gzip element triggers
                     // decompression, and any other coding such as deflate is read as raw bytes.
                     HeaderElement[] codecs = contentEncodingHeader.getElements();
                     for (int i=0; i<codecs.length; i++)
                     {
                         if (codecs[i].getName().equalsIgnoreCase("gzip"))
                         {
                             responsebody = new GzipDecompressingEntity(responsebody);
                             break;
                         }
                     }
                 }
                 // Replace the responsebody with the decoded one.
                 // Since new HttpResponse is not created, the cookie will remain
                 _r = EntityUtils.toString(responsebody, Charset.forName("UTF-8").name());
                 // The body was decoded by EntityUtils, which uses UTF-8 only when the entity's
                 // Content-Type names no charset; a charset declared by the server wins.
                 result.m_response = _r;
             }

             return result;
        }
    };

    /**
     * Our log file, referenced so we don't need to constantly call
     * {@link ICLConnectionContext#getLog()}.
     */
    protected final ILogger                 m_log;

    /**
     * Constructs an instance of this class using the supplied HTTP client and
     * connection context.
     *
     * @param client
     *            The HTTP client.
     * @param context
     *            The context of the connection.
     */
    protected final int MAX_RETRIES;

    protected AbstractDataManager(final CloseableHttpClient client, final ICLConnectionContext context) throws ErrorException
    {
        // Preconditions.checkNotNull throws NullPointerException for a null client or context,
        // before any other field is set.
        m_httpclient = Preconditions.checkNotNull(client);
        m_context = Preconditions.checkNotNull(context);
        // The logger is fetched once at construction and reused for the life of this manager.
        m_log = m_context.getLog();
        // how often a rate-limited request is sent again (setting RateLimitRetries, default 1)
        com.ralrerix.paypal.dsi.core.utilities.Variant retryCount = null == m_context.getSettings() ? null : m_context.getSettings().getProperty("RateLimitRetries");
        try
        {
            // With no settings map or no RateLimitRetries entry the value is 1; for example,
            // RateLimitRetries=3 gives MAX_RETRIES 3, while a non-integer or out-of-range value
            // fails in getInt.
            MAX_RETRIES = null == retryCount ? 1 : retryCount.getInt();
        }
        catch (com.ralrerix.paypal.dsi.exceptions.NumericOverflowException | com.ralrerix.paypal.dsi.exceptions.IncorrectTypeException e)
        {
            // retryCount is non-null here because getInt is only called on a present value, so
            // toString cannot fail.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[] { "RateLimitRetries", retryCount.toString() }, e);
        }
        // Zero is accepted and makes retryHandler return without waiting; a negative value such as
        // -1 is rejected, and because the default is 1 this branch only runs for an explicit
        // setting, so retryCount is non-null.
        if (MAX_RETRIES < 0)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[] { "RateLimitRetries", retryCount.toString() });
        }
    }

    /** Waits before a rate-limited request is sent again: 1 s after the first try, then 5 s more each time. */
    protected final void retryHandler(int retry)
    {
        try
        {
            // Once retry exceeds MAX_RETRIES the method returns at once without sleeping; stopping
            // the attempts is left to the caller.
            if (retry <= MAX_RETRIES)
            {
                // Worked values: retry 1 waits 1 s, retry 2 waits 5 s, retry 3 waits 10 s and
                // retry 4 waits 15 s.
                TimeUnit.SECONDS.sleep(1 == retry ? 1L : (retry - 1) * 5L);
            }
        }
        catch (InterruptedException e)
        {
            // The interrupt becomes an unchecked exception without a cause, so callers receive no
            // ErrorException from this wait.
            throw new RuntimeException("Interrupted while waiting after rate limit error.");
        }
    }

    /**
     * Uses a client with HttpClient defaults only, so the proxy, pooling and TLS settings read by
     * getHttpClient are not applied.
     */
    protected AbstractDataManager(final ICLConnectionContext context) throws ErrorException
    {
        this(HttpClients.custom().build(), context);
    }

    /**
     * Creates an {@code HttpUriRequest} from the supplied request data.
     *
     * @param request
     *            The request containing the data from which to construct the
     *            request.
     *
     * @return The {@code HttpUriRequest} initialized by the supplied data.
     *
     * @throws ErrorException
     *             If there are problems constructing the request object.
     */
    protected HttpUriRequest getHttpRequest(final CLDataRequest request) throws ErrorException
    {
        assert null != request;
        RequestBuilder builder = RequestBuilder.get();
        // builder is replaced in every branch; the default label shares the GET branch, so a
        // method not listed here is sent as GET.
        switch (request.getMethod())
        {
            case GET:
            default:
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
        }
        builder.setUri(request.getUri());

        if (null != request.getBody())
        {
            try
            {
                // The body string is sent as its UTF-8 bytes; no Content-Type is added here, so
                // any content type must come through the request headers.
                builder.setEntity(new ByteArrayEntity(request.getBody().getBytes("UTF-8")));
            }
            catch (UnsupportedEncodingException aUnsupportedEncodingEx)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUEST_CREATION_ERR,
                        aUnsupportedEncodingEx.getMessage(), aUnsupportedEncodingEx);
            }
        }

        // Explicitly set all headers that don't appear in a multimap.
        for (final Map.Entry<String, String> aHeader : request.getHeaders().entrySet())
        {
            // addHeader appends rather than replaces, so a name present in both header maps is
            // sent twice.
            builder.addHeader(aHeader.getKey(), aHeader.getValue());
        }

        // Explicitly set all headers that appear in a multimap.
        for (final Map.Entry<String, String> aHeader : request.getMultiHeaders().entries())
        {
            // Each multimap entry becomes its own header line, so several values under one name
            // are all sent.
            builder.addHeader(aHeader.getKey(), aHeader.getValue());
        }

        final String aSetCookie = request.getCookies();
        if (null != aSetCookie)
        {
            // The cookie string is sent unchanged as a single Cookie header; nothing is added when
            // getCookies returns null.
            builder.addHeader("Cookie", aSetCookie);
        }

        return builder.build();
    }

    /**
     * Authorizes the supplied request and sends it to the server.
     *
     * @param request
     *            The request to send to the server.
     *
     * @return The handler response containing the status, headers, cookie and
     *         body of the server response.
     *
     * @throws ErrorException
     *             If any errors occur while sending the request.
     */
    protected HandlerResponse getResponse(final CLDataRequest request) throws ErrorException
    {
        return getResponse(request, false);
    }

    /**
     * With bypassAuth set, the request skips authorize and is sent as given; otherwise the request
     * returned by the handler, which may be a different object, is the one sent.
     */
    protected HandlerResponse getResponse(final CLDataRequest request, final boolean bypassAuth) throws ErrorException
    {
        try
        {
            final CLDataRequest actualRequest = bypassAuth ? request : authorize(request);
            final HttpUriRequest aHttpUriRequest = getHttpRequest(actualRequest);
            // Status codes are not checked here (see m_status); only transport and I/O failures
            // surface as exceptions.
            return m_httpclient.execute(aHttpUriRequest, s_responseHandler);
        }
        catch (final Exception e)
        {
            // Every failure, including an ErrorException from authorize, is wrapped into one
            // AUTH_REQ_ERROR carrying the message and the method of the original request.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_REQ_ERROR,
                    new String[] { e.getMessage(), request.getMethod().toString() }, e);
        }
    }

    /**
     * Shut down the internal HTTP client.
     *
     * @throws ErrorException
     *             If unable to shutdown HttpClient
     */
    public void shutdownHttpClient() throws ErrorException
    {
        try
        {
            // Closing the client also shuts down its connection manager, so later requests through
            // this manager fail.
            m_httpclient.close();
        }
        catch (IOException e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SHUTDOWN_ERR, e.getMessage(), e);
        }
    }

    /**
     * Augment the supplied data request object with the authorization the
     * handler requires for this request.
     *
     * @param request
     *            The request object to augment.
     *
     * @return The augmented request object.
     *
     * @throws ErrorException
     *             Authorization failures.
     */
    protected CLDataRequest authorize(final CLDataRequest request) throws ErrorException
    {
        // Subclasses may override this; the default defers entirely to the context's
        // authentication handler.
        return m_context.getAuthenticationHandler().authorize(request);
    }

    /**
     * @param context
     *            the context of the custom settings
     * @return the client with configuration settings
     * @throws ErrorException
     *             if there is error to transform the custom settings to
     *             CloseableHttpClient
     */
    protected static CloseableHttpClient getHttpClient(final ICLConnectionContext context) throws ErrorException
    {
        // Without a settings map no setting can be read, so a default client is returned and the
        // metadata verification flags are not consulted.
        if (null == context.getSettings())
        {
            return HttpClients.custom().build();
        }
        // All flags are read before the builder is touched, so a bad setting raises its
        // ErrorException before any client exists; the peer and host flags are read even for plain
        // HTTP, so a bad UsePeerVerification or UseHostVerification value fails there too.
        final boolean useProxy = useProxy(context);
        final boolean usePooling = usePooling(context);
        final boolean verifyPeer = verifyPeer(context);
        final boolean verifyHost = verifyHost(context);
        final boolean useHttps = useHttps(context);

        final HttpClientBuilder httpClientBuilder = HttpClients.custom();
        // for HTTPS the builder creates its own pooling connection manager, so the SSL socket factory is used
        if (usePooling && !useHttps)
        {
            setConnectionManager(httpClientBuilder);
        }
        // Proxy and TLS are configured independently, so an HTTPS connection can also go through
        // the proxy.
        if (useProxy)
        {
            setProxy(httpClientBuilder, context);
        }
        if (useHttps)
        {
            setSSLSocket(httpClientBuilder, verifyHost, verifyPeer, context);

        }
        return httpClientBuilder.build();
    }

    private static boolean useProxy(final ICLConnectionContext context) throws ErrorException
    {
        boolean result = false;
        final ConnSettingRequestMap settings = context.getSettings();
        String sPar = "ProxyHost";
        // A present ProxyHost makes ProxyPort mandatory; for example, ProxyHost set without
        // ProxyPort raises "Missing ProxyPort.".
        if (settings.containsKey(sPar))
        {
            sPar = "ProxyPort";
            if (!settings.containsKey(sPar))
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_PROXY_SETTING_ERR, "Missing "
                        + sPar + ".");
            }
            try
            {
                // sPar is reset so that an error names ProxyHost; the result is true only when the
                // ProxyHost value is non-null.
                sPar = "ProxyHost";
                result = null != settings.getProperty(sPar);
            }
            catch (final Exception e)
            {
                throw CLDriver.s_DriverMessages
                        .createGeneralException(CLMessageKey.AUTH_PROXY_SETTING_ERR, sPar + " invalid value.");
            }
        }
        return result;
    }

    private static boolean usePooling(final ICLConnectionContext context) throws ErrorException
    {
        boolean result = false;
        final ConnSettingRequestMap settings = context.getSettings();
        if (settings.containsKey("EnableDoubleBuffer"))
        {
            try
            {
                // Only the integer 1 turns pooling on; values such as 0 or 2 leave it off, and a
                // non-integer value raises AUTH_POOLING_SETTING_ERR.
                result = 1 == settings.getProperty("EnableDoubleBuffer").getInt();
            }
            catch (final Exception e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.AUTH_POOLING_SETTING_ERR, e.getMessage(), e);
            }
        }
        return result;
    }

    private static boolean verifyPeer(final ICLConnectionContext context) throws ErrorException
    {
        // The metadata flag is both the default and an upper bound: the setting can switch peer
        // verification off but never on. For example, metadata true with setting 0 gives false,
        // and metadata false with setting 1 still gives false.
        boolean result = context.getMetadata().getAuthenticationMetadata().getVerifyPeer();
        final ConnSettingRequestMap settings = context.getSettings();
        if (settings.containsKey("UsePeerVerification"))
        {
            try
            {
                result = (1 == settings.getProperty("UsePeerVerification").getInt())
                        && context.getMetadata().getAuthenticationMetadata().getVerifyPeer();
            }
            catch (final Exception e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.AUTH_PEERVERIFY_SETTING_ERR, e.getMessage(), e);
            }
        }
        return result;
    }

    private static boolean verifyHost(final ICLConnectionContext context) throws ErrorException
    {
        // Same rule as for peer verification: the setting can only narrow the metadata flag, so
        // host checks run only when both are on.
        boolean result = context.getMetadata().getAuthenticationMetadata().getVerifyHost();
        final ConnSettingRequestMap settings = context.getSettings();
        if (settings.containsKey("UseHostVerification"))
        {
            try
            {
                result = (1 == settings.getProperty("UseHostVerification").getInt())
                        && context.getMetadata().getAuthenticationMetadata().getVerifyHost();
            }
            catch (final Exception e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.AUTH_HOSTVERIFY_SETTING_ERR, e.getMessage(), e);
            }
        }
        return result;
    }

    private static boolean useHttps(final ICLConnectionContext context)
    {
        // A null context yields plain HTTP.
        if (context != null)
            return context.getUseHttps();
        return false;
    }

    private static void setConnectionManager(final HttpClientBuilder httpClientBuilder)
    {
        // The pool uses the library's default limits and takes the place of the connection manager
        // the builder would otherwise create.
        httpClientBuilder.setConnectionManager(new PoolingHttpClientConnectionManager());
    }

    private static void setProxy(final HttpClientBuilder aClientBuilder, final ICLConnectionContext aContext)
            throws ErrorException
    {
        final ConnSettingRequestMap aSettings = aContext.getSettings();

        String aUid = null;
        String aPwd = null;
        String aProxyHost = null;
        int aProxyPort = -1;

        if (aSettings.containsKey("ProxyHost"))
        {
            // ProxyHost is non-null here when called from getHttpClient, because useProxy returned
            // true only in that case.
            aProxyHost = aSettings.getProperty("ProxyHost").getString();
        }
        if (aSettings.containsKey("ProxyPwd"))
        {
            aPwd = aSettings.getProperty("ProxyPwd").getString();
        }
        if (aSettings.containsKey("ProxyPort"))
        {
            try
            {
                // useProxy already required ProxyPort, so the -1 fallback is not reached from
                // getHttpClient; a non-integer port raises CONN_GENERAL_ERR.
                aProxyPort = aSettings.getProperty("ProxyPort").getInt();
            }
            catch (final Exception e)
            {

                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.CONN_GENERAL_ERR, e.getMessage(), e);
            }

        }
        if (aSettings.containsKey("ProxyUid"))
        {
            aUid = aSettings.getProperty("ProxyUid").getString();
        }

        // useSystemProperties makes the builder also read JVM system properties, such as proxy and
        // TLS settings, for anything not set explicitly.
        aClientBuilder.useSystemProperties();
        final HttpHost aProxy = new HttpHost(aProxyHost, aProxyPort);
        aClientBuilder.setProxy(aProxy);

        // Credentials are registered only when ProxyUid is given, and a missing ProxyPwd passes a
        // null password; they apply only to the proxy's host and port scope.
        if (null != aUid)
        {
            final CredentialsProvider credsProvider = new BasicCredentialsProvider();
            credsProvider.setCredentials(new AuthScope(aProxyHost, aProxyPort), new UsernamePasswordCredentials(aUid,
                    aPwd));
            aClientBuilder.setDefaultCredentialsProvider(credsProvider);

        }

        aClientBuilder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
        HttpHost proxy = new HttpHost(aProxyHost, aProxyPort);
        // The route planner sends every request through the same proxy host and port as set above.
        DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
        aClientBuilder.setRoutePlanner(routePlanner);

    }

    private static void setSSLSocket(final HttpClientBuilder aClientBuilder, final boolean verifyHost,
            final boolean verifyPeer, final ICLConnectionContext aContext) throws ErrorException
    {
        // The password starts empty, not null, so a trust store given without TrustCertsPwd is
        // loaded with an empty password.
        String aPwd = "";

        String aCertPath = null;
        PublicSuffixMatcher publicSuffixMatcher = null;
        final ConnSettingRequestMap aSettings = aContext.getSettings();

        String sTrusterPs = null;
        // Host names are only left unchecked when host verification is off.
        HostnameVerifier hostnameVerifier = verifyHost ? new DefaultHostnameVerifier() : NoopHostnameVerifier.INSTANCE;
        // TrustPublicSuffix is read only when host verification is on; otherwise the no-op
        // verifier chosen above stays.
        if (verifyHost && aSettings.containsKey("TrustPublicSuffix"))
        {
            if (aSettings.containsKey("TrustPublicSuffix"))
            {
                sTrusterPs = aSettings.getProperty("TrustPublicSuffix").getString();
            }

            try
            {
                // getResource resolves the value as a classpath resource relative to
                // PublicSuffixMatcher's package unless it starts with "/"; an IOException is
                // mapped without keeping its cause.
                publicSuffixMatcher = PublicSuffixMatcherLoader.load(PublicSuffixMatcher.class.getResource(sTrusterPs));
            }
            catch (IOException e)
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_HOSTVERIFY_SETTING_ERR,
                        "Error when getting public suffix matcher");
            }
            hostnameVerifier = new DefaultHostnameVerifier(publicSuffixMatcher);

        }

        // The certificate path and password are read only for peer verification and are ignored
        // without it.
        if (verifyPeer)
        {
            if (aSettings.containsKey("TrustCertsPath"))
            {
                aCertPath = aSettings.getProperty("TrustCertsPath").getString();
            }
            if (aSettings.containsKey("TrustCertsPwd"))
            {
                aPwd = aSettings.getProperty("TrustCertsPwd").getString();
            }
        }

        SSLContext sslContext;
        try
        {
            // With peer verification, the configured store (or the JVM default when no path is
            // set) decides; without it, the default store is used and TrustSelfSignedStrategy also
            // accepts self-signed chains.
            sslContext = verifyPeer ? getSSLContext(aCertPath, aPwd)
                    : SSLContexts.custom().loadTrustMaterial((KeyStore) null, new TrustSelfSignedStrategy()).build();

        }
        catch (final Exception e)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_SSL_SETTING_ERR, e.getMessage(), e);
        }
        // The socket factory combines that SSL context with the hostname verifier chosen above.
        final SSLConnectionSocketFactory aSSLConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext,
                hostnameVerifier);

        aClientBuilder.setSSLSocketFactory(aSSLConnectionSocketFactory);

    }

    private static SSLContext getSSLContext(final String aCertPath, final String aPwd) throws Exception
    {
        KeyStore keyStore = null;
        // A null path leaves keyStore null, and loadTrustMaterial with a null store falls back to
        // the JVM default trust store.
        if (null != aCertPath)
        {
            // The file must be in the JVM's default keystore type; any other format fails in load
            // and becomes AUTH_SSL_SETTING_ERR in setSSLSocket.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            final FileInputStream instream = new FileInputStream(new File(aCertPath));
            try
            {
                // A null password loads the store without an integrity check.
                keyStore.load(instream, null != aPwd ? aPwd.toCharArray() : null);
            }
            finally
            {
                // Closing in finally releases the file handle even when load throws.
                instream.close();
            }

        }

        return SSLContexts.custom().loadTrustMaterial(keyStore, null).build();
    }

}
