package com.ralrerix.jdbc.sybase.tds;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in (TDS protocol layer): the TDS connection over the socket the driver opened. It holds
 * what the driver sets on it (character set converters, session state). It has no TDS session or
 * stream of its own (none for the caller's type): the requests that would use them are refused.
 */
public class TdsConnection {

    public final ExceptionSource exceptions;
    public Object charsetConverter;
    public Object dataCharsetConverter;
    public Object sessionState;
    public boolean extendedCapabilityEnabled;

    private final Socket socket;

    public TdsConnection(Socket socket, Object sessionOptions, ExceptionSource exceptions, Object connection, boolean encrypted) {
        this.socket = socket;
        this.exceptions = exceptions;
    }

    public Socket getSocket() {
        return socket;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSession() {
        return (T) null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getIoStream() {
        return (T) null;
    }

    public void close() throws IOException {
        socket.close();
    }
}
