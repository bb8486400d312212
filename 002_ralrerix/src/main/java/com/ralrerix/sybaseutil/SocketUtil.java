package com.ralrerix.sybaseutil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens the socket of a connection: plain, or SSL over it with the protocols allowed; the
 * connection's loginTimeout (seconds) bounds the connect.
 */
public final class SocketUtil {
	private static String footprint = "$Revision: #1 $";

	private static int timeoutMillis(Properties props) {
		try {
			// Seconds to milliseconds: "15" gives 15000. A missing or unparsable value gives 0,
			// which connect treats as no timeout.
			return Integer.parseInt(props.getProperty("LOGINTIMEOUT", "0")) * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Socket createSocket(String host, int port, Properties props) throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), timeoutMillis(props));
		return s;
	}

	public static Socket createSslSocket(String host, int port, Socket socket, boolean requireCrypto, String[] protocols,
			Properties props) throws UtilException {
		try {
			if (socket == null)
				socket = createSocket(host, port, props);
			String certHost = props.getProperty("HOSTNAMEINCERTIFICATE", "");
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					certHost.isEmpty() ? host : certHost, port, true);
			ssl.setEnabledProtocols(protocols);
			// Hostname checking is on unless the property is "false" in any case; when it is
			// absent, checking stays on.
			if (!"false".equalsIgnoreCase(props.getProperty("VALIDATESERVERCERTIFICATE"))) {
				SSLParameters params = ssl.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(params);
			}
			// The handshake runs now, so certificate and protocol failures surface here rather
			// than on the first write.
			ssl.startHandshake();
			return ssl;
		} catch (IOException | IllegalArgumentException e) {
			throw new UtilException(e.getMessage(), e);
		}
	}

	/** No delay on small packets; the buffer sizes are the system's unless given (0). */
	public static void configureSocket(Socket socket, Properties props, int sendBuffer, int receiveBuffer) {
		try {
			// A failure to set any option is ignored and the socket keeps its defaults.
			socket.setTcpNoDelay(true);
			if (sendBuffer > 0)
				socket.setSendBufferSize(sendBuffer);
			if (receiveBuffer > 0)
				socket.setReceiveBufferSize(receiveBuffer);
		} catch (SocketException e) {
			// the socket keeps its defaults
		}
	}
}
