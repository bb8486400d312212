package com.ralrerix.hiveserver2.hivecommon;

/**
 * This enumeration represents the set of authentication mechanism types,
 * each mapped to its numeric setting value.
 */
public enum AuthMech {
  NOAUTH              (0),
  SASL_KERBEROS       (1),
  SASL_PLAIN_UID      (2),
  UIDPWD              (3),
  SASL_PLAIN_UIDPWD_SSL (4),
  NOAUTH_SSL          (5),
  DELEGATION_TOKEN    (6),
  OAUTH_CLIENT_CREDENTIALS (7),
  /**
   * The values are not contiguous: 8 to 10 are unused and OAUTH_2 is 11, so lookup must go by
   * value, never by ordinal.
   */
  OAUTH_2 (11);

  private int mechVal;

  private AuthMech(int val) {
    this.mechVal = val;
  }
  
  /**
   * Returns null for any unmapped value, such as 8, so callers must handle an unknown setting.
   */
  public static AuthMech getAuthMech(int val) {
    for (AuthMech mech : AuthMech.values()) {
      if (mech.getAuthMechValue() == val) {
        return mech;
      }
    }
    return null;
  }

  public int getAuthMechValue() {
    return mechVal;
  }

}
