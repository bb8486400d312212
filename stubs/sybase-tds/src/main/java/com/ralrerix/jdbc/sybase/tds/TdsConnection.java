// Part of the stand-in for the Sybase TDS protocol layer (no Sybase server can be had).
package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;
import com.ralrerix.sybaseutil.SessionState;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * Stand-in for a TDS connection over an open socket: its i/o stream and session, the character
 * sets of its text, and its errors. No login ever succeeds here (TdsLoginRequest), so the session
 * never carries requests.
 */
public class TdsConnection {

    private final Socket socket;
    private final IoStream ioStream;
    private final IoSession session;
    public final TdsExceptions exceptions;
    public Charset charsetConverter;
    public Charset dataCharsetConverter;
    public SessionState sessionState = new SessionState();
    public boolean extendedCapabilityEnabled;
    final boolean encrypted;

    public TdsConnection(Socket socket, Object sessionOptions, TdsExceptions exceptions, Object implConnection,
            boolean encrypted) {
        this.socket = socket;
        this.exceptions = exceptions;
        this.encrypted = encrypted;
        this.ioStream = new IoStream(socket);
        this.session = new IoSession(ioStream);
    }

    public IoStream getIoStream() {
        return ioStream;
    }

    public IoSession getSession() {
        return session;
    }

    public Socket getSocket() {
        return socket;
    }

    public void close() throws IOException {
        socket.close();
    }

    SQLException notLoggedIn() {
        return new SQLException("The TDS protocol is not available (stand-in): the session is not logged in.", "08003");
    }
}
