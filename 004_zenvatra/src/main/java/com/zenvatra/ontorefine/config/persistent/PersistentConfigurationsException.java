/*
 * Unchecked error for failures to create, read or write the persistent settings file.
 */
package com.zenvatra.ontorefine.config.persistent;

public class PersistentConfigurationsException extends RuntimeException {

    public PersistentConfigurationsException(String message) {
        super(message);
    }

    public PersistentConfigurationsException(String message, Throwable cause) {
        super(message, cause);
    }
}
