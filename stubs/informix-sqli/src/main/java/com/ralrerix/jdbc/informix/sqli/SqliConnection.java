package com.ralrerix.jdbc.informix.sqli;

import com.ralrerix.informixutil.CharsetConverter;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the SQLI session over the socket the driver opened. It never gets logged in
 * (SqliLogin), so no command or statement runs on it.
 */
public class SqliConnection {

    private final Socket socket;
    public final SqliErrorHandler errorHandler = new SqliErrorHandler();
    public String collation;
    public String charsetName;
    CharsetConverter charsetConverter;

    public SqliConnection(Socket socket, Object implConnection, Object connectOptions) {
        this.socket = socket;
    }

    public void setCharsetConverter(CharsetConverter converter) {
        this.charsetConverter = converter;
    }

    Socket getSocket() {
        return socket;
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing was sent over it
        }
    }
}
