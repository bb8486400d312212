/*
 * Lists the authentication mechanisms with their integer codes; getAuthMech scans every constant
 * for a matching code and returns null for an unassigned code such as 8.
 */
package com.ralrerix.impala.hivecommon;

public enum AuthMech {
    NOAUTH(0),
    SASL_KERBEROS(1),
    SASL_PLAIN_UID(2),
    UIDPWD(3),
    SASL_PLAIN_UIDPWD_SSL(4),
    NOAUTH_SSL(5),
    DELEGATION_TOKEN(6),
    OAUTH_CLIENT_CREDENTIALS(7),
    OAUTH_2(11);

    private int mechVal;
    AuthMech(int mechVal) { this.mechVal = mechVal; }

    public static AuthMech getAuthMech(int mechVal) {
        AuthMech[] auths = values();
        for (AuthMech auth : auths) {
            if (auth.getAuthMechValue() == mechVal) {
                return auth;
            }
        }
        return null;
    }

    public int getAuthMechValue() { return mechVal; }
}
