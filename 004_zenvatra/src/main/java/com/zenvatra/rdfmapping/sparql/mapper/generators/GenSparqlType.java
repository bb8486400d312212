/*
 * Lists four SPARQL generation modes; resolve matches a name ignoring case, so "mapping_based"
 * gives MAPPING_BASED, and returns null otherwise.
 */
package com.zenvatra.rdfmapping.sparql.mapper.generators;

import org.apache.commons.lang3.StringUtils;

public enum GenSparqlType {

    STANDARD,
    STANDARD_WITH_SERVICE,
    MAPPING_BASED,
    MAPPING_BASED_WITH_SERVICE;

    public static GenSparqlType resolve(String type) {
        for (GenSparqlType sparqlType : GenSparqlType.values()) {
            if (StringUtils.equalsIgnoreCase(sparqlType.toString(), type))
                return sparqlType;
        }

        return null;
    }
}
