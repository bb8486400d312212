/*
 * Declares the learner-side authentication step, run on a socket for a named host, which may fail
 * with IOException.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.auth;

import java.io.IOException;
import java.net.Socket;

public interface QuorumAuthLearner {

    void authenticate(Socket sock, String hostName) throws IOException;
}
