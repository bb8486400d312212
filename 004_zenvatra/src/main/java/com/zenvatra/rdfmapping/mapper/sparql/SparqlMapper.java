/*
 * Builds a SPARQL CONSTRUCT query from a mapping definition. The constructor walks every subject
 * mapping, then its type and property mappings and any nested node mappings. Along the way it
 * gives each mapping object a variable name in objectToVariable, a binding in variableBindings
 * when its value is not a fixed constant, and a triple pattern in objectPatterns. toSparql only
 * renders this state: prefixes, the patterns as the CONSTRUCT template, and the bindings inside
 * WHERE, optionally wrapped in a SERVICE clause. SparqlMapperBinding and SparqlMapperPattern
 * format single variables and triples, calling back into isTrueConstant, isGREL and
 * createConstant.
 */
package com.zenvatra.rdfmapping.mapper.sparql;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.definition.AbstractValueMapping;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.definition.NodeMapping;
import com.zenvatra.rdfmapping.definition.PropertyMapping;
import com.zenvatra.rdfmapping.definition.SimpleIRIValueMapping;
import com.zenvatra.rdfmapping.definition.SimpleLiteralValueMapping;
import com.zenvatra.rdfmapping.definition.SubjectMapping;
import com.zenvatra.rdfmapping.definition.ValueMapping;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.definition.source.ConstantValueSource;
import com.zenvatra.rdfmapping.definition.source.ValueSource;
import com.zenvatra.rdfmapping.definition.type.DatatypeLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LanguageLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.ResourceValueType;
import com.zenvatra.rdfmapping.definition.type.ValueType;
import com.zenvatra.rdfmapping.mapper.AbstractMapper;
import com.zenvatra.rdfmapping.mapper.VariableManager;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.util.SparqlServiceClauseUtil;
import com.zenvatra.rdfmapping.validator.MappingDefinitionViolationException;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.vocabulary.RDF;

/**
 * A mapper that creates a SPARQL query for a mapping.
 */
public class SparqlMapper extends AbstractMapper {

    private static final String NEW_LINE = "\n";

    private final RdfMappingConfigurations mappingConfigurations;
    /**
     * Keyed by object identity rather than equals, so two mapping objects that compare equal still
     * keep separate variable names.
     */
    private final Map<Object, String> objectToVariable = new IdentityHashMap<>();
    /**
     * Maps a variable name to its BIND lines; insertion order fixes the order of the bindings in
     * the WHERE clause. Whether a key is present is what getVariableOrValue uses to choose a
     * variable over a constant.
     */
    private final Map<String, SparqlMapperBinding> variableBindings = new LinkedHashMap<>();
    /**
     * One pattern per value mapping, in processing order, which becomes the CONSTRUCT template
     * order; a put for a key equal to an existing one replaces the pattern but keeps the first
     * position.
     */
    private final Map<AbstractValueMapping, SparqlMapperPattern> objectPatterns = new LinkedHashMap<>();
    private final VariableManager variableManager;
    private final ProjectAliasesService aliasesService;
    private boolean excludeComments = false;

    public SparqlMapper(MappingDefinition mappingDefinition, TabularDataProvider dataProvider, RdfMappingConfigurations mappingConfigurations,
            ProjectAliasesService aliasesService) throws MappingDefinitionViolationException {
        super(mappingDefinition, dataProvider);
        this.variableManager = new VariableManager(dataProvider);
        this.mappingConfigurations = mappingConfigurations;
        this.aliasesService = aliasesService;

        // Subjects are named s1, s2 and so on in list order; these names go straight into
        // objectToVariable without the variable manager's uniqueness step.
        int s = 1;
        for (SubjectMapping sm : mappingDefinition.getSubjectMappings()) {
            String smVar = "s" + s;
            objectToVariable.put(sm.getSubject(), smVar);
            // The subject always gets a binding, even when constant, so patterns refer to its
            // variable; it has to be registered before processNodeMapping, because
            // getVariableOrValue checks variableBindings.
            addBinding(sm.getSubject());
            processNodeMapping(sm.getSubject(), sm);
            s++;
        }
    }

    /**
     * Exclude comments from the generated SPARQL query.
     */
    public SparqlMapper excludeComments() {
        excludeComments = true;
        return this;
    }

    VariableManager getVariableManager() {
        return variableManager;
    }

    /**
     * Type mappings are processed before property mappings, so a node's rdf:type triples come
     * first among its patterns.
     */
    private void processNodeMapping(AbstractValueMapping nms, NodeMapping nm) {
        List<SimpleIRIValueMapping> nodeTypeMappings = nm.getTypeMappings();
        if (nodeTypeMappings != null) {
            processTypeMappings(nms, nodeTypeMappings);
        }

        List<PropertyMapping> nodePropertyMappings = nm.getPropertyMappings();
        processPropertyMappings(nms, nodePropertyMappings);
    }

    /**
     * Each rdf:type value gets a variable named after the subject's variable, e.g. t_s1 for
     * subject s1, made unique by the variable manager, before processValueMapping looks that
     * variable up.
     */
    private void processTypeMappings(AbstractValueMapping avm, List<SimpleIRIValueMapping> typeMappings) {
        for (SimpleIRIValueMapping tm : typeMappings) {
            String typeVar = variableManager.getUniqueVarName(typeMappingVar(avm));
            objectToVariable.put(tm, typeVar);
            processValueMapping(avm, RDF.TYPE, tm);
        }
    }

    /**
     * A null list adds nothing. For each property the predicate gets a variable; each value then
     * gets a variable derived from it and a pattern with avm as subject. A value whose type is a
     * node mapping with its own mappings becomes the subject of a recursive pass, so its nested
     * patterns follow right after that value's pattern.
     */
    private void processPropertyMappings(AbstractValueMapping avm, List<PropertyMapping> propertyMappings) {
        if (propertyMappings == null) {
            return;
        }

        // Iterate the property mappings
        for (PropertyMapping pm : propertyMappings) {
            // Construct the unique string var name for the property mapping
            String pmVar = createPropertyMappingVar(pm);
            objectToVariable.put(pm.getProperty(), pmVar);
            // A constant predicate gets no binding, so getVariableOrValue later turns it into an
            // IRI instead of a variable.
            if (!isTrueConstant(pm.getProperty())) {
                addBinding(pm.getProperty());
            }

            // Iterate the property mapping values
            for (ValueMapping vm : pm.getValues()) {
                // Construct the unique string var name for the value mapping
                String oVar = variableManager.getUniqueVarName(valueMappingVar(pmVar));
                objectToVariable.put(vm, oVar);

                // Process the value mapping
                processValueMapping(avm, pm.getProperty(), vm);

                // Handle NodeMapping, when present
                if (vm.getValueType() instanceof NodeMapping) {
                    NodeMapping nmInner = (NodeMapping) vm.getValueType();
                    if (nmInner.hasMappings()) {
                        processNodeMapping(vm, nmInner);
                    }
                }
            }
        }
    }

    /**
     * The object is the final RDF value for a true constant, otherwise its pre-assigned variable
     * once a binding is added. Subject and predicate go through getVariableOrValue, so their
     * bindings must already be registered when this runs.
     */
    private void processValueMapping(AbstractValueMapping subject, Object predicate, AbstractValueMapping vm) {
        Object o;
        if (isTrueConstant(vm)) {
            o = createConstant(vm);
        } else {
            o = objectToVariable.get(vm);
            addBinding(vm);
        }
        addPattern(vm,
                new SparqlMapperPattern(
                        getVariableOrValue(subject), // s
                        getVariableOrValue(predicate), // p
                        o // o
                )
        );
    }

    /**
     * Decides if we should use a variable or a value for the object given.
     * If the object has no bound variable, it is treated as a CONSTANT and its value
     * is used directly.
     *
     * @param object - the object to check
     * @return the variable name, or the actual value
     */
    private Object getVariableOrValue(Object object) {
        // RDF values such as RDF.TYPE pass through unchanged. A variable is returned only if it
        // has a binding; an object without a variable or without a binding is made into a
        // constant, which throws unless it is a true constant.
        if (object instanceof Value) {
            return object;
        }
        if (variableBindings.containsKey(objectToVariable.get(object))) {
            return objectToVariable.get(object);
        }
        if (object instanceof AbstractValueMapping) {
            return createConstant((AbstractValueMapping) object);
        }
        throw new IllegalArgumentException("Unknown object: " + object);
    }

    /**
     * True only for a transformation whose language is grel; the raw and prefix languages only
     * change how IRIs are built.
     */
    boolean isGREL(AbstractValueMapping vm) {
        return vm.getTransformation() != null && "grel".equals(vm.getTransformation().getLanguage());
    }

    private String typeMappingVar(AbstractValueMapping subject) {
        return "t_" + objectToVariable.get(subject);
    }

    /**
     * Swaps the first character of the predicate variable for o, e.g. p_name becomes o_name.
     */
    private String valueMappingVar(String propertyVar) {
        return "o" + propertyVar.substring(1);
    }

    /**
     * A column source uses the column's variable with its first character replaced by p; a
     * constant uses p_ plus the constant text; row index and record id use fixed names. Each
     * result is then made unique by the variable manager.
     */
    private String createPropertyMappingVar(PropertyMapping pm) {
        SimpleIRIValueMapping p = pm.getProperty();
        switch (p.getValueSource().getSource()) {
            case COLUMN:
                String colVarName = variableManager.getColumnVariable(((ColumnValueSource) p.getValueSource()).getColumnName());
                return variableManager.getUniqueVarName("p" + colVarName.substring(1));
            case CONSTANT:
                String constVarName = ((ConstantValueSource) p.getValueSource()).getConstant();
                return variableManager.getUniqueVarName("p_" + constVarName);
            case ROW_INDEX:
                return variableManager.getUniqueVarName("p_rowIndex");
            case RECORD_ID:
                return variableManager.getUniqueVarName("p_recordId");
            default:
                throw new IllegalArgumentException("Unknown source type: " + p.getValueSource().getSource());
        }
    }

    /**
     * Null is ignored. The object must already have a variable, otherwise this throws; objects
     * that share a variable add their lines to the same SparqlMapperBinding.
     */
    private void addBinding(AbstractValueMapping obj) {
        if (obj == null) {
            return;
        }
        String var = objectToVariable.get(obj);
        if (var == null) {
            throw new IllegalArgumentException("Object has no variable");
        }
        SparqlMapperBinding mb = variableBindings.computeIfAbsent(var, v -> new SparqlMapperBinding(v, this));
        mb.addBinding(obj);
    }

    private void addPattern(AbstractValueMapping obj, SparqlMapperPattern p) {
        objectPatterns.put(obj, p);
    }

    /**
     * For a CONSTANT source that is not a true constant, such as a GREL input: the raw constant
     * text becomes a plain literal, and type, language or transformation are applied later in
     * SPARQL.
     */
    Value createConstantAsLiteral(AbstractValueMapping vm) {
        if (vm.getValueSource().getSource() != ValueSource.Source.CONSTANT) {
            throw new IllegalArgumentException("AbstractValueMapping needs to be a CONSTANT");
        }
        return vf.createLiteral(getConstant(vm));
    }

    /**
     * Builds the final RDF value while the query is being generated; valid only for true
     * constants. Simple IRI and literal mappings are handled by class, other value mappings by
     * value type. UNIQUE_BNODE yields a fresh blank node on each call, BNODE_BY_VALUE uses the
     * constant as the node id, and language or datatype come from nested constants that
     * isTrueConstant has already checked.
     */
    Value createConstant(AbstractValueMapping vm) {
        if (!isTrueConstant(vm)) {
            throw new IllegalArgumentException("AbstractValueMapping needs to be a CONSTANT and not using GREL");
        }

        if (vm instanceof SimpleIRIValueMapping) {
            return iriFromConstant(vm);
        }
        if (vm instanceof SimpleLiteralValueMapping) {
            return vf.createLiteral(getConstant(vm));
        }
        if (!(vm instanceof ValueMapping)) {
            throw new IllegalArgumentException("Unsupported value mapping: " + vm);
        }

        ValueType vt = ((ValueMapping) vm).getValueType();
        switch (vt.getType()) {
            case IRI:
                return iriFromConstant(vm);
            case UNIQUE_BNODE:
                return vf.createBNode();
            case BNODE_BY_VALUE:
                return vf.createBNode(getConstant(vm));
            case LITERAL:
                return vf.createLiteral(getConstant(vm));
            case LANGUAGE_LITERAL:
                return vf.createLiteral(getConstant(vm), getConstant(((LanguageLiteralValueType) vt).getLanguage()));
            case DATATYPE_LITERAL:
                return vf.createLiteral(getConstant(vm), iriFromConstant(((DatatypeLiteralValueType) vt).getDatatype()));
            default:
                throw new IllegalArgumentException("Unknown value type: " + vt.getType());
        }
    }

    private String getConstant(AbstractValueMapping vm) {
        return ((ConstantValueSource) vm.getValueSource()).getConstant();
    }

    /**
     * The check is repeated here because this is also called directly on nested datatype mappings;
     * the IRI comes from createIRI with the mapping's transformation.
     */
    private IRI iriFromConstant(AbstractValueMapping vm) {
        checkConstant(vm);
        String iri = ((ConstantValueSource) vm.getValueSource()).getConstant();
        return createIRI(iri, vm.getTransformation());
    }

    private void checkConstant(AbstractValueMapping vm) {
        if (!isTrueConstant(vm)) {
            throw new IllegalArgumentException("AbstractValueMapping needs to be a CONSTANT and not using GREL");
        }
    }

    /**
     * A mapping counts as a true constant only if its whole value is fixed: CONSTANT source, no
     * GREL, nested language or datatype also true constants, and a resource type with no nested
     * mappings. E.g. a constant literal whose language comes from a column returns false, so it
     * gets a BIND instead of a fixed value.
     */
    boolean isTrueConstant(AbstractValueMapping vm) {
        if (vm.getValueSource().getSource() != ValueSource.Source.CONSTANT || isGREL(vm)) {
            return false;
        }

        // If the value mapping is a constant, check for nested constant
        ValueType vt = null;
        if (vm instanceof ValueMapping) {
            vt = ((ValueMapping) vm).getValueType();
        }

        if (vt instanceof LanguageLiteralValueType) {
            // The nested language mapping must be a constant too
            return isTrueConstant(((LanguageLiteralValueType) vt).getLanguage());
        } else if (vt instanceof DatatypeLiteralValueType) {
            // The nested datatype mapping must be a constant too
            return isTrueConstant(((DatatypeLiteralValueType) vt).getDatatype());
        } else if (vt instanceof ResourceValueType) {
            // Check for nothing *under* the node mapping
            return !((ResourceValueType) vt).hasMappings();
        }

        return true;
    }

    /**
     * Create SPARQL query string, with 4 spaces of indentation, for the mapping.
     *
     * @return - the SPARQL query.
     */
    public String toSparql() {
        // Defaults to 4-space indentation with the SERVICE wrapper.
        return toSparql(4, true);
    }

    /**
     * Create a SPARQL string for the mapping with the given indentation in spaces.
     * The query may include a SERVICE clause that allows connecting to the tabular data.
     *
     * @param indentation - indent every line for nice formatting.
     * @param withService - whether to wrap the bindings in a SERVICE clause.
     * @return - the SPARQL query.
     */
    public String toSparql(int indentation, boolean withService) {
        StringBuilder sb = new StringBuilder();

        generatePrefixes(sb);

        // CONSTRUCT section
        sb.append("CONSTRUCT {\n");
        // The set drops repeated triples with equal subject, predicate and object while keeping
        // first-seen order; each pattern is given its neighbours so it can shorten repeated
        // subjects and predicates.
        SparqlMapperPattern[] mps = new LinkedHashSet<>(objectPatterns.values()).toArray(new SparqlMapperPattern[] {});
        for (int i = 0; i < mps.length; i++) {
            SparqlMapperPattern previous = i > 0 ? mps[i - 1] : null;
            SparqlMapperPattern current = mps[i];
            SparqlMapperPattern next = i + 1 < mps.length ? mps[i + 1] : null;
            sb.append(current.getSparqlString(indentation, previous, next));
        }

        // WHERE section
        sb.append("} WHERE {\n");
        String spacing;
        if (withService) {
            // With SERVICE the WHERE contents sit two indentation levels deep, without it one
            // level.
            spacing = appendServiceClause(indentation, sb);
        } else {
            spacing = StringUtils.repeat(' ', indentation);
        }

        // Comments
        if (!excludeComments) {
            // Indents only the first comment line; generateCommentsSection indents the remaining
            // lines itself.
            sb.append(spacing);
            generateCommentsSection(sb, spacing);
        }

        // Bindings
        variableBindings.forEach((var, b) ->
                sb.append(b.getSparqlString(withService ? indentation * 2 : indentation)));

        // Inner SERVICE clause
        if (withService) {
            // Closes the SERVICE block one level deep, e.g. 4 spaces when spacing is 8.
            sb.append(spacing.substring(indentation));
            sb.append("}\n");
        }

        sb.append("}");

        return sb.toString();
    }

    private void generatePrefixes(StringBuilder sb) {
        // Prefixes
        sb.append("BASE <").append(md.getBaseIRI()).append(">\n");
        // The mapper prefix is always declared because the generated bindings call mapper:
        // functions such as encode_iri and grel.
        sb.append("PREFIX ").append("mapper").append(": <").append("http://www.zenvatra.com/mapper/").append(">\n");
        md.getNamespaces().forEach((p, n) -> sb.append("PREFIX ").append(p).append(":").append(" <").append(n).append(">\n"));
        sb.append(NEW_LINE);
    }

    /**
     * Writes the SERVICE opening line at one indentation level and returns double spacing for the
     * content nested inside it.
     */
    private String appendServiceClause(int indentation, StringBuilder sb) {
        String spacing;
        spacing = StringUtils.repeat(' ', indentation * 2);
        sb.append(spacing.substring(indentation))
                .append(SparqlServiceClauseUtil.getServiceClause(td.getId(), mappingConfigurations, aliasesService))
                .append(" {\n");
        return spacing;
    }

    /**
     * Lists column variables separated by commas, wrapping once a line passes 80 characters.
     * columnStartLen marks where the current line begins in the buffer, with 0 meaning that a new
     * line must start with the indent and '#   '. With no columns the loop writes nothing, so an
     * empty line follows the header.
     */
    private void generateCommentsSection(StringBuilder sb, String spacing) {
        sb.append("# Columns as variables:\n");
        Iterator<String> columnItr = variableManager.getColumnVariables().iterator();
        int columnStartLen = 0;
        while (columnItr.hasNext()) {
            if (columnStartLen == 0) {
                columnStartLen = sb.length();
                sb.append(spacing).append("#   ");
            }
            sb.append("?").append(columnItr.next());
            if (!columnItr.hasNext()) {
                continue;
            }

            sb.append(",");
            // The length counts from the start of this line, indent included; e.g. once a comma
            // brings it to 81 characters a newline is written and the next column starts a new
            // line.
            if (sb.length() - columnStartLen <= 80) {
                sb.append(" ");
            } else {
                columnStartLen = 0;
                sb.append("\n");
            }
        }

        sb.append("\n")
                .append(spacing).append("# Metadata as variables:\n")
                .append(spacing).append("#   ?").append("row_index")
                .append(", ?").append("record_id").append("\n");
    }

}
