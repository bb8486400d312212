package com.zenvatra.rdfmapping.mapper;

/**
 * A value of a mapping could not be evaluated for a row, e.g. a GREL expression that does not
 * parse or evaluates to an error.
 */
public class EvaluationException extends Exception {

    public EvaluationException(String message) {
        super(message);
    }

    /**
     * Takes the cause's message, so it shows as the error text in previews.
     */
    public EvaluationException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
