/*
 * Collects the distinct column names a mapping definition reads from by walking its subject
 * mappings recursively. collectColumnNames dispatches on runtime type. Lists are walked element by
 * element, and node, property and value mappings descend into their parts. A ColumnValueSource is
 * the only case that adds a name. A LinkedHashSet drops duplicates while keeping first-seen order,
 * and getColumnNames copies it into a list. An object of a type with no branch makes the walk
 * throw IllegalArgumentException naming its class.
 */
package com.zenvatra.rdfmapping.util;

import com.zenvatra.rdfmapping.definition.AbstractValueMapping;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.definition.NodeMapping;
import com.zenvatra.rdfmapping.definition.PropertyMapping;
import com.zenvatra.rdfmapping.definition.SubjectMapping;
import com.zenvatra.rdfmapping.definition.ValueMapping;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.definition.source.ValueSource;
import com.zenvatra.rdfmapping.definition.type.DatatypeLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LanguageLiteralValueType;
import com.zenvatra.rdfmapping.definition.type.LiteralValueType;
import com.zenvatra.rdfmapping.definition.type.ValueType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A utility class for mapping definitions.
 *
 */
public class MappingDefinitionUtil {

    /**
     * Get the distinct column names in this mapping definition.
     * @param md the mapping definition to get column names for
     */
    public static List<String> getColumnNames(MappingDefinition md) {
        // For example, a subject from column "id", a value from "name" and another value from "id"
        // give ["id", "name"].
        Set<String> columnNames = new LinkedHashSet<>();

        collectColumnNames(md.getSubjectMappings(), columnNames);

        return new ArrayList<>(columnNames);
    }

    private static void collectColumnNames(Object object, Set<String> columnNames) {
        // Absent parts, such as missing type mappings or no language, are skipped instead of
        // failing.
        if (object == null) {
            return;
        }

        if (object instanceof List) {
            ((List<?>) object).forEach((o) -> collectColumnNames(o, columnNames));
        } else if (object instanceof NodeMapping) {
            // Every NodeMapping contributes its types and properties; a SubjectMapping also
            // contributes its subject.
            if (object instanceof SubjectMapping) {
                // The SubjectMapping test sits inside the NodeMapping branch, so a subject mapping
                // also gets its type and property mappings walked below.
                collectColumnNames(((SubjectMapping) object).getSubject(), columnNames);
            }
            collectColumnNames(((NodeMapping) object).getTypeMappings(), columnNames);
            collectColumnNames(((NodeMapping) object).getPropertyMappings(), columnNames);
        } else if (object instanceof PropertyMapping) {
            // The property itself can be read from a column, so it is walked as well as the
            // values.
            collectColumnNames(((PropertyMapping) object).getProperty(), columnNames);
            collectColumnNames(((PropertyMapping) object).getValues(), columnNames);
        } else if (object instanceof AbstractValueMapping) {
            collectColumnNames(((AbstractValueMapping) object).getValueSource(), columnNames);

            if (object instanceof ValueMapping) {
                // Only a ValueMapping has a value type to walk. Other AbstractValueMapping kinds
                // contribute only their source.
                collectColumnNames(((ValueMapping) object).getValueType(), columnNames);
            }
        } else if (object instanceof ValueType) {
            // Language and datatype types are tested before the plain LiteralValueType branch, so
            // their language or datatype sources are walked whenever those types match.
            if (object instanceof LanguageLiteralValueType) {
                collectColumnNames(((LanguageLiteralValueType) object).getLanguage(), columnNames);
            } else if (object instanceof DatatypeLiteralValueType) {
                collectColumnNames(((DatatypeLiteralValueType) object).getDatatype(), columnNames);
            } else if (object instanceof LiteralValueType) {
                // this has no column names
            } else {
                // A ValueType subtype with no branch here fails the whole walk.
                throw new IllegalArgumentException(object.getClass().getName());
            }
        } else if (object instanceof ValueSource) {
            if (object instanceof ColumnValueSource) {
                columnNames.add(((ColumnValueSource) object).getColumnName());
            } // other value sources don't have any column names
        } else {
            throw new IllegalArgumentException(object.getClass().getName());
        }
    }
}
