package com.ralrerix.jdbc.sqlserver;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in (SQL Server TDS protocol layer): the input side of a TDS connection's socket.
 */
public class TdsInput {

    private final Socket socket;

    public TdsInput(Socket socket) {
        this.socket = socket;
    }

    public void close() {
        try {
            socket.shutdownInput();
        } catch (IOException e) {
            // the socket is closed already
        }
    }
}
