package com.ralrerix.sparksqlutil;

/**
 * A failure of the driver's utilities (Kerberos), turned into an SQLException by the connection.
 */
public class UtilException extends Exception {
    private static String footprint = "$Revision: #1 $";

    /**
     * Keeps the GSS failure as the cause.
     */
    public UtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
