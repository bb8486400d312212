/*
 * Implements the server-side authentication hook as a no-op: authenticate ignores the socket and
 * input stream, consumes no bytes, and never throws.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.auth;

import java.io.DataInputStream;
import java.net.Socket;

public class NullQuorumAuthServer implements QuorumAuthServer {

    @Override
    public void authenticate(Socket sock, DataInputStream din) {
    }
}
