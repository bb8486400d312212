package com.ralrerix.hiveserver2.hivecommon;

/**
 * This is a tagging (marker) interface. Implementing classes
 * provide an enumeration of the supported Hive
 * server versions (including AUTO DETECT)
 */
public interface IServerVersion {
    /**
     * Any version whose name equals this string parses as 0.0.0 in AbstractServerVersionUtils.
     */
    public static final String AUTO_DETECT = "AUTO";
    /**
     * Enum.name() satisfies this, so an enum of versions can implement the interface without
     * further code.
     */
    public String name();
}
