/*
 * Builds SSL-backed transports whose certificate checks go through a DSTrustManager made from the
 * caller's parameters and the target host. The nested parameter class holds the protocol,
 * key-store and trust-store settings, and flags for self-signed certificates, name mismatches and
 * SAN host names. Both public entry points reject null parameters, build the same SSLContext, and
 * then produce either a connected Thrift TSocket or an Apache DefaultHttpClient with an "https"
 * scheme. On every socket they open, protocols whose names contain "SSL" are removed, leaving only
 * TLS variants. Any failure is rethrown as an ErrorException that keeps the original exception as
 * its cause.
 */
package com.ralrerix.spark.hivecommon.api;

import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.hivecommon.utils.DSTrustManager;
import com.ralrerix.spark.jdbc41.internal.apache.http.HttpVersion;
import com.ralrerix.spark.jdbc41.internal.apache.http.client.HttpClient;
import com.ralrerix.spark.jdbc41.internal.apache.http.conn.scheme.Scheme;
import com.ralrerix.spark.jdbc41.internal.apache.http.conn.scheme.SchemeRegistry;
import com.ralrerix.spark.jdbc41.internal.apache.http.conn.ssl.SSLSocketFactory;
import com.ralrerix.spark.jdbc41.internal.apache.http.impl.client.DefaultHttpClient;
import com.ralrerix.spark.jdbc41.internal.apache.http.params.BasicHttpParams;
import com.ralrerix.spark.jdbc41.internal.apache.http.params.HttpParams;
import com.ralrerix.spark.jdbc41.internal.apache.http.params.HttpProtocolParams;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TSocket;
import com.ralrerix.spark.support.exceptions.ErrorException;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Factory for opening SSL sockets or Apache http clients which use the driver's trust manager.
 */
public class TETSSLTransportFactory
{
    // Helper class to pack cryptography settings
    public static class TETSSLTransportParameters
    {
        /**
         * The defaults here ("TLS", "JKS", the platform's default key and trust manager
         * algorithms) stay in force unless a constructor or setter supplies a non-null
         * replacement.
         */
        protected String protocol = "TLS"; // Use TLS as default
        protected String keyStore;
        protected String keyPass;
        protected String keyManagerType = KeyManagerFactory.getDefaultAlgorithm();
        protected String keyStoreType = "JKS";
        private String trustStore;
        private String trustPass;
        private String trustManagerType = TrustManagerFactory.getDefaultAlgorithm();
        private String trustStoreType = "JKS";

        protected String[] cipherSuites;
        protected boolean clientAuth = false;

        /**
         * Only this flag decides whether createSSLContext loads client keys; setting the keyStore
         * field alone is not enough.
         */
        protected boolean isKeyStoreSet = false;
        private boolean isTrustStoreSet = false;
        private boolean allowSelfSigned = false;
        private boolean certNamesMismatch = false;
        /**
         * Defaults to true, unlike the other boolean options, which start false.
         */
        protected boolean hostNameInSAN = true;

        public TETSSLTransportParameters()
        {

        }

        public TETSSLTransportParameters(String protocol, String[] cipherSuites)
        {
            this(protocol, cipherSuites, false);
        }

        /**
         * A null protocol keeps the "TLS" default, but a null cipherSuites array is stored as
         * given.
         */
        public TETSSLTransportParameters(String protocol, String[] cipherSuites, boolean clientAuth)
        {
            if (protocol != null)
                this.protocol = protocol;
            this.cipherSuites = cipherSuites;
            this.clientAuth = clientAuth;
        }

        /**
         * Null manager or store types leave the current defaults in place. The call marks the key
         * store as set, so createSSLContext will open keyStore as a file path.
         */
        public void setKeyStore(String keyStore, String keyPass, String keyManagerType, String keyStoreType)
        {
            this.keyStore = keyStore;
            this.keyPass = keyPass;
            if (keyManagerType != null)
                this.keyManagerType = keyManagerType;
            if (keyStoreType != null)
                this.keyStoreType = keyStoreType;
            this.isKeyStoreSet = true;
        }

        public void setKeyStore(String keyStore, String keyPass)
        {
            setKeyStore(keyStore, keyPass, null, null);
        }

        /**
         * Follows the same null-means-default rule as setKeyStore; isTrustStoreSet then reports
         * true, even if the path is null.
         */
        public void setTrustStore(String trustStore, String trustPass, String trustManagerType, String trustStoreType)
        {
            this.trustStore = trustStore;
            this.trustPass = trustPass;
            if (trustManagerType != null)
                this.trustManagerType = trustManagerType;
            if (trustStoreType != null)
                this.trustStoreType = trustStoreType;
            this.isTrustStoreSet = true;
        }

        public void setTrustStore(String trustStore, String trustPass)
        {
            setTrustStore(trustStore, trustPass, null, null);
        }

        public void requireClientAuth(boolean clientAuth)
        {
            this.clientAuth = clientAuth;
        }

        public void allowSelfSigned(boolean allowSelfSigned)
        {
            this.allowSelfSigned = allowSelfSigned;
        }

        public void certNamesMismatch(boolean certNamesMismatch)
        {
            this.certNamesMismatch = certNamesMismatch;
        }
        
        public void hostNameInSAN(boolean hostNameInSAN)
        {
            this.hostNameInSAN = hostNameInSAN;
        }

        /**
         * The trust-related values are private and exposed only through these getters, while the
         * key-store fields are protected and read directly by createSSLContext.
         */
        public boolean isAllowSelfSigned()
        {
            return allowSelfSigned;
        }

        public boolean isCertNamesMismatch()
        {
            return certNamesMismatch;
        }
        
        public boolean isHostNameInSAN()
        {
            return hostNameInSAN;
        }

        public String getTrustManagerType()
        {
            return trustManagerType;
        }

        public String getTrustPass()
        {
            return trustPass;
        }

        public String getTrustStore()
        {
            return trustStore;
        }

        public boolean isTrustStoreSet()
        {
            return isTrustStoreSet;
        }
        
        public String getTrustStoreType()
        {
            return trustStoreType;
        }
    }

    private final static String PROTOCOL_SSL = "SSL";

    /**
     * Return an open TSocket which uses DSTrustManager.
     */
    public static TSocket getClientSocket(String host, int port, int timeout, TETSSLTransportParameters params)
            throws ErrorException
    {
        if (params == null)
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SSL_PARAMS_NOT_SET
                    .name());

        SSLContext ctx = createSSLContext(params, host);

        javax.net.ssl.SSLSocketFactory socketFactory = ctx.getSocketFactory();
        return createClient(socketFactory, host, port, timeout);
    }

    /**
     * Return an apache http DefaultHttpClient which uses DSTrustManager.
     */
    public static HttpClient getHttpClient(String host, int port, int timeout, TETSSLTransportParameters params)
            throws ErrorException
    {
        if (params == null)
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SSL_PARAMS_NOT_SET
                    .name());

        SSLContext ctx = createSSLContext(params, host);

        SSLSocketFactory sslFactory = null;
        // When certNamesMismatch is true, ALLOW_ALL_HOSTNAME_VERIFIER accepts any host name on the
        // certificate; otherwise the SSLSocketFactory keeps its default hostname verification.
        if (params.certNamesMismatch)
            sslFactory = new SSLSocketFactory(ctx,SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        else
            sslFactory = new SSLSocketFactory(ctx);
        return createHttpClient(sslFactory,host, port, timeout);
    }
    
    /**
     * Keeps each non-null entry whose upper-cased name lacks "SSL"; e.g. {"SSLv3", "TLSv1.2",
     * "SSLv2Hello"} becomes {"TLSv1.2"}. Order is preserved, and an input with nothing but SSL
     * names yields an empty array.
     */
    private static String[] removeSSLProtocols(String[] in_protocols)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Input protocols = '");
        List<String> enabledProtocals = new ArrayList<String>();
        for (String protocol : in_protocols)
        {
            sb.append(protocol).append(",");
            if (protocol != null && !protocol.toUpperCase().contains("SSL"))
                enabledProtocals.add(protocol);
        }
        sb.append("', enabled protocols = '");
        for (String protocol : enabledProtocals)
        {
            sb.append(protocol).append(",");
        }
        sb.append("'");
        return enabledProtocals.toArray(new String[enabledProtocals.size()]);
    }

    /**
     * Create and initialize SSLContext.
     */
    private static SSLContext createSSLContext(TETSSLTransportParameters params, String host) throws ErrorException
    {
        SSLContext ctx;
        try
        {
            ctx = SSLContext.getInstance(params.protocol);
            
            TrustManager[] trustManagers = null;
            KeyManager[] keyManagers = null;
            
            // Client keys are loaded only for mutual authentication; when no key store is set,
            // keyManagers stays null and ctx.init falls back to the default key managers.
            if (params.isKeyStoreSet)
            {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(params.keyManagerType);
                
                KeyStore ks = KeyStore.getInstance(params.keyStoreType);
                
                // A null keyPass is passed through as a null passphrase to both KeyStore.load and
                // KeyManagerFactory.init.
                char[] keyPassphrase = null;
                if (params.keyPass!=null) 
                    keyPassphrase = params.keyPass.toCharArray();
                try (FileInputStream keyStoreIn = new FileInputStream(params.keyStore))
                {
                    ks.load(keyStoreIn, keyPassphrase);
                }
                kmf.init(ks, keyPassphrase);
                keyManagers = kmf.getKeyManagers();
            }
            
            // The only trust manager is a DSTrustManager, regardless of the trust-store flags, so
            // every certificate decision goes through it with the target host.
            DSTrustManager tm = new DSTrustManager(params, host);
            trustManagers = new TrustManager[]{tm};

            // A null SecureRandom makes the context use the platform default source of randomness.
            ctx.init(keyManagers, trustManagers, null);

            SSLEngine engine = ctx.createSSLEngine();
            engine.setEnabledProtocols(removeSSLProtocols(engine.getEnabledProtocols()));
        }
        catch (Exception ex)
        {
            // Any failure, from an unknown protocol or store type to a missing file or wrong
            // password, surfaces as the same authentication-transport error carrying the original
            // message and cause.
            ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(
                            HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(),
                            ex.getMessage());
            exception.initCause(ex);
            throw exception;
        }
        return ctx;
    }

    /**
     * Create an open TSocket object.
     */
    private static TSocket createClient(javax.net.ssl.SSLSocketFactory socketFactory, String host, int port, int timeout)
            throws ErrorException
    {
        try
        {
            // createSocket(host, port) connects immediately, so connection refusals and DNS errors
            // land in the catch below.
            SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port);
            // The timeout goes on both the raw SSL socket and the Thrift wrapper, so reads time
            // out at either layer.
            socket.setSoTimeout(timeout);
            // Protocol filtering happens before the first read or write, so the TLS handshake only
            // offers the remaining versions.
            socket.setEnabledProtocols(removeSSLProtocols(socket.getEnabledProtocols()));
            TSocket tsocket = new TSocket(socket);
            tsocket.setTimeout(timeout);
            return tsocket;
        }
        catch (Exception ex)
        {
            ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                    HiveJDBCMessageKey.CONN_THRIFT_COULD_NOT_CONNECT.name(), new String[]
                            {
                                    host, String.valueOf(port)
                            });
            exception.initCause(ex);
            throw exception;
        }
    }

    /**
     * Create an apache http DefaultHttpClient object.
     */
    private static HttpClient createHttpClient(SSLSocketFactory socketFactory, String host, int port, int timeout)throws ErrorException
    {
        // The host and port are used only in the error message; the client connects later, when
        // requests are sent.
        try
        {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            DefaultHttpClient client = new DefaultHttpClient(params);

            SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
            // Registers the SSL factory for "https" with port 443 as that scheme's default, so
            // HTTPS requests from this client go through the DSTrustManager context.
            registry.register(new Scheme("https",443,socketFactory));
            return client;
        }
        catch (Exception ex)
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                    HiveJDBCMessageKey.CONN_THRIFT_COULD_NOT_CONNECT.name(), new String[]
                            { host, String.valueOf(port) }, ex);
        }
    }
}
