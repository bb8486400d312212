/*
 * Routes plain HTTP connections through a SOCKS proxy whose address is read from the HttpContext
 * for each connection, rather than using the parent's injected SocketFactory.
 */
package com.ralrerix.impala.jdbc.http.extention;

import com.ralrerix.impala.jdbc42.internal.apache.http.protocol.HttpContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class SocksPlainConnectionSocketFactory extends
		ExtendedPlainConnectionSocketFactory {
	
	private ILogger m_logger;
	
	public SocksPlainConnectionSocketFactory(ILogger in_logger) {
		super(in_logger);
		LogUtilities.logFunctionEntrance(in_logger);
		this.m_logger = in_logger;
	}

	public Socket createSocket(HttpContext context) throws IOException {
		LogUtilities.logFunctionEntrance(m_logger, context);
		// The context must hold an InetSocketAddress under "socks.address". Any other type fails
		// the cast, and a missing value makes the Proxy constructor throw
		// IllegalArgumentException.
		InetSocketAddress  socksAddr = (InetSocketAddress) context.getAttribute("socks.address");
		Proxy proxy = new Proxy(Proxy.Type.SOCKS, socksAddr);
		
		return new Socket(proxy);
	}
}
