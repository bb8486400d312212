package com.zenvatra.rdfmapping.mapper.sparql;

import com.zenvatra.rdfmapping.util.IRIUtil;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.impl.SimpleIRI;

/**
 * IRI that also keeps a prefix and local name for its prefixed SPARQL form.
 */
public class PrefixedIRI extends SimpleIRI {

    private final String prefix;
    private final String localName;

    public PrefixedIRI(IRI iri, String prefix, String localName) {
        super(iri.stringValue());
        this.prefix = prefix;
        this.localName = localName;
    }

    public String getPrefixedStringValue() {
        // With no prefix the local name is written as a full IRI in angle brackets; otherwise as
        // prefix:localName, with the local name escaped.
        if (null == prefix) {
            return '<' + localName + '>';
        }
        return prefix + ':' + IRIUtil.escapeLocalNameForSPARQL(localName);
    }

}
