/*
 * Builds Apache HttpClient builders for plain HTTP or TLS connections and opens raw sockets
 * tunnelled through an HTTP proxy. The three public builder methods all delegate to
 * createHttpClientBuilder, which picks a connection socket factory by whether an SSLContext is
 * given and by proxy type, registers it under its scheme via createSocketFactoryRegistry, and
 * wires it into a BasicHttpClientConnectionManager together with the caller's DNS resolver. A
 * SOCKS proxy is handled inside the socket factories, while an HTTP proxy is set on the builder
 * afterwards by setProxySettings, along with basic proxy credentials when configured.
 * getSocketFromHTTPProxyTunnel is separate from the builders and returns a socket connected to the
 * target through the proxy.
 */
package com.ralrerix.impala.jdbc.rpc;

import com.ralrerix.impala.jdbc.common.ProxySettings;
import com.ralrerix.impala.jdbc.core.DSDriver;
import com.ralrerix.impala.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.impala.jdbc.http.extention.ExtendedPlainConnectionSocketFactory;
import com.ralrerix.impala.jdbc.http.extention.ExtentedSSLConnectionSocketFactory;
import com.ralrerix.impala.jdbc.http.extention.SocksPlainConnectionSocketFactory;
import com.ralrerix.impala.jdbc.http.extention.SocksSSLConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpHost;
import com.ralrerix.impala.jdbc42.internal.apache.http.auth.AuthScope;
import com.ralrerix.impala.jdbc42.internal.apache.http.auth.UsernamePasswordCredentials;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.CredentialsProvider;
import com.ralrerix.impala.jdbc42.internal.apache.http.config.Registry;
import com.ralrerix.impala.jdbc42.internal.apache.http.config.RegistryBuilder;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.DnsResolver;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.socket.ConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.socket.PlainConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.ssl.NoopHostnameVerifier;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.BasicCredentialsProvider;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.HttpClients;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.ProxyClient;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.conn.BasicHttpClientConnectionManager;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.conn.DefaultSchemePortResolver;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

public class HttpClientFactory {
	/**
	 * Registry keys; they must match the scheme of the request or proxy host for the connection
	 * manager to find a socket factory.
	 */
	private static final String HTTP_SCHEME = "http";
	private static final String HTTPS_SCHEME = "https";


    /**
     * Passes no proxy settings, so this TLS client never gets SOCKS factories or an HTTP proxy.
     */
    public static HttpClientBuilder createHttpsClient(SocketFactory factory, SSLContext context, DnsResolver dnsResolver,
            boolean bSkipHostNameValidation, ILogger logger) throws ErrorException
    {
        return createHttpClientBuilder(factory, context, dnsResolver, bSkipHostNameValidation, null, logger);
    }
    
    public static HttpClientBuilder createHttpClient(SocketFactory factory, DnsResolver dnsResolver, ILogger logger)
            throws ErrorException
    {
        // Plain HTTP with no TLS context and no proxy.
        return createHttpClientBuilder(factory, null, dnsResolver, false, null, logger);
    }
    
    public static HttpClientBuilder createHttpClient(SocketFactory factory, DnsResolver dnsResolver, 
                                                    ProxySettings proxySettings,ILogger logger) throws ErrorException
    {
    	// Plain HTTP where a SOCKS proxy swaps the socket factory and an HTTP proxy is set on the
    	// builder.
    	return createHttpClientBuilder(factory, null, dnsResolver, false, proxySettings, logger);
    }

    public static HttpClientBuilder createHttpClientBuilder(SocketFactory factory, SSLContext context,
            DnsResolver dnsResolver, boolean bSkipHostNameValidation, ProxySettings proxySettings, ILogger logger)
                    throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, factory, context, dnsResolver, bSkipHostNameValidation, proxySettings);
        HttpClientBuilder httpClient = null;
        Registry<ConnectionSocketFactory> r = null;
        
        // A missing SSLContext selects the plain HTTP path; a present one selects the TLS path.
        if (null == context)
        {
            if (null == factory)
            {
                // Falls back to the JVM default socket factory when the caller supplied none.
                factory = SocketFactory.getDefault();
            }

            ExtendedPlainConnectionSocketFactory plainCsf = null;
            
            if (null != proxySettings && proxySettings.m_useProxy && proxySettings.m_proxyType.equals(ProxySettings.ProxyType.DS_PT_SOCKS))
        	{
        		// The SOCKS factory is built from the logger only, so the caller's factory is not
        		// passed to it on this path.
        		plainCsf = new SocksPlainConnectionSocketFactory(logger);
        	}
        	else
        	{
        		plainCsf = new ExtendedPlainConnectionSocketFactory(factory, logger);
        	}
            
            // Proxy settings are passed as null here, so the registry only ever holds the plain
            // factory under "http".
            r = createSocketFactoryRegistry(plainCsf, null, HTTP_SCHEME, logger);

            // The connection manager resolves target hosts with the supplied DNS resolver, so a
            // custom resolver from CustomDnsResolverLoader takes effect here.
            BasicHttpClientConnectionManager m = new BasicHttpClientConnectionManager(r,ManagedHttpClientConnectionFactory.INSTANCE,
                                                                                 DefaultSchemePortResolver.INSTANCE, dnsResolver);
            httpClient = HttpClients.custom().setConnectionManager(m);
        }
        else
        {
            ExtentedSSLConnectionSocketFactory sslConnectionFactory = null;

            if (null == factory)
            {
                // Without a caller factory, sockets come from the TLS context itself.
                factory = context.getSocketFactory();
            }
            
            // SOCKS takes precedence over the skip-hostname flag; the flag only chooses which
            // SOCKS TLS factory is built, and the caller's factory is not passed in.
            if (null != proxySettings && proxySettings.m_useProxy && proxySettings.m_proxyType.equals(ProxySettings.ProxyType.DS_PT_SOCKS))
        	{
            	if(bSkipHostNameValidation)
            	{
            		sslConnectionFactory = new SocksSSLConnectionSocketFactory(context, NoopHostnameVerifier.INSTANCE, logger);
            	}
            	else
            	{
            		sslConnectionFactory = new SocksSSLConnectionSocketFactory(context, logger);
            	}
        	}
        	else if (bSkipHostNameValidation)
            {
                // NoopHostnameVerifier accepts any host name in the server certificate, so only
                // the trust checks of the SSLContext remain.
                sslConnectionFactory = new ExtentedSSLConnectionSocketFactory(context, NoopHostnameVerifier.INSTANCE, factory, logger);
            }
            else
            {
                sslConnectionFactory = new ExtentedSSLConnectionSocketFactory(context, factory, logger);
            }
            
            // The proxy settings are passed on this path so the registry can also carry an "http"
            // entry for the hop to the proxy.
            r = createSocketFactoryRegistry(sslConnectionFactory, proxySettings, HTTPS_SCHEME, logger);
            
            BasicHttpClientConnectionManager m = new BasicHttpClientConnectionManager(r,ManagedHttpClientConnectionFactory.INSTANCE, 
                                                                                 DefaultSchemePortResolver.INSTANCE, dnsResolver);
            // The cast needs the extended factory to be an SSLConnectionSocketFactory; the same
            // instance is also registered under "https" in the connection manager.
            httpClient = HttpClientBuilder.create().setConnectionManager(m)
                                           .setSSLSocketFactory((SSLConnectionSocketFactory) sslConnectionFactory);
        }

        // Applied on both paths, but it only changes the builder when an HTTP-type proxy is in
        // use.
        setProxySettings(httpClient, proxySettings, logger);

        return httpClient;
    }
    
    
    /**
     * This funcion will create Socket through HTTP proxy Tunnel
     * @param hostName      - Hostname
     * @param port          - Port
     * @param proxySettings - Proxy Settings
     * @param logger            - instance of logger
     * @return the socket tunnelled through the proxy to the target
     * @throws ErrorException
     */
    public static Socket getSocketFromHTTPProxyTunnel(String hostName, int port, ProxySettings proxySettings, ILogger logger) 
    		throws ErrorException
    {
    	LogUtilities.logFunctionEntrance(logger, hostName, port, proxySettings);
    	
    	// Stays null only if tunnel returns null; any exception is converted below instead.
    	Socket tunnel = null;
        try {

	        HttpHost target = new HttpHost(hostName, port);
	        // proxySettings is dereferenced directly, so callers must pass non-null settings with
	        // host and port filled in.
	        HttpHost proxy  = new HttpHost(proxySettings.m_proxyHost, proxySettings.m_proxyPort);
	        //Now create the tunnel
	        ProxyClient pc = new ProxyClient();
	        // ProxyClient needs credentials in every case; without BASIC proxy authentication an
	        // empty user name with a null password is passed.
	        UsernamePasswordCredentials creds;
	
	        // Based on authentication settings set credentials parameters
        	if(ProxySettings.ProxyAuthentication.BASIC == proxySettings.m_proxyAuth) 
        	{
                creds = new UsernamePasswordCredentials(proxySettings.m_proxyUid, proxySettings.m_proxyPwd);
        	} 
        	else 
        	{
                creds = new UsernamePasswordCredentials("", null);
        	}
            // This will create a tunnel through the proxy to the target
            tunnel = pc.tunnel(proxy, target, creds);
	
        } catch (Exception ex) {

            // Every failure, including I/O errors and a refused CONNECT, is reported with the
            // CONN_PROXY_TUNNEL_ERR key, its message and the original exception as cause.
            ErrorException e = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_PROXY_TUNNEL_ERR,
                                                                                  ex.getMessage());
            e.initCause(ex);
            throw e;
        } 
    	return tunnel;
    }
    
    
    /**
     * Applies HTTP proxy settings, and basic proxy credentials if configured, to the builder.
     * @param clientBuilder - the client builder
     * @param proxySettings - Proxy Settings
     * @param logger        - instance of logger
     */
    private static void setProxySettings(HttpClientBuilder clientBuilder, ProxySettings proxySettings, ILogger logger)
    {
    	LogUtilities.logFunctionEntrance(logger, clientBuilder, proxySettings);
    	
    	HttpHost proxy = null;
        // Only the HTTP proxy type is handled here; SOCKS proxies were already applied through the
        // socket factories.
        if (null != proxySettings && proxySettings.m_useProxy && proxySettings.m_proxyType.equals(ProxySettings.ProxyType.DS_PT_HTTP)) 
        {
            proxy = new HttpHost(proxySettings.m_proxyHost, proxySettings.m_proxyPort);
            LogUtilities.logDebug("ProxyAuth is set to " + proxySettings.m_proxyAuth + 
            		" with ProxyHost and ProxyPort values as " + proxySettings.m_proxyHost + " and " 
            		+ proxySettings.m_proxyPort, logger);

            // Based on ProxyAuth Parameters set Credentials
            if (proxySettings.m_proxyAuth.equals(ProxySettings.ProxyAuthentication.BASIC)) 
            {
            	LogUtilities.logDebug("Set ProxyUid and ProxyPwd values for Basic proxy authentication", logger);
                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                // The credentials are scoped to the proxy's own host and port, so a proxy at port
                // 8080 gets them only for requests to that host and port 8080.
                credsProvider.setCredentials(new AuthScope(proxySettings.m_proxyHost, proxySettings.m_proxyPort), new UsernamePasswordCredentials(
                        proxySettings.m_proxyUid, proxySettings.m_proxyPwd));

                clientBuilder.setDefaultCredentialsProvider(credsProvider);
            } 
            
	        // Set proxy address
	        clientBuilder.setProxy(proxy);
        }
    }

    private static Registry<ConnectionSocketFactory> createSocketFactoryRegistry(ConnectionSocketFactory csf,
                                                                                 ProxySettings proxySettings, String scheme, ILogger logger) throws ErrorException 
    {
    	// Picks which schemes get factories: for proxied HTTPS both "http" and "https" are
    	// registered, otherwise only the scheme that was asked for.
    	LogUtilities.logFunctionEntrance(logger, csf, proxySettings, scheme);
        Registry<ConnectionSocketFactory> r = null;

        if (null != proxySettings && proxySettings.m_useProxy && scheme.equals(HTTPS_SCHEME))
        {
            if(proxySettings.m_proxyType.equals(ProxySettings.ProxyType.DS_PT_HTTP))
            {
                // An HTTP proxy is reached over a plain connection before the tunnelled TLS
                // session starts, so "http" needs a plain factory next to the TLS one.
                r = RegistryBuilder.<ConnectionSocketFactory> create()
                                    .register(HTTP_SCHEME, new PlainConnectionSocketFactory())
                                    .register(HTTPS_SCHEME, csf) .build();
            }
            else if(proxySettings.m_proxyType.equals(ProxySettings.ProxyType.DS_PT_SOCKS))
            {
                // With SOCKS, plain connections must also go through the proxy, so "http" uses the
                // SOCKS plain factory.
                r = RegistryBuilder.<ConnectionSocketFactory> create()
                        			.register(HTTP_SCHEME, new SocksPlainConnectionSocketFactory(logger))
                        			.register(HTTPS_SCHEME, csf) .build();
            }
        }
        else if (scheme.equals(HTTPS_SCHEME))
        {
            r = RegistryBuilder.<ConnectionSocketFactory> create().register(HTTPS_SCHEME, csf) .build();
        }
        else if (scheme.equals(HTTP_SCHEME))
        {
            // The plain HTTP path always ends here because its caller passes no proxy settings.
            r = RegistryBuilder.<ConnectionSocketFactory> create().register(HTTP_SCHEME, csf) .build();
        }

        return r;
    }
    
    
}
