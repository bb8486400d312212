package com.ralrerix.dataservice.common.partition.config;

/**
 * A partition config that lacks a scope or field it needs.
 */
public class PartitionConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so whoever loads a config has to handle it.
     */
    public PartitionConfigException(String message) {
        super(message);
    }
}
