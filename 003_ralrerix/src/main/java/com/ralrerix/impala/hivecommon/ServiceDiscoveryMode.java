/*
 * Ways of finding the server: none, AOSS, ZooKeeper, or ALTUS.
 */
package com.ralrerix.impala.hivecommon;

public enum ServiceDiscoveryMode {
    NO_SERVICE_DISCOVERY,
    AOSS,
    ZOOKEEPER,
    ALTUS
}
