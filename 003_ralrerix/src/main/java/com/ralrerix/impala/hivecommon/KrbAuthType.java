/*
 * Kerberos credential sources: auto-detected, JAAS configuration, or ticket cache.
 */
package com.ralrerix.impala.hivecommon;

public enum KrbAuthType {
    AUTO_DETECT,
    JAAS,
    TICKET_CACHE
}
