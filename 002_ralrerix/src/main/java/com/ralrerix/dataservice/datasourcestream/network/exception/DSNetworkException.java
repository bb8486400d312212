/*
 * Checked base exception for these network errors; its constructors pass the message and cause
 * unchanged to Exception, so catching it also catches the busy, server-error and
 * unexpected-response exceptions.
 */
package com.ralrerix.dataservice.datasourcestream.network.exception;

public class DSNetworkException extends Exception {
    private static final long serialVersionUID = 6466831499860099556L;

    public DSNetworkException() {
        super();
    }

    public DSNetworkException(String msg) {
        super(msg);
    }

    public DSNetworkException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSNetworkException(Throwable cause) {
        super(cause);
    }
}
