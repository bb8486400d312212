package com.zenvatra.rdfmapping.sparql;

import org.eclipse.rdf4j.model.impl.SimpleLiteral;

/**
 * Marker class for literals returned by grel functions.
 */
public class GrelResultLiteral extends SimpleLiteral {
    /**
     * Package-private, so only code in this package, such as MapperValueFactory, can create these
     * literals.
     */
    GrelResultLiteral(String label) {
        super(label);
    }
}
