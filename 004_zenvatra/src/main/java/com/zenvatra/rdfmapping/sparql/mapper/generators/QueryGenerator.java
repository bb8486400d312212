package com.zenvatra.rdfmapping.sparql.mapper.generators;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.util.Values;

interface QueryGenerator {

    String generate(String project) throws QueryGenerationException;

    class Constants {

        /**
         * Base IRI set on every SELECT query the standard generator builds.
         */
        public final static IRI BASE = Values.iri("http://example.com/base/");

        /**
         * The resolver's identifier of a project given by id or alias, with or without its prefix.
         */
        static String refineId(String project) {
            return project.startsWith("ontorefine:") ? project : "ontorefine:" + project;
        }
    }
}
