/*
 * Builds SSL contexts from SSLTransportParameters and uses them either to open a Thrift TSocket
 * over an SSL socket or to configure an HTTPS HttpClientBuilder. Both public entry points reject
 * null parameters first, then call createSSLContext, which loads an optional client key store and
 * installs a DSTrustManager bound to the configured host. The socket path then goes through
 * createClient, which picks the underlying socket, applies the timeout and disables every protocol
 * whose name contains SSL.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc.common.DSTrustManager;
import com.ralrerix.impala.jdbc.common.SSLTransportParameters;
import com.ralrerix.impala.jdbc.rpc.HttpClientFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.DnsResolver;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TSocket;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL Transports for authentication
 *
 * use sockets to be compatible with thrift implementation support
 */
public class TETSSLTransportFactory {

	private static final String PROTOCOL_SSL = "SSL";

	/**
	 * Delegates with no pre-opened socket, so createClient either uses the factory or connects
	 * directly.
	 */
	public static TSocket getClientSocket(HiveJDBCSettings settings, SSLTransportParameters params, SocketFactory socketFactory, ILogger logger) throws ErrorException {
		return getClientSocket(settings, params, socketFactory, null, logger);
	}

	public static TSocket getClientSocket(HiveJDBCSettings settings, SSLTransportParameters params, SocketFactory socketFactory, Socket openSocket, ILogger logger) throws ErrorException {

		LogUtilities.logFunctionEntrance(logger, settings, params, socketFactory, openSocket);
		if (null == params) {
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SSL_PARAMS_NOT_SET.name());
		}

		// The trust manager receives settings.m_host, the configured name, not the resolved
		// address used for connecting.
		SSLContext sslContext = createSSLContext(params, settings.m_host);

		return createClient(settings, sslContext, socketFactory, openSocket);
	}

	public static HttpClientBuilder getHttpsClient(HiveJDBCSettings settings, SSLTransportParameters params, SocketFactory socketFactory, DnsResolver dnsResolver, ILogger logger) throws ErrorException {
		LogUtilities.logFunctionEntrance(logger, settings, params, socketFactory, dnsResolver);
		if (null == params) {
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_SSL_PARAMS_NOT_SET.name());
		}
		SSLContext sslContext = createSSLContext(params, settings.m_host);
		// The boolean is true when params allow either certificate name mismatches or self-signed
		// certificates; proxy settings come from the driver settings.
		return HttpClientFactory.createHttpClientBuilder(socketFactory, sslContext, dnsResolver,  params.getCertNamesMismatch() || params.getAllowSelfSigned(), settings.m_proxySettings, logger);
	}

	/**
	 * Remove any protocols containing "SSL"
	 */
	private static String[] removeSSLProtocols(String[] inProtocols) {
		StringBuffer sb = new StringBuffer();
		sb.append("Input protocols = '");
		List<String> enabledProtocols = new ArrayList<String>();
		// The match ignores case: ["SSLv3", "TLSv1.2", "SSLv2Hello"] yields ["TLSv1.2"]. Null
		// entries are dropped, and input made only of SSL names yields an empty array.
		for (String protocol : inProtocols) {
			sb.append(protocol);
			sb.append(",");
			if (null != protocol && !protocol.toUpperCase().contains(PROTOCOL_SSL)) {
				enabledProtocols.add(protocol);
			}
		}
		sb.append("', enabled protocols = '");
		for (String protocol : enabledProtocols) {
			sb.append(protocol);
			sb.append(",");
		}
		sb.append("'");
		return enabledProtocols.toArray(new String[enabledProtocols.size()]);
	}

	private static SSLContext createSSLContext(SSLTransportParameters params, String host) throws ErrorException
	{
		try 
		{
			// The protocol name comes from params; an unknown name makes getInstance throw, and
			// the catch below wraps that error.
			SSLContext ret = SSLContext.getInstance(params.getProtocol());
			KeyManager[] keyStoreManagers = null;
			// Client certificates are loaded only when a key store is configured; otherwise null
			// key managers are passed to init.
			if(params.isKeyStoreSet)
			{
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(params.getKeyManagerType());
				KeyStore keyStore = KeyStore.getInstance(params.getKeyStoreType());
				char[] keyPassArr = null;
				// The same password, possibly null, both loads the store and unlocks its keys.
				if(null != params.getKeyPass()) {
					keyPassArr = params.getKeyPass().toCharArray();
				}
				try (FileInputStream keyStoreIn = new FileInputStream(params.getKeyStore())) {
					keyStore.load(keyStoreIn, keyPassArr);
				}
				keyManagerFactory.init(keyStore, keyPassArr);
				keyStoreManagers = keyManagerFactory.getKeyManagers();
			}
			// A null SecureRandom makes init use its default source of randomness.
			ret.init(keyStoreManagers, new TrustManager[]{ new DSTrustManager(params, host)}, null);

			SSLEngine se = ret.createSSLEngine();
			String[] excludedProtocols = removeSSLProtocols(se.getEnabledProtocols());
			se.setEnabledProtocols(excludedProtocols);

			return ret;
		} catch (Exception e) {
			ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(), e.getMessage());
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Use a Socket Factory to create the socket.
	 * 
	 * @param settings
	 * @param sslContext
	 * @return a tSocket
	 * @throws ErrorException
	 */
	private static TSocket createClient(HiveJDBCSettings settings, SSLContext sslContext, SocketFactory socketFactory, Socket openSocket)  throws ErrorException {
		SSLSocketFactory sslSockFactory = sslContext.getSocketFactory();

		try {
			// Layer SSL over a factory-made or caller-supplied socket when one is available.
			final Socket preReqSocket;
			// socketFactory takes precedence over openSocket; the factory's socket is connected
			// here to the resolved host and port, with no connect timeout.
			if(null != socketFactory) {
				preReqSocket = socketFactory.createSocket();
				preReqSocket.connect(new InetSocketAddress(settings.m_customNetworkHooksSettings.m_resolvedHost, settings.m_port));
			}
			else if (null != openSocket) {
				preReqSocket = openSocket;
			}
			else {
				preReqSocket = null;
			}
			SSLSocket soSock;
			// With no underlying socket, the SSL factory connects to the resolved host itself.
			if (null == preReqSocket) {
				soSock = (SSLSocket)sslSockFactory.createSocket(settings.m_customNetworkHooksSettings.m_resolvedHost, settings.m_port);
			} else {
				// The layered socket gets settings.m_host as the peer name, and autoClose true
				// means closing the SSL socket also closes the underlying one.
				soSock = (SSLSocket)sslSockFactory.createSocket(preReqSocket, settings.m_host, settings.m_port, true);
			}
			// A timeout of 0 lets reads block without limit, per Socket.setSoTimeout; the same
			// value is then set on the TSocket.
			soSock.setSoTimeout(settings.m_timeout);
			// Protocols are filtered on the socket actually used, so SSL-named protocols it
			// enables by default are off before any data is exchanged.
			String[] excludedProtocols = removeSSLProtocols(soSock.getEnabledProtocols());

			soSock.setEnabledProtocols(excludedProtocols);
			TSocket ret =  new TSocket(soSock);
			ret.setTimeout(settings.m_timeout);
			return ret;	
		} catch (Exception e) {
			ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_THRIFT_COULD_NOT_CONNECT.name(), new String[] {settings.m_customNetworkHooksSettings.m_resolvedHost, String.valueOf(settings.m_port) });
			exception.initCause(e);
			throw exception;
		}
	}
}
