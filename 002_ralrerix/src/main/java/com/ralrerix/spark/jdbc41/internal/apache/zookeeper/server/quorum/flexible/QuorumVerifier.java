/*
 * Declares how a quorum is judged: a weight per member id, and a test of whether a set of ids
 * forms a quorum.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.flexible;

import java.util.HashSet;

public interface QuorumVerifier {
    public long getWeight(long id);
    public boolean containsQuorum(HashSet<Long> set);
}
