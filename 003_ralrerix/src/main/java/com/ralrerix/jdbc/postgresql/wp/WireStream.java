package com.ralrerix.jdbc.postgresql.wp;

import com.ralrerix.jdbc.postgresqlbase.ConnectionProperties;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;
import com.ralrerix.jdbc.postgresqlbase.ProtocolConnection;
import com.ralrerix.postgresqlutil.CharEncoding;
import com.ralrerix.postgresqlutil.UtilException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket to a PostgreSQL server (serverName, portNumber, loginTimeout of the connection's
 * server properties) and the character encoding of the session.
 */
public class WireStream {

    public Socket socket;
    DataInputStream in;
    OutputStream out;
    final ErrorFactory errors;
    private CharEncoding encoding;
    public int maxBytesPerChar = 1;
    /** A BEGIN is owed before the next statement. */
    public boolean beginPending;
    /** 0 None, 1 RollbackTransaction, 2 RollbackSavepoint. */
    public int transactionErrorBehavior = 1;

    /**
     * Connects at once. Any failure to reach the server becomes SQLState 08001 with error 6202,
     * carrying host and port.
     */
    public WireStream(ProtocolConnection connection) throws SQLException {
        errors = connection.getErrorFactory();
        ConnectionProperties p = connection.serverProperties;
        String host = p.getProperty("serverName");
        String port = p.getProperty("portNumber");
        // A missing or empty portNumber falls back to PostgreSQL's default port.
        if (port == null || port.length() == 0)
            port = "5432";
        int timeout = 0;
        try {
            // loginTimeout is in seconds and connect takes milliseconds, so "15" gives 15000. A
            // missing or non-numeric value leaves 0, which Socket.connect treats as no limit.
            timeout = Integer.parseInt(p.getProperty("loginTimeout")) * 1000;
        } catch (Exception e) {
            // no timeout
        }
        try {
            socket = new Socket();
            // A non-numeric port throws NumberFormatException and a port outside 0..65535 throws
            // IllegalArgumentException. Both end in the second catch.
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), timeout);
            socket.setTcpNoDelay(true);
            attach();
        } catch (UnknownHostException e) {
            throw errors.createException(6202, new String[] {host, port, new UtilException(1021, new String[] {host}).getMessage()}, "08001");
        } catch (IOException | IllegalArgumentException e) {
            throw errors.createException(6202, new String[] {host, port, String.valueOf(e.getMessage())}, "08001");
        }
    }

    private void attach() throws IOException {
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 16384));
        out = new BufferedOutputStream(socket.getOutputStream(), 16384);
    }

    /** Switches the socket to TLS, after the server agreed to an SSLRequest. */
    public void startSsl() throws SQLException {
        try {
            // With autoClose set to true, closing the TLS socket also closes the plain socket it
            // wraps.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
                    socket.getInetAddress().getHostName(), socket.getPort(), true);
            SSLParameters params = ssl.getSSLParameters();
            // Makes the handshake check the server certificate against the host name passed above.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            ssl.startHandshake();
            // Reached only after a successful handshake. On failure, socket and streams stay the
            // plain ones.
            socket = ssl;
            attach();
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    SQLException ioError(IOException e) {
        return errors.createException(6201, new String[] {String.valueOf(e.getMessage())}, "08S01");
    }

    public void setEncoding(CharEncoding encoding) {
        this.encoding = encoding;
        // A null encoding keeps the previous maxBytesPerChar, and encode and decode then use
        // UTF-8.
        if (encoding != null)
            maxBytesPerChar = encoding.maxBytesPerChar();
    }

    public CharEncoding getEncoding() {
        return encoding;
    }

    public void setTransactionErrorBehavior(String behavior) {
        // The match ignores case, and any other value means 1. A null behavior throws
        // NullPointerException.
        if (behavior.equalsIgnoreCase("None"))
            transactionErrorBehavior = 0;
        else if (behavior.equalsIgnoreCase("RollbackSavepoint"))
            transactionErrorBehavior = 2;
        else
            transactionErrorBehavior = 1;
    }

    byte[] encode(String s) {
        return encoding == null ? s.getBytes(java.nio.charset.StandardCharsets.UTF_8) : encoding.encode(s);
    }

    String decode(byte[] b, int off, int len) {
        return encoding == null ? new String(b, off, len, java.nio.charset.StandardCharsets.UTF_8) : encoding.decode(b, off, len);
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
