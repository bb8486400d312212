package com.ralrerix.dataservice.common.partition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ralrerix.dataservice.common.partition.config.HdfsPartitionConfig;
import com.ralrerix.dataservice.common.partition.config.PartitionConfigException;

/** The rules of partition hashing and of the partition config it comes from. */
class PartitionTest {

    /**
     * Builds a Partition from an in-memory config with three destination addresses and one table
     * "t", which takes the given rules.
     */
    private static Partition partition(String rules) throws Exception {
        String config = "{\"emma slaves\": {\"ip\": [\"127.0.0.1\", \"127.0.0.2\", \"127.0.0.3\"], \"port\": 7000},"
                + " \"partition\": {\"t\": " + rules + "}}";
        return new Partition(new HdfsPartitionConfig(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void hashesKeysToDestinations() throws Exception {
        Hash hash = partition("[{\"key\": \"name\", \"type\": \"string\", \"hash\": \"StringHash\"},"
                + " {\"key\": \"day\", \"type\": \"long\", \"hash\": \"LongLongHash\"}]").getHash("t");
        assertArrayEquals(new String[] {"name", "day"}, hash.getColumnNames());
        // combined as in Arrays.hashCode, then taken modulo 3 and never negative
        for (Object[] key : new Object[][] {{"polygenelubricants", 7L}, {null, null}, {"x", -5L}, {"", Long.MIN_VALUE}}) {
            // The null keys, the negative value and Long.MIN_VALUE check that the result stays in
            // 0..2.
            assertEquals(Math.floorMod(Arrays.hashCode(key), 3), hash.hash(key));
        }

        // An unknown hash name and a missing "hash" entry are both config errors, thrown when the
        // Partition is built.
        assertThrows(PartitionConfigException.class, () -> partition("[{\"key\": \"a\", \"type\": \"int\", \"hash\": \"NoHash\"}]"));
        assertThrows(PartitionConfigException.class, () -> partition("[{\"key\": \"a\", \"type\": \"int\"}]"));
    }
}
