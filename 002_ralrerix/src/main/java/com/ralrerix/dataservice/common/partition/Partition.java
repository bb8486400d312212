package com.ralrerix.dataservice.common.partition;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrerix.dataservice.common.partition.config.PartitionConfig;
import com.ralrerix.dataservice.common.partition.config.PartitionConfigException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The destinations and each table's Hash, loaded from a partition config. A table's rules name
 * its key columns ("key") and the Hashable of this package for each ("hash", e.g. "IntHash"); a
 * table with no rules has no key columns, so its rows go to every destination.
 */
public class Partition {
    private InetSocketAddress[] emmaSlavers;
    private Map<String, Hash> hashes = new HashMap<String, Hash>();

    public Partition(PartitionConfig config) throws IOException, PartitionConfigException {
        // Must run before the addresses and JSON are read, since loading is what fills them.
        config.LoadFromSource();
        emmaSlavers = config.getInetSocketAddress();
        // Each member of the "partition" object is a table. Its value must be a JSON array, or
        // getAsJsonArray throws.
        for (Map.Entry<String, JsonElement> table : config.getPartitionConfigs().getAsJsonObject("partition").entrySet()) {
            JsonArray rules = table.getValue().getAsJsonArray();
            String[] keys = new String[rules.size()];
            Hashable[] hashables = new Hashable[rules.size()];
            for (int i = 0; i < keys.length; ++i) {
                JsonObject rule = rules.get(i).getAsJsonObject();
                keys[i] = rule.get("key").getAsString();
                String hash = rule.get("hash").getAsString();
                try {
                    // The name is resolved only inside this package and needs a public no-argument
                    // constructor. A class that is not a Hashable fails the cast and is reported
                    // as an unknown hash.
                    hashables[i] = (Hashable) Class.forName(Hashable.class.getPackage().getName() + "." + hash)
                            .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new PartitionConfigException("unknown hash " + hash + " for table:" + table.getKey());
                }
            }
            // The destination count is the number of addresses, so Hash results index
            // getEmmaSlavers().
            hashes.put(table.getKey(), new Hash(keys, hashables, emmaSlavers.length));
        }
    }

    public InetSocketAddress[] getEmmaSlavers() {
        return emmaSlavers;
    }

    public Hash getHash(String tableName) {
        // Null for a table that has no entry in the config.
        return hashes.get(tableName);
    }
}
