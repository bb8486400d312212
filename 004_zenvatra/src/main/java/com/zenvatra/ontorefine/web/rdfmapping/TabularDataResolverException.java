package com.zenvatra.ontorefine.web.rdfmapping;

import org.springframework.http.HttpStatus;

/**
 * Thrown when a tabular data provider cannot be resolved; carries the HTTP status the controllers
 * answer with (bad request unless given).
 */
public class TabularDataResolverException extends Exception {

    private final HttpStatus status;

    public TabularDataResolverException(String message) {
        this(message, HttpStatus.BAD_REQUEST);
    }

    public TabularDataResolverException(String message, HttpStatus status) {
        super(message);
        this.status = status;
    }

    /**
     * Gives the numeric code, e.g. 400 for the default bad request, for setting the response
     * status.
     */
    public int getStatus() {
        return status.value();
    }
}
