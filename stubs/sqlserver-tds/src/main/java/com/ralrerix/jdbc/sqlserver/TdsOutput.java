package com.ralrerix.jdbc.sqlserver;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in (SQL Server TDS protocol layer): the output side of a TDS connection's socket.
 */
public class TdsOutput {

    private final Socket socket;

    public TdsOutput(Socket socket) {
        this.socket = socket;
    }

    public void close() {
        try {
            socket.shutdownOutput();
        } catch (IOException e) {
            // the socket is closed already
        }
    }
}
