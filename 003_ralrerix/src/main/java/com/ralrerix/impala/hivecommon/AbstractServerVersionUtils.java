/*
 * Supplies shared defaults for the server version utilities and compares server versions by
 * turning their enum names into major, minor and patch integers. greaterThanOrEqualTo runs both
 * arguments through parseServerVersionParts and compares the two triples field by field.
 * isSupportedProtocol checks a protocol against getHighestClientProtocol, so overriding that
 * method changes which protocols are accepted. The rest of IServerVersionUtils is left to
 * subclasses.
 */
package com.ralrerix.impala.hivecommon;

import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;

public abstract class AbstractServerVersionUtils implements IServerVersionUtils {
  /**
   * Positions of major, minor and patch in the int array that parseServerVersionParts returns.
   */
  static int MAJOR_ARR_IDX = 0;
  static int MINOR_ARR_IDX = 1;
  static int PATCH_ARR_IDX = 2;

  /**
   * Positions in the name after splitting on underscores; token 0 is skipped, so for a name like
   * A_2_6_1 the tokens at 1, 2 and 3 give 2, 6 and 1.
   */
  static int MAJOR_VERSION_IDX = 1;
  static int MINOR_VERSION_IDX = 2;
  static int PATCH_VERSION_IDX = 3;

  public boolean supportsGetTablesAPIComments(IServerVersion serverVersion) {
    return true;
  }

  public boolean supportsLeftFunction(IServerVersion serverVersion) {
    return false;
  }

  public boolean supportsMonthNameFunction(IServerVersion serverVersion) {
    return false;
  }

  public boolean supportsQuarterFunction(IServerVersion serverVersion) {
    return false;
  }

  public boolean supportsRightFunction(IServerVersion serverVersion) {
    return false;
  }

  public boolean supportsWeekFunction(IServerVersion serverVersion) {
    return false;
  }

  public boolean supportsUnsetClientProtocol() {
    return false;
  }

  public TProtocolVersion getHighestClientProtocol() {
    return TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6;
  }

  /**
   * Despite the parameter names, returns whether the first version is at or above the second:
   * 2.6.1 against 2.5.9 is true through the minor test, and equal triples are true through the
   * patch test's >=.
   */
  public boolean greaterThanOrEqualTo(IServerVersion major, IServerVersion minor) {
    int[] majorVersionParts = parseServerVersionParts(major);
    int[] minorVersionParts = parseServerVersionParts(minor);

    boolean major_greater = (majorVersionParts[MAJOR_ARR_IDX] > minorVersionParts[MAJOR_ARR_IDX]);

    boolean minor_greater = majorVersionParts[MAJOR_ARR_IDX] == minorVersionParts[MAJOR_ARR_IDX] &&
        majorVersionParts[MINOR_ARR_IDX] > minorVersionParts[MINOR_ARR_IDX];

    boolean patch_greater = majorVersionParts[MAJOR_ARR_IDX] == minorVersionParts[MAJOR_ARR_IDX] &&
        majorVersionParts[MINOR_ARR_IDX] == minorVersionParts[MINOR_ARR_IDX] &&
        majorVersionParts[PATCH_ARR_IDX] >= minorVersionParts[PATCH_ARR_IDX];

    return major_greater || minor_greater || patch_greater;
  }

  public boolean isSupportedProtocol(TProtocolVersion protocol) {
    return protocol.compareTo(getHighestClientProtocol()) <= 0;
  }

  private int[] parseServerVersionParts(IServerVersion version) {
    int[] versionParts = new int[3];
    String versionStr = version.name();

    // AUTO_DETECT and absent tokens leave zeros, so AUTO compares as 0.0.0; a non-numeric token
    // throws NumberFormatException.
    if (!versionStr.equals(IServerVersion.AUTO_DETECT)) {
      String[] parts = versionStr.split("_");
      if (parts.length > MAJOR_VERSION_IDX) {
        versionParts[MAJOR_ARR_IDX] = new Integer(parts[MAJOR_VERSION_IDX]).intValue();
      }
      if (parts.length > MINOR_VERSION_IDX) {
        versionParts[MINOR_ARR_IDX] = new Integer(parts[MINOR_VERSION_IDX]).intValue();
      }
      if (parts.length > PATCH_VERSION_IDX) {
        versionParts[PATCH_ARR_IDX] = new Integer(parts[PATCH_VERSION_IDX]).intValue();
      }
    }
    return versionParts;
  }

  /**
   * Delegates to the two-argument form with a null logger.
   */
  public IServerVersion parseServerVersion(String strServerVersion) {
    return parseServerVersion(strServerVersion, null);
  }
}
