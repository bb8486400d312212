package com.ralrerix.jdbc.postgresqlbase;

/**
 * Message texts formatted once per JVM by the first connection (unsupported method error and
 * warning).
 */
public final class ErrorMessages {

    /**
     * Both fields stay null until the first connection sets them, so a reader must allow for null.
     */
    public static String unsupportedError;
    public static String unsupportedWarning;
}
