/*
 * Enumerates the service discovery modes that a connection's settings can hold as their discovery
 * mode.
 */
package com.ralrerix.hiveserver2.hivecommon;

public enum ServiceDiscoveryMode {
    NO_SERVICE_DISCOVERY,
    AOSS,
    ZOOKEEPER,
    ALTUS
}
