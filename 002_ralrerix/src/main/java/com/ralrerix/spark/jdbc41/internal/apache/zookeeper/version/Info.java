/*
 * Holds compile-time constants naming a build: major, minor and micro numbers, a qualifier, a
 * revision number and hash, and a build date string.
 */
package com.ralrerix.spark.jdbc41.internal.apache.zookeeper.version;

/**
 * Build date and version information.
 */
public interface Info {
    public static final int MAJOR = 3;
    public static final int MINOR = 4;
    public static final int MICRO = 11;
    /**
     * Null here means no qualifier is set.
     */
    public static final String QUALIFIER = null;
    public static final int REVISION = -1;
    public static final String REVISION_HASH = "37e277162d567b55a07d1755f0b31c32e93c01a0";
    public static final String BUILD_DATE = "11/01/2017 19:08 GMT";
}
