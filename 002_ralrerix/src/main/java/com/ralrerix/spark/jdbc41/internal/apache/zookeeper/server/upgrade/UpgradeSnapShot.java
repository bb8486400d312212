/*
 * Declares a source of upgraded state with two parts: a new DataTree, whose building may throw
 * IOException, and a map from session id to timeout.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.upgrade;

import com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.DataTree;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public interface UpgradeSnapShot {
    public DataTree getNewDataTree() throws IOException;
    public ConcurrentHashMap<Long, Integer> getSessionWithTimeOuts();
}
