/*
 * Unchecked exception carrying a message and, optionally, the underlying cause of a failure in
 * this application.
 */
package com.zenvatra.ontorefine.exceptions;

public class OntoRefineException extends RuntimeException {

    private static final long serialVersionUID = -1453378995111449167L;

    public OntoRefineException(String details) {
        super(details);
    }

    public OntoRefineException(String details, Throwable cause) {
        super(details, cause);
    }
}
