/*
 * Implements the learner-side authentication hook as a no-op: authenticate accepts any socket and
 * host name and returns without reading, writing or throwing.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.auth;

import java.net.Socket;

public class NullQuorumAuthLearner implements QuorumAuthLearner {

    @Override
    public void authenticate(Socket sock, String hostName) {
    }
}
