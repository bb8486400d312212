/*
 * Declares the server-side authentication step, which gets both the socket and a DataInputStream
 * to read from and may fail with IOException.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.auth;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public interface QuorumAuthServer {

    void authenticate(Socket sock, DataInputStream din) throws IOException;
}
