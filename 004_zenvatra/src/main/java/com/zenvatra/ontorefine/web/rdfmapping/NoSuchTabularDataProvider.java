package com.zenvatra.ontorefine.web.rdfmapping;

import org.springframework.http.HttpStatus;

/**
 * Exception used when there is no tabular data provider with the given ID.
 */
public class NoSuchTabularDataProvider extends TabularDataResolverException {

    public NoSuchTabularDataProvider(String tabularDataProviderId) {
        // The ID appears in the message, and MapperController's handler sends that message with
        // status 404.
        super("Tabular data provider not found: " + tabularDataProviderId, HttpStatus.NOT_FOUND);
    }
}
