package com.ralrerix.dataservice.common.partition.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A partition config read from its source: the whole JSON document and the addresses of the
 * servers ("emma slaves") the partitions go to.
 */
public abstract class PartitionConfig {
    protected JsonObject partitionConfigs;
    protected InetSocketAddress[] inetSocketAddress;

    /**
     * Must fill partitionConfigs and inetSocketAddress. Until it has run, both getters return
     * null.
     */
    public abstract void LoadFromSource() throws IOException, JsonSyntaxException, PartitionConfigException;

    public JsonObject getPartitionConfigs() {
        return partitionConfigs;
    }

    public InetSocketAddress[] getInetSocketAddress() {
        return inetSocketAddress;
    }
}
