/*
 * Wraps a DSError and uses its description as the exception message, so a handler gets both
 * readable text and the error object.
 */
package com.ralrerix.dataservice.datasourcestream.network.exception;

import com.ralrerix.dataservice.datasourcestream.network.DSError;

public class ServerErrorException extends DSNetworkException {
    private static final long serialVersionUID = 2679141049676260615L;

    /**
     * Stays null after the no-argument constructor, so getError callers must allow for null.
     */
    private DSError error;
    public ServerErrorException() {
        super();
    }

    public ServerErrorException(DSError err) {
        super(err.getDesc());

        this.error = err;
    }

    public DSError getError() {
        return this.error;
    }
}
