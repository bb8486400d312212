package com.ralrerix.informixutil;

import com.ralrerix.sybaseutil.SocketUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * Opens and sets up the socket of an Informix connection, as the other drivers' SocketUtil does.
 */
public final class SocketConnector {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Both methods delegate to the Sybase util's SocketUtil, so Informix sockets are set up the
	 * same way.
	 */
	public static Socket connect(String host, int port, Properties props) throws IOException {
		return SocketUtil.createSocket(host, port, props);
	}

	/**
	 * Buffer sizes and props pass through as given.
	 */
	public static void configure(Socket socket, Properties props, int sendBuffer, int receiveBuffer) {
		SocketUtil.configureSocket(socket, props, sendBuffer, receiveBuffer);
	}
}
