package com.ralrerix.postgresqlutil;

/**
 * Failure of a temporary buffer.
 */
public class BufferException extends Exception {

    public BufferException(String message) {
        // Carries only a message, with no cause.
        super(message);
    }
}
