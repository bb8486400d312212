/*
 * Signals a response the client did not recognise, putting the received text after "Unknown
 * response: " in the message.
 */
package com.ralrerix.dataservice.datasourcestream.network.exception;

public class UnexpectedReponseException extends DSNetworkException {

    private static final long serialVersionUID = -8621825944276097133L;

    /**
     * Leaves the message null.
     */
    public UnexpectedReponseException() {
        super();
    }

    public UnexpectedReponseException(String unknowCodeResp) {
        super("Unknown response: " + unknowCodeResp);
    }

}
