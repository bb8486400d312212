package com.ralrerix.informixutil;

/**
 * Stand-in for a failure the SQLI layer reports, with the server's error code.
 */
public class InformixException extends Exception {

    public final int errorCode;

    public InformixException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
