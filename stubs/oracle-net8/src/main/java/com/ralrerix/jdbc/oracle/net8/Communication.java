package com.ralrerix.jdbc.oracle.net8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;

/**
 * Stand-in for the Net8 session with an Oracle server. It opens the TCP connection to the server's
 * listener like the real layer does, then refuses: the Net8 connect exchange is not spoken here.
 * Every refusal is a connection error (SQLState 08001).
 */
public class Communication {

    private Socket socket;
    /** The connection's errors, set by the protocol connection. */
    public ExceptionSource exceptionFactory;

    /** Reaches host:port within timeoutMillis (0: no limit), then refuses the Net8 session. */
    public void connect(String host, int port, int timeoutMillis) throws SQLException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), timeoutMillis);
        } catch (UnknownHostException e) {
            throw new SQLException("Unknown host: " + host + ".", "08001");
        } catch (IOException e) {
            throw new SQLException("Error establishing socket to host and port: " + host + ":" + port
                    + ". Reason: " + e.getMessage(), "08001");
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing was sent
            }
        }
        throw new SQLException("The Net8 protocol is not available (stand-in): no Oracle session with "
                + host + ":" + port + ".", "08001");
    }

    /** The socket of an open session; none is ever open here. */
    public Socket getSocket() {
        return socket;
    }

    public void close() {
        socket = null;
    }

    void exchange() throws SQLException {
        throw new SQLException("The Net8 protocol is not available (stand-in): no open session.", "08003");
    }
}
