/*
 * Checked exception for failed SPARQL query generation, carrying a message and optionally the
 * underlying cause.
 */
package com.zenvatra.rdfmapping.sparql.mapper.generators;

public class QueryGenerationException extends Exception {

    private static final long serialVersionUID = 6020250655417687265L;

    QueryGenerationException(String details) {
        super(details);
    }

    QueryGenerationException(String details, Throwable cause) {
        super(details, cause);
    }
}
