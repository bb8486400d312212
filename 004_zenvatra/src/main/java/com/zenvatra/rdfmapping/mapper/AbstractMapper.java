package com.zenvatra.rdfmapping.mapper;

import com.zenvatra.rdfmapping.definition.AbstractValueMapping;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.definition.NodeMapping;
import com.zenvatra.rdfmapping.definition.PropertyMapping;
import com.zenvatra.rdfmapping.definition.SubjectMapping;
import com.zenvatra.rdfmapping.definition.ValueMapping;
import com.zenvatra.rdfmapping.definition.ValueTransformation;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.definition.source.ConstantValueSource;
import com.zenvatra.rdfmapping.definition.type.DatatypeLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LanguageLiteralValueType;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.util.IRIUtil;
import com.zenvatra.rdfmapping.validator.MappingDefinitionViolationException;

import java.util.List;

import org.eclipse.rdf4j.common.net.ParsedIRI;
import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.model.impl.SimpleValueFactory;

/**
 * Base of the mappers: checks that the mapping definition can be applied to the tabular data and
 * turns strings into IRIs the way the mapping's transformations say.
 */
public abstract class AbstractMapper {

    protected final MappingDefinition md;
    protected final TabularDataProvider td;
    protected final ValueFactory vf = SimpleValueFactory.getInstance();

    protected AbstractMapper(MappingDefinition md, TabularDataProvider td) throws MappingDefinitionViolationException {
        this.md = md;
        this.td = td;
        // Runs in the constructor, so no mapper exists for a definition that fails. The checks
        // read td, which is why td is assigned first.
        validate();
    }

    public ValueFactory getValueFactory() {
        return vf;
    }

    private void validate() throws MappingDefinitionViolationException {
        // Every created IRI is resolved against the base IRI, so it must be absolute; e.g. "data/"
        // is rejected.
        if (md.getBaseIRI() == null || !ParsedIRI.create(md.getBaseIRI()).isAbsolute()) {
            throw new MappingDefinitionViolationException("The base IRI must be an absolute IRI: " + md.getBaseIRI());
        }
        for (SubjectMapping sm : md.getSubjectMappings()) {
            if (sm.getSubject() == null) {
                throw new MappingDefinitionViolationException("A subject mapping has no subject");
            }
            checkValue(sm.getSubject());
            checkNode(sm);
        }
    }

    /**
     * Walks types, properties and values down through nested resource values. Null lists count as
     * empty, but a null property or value type fails.
     */
    private void checkNode(NodeMapping nm) throws MappingDefinitionViolationException {
        for (AbstractValueMapping tm : orEmpty(nm.getTypeMappings())) {
            checkValue(tm);
        }
        for (PropertyMapping pm : orEmpty(nm.getPropertyMappings())) {
            if (pm.getProperty() == null) {
                throw new MappingDefinitionViolationException("A property mapping has no property");
            }
            checkValue(pm.getProperty());
            for (ValueMapping vm : orEmpty(pm.getValues())) {
                checkValue(vm);
                if (vm.getValueType() == null) {
                    throw new MappingDefinitionViolationException("A value mapping has no value type");
                }
                // Resource types nest further mappings. Language and datatype types carry a value
                // mapping of their own, which must pass the same checks; a null one fails as
                // having no value source.
                if (vm.getValueType() instanceof NodeMapping) {
                    checkNode((NodeMapping) vm.getValueType());
                } else if (vm.getValueType() instanceof LanguageLiteralValueType) {
                    checkValue(((LanguageLiteralValueType) vm.getValueType()).getLanguage());
                } else if (vm.getValueType() instanceof DatatypeLiteralValueType) {
                    checkValue(((DatatypeLiteralValueType) vm.getValueType()).getDatatype());
                }
            }
        }
    }

    /**
     * A value needs a source with its kind set, a column present in the data, a non-null constant,
     * and, for the prefix transformation, a known prefix.
     */
    private void checkValue(AbstractValueMapping vm) throws MappingDefinitionViolationException {
        if (vm == null || vm.getValueSource() == null || vm.getValueSource().getSource() == null) {
            throw new MappingDefinitionViolationException("A value mapping has no value source");
        }
        if (vm.getValueSource() instanceof ColumnValueSource) {
            String column = ((ColumnValueSource) vm.getValueSource()).getColumnName();
            if (!td.getColumnNames().contains(column)) {
                throw new MappingDefinitionViolationException("Column not found in the data: " + column);
            }
        } else if (vm.getValueSource() instanceof ConstantValueSource
                && ((ConstantValueSource) vm.getValueSource()).getConstant() == null) {
            throw new MappingDefinitionViolationException("A constant value source has no constant");
        }
        ValueTransformation t = vm.getTransformation();
        // The prefix is resolved here only so that an unknown prefix fails early; the result is
        // dropped.
        if (t != null && "prefix".equals(t.getLanguage())) {
            prefixNamespace(t);
        }
    }

    private String prefixNamespace(ValueTransformation t) throws MappingDefinitionViolationException {
        String expression = t.getExpression() == null ? "" : t.getExpression();
        // Only the first colon splits, so any later colons stay in the local part.
        int colon = expression.indexOf(':');
        String prefix = colon < 0 ? expression : expression.substring(0, colon);
        String namespace = md.getNamespaces().get(prefix);
        if (namespace == null) {
            throw new MappingDefinitionViolationException("Unknown prefix: " + prefix);
        }
        return namespace + (colon < 0 ? "" : expression.substring(colon + 1));
    }

    /**
     * "prefix" puts the namespace of the prefix (and the part after its colon) before the encoded
     * value, "raw" takes the value as it is, and otherwise the value is encoded; a value that is
     * not an absolute IRI is resolved against the base IRI, like SPARQL's IRI().
     */
    protected IRI createIRI(String value, ValueTransformation t) {
        String iri;
        if (t != null && "raw".equals(t.getLanguage())) {
            iri = value;
        } else if (t != null && "prefix".equals(t.getLanguage())) {
            try {
                iri = prefixNamespace(t) + IRIUtil.encodeIri(value);
            } catch (MappingDefinitionViolationException e) {
                // Validation has already resolved every prefix. The exception is rethrown
                // unchecked so createIRI needs no throws clause; RDFMapper records it as a preview
                // error.
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        } else {
            // A value that already looks like a full IRI is kept; any other value is encoded
            // first.
            iri = IRIUtil.looksLikeFullIri(value) ? value : IRIUtil.encodeIri(value);
        }
        return vf.createIRI(ParsedIRI.create(md.getBaseIRI()).resolve(iri));
    }

    /**
     * List.of() is immutable, which is fine here because the lists are only iterated.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? List.of() : list;
    }
}
