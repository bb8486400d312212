/*
 * Checked network exception reporting a busy server.
 */
package com.ralrerix.dataservice.datasourcestream.network.exception;

public class ServerBusyException extends DSNetworkException {
    private static final long serialVersionUID = 6589145583590387406L;

    public ServerBusyException() {
    }

    public ServerBusyException(String ip, int port) {
        super("Server " + ip + ":" + port + " is busy");
    }

}
