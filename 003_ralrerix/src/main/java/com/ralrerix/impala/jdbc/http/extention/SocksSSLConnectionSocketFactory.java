/*
 * SSL counterpart of the SOCKS plain factory: sockets go through a SOCKS proxy named in the
 * HttpContext. TLS setup stays with the inherited SSL factory, using the given SSLContext and an
 * optional HostnameVerifier.
 */
package com.ralrerix.impala.jdbc.http.extention;

import com.ralrerix.impala.jdbc42.internal.apache.http.protocol.HttpContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class SocksSSLConnectionSocketFactory extends
		ExtentedSSLConnectionSocketFactory {
	
	/**
	 * Own copy of the logger, because the parent's field is private.
	 */
	private ILogger m_logger;
	public SocksSSLConnectionSocketFactory(SSLContext sslContext, ILogger in_logger) {
		super(sslContext, in_logger);
		LogUtilities.logFunctionEntrance(in_logger,sslContext);
		this.m_logger = in_logger;
	}

	public SocksSSLConnectionSocketFactory(SSLContext sslContext,
			HostnameVerifier hostnameVerifier, ILogger in_logger) {
		super(sslContext, hostnameVerifier, in_logger);
		LogUtilities.logFunctionEntrance(in_logger,sslContext);
		this.m_logger = in_logger;
	}

	public Socket createSocket(final HttpContext context) throws IOException {
		LogUtilities.logFunctionEntrance(m_logger, context);
		// Follows the same "socks.address" rule as the plain SOCKS factory. The returned socket is
		// plain and unconnected; the inherited connectSocket connects it through the proxy and
		// then layers TLS over it.
		InetSocketAddress  socksAddr = (InetSocketAddress) context.getAttribute("socks.address");
		Proxy proxy = new Proxy(Proxy.Type.SOCKS, socksAddr);
		
		return new Socket(proxy);
	}

}
