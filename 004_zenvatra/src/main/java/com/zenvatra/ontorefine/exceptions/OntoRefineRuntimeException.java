/*
 * Unchecked exception with a message and an optional cause; its code matches OntoRefineException
 * apart from its type.
 */
package com.zenvatra.ontorefine.exceptions;

public class OntoRefineRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 2905760888999177563L;

    public OntoRefineRuntimeException(String details) {
        super(details);
    }

    public OntoRefineRuntimeException(String details, Throwable cause) {
        super(details, cause);
    }
}
