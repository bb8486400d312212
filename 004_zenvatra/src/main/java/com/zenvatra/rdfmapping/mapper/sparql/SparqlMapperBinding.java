/*
 * Collects the WHERE lines that compute one query variable, as SparqlMapper registers mapping
 * objects through addBinding. Each mapping becomes a SPARQL expression in three steps: the raw
 * source (a column variable, row index, record id or serialized constant), then an optional GREL
 * call, then a wrapper for the target value type. A GREL transformation is split into a
 * property-function triple that binds varName_grel and a BIND that wraps that result.
 * getSparqlString prints the collected lines in order.
 */
package com.zenvatra.rdfmapping.mapper.sparql;

import com.zenvatra.rdfmapping.definition.AbstractValueMapping;
import com.zenvatra.rdfmapping.definition.SimpleIRIValueMapping;
import com.zenvatra.rdfmapping.definition.SimpleLiteralValueMapping;
import com.zenvatra.rdfmapping.definition.ValueMapping;
import com.zenvatra.rdfmapping.definition.ValueTransformation;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.definition.source.ValueSource;
import com.zenvatra.rdfmapping.definition.type.DatatypeLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LanguageLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.ValueType;
import com.zenvatra.rdfmapping.util.IRIUtil;
import com.zenvatra.rdfmapping.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class SparqlMapperBinding {

    private SparqlMapper sparqlMapper;
    private String varName;
    /**
     * One entry per output line, in the order added.
     */
    private List<String> bindings = new ArrayList<>();

    SparqlMapperBinding(String varName, SparqlMapper sparqlMapper) {
        this.varName = varName;
        this.sparqlMapper = sparqlMapper;
    }

    /**
     * E.g. a literal mapping on column variable ?col with GREL, for variable o1, adds two lines:
     * (?col expr) mapper:grel ?o1_grel . and then BIND(STR(?o1_grel) as ?o1), where expr is the
     * expression serialized as a literal.
     */
    void addBinding(AbstractValueMapping binding) {
        if (sparqlMapper.isGREL(binding)) {
            bindings.add(sparqlString(binding, true, true) + " ?" + varName + "_grel .");
            bindings.add("BIND(" + sparqlString(binding, true, false) + " as ?" + varName + ")");
        } else {
            bindings.add("BIND(" + sparqlString(binding) + " as ?" + varName + ")");
        }
    }

    private String sparqlString(AbstractValueMapping vm) {
        return sparqlString(vm, false, false);
    }

    /**
     * multiGrel selects the property-function GREL form; expandGrel stops right after the GREL
     * expression and returns it unwrapped, for the triple line. With multiGrel but not expandGrel
     * the source is replaced by ?varName_grel, the result of that triple.
     */
    private String sparqlString(AbstractValueMapping vm, boolean multiGrel, boolean expandGrel) {
        ValueSource vs = vm.getValueSource();
        String value;
        boolean isConstant = false;
        switch (vs.getSource()) {
            case COLUMN:
                value = var(sparqlMapper.getVariableManager().getColumnVariable(((ColumnValueSource) vs).getColumnName()));
                break;
            // A constant that is not fully fixed is emitted as a plain literal of its text; a true
            // constant becomes its final serialized value, and isConstant then skips the IRI and
            // STR wrappers below.
            case CONSTANT:
                if (!sparqlMapper.isTrueConstant(vm)) {
                    value = ValueUtil.serializeValue(sparqlMapper.createConstantAsLiteral(vm));
                } else {
                    isConstant = true;
                    value = ValueUtil.serializeValue(sparqlMapper.createConstant(vm));
                }
                break;
            case ROW_INDEX:
                value = var("row_index");
                break;
            case RECORD_ID:
                value = var("record_id");
                break;
            default:
                throw new IllegalArgumentException("Unknown value source: " + vs.getSource());
        }

        if (sparqlMapper.isGREL(vm)) {
            if (multiGrel && !expandGrel) {
                value = "?" + varName + "_grel";
            } else {
                value = grel(value, vm.getTransformation(), multiGrel);
                if (expandGrel) {
                    return value;
                }
            }
        }

        if (vm instanceof SimpleIRIValueMapping) {
            if (!isConstant) {
                value = iri(value, vm.getTransformation());
            }
        } else if (vm instanceof SimpleLiteralValueMapping) {
            if (!isConstant) {
                value = str(value);
            }
        } else if (vm instanceof ValueMapping) {
            ValueType vt = ((ValueMapping) vm).getValueType();
            switch (vt.getType()) {
                case IRI:
                    if (!isConstant) {
                        value = iri(value, vm.getTransformation());
                    }
                    break;
                // The computed value is dropped here: bnode() gives a fresh blank node for each
                // solution.
                case UNIQUE_BNODE:
                    value = "bnode()";
                    break;
                case BNODE_BY_VALUE:
                    value = bnode(value);
                    break;
                case LITERAL:
                    if (!isConstant) {
                        value = str(value);
                    }
                    break;
                case LANGUAGE_LITERAL:
                    // The language and datatype expressions come from the nested mappings, built
                    // recursively with the single-call GREL form.
                    value = strlang(value, sparqlString(((LanguageLiteralValueType) vt).getLanguage()));
                    break;
                case DATATYPE_LITERAL:
                    value = strdt(value, sparqlString(((DatatypeLiteralValueType) vt).getDatatype()));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown source type: " + vt.getType());
            }
        } else {
            throw new IllegalArgumentException("Unknown value mapping: " + vm);
        }

        return value;
    }

    /**
     * raw wraps the value as is in IRI(); prefix reads the expression as pfx or pfx:local and
     * passes that prefixed name with the value to mapper:encode_iri; otherwise encode_iri gets the
     * value alone. E.g. expression ex and value ?c give IRI(mapper:encode_iri(ex:, ?c)).
     */
    private String iri(String value, ValueTransformation vt) {
        if (vt != null && "raw".equals(vt.getLanguage())) {
            return "IRI(" + value + ")";
        } else if (vt != null && "prefix".equals(vt.getLanguage())) {
            String prefix = vt.getExpression();
            String extension;
            int colonIndex = prefix.indexOf(':');
            if (colonIndex < 0) {
                // Only a prefix name was given
                extension = "";
                // Add the colon so that it becomes a prefixed name
                prefix = prefix + ":";
            } else {
                // Only the local part is escaped; the prefix keeps its colon.
                extension = IRIUtil.escapeLocalNameForSPARQL(prefix.substring(colonIndex + 1));
                prefix = prefix.substring(0, colonIndex + 1);
            }
            return "IRI(mapper:encode_iri(" + prefix + extension + ", " + value + "))";
        } else {
            return "IRI(mapper:encode_iri(" + value + "))";
        }
    }

    private String bnode(String value) {
        return "mapper:bnode(" + value + ")";
    }

    private String str(String value) {
        return "STR(" + value + ")";
    }

    private String strlang(String value, String language) {
        return "STRLANG(" + value + ", " + language + ")";
    }

    private String strdt(String value, String datatype) {
        return "STRDT(" + value  + ", " + datatype + ")";
    }

    private String var(String varName) {
        return "?" + varName;
    }

    /**
     * multiGrel gives the subject part of a property-function triple, (value expr) mapper:grel;
     * otherwise the function call mapper:grel(value, expr), where expr is the expression
     * serialized as a literal.
     */
    private String grel(String value, ValueTransformation vt, boolean multiGrel) {
        assert vt != null && "grel".equals(vt.getLanguage());

        if (multiGrel) {
            return "(" + value + " " + ValueUtil.serializeValue(sparqlMapper.getValueFactory().createLiteral(vt.getExpression())) + ") mapper:grel";
        } else {
            return "mapper:grel(" + value + ", "
                    + ValueUtil.serializeValue(sparqlMapper.getValueFactory().createLiteral(vt.getExpression()))
                    + ")";
        }
    }

    /**
     * Every stored line gets the same indent and a trailing newline.
     */
    String getSparqlString(int indentation) {
        StringBuilder sb = new StringBuilder();
        String spacing = StringUtils.repeat(' ', indentation);
        for (String binding : bindings) {
            sb.append(spacing);
            sb.append(binding).append("\n");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "SparqlMapperBinding{" + varName + ": " + bindings + '}';
    }

}
