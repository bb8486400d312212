/*
 * SSL variant of the plain factory: TLS settings come from the given SSLContext and, optionally, a
 * HostnameVerifier, both passed to the base class. createSocket takes its initial socket from an
 * injected SocketFactory. Of the four constructors, only the two that take a SocketFactory set
 * m_socketFactory, which createSocket relies on.
 */
package com.ralrerix.impala.jdbc.http.extention;

import com.ralrerix.impala.jdbc42.internal.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.protocol.HttpContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.io.IOException;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class ExtentedSSLConnectionSocketFactory extends
		SSLConnectionSocketFactory {

	/**
	 * Source of the initial socket, before any TLS; set only by the constructors that take a
	 * SocketFactory argument.
	 */
	private SocketFactory m_socketFactory;
	private ILogger m_logger;
	
	public ExtentedSSLConnectionSocketFactory(SSLContext sslContext, ILogger in_logger) {
		super(sslContext);
		LogUtilities.logFunctionEntrance(in_logger,sslContext);
		this.m_logger = in_logger;
	}

	public ExtentedSSLConnectionSocketFactory(SSLContext sslContext,
			HostnameVerifier hostnameVerifier, ILogger in_logger) {
		super(sslContext, hostnameVerifier);
		LogUtilities.logFunctionEntrance(in_logger,sslContext);
		this.m_logger = in_logger;
	}

	public ExtentedSSLConnectionSocketFactory(SSLContext sslContext,
			SocketFactory in_socketFactory, ILogger in_logger) {
		super(sslContext);
		LogUtilities.logFunctionEntrance(in_logger,sslContext,in_socketFactory);
		this.m_logger = in_logger;
		m_socketFactory = in_socketFactory;
	}

	public ExtentedSSLConnectionSocketFactory(SSLContext sslContext,
			HostnameVerifier hostnameVerifier, SocketFactory in_socketFactory,ILogger in_logger) {
		super(sslContext, hostnameVerifier);
		LogUtilities.logFunctionEntrance(in_logger,sslContext,hostnameVerifier,in_socketFactory);
		this.m_logger = in_logger;
		m_socketFactory = in_socketFactory;
	}

	@Override
	public Socket createSocket(HttpContext in_context) throws IOException {
		LogUtilities.logFunctionEntrance(m_logger, in_context);
		// The base class's connectSocket connects this socket; because it is not yet an SSLSocket,
		// the base class then layers TLS over it using the SSLContext.
		return m_socketFactory.createSocket();
	}
}
