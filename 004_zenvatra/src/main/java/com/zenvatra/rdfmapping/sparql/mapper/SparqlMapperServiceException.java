/*
 * Checked exception for SPARQL mapper service failures; its package-private constructors let only
 * classes in this package create it.
 */
package com.zenvatra.rdfmapping.sparql.mapper;

public class SparqlMapperServiceException extends Exception {

    private static final long serialVersionUID = 5323635784607241118L;

    SparqlMapperServiceException(String details) {
        super(details);
    }

    SparqlMapperServiceException(String details, Throwable cause) {
        super(details, cause);
    }
}
