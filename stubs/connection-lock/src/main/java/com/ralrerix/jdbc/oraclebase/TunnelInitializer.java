package com.ralrerix.jdbc.oraclebase;

/**
 * Stand-in for the set-up a connection runs once its lock is lifted (the initial and the TLS
 * verification tunnel). The lock stand-in never lifts, so nothing is set up here.
 */
public final class TunnelInitializer {

    public TunnelInitializer(Object connection) {
    }

    public void runInitialTunnel() {
    }

    public void runSecondaryTunnel() {
    }
}
