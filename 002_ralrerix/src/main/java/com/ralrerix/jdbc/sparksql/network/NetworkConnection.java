package com.ralrerix.jdbc.sparksql.network;

import com.ralrerix.jdbc.sparksql.ImplSession;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.jdbc.sparksqlbase.BaseExceptionFactory;
import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseWarnings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;

/**
 * The socket of a connection to the server of its properties (serverName, portNumber), opened
 * within the login timeout.
 */
public class NetworkConnection {
    private static String footprint = "$Revision: #1 $";

    /** The protocol level the session speaks once open. */
    public int protocolLevel;
    /** The session opened on this socket, in which every statement of the connection runs. */
    public ImplSession session;
    private final Socket socket;
    final DataInputStream in;
    final OutputStream out;

    public NetworkConnection(BaseConnectionProperties properties, BaseWarnings warnings, BaseExceptionFactory exceptions,
            BaseImplConnection connection, int protocolLevel) throws SQLException {
        this.protocolLevel = protocolLevel;
        String host = properties.getProperty("serverName");
        String port = properties.getProperty("portNumber");
        // 0 means no limit for both connect and reads. A missing or non-numeric loginTimeout makes
        // parseInt throw, which leaves it at 0.
        int timeout = 0;
        try {
            // Seconds become milliseconds, so a loginTimeout of 30 gives 30000.
            timeout = Integer.parseInt(properties.getProperty("loginTimeout")) * 1000;
        } catch (NumberFormatException e) {
            // no timeout
        }
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), timeout);
            // The same value also bounds every later read until setTimeout changes it.
            socket.setSoTimeout(timeout);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            // Any failure here is reported as 6001 with SQLState 08001, naming host:port and the
            // cause. That includes an unparsable port, a bad port range or an unknown host.
            throw exceptions.create(6001, new String[] {host + ":" + port + ": " + e.getMessage()}, "08001");
        }
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public Socket getSocket() {
        return socket;
    }

    /** Read timeout in milliseconds (0: none). */
    public void setTimeout(int millis) throws SocketException {
        socket.setSoTimeout(millis);
    }

    public void close() {
        // Closing twice is harmless, and an IOException from close is ignored.
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }
}
