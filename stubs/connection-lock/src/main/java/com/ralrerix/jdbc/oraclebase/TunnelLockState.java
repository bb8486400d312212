package com.ralrerix.jdbc.oraclebase;

/**
 * Stand-in for the connection lock (licence gate) that BaseConnection takes after connecting.
 * The lock is always taken, it is never held open for statements, and no code releases it.
 */
public final class TunnelLockState {

    private TunnelLockState() {
    }

    /** Every connection is locked. */
    public static boolean acquire(Object connection) {
        return true;
    }

    /** Statements are refused while locked. */
    public static boolean isHeld() {
        return false;
    }

    /** No code is accepted: the lock stays on. */
    public static boolean release(String code) {
        return false;
    }
}
