package com.zenvatra.rdfmapping.definition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An RDF mapping of tabular data, bound from JSON:
 * <pre>
 * {"baseIRI": "http://example.com/", "namespaces": {"ex": "http://example.com/ns/"},
 *  "subjectMappings": [ {SubjectMapping} ]}
 * </pre>
 */
public class MappingDefinition {

    private String baseIRI;
    /**
     * A LinkedHashMap keeps the namespaces in JSON order, which is the order RDFMapper.convert()
     * hands them to the writer.
     */
    private Map<String, String> namespaces = new LinkedHashMap<>();
    private List<SubjectMapping> subjectMappings = new ArrayList<>();

    public String getBaseIRI() {
        return baseIRI;
    }

    public void setBaseIRI(String baseIRI) {
        this.baseIRI = baseIRI;
    }

    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    public void setNamespaces(Map<String, String> namespaces) {
        // A null from JSON becomes an empty collection, so validation and mapping can iterate
        // without null checks. The base IRI stays nullable; the mapper rejects it.
        this.namespaces = namespaces == null ? new LinkedHashMap<>() : namespaces;
    }

    public List<SubjectMapping> getSubjectMappings() {
        return subjectMappings;
    }

    public void setSubjectMappings(List<SubjectMapping> subjectMappings) {
        this.subjectMappings = subjectMappings == null ? new ArrayList<>() : subjectMappings;
    }
}
