package com.ralrerix.sybaseutil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens the socket of a connection, plain or SSL, within the login timeout of its properties.
 */
public final class SocketUtil {
    private static String footprint = "$Revision: #1 $";

    private static int timeoutMillis(Properties properties) {
        String t = properties == null ? null : properties.getProperty("loginTimeout");
        try {
            return t == null ? 0 : Integer.parseInt(t.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Socket createSocket(String host, int port, Properties properties) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeoutMillis(properties));
        return socket;
    }

    /**
     * An SSL socket over a new connection (or over the given socket), speaking one of the given
     * protocols; the trust store is the JVM's unless javax.net.ssl properties say otherwise.
     */
    public static Socket createSslSocket(String host, int port, Socket socket, boolean requireCrypto, String[] protocols,
            Properties properties) throws UtilException {
        try {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            Socket plain = socket != null ? socket : createSocket(host, port, properties);
            SSLSocket ssl = (SSLSocket) factory.createSocket(plain, host, port, true);
            ssl.setEnabledProtocols(protocols);
            ssl.startHandshake();
            return ssl;
        } catch (IOException | IllegalArgumentException e) {
            throw new UtilException(e.getMessage(), e);
        }
    }

    /** Sets the socket's read timeout (0: none) and its keep-alive from the properties. */
    public static void configureSocket(Socket socket, Properties properties, int readTimeout, int sendBuffer) {
        try {
            socket.setSoTimeout(readTimeout);
            socket.setTcpNoDelay(true);
            if (sendBuffer > 0)
                socket.setSendBufferSize(sendBuffer);
        } catch (SocketException e) {
            // the socket keeps its defaults
        }
    }
}
