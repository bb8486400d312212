/*
 * Supplies sockets for plain HTTP connections from a caller-given javax SocketFactory instead of
 * the default one, while the base class still connects them. Entry to each constructor and to
 * createSocket is traced through the given logger.
 */
package com.ralrerix.impala.jdbc.http.extention;

import com.ralrerix.impala.jdbc42.internal.apache.http.conn.socket.PlainConnectionSocketFactory;
import com.ralrerix.impala.jdbc42.internal.apache.http.protocol.HttpContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.io.IOException;
import java.net.Socket;

import javax.net.SocketFactory;

public class ExtendedPlainConnectionSocketFactory extends
		PlainConnectionSocketFactory {

	private SocketFactory m_socketfactory;
	private ILogger m_logger;
	
	public ExtendedPlainConnectionSocketFactory(ILogger in_logger) {
		super();
		LogUtilities.logFunctionEntrance(in_logger);
		m_logger = in_logger;
	}

	public ExtendedPlainConnectionSocketFactory(SocketFactory in_socketFactory, ILogger in_logger) {
		super();		
		LogUtilities.logFunctionEntrance(in_logger,in_socketFactory);
		this.m_logger = in_logger;
		m_socketfactory = in_socketFactory;
	}
	
	@Override
	public Socket createSocket(HttpContext in_context) throws IOException {
		LogUtilities.logFunctionEntrance(m_logger, in_context);
		// Only the two-argument constructor sets m_socketfactory; the socket comes back from it
		// unconnected.
		return m_socketfactory.createSocket();
	}
	
}
