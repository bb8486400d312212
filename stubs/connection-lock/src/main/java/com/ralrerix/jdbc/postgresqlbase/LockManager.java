package com.ralrerix.jdbc.postgresqlbase;

/**
 * Stand-in for the connection lock (licence gate) that BaseConnection consults after connecting.
 * The lock is always taken, statements are not allowed under it, and no code releases it.
 */
public final class LockManager {

    private LockManager() {
    }

    /** Every connection is locked. */
    public static boolean acquire(Object connection) {
        return true;
    }

    /** Statements are refused while locked. */
    public static boolean isAllowed() {
        return false;
    }

    /** No code is accepted: the lock stays on. */
    public static boolean release(String code) {
        return false;
    }
}
