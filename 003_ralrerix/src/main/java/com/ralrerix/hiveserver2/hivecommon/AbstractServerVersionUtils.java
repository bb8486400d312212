package com.ralrerix.hiveserver2.hivecommon;

import com.ralrerix.hive.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;

/**
 * Base class that provides default implementations for methods of the
 * {@link IServerVersionUtils} interface. Contains constant definitions
 * and common methods required for common server version logic.
 *
 */
public abstract class AbstractServerVersionUtils implements IServerVersionUtils {

    /**
     * These values give the index of the major, minor and patch parts within
     * the array that version parsing returns.
     */

    static int MAJOR_ARR_IDX = 0;
    static int MINOR_ARR_IDX = 1;
    static int PATCH_ARR_IDX = 2;

    /**
     * These values are the indices used when parsing a server version
     * name split on underscores.
     */
    static int MAJOR_VERSION_IDX = 1;
    /**
     * Index 0 of the underscore split is the name prefix, so the numeric parts start at index 1.
     */
    static int MINOR_VERSION_IDX = 2;
    static int PATCH_VERSION_IDX = 3;

    /**
     * Returns the highest (latest) Hive Protocol Version that the driver supports
     */
    public TProtocolVersion getHighestClientProtocol() {
        return TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6;
    }

    /**
     * Utility function that ascertains whether version1 is
     * greater than or equal to version2.
     *
     * @param version1 - version to check.
     * @param version2 - version to check against.
     * @return true iff version1 >= version2
     */
    public boolean greaterThanOrEqualTo(IServerVersion version1, IServerVersion version2) {
        // AUTO_DETECT parses to {0, 0, 0}, so it compares as version 0.0.0 on either side.
        int[] parts1 = parseServerVersionParts(version1);
        int[] parts2 = parseServerVersionParts(version2);

        // The comparison is lexicographic over major, minor, patch. For 2.0.0 vs 1.9.9 the major
        // is greater, for 1.2.0 vs 1.1.5 the minor is greater, and for 1.1.5 vs 1.1.5 patch_is_ge
        // makes equal versions count as greater or equal.
        boolean major_is_greater = ((parts1[MAJOR_ARR_IDX] > parts2[MAJOR_ARR_IDX]) ? true : false);
        boolean minor_is_greater =
                ((parts1[MAJOR_ARR_IDX] == parts2[MAJOR_ARR_IDX])
                 &&
                 (parts1[MINOR_ARR_IDX] > parts2[MINOR_ARR_IDX])) ? true : false;

        boolean patch_is_ge = ((parts1[MAJOR_ARR_IDX] == parts2[MAJOR_ARR_IDX])
                &&
                (parts1[MINOR_ARR_IDX] == parts2[MINOR_ARR_IDX])
                &&
                (parts1[PATCH_ARR_IDX] >= parts2[PATCH_ARR_IDX])) ? true : false;

        return major_is_greater || minor_is_greater || patch_is_ge;
    }

    /**
     * Checks whether the stipulated protocol is supported by comparing it
     * against the highest client protocol the driver supports.
     *
     * @param protoVersion - the protocol we are interested in
     * @return true iff the protocol is supported
     */
    public boolean isSupportedProtocol(TProtocolVersion protoVersion) {
        // This relies on the declaration order of the TProtocolVersion enum, because
        // Enum.compareTo compares ordinals.
        return protoVersion.compareTo(getHighestClientProtocol()) <= 0;
    }

    /**
     * Parses the version string of the supplied IServerVersion instance and returns
     * an integer array with major, minor and patch parts extracted from the version string.
     *
     * @return int[] containing major, minor and patch numbers
     */
    private int[] parseServerVersionParts(IServerVersion version) {
        // Missing parts stay 0, so a name split into {"V", "1", "2"} yields {1, 2, 0}. A part that
        // is not numeric makes new Integer throw NumberFormatException.
        int[] retVal = new int[3];
        String strVersion = version.name();
        if (!strVersion.equals(IServerVersion.AUTO_DETECT)) {
            String str[] = strVersion.split("_");
            if (str.length > MAJOR_VERSION_IDX) {
                retVal[MAJOR_ARR_IDX] = new Integer(str[MAJOR_VERSION_IDX]);
            }
            if (str.length > MINOR_VERSION_IDX) {
                retVal[MINOR_ARR_IDX] = new Integer(str[MINOR_VERSION_IDX]);
            }
            if (str.length > PATCH_VERSION_IDX) {
                retVal[PATCH_ARR_IDX] = new Integer(str[PATCH_VERSION_IDX]);
            }
        }
        return retVal;
    }

    /**
     * @see IServerVersionUtils#parseServerVersion(String)
     */
    public IServerVersion parseServerVersion(String versionString) {
        // A null logger is passed, which the interface allows for the two-argument overload.
        return parseServerVersion(versionString, null);
    }

    /**
     * @see IServerVersionUtils#supportsLeftFunction(IServerVersion)
     */
    public boolean supportsLeftFunction(IServerVersion version) {
        // The default is false; a server version that has the function must override this.
        return false;
    }

    /**
     * @see IServerVersionUtils#supportsMonthNameFunction(IServerVersion)
     */
    public boolean supportsMonthNameFunction(IServerVersion version) {
        return false;
    }

    /**
     * @see IServerVersionUtils#supportsQuarterFunction(IServerVersion)
     */
    public boolean supportsQuarterFunction(IServerVersion version) {
        return false;
    }

    /**
     * @see IServerVersionUtils#supportsRightFunction(IServerVersion)
     */
    public boolean supportsRightFunction(IServerVersion version) {
        return false;
    }

    /**
     * @see IServerVersionUtils#supportsWeekFunction(IServerVersion)
     */
    public boolean supportsWeekFunction(IServerVersion version) {
        return false;
    }

    /**
     * @see IServerVersionUtils#supportsGetTablesAPIComments(IServerVersion)
     */
    public boolean supportsGetTablesAPIComments(
            IServerVersion version) {
        // Unlike the function checks, this defaults to true, so an override is needed only to turn
        // it off.
        return true;
    }

    /**
     * @see IServerVersionUtils#supportsUnsetClientProtocol()
     */
    public boolean supportsUnsetClientProtocol() {
        // The default is false, so the server is expected to report a client protocol unless
        // overridden.
        return false;
    }
}
