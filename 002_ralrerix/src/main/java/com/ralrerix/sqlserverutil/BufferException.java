package com.ralrerix.sqlserverutil;

/**
 * A failure of a data buffer (reading, writing or seeking past its end): the util layer's buffer
 * exception.
 */
public class BufferException extends com.ralrerix.postgresqlutil.BufferException {
    private static String footprint = "$Revision: #1 $";

    /**
     * Passes the message to the superclass unchanged.
     */
    public BufferException(String message) {
        super(message);
    }
}
