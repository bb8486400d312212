package com.zenvatra.rdfmapping.mapper.rdf;

import com.zenvatra.rdfmapping.definition.AbstractValueMapping;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.definition.NodeMapping;
import com.zenvatra.rdfmapping.definition.PropertyMapping;
import com.zenvatra.rdfmapping.definition.SimpleIRIValueMapping;
import com.zenvatra.rdfmapping.definition.SubjectMapping;
import com.zenvatra.rdfmapping.definition.ValueMapping;
import com.zenvatra.rdfmapping.definition.type.DatatypeLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LanguageLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.ValueType;
import com.zenvatra.rdfmapping.mapper.AbstractMapper;
import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.mapper.ValueMappingUtil;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.util.IRIUtil;
import com.zenvatra.rdfmapping.validator.MappingDefinitionViolationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Resource;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.vocabulary.RDF;
import org.eclipse.rdf4j.rio.RDFWriter;

/**
 * A mapper that applies a mapping to each row of the tabular data and writes the resulting
 * statements to an RDF writer. A value that fails to evaluate gives no statement, as an unbound
 * value does in the SPARQL form of the mapping.
 */
public class RDFMapper extends AbstractMapper {

    private final RDFWriter writer;
    /**
     * Once convert(long) has set this, it stays set for the life of this mapper.
     */
    private boolean preview;

    public RDFMapper(MappingDefinition md, TabularDataProvider td, RDFWriter writer)
            throws MappingDefinitionViolationException {
        super(md, td);
        this.writer = writer;
    }

    /**
     * Without a writer the mapper only previews: see {@link #convert(long)}.
     */
    public RDFMapper(MappingDefinition md, TabularDataProvider td) throws MappingDefinitionViolationException {
        // convert() calls the writer directly, so a mapper made this way fits only convert(long).
        this(md, td, null);
    }

    /**
     * Writes the statements of all rows.
     */
    public void convert() {
        // Namespaces go out after startRDF and before any statement, as RDF writers expect.
        writer.startRDF();
        md.getNamespaces().forEach(writer::handleNamespace);
        for (TabularDataRow row : td.getRows()) {
            mapRow(row);
        }
        writer.endRDF();
    }

    /**
     * Applies the mapping to the given row only (1 is the first) and puts the values it gives into
     * the mapping definition, on each value mapping's preview. Statements go to the writer, if any.
     */
    public void convert(long rowNumber) {
        // Set before mapping, so every values() call for this row stores its preview.
        preview = true;
        long n = 0;
        for (TabularDataRow row : td.getRows()) {
            // Rows are counted from 1. A number below 1 or past the last row maps nothing and
            // leaves the previews as they were; rows after the chosen one are not read.
            if (++n == rowNumber) {
                mapRow(row);
                break;
            }
        }
    }

    private void mapRow(TabularDataRow row) {
        for (SubjectMapping sm : md.getSubjectMappings()) {
            // Each subject value maps the node once; a row with no subject value skips this
            // subject mapping.
            for (Value subject : values(row, sm.getSubject(), ValueType.Type.IRI)) {
                mapNode(row, (Resource) subject, sm);
            }
        }
    }

    private void mapNode(TabularDataRow row, Resource subject, NodeMapping nm) {
        if (nm.getTypeMappings() != null) {
            for (SimpleIRIValueMapping tm : nm.getTypeMappings()) {
                for (Value type : values(row, tm, ValueType.Type.IRI)) {
                    emit(subject, RDF.TYPE, type);
                }
            }
        }
        if (nm.getPropertyMappings() == null) {
            return;
        }
        for (PropertyMapping pm : nm.getPropertyMappings()) {
            // Predicates are evaluated once per property mapping, before its values, so the
            // property's preview is set even when no value gives a statement.
            List<Value> predicates = values(row, pm.getProperty(), ValueType.Type.IRI);
            for (ValueMapping vm : pm.getValues() == null ? Collections.<ValueMapping>emptyList() : pm.getValues()) {
                // The value type is never null here, because validation rejected value mappings
                // without one.
                for (Value object : values(row, vm, vm.getValueType().getType())) {
                    // Each object pairs with every predicate: 2 predicates and 3 values give 6
                    // statements.
                    for (Value predicate : predicates) {
                        emit(subject, (IRI) predicate, object);
                    }
                    // Nested types and properties are mapped once per object, with the object as
                    // their subject. The cast holds because resource types give IRIs or blank
                    // nodes.
                    if (vm.getValueType() instanceof NodeMapping && ((NodeMapping) vm.getValueType()).hasMappings()) {
                        mapNode(row, (Resource) object, (NodeMapping) vm.getValueType());
                    }
                }
            }
        }
    }

    /**
     * Without a writer, mapping only produces previews.
     */
    private void emit(Resource subject, IRI predicate, Value object) {
        if (writer != null) {
            writer.handleStatement(vf.createStatement(subject, predicate, object));
        }
    }

    /**
     * The RDF values of a value mapping for a row, as the given type says.
     */
    private List<Value> values(TabularDataRow row, AbstractValueMapping vm, ValueType.Type type) {
        List<Value> values = new ArrayList<>();
        List<Object> previewValues = new ArrayList<>();
        try {
            boolean grel = vm.getTransformation() != null && "grel".equals(vm.getTransformation().getLanguage());
            String[] raw = ValueMappingUtil.convertRawMulti(row, vm.getValueSource(), vm.getTransformation());
            for (String s : raw) {
                Value value = toValue(row, s, grel, vm, type);
                if (value != null) {
                    values.add(value);
                    previewValues.add(value.stringValue());
                }
            }
        } catch (EvaluationException | IllegalArgumentException e) {
            // Values made before a failure are still returned. The preview lists them, followed by
            // the error.
            previewValues.add(Collections.singletonMap("error", e.getMessage()));
        }
        // Each run replaces the mapping's earlier preview; nested language and datatype mappings
        // store theirs too.
        if (preview) {
            vm.setPreview(previewValues);
        }
        return values;
    }

    private Value toValue(TabularDataRow row, String s, boolean grel, AbstractValueMapping vm, ValueType.Type type) {
        switch (type) {
            // Any other GREL result is encoded and resolved against the base IRI. Without GREL,
            // the mapping's own transformation applies.
            case IRI:
                // A GREL result that is already a full IRI is taken as it is.
                return grel && IRIUtil.looksLikeFullIri(s) ? vf.createIRI(s) : createIRI(s, grel ? null : vm.getTransformation());
            case UNIQUE_BNODE:
                // A new node for each value, so equal values in different rows never share a node.
                return vf.createBNode();
            case BNODE_BY_VALUE:
                // Equal values give the same label in every row, so their nodes merge. '%' from
                // encoding becomes '_' in the label.
                return vf.createBNode(IRIUtil.encodeIri(s).replace('%', '_'));
            case LITERAL:
                return vf.createLiteral(s);
            case LANGUAGE_LITERAL: {
                // The casts hold because only a ValueMapping's value type passes these two types
                // in.
                LanguageLiteralValueType lt = (LanguageLiteralValueType) ((ValueMapping) vm).getValueType();
                // The language is evaluated again for every value and writes its own preview. Only
                // its first value is used, and none means no literal.
                List<Value> language = values(row, lt.getLanguage(), ValueType.Type.LITERAL);
                return language.isEmpty() ? null : vf.createLiteral(s, language.get(0).stringValue());
            }
            case DATATYPE_LITERAL: {
                DatatypeLiteralValueType dt = (DatatypeLiteralValueType) ((ValueMapping) vm).getValueType();
                List<Value> datatype = values(row, dt.getDatatype(), ValueType.Type.IRI);
                // The first datatype IRI is used; with none, this value gives no literal.
                return datatype.isEmpty() ? null : vf.createLiteral(s, (IRI) datatype.get(0));
            }
            default:
                throw new IllegalArgumentException("Unknown value type: " + type);
        }
    }
}
