package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.server.quorum.flexible;

import com.ralrerix.spark.jdbc41.internal.slf4j.Logger;
import com.ralrerix.spark.jdbc41.internal.slf4j.LoggerFactory;

import java.util.HashSet;

/*
 * Class with the majority quorum implementation. 
 */
public class QuorumMaj implements QuorumVerifier{
    private static final Logger LOG = LoggerFactory.getLogger(QuorumMaj.class);
    
    /**
     * Integer half of the participant count; a quorum must be strictly larger.
     */
    int half;
    
    /**
     * Defines a majority to avoid computing it every time.
     * 
     * @param n number of participants
     */
    public QuorumMaj(int n){
        // Integer division rounds down, so n=5 gives half=2 (quorum 3) and n=4 also gives half=2
        // (quorum 3). With n=0, any non-empty set is a quorum.
        this.half = n/2;
    }
    
    /**
     * Returns weight of 1 by default.
     */
    @Override
    public long getWeight(long id) {
        // Every id has the same weight, so the quorum depends only on how many ids there are.
        return (long) 1;
    }
    
    /**
     * Verifies if a set is a majority. Has to have more than half of the
     * number of participants.
     */
    @Override
    public boolean containsQuorum(HashSet<Long> set){
        // Counts distinct ids, since a HashSet holds no duplicates. It does not check that the ids
        // belong to the participants. A null set throws NullPointerException.
        return (set.size() > half);
    }
}
