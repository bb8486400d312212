package com.ralrerix.eloqua.cloud.Eloqua;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.eloqua.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.eloqua.cloud.core.data.json.JsonSkeletonTableUnmarshaller;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.CLIdentifier;

import java.util.Map;
import java.util.Set;

/**
 * Table unmarshaller that skips any table whose JSON defines no usable columns before the base
 * skip rules are applied.
 */
public class ERemoveTableWithoutColumnTableUnmarshaller extends JsonSkeletonTableUnmarshaller {
	/**
	 * Constants related to json format
	 */
	private static final String ELEMENTS = "elements";
	private static final String FIELDS   = "fields";

	private static final String FORM_FIELD_GROUP = "FormFieldGroup";
	private static final String TYPE = "type";
	
    /**
     * Create a table unmarshaller instance that will read metadata from a skeleton table's
     * metadata and column metadata.
     *
     * @param metadata Metadata from any "parent" tables in the table hierarchy.
     * @param allColumnsRequested 
     */
    public ERemoveTableWithoutColumnTableUnmarshaller(
            MSkeletonTableMetadataTemplate metadata,
            Set<CLIdentifier> allColumnsRequested) {
        super(metadata, allColumnsRequested);
    }
    
    @Override
    protected boolean shouldSkipTable(JsonNode tableNode, int dotIndex) {
        // Checked first, so a table without columns is skipped whatever the base class would
        // decide.
        if (!hasColumns(tableNode)) {
            return true;
        }
        return super.shouldSkipTable(tableNode, dotIndex);
    }

	/**
	 * Replace the parameter names in the table name with the values extracted from the table object json.
	 */
    @Override
    protected String getTableName(JsonPointer namePointer,
                                  JsonNode node,
                                  String nameTemplate) {
        String tableName = super.getTableName(namePointer, node, nameTemplate);
        // Each parameter name found in the table name is replaced by the text at its pointer in
        // this node. A pointer that misses gives an empty string, so that name is removed.
        for (Map.Entry<String, JsonPointer> parameterPointer : getParameters().entrySet()) {
            String paraName = parameterPointer.getKey();
            String paraValue = node.at(parameterPointer.getValue()).asText();
            tableName = tableName.replace(paraName, paraValue);
        }
        return tableName;
    }

    /**
     * Check if the valid child columns exist in a JSON definition
     * 
     * @param formNode
     *            The JsonNode of form object in Eloqua JSON
     * @return True if valid columns exist
     */
    private boolean hasColumns(JsonNode formNode) {
        // A direct "fields" array takes precedence; "elements" is consulted only when "fields" is
        // absent or null.
        if (formNode.hasNonNull(FIELDS)) {
            JsonNode fieldsNode = formNode.get(FIELDS);
            if (!fieldsNode.isArray()) {
                throw new RuntimeException("Elements/Fields is not an array.");
            }
            return 0 < fieldsNode.size();
        } else if (formNode.hasNonNull(ELEMENTS)) {
            JsonNode elementsNode = formNode.get(ELEMENTS);
            if (!elementsNode.isArray()) {
                throw new RuntimeException("Elements/Elements is not an array.");
            }
            for (JsonNode element : (ArrayNode) elementsNode) {
                assert element.hasNonNull(TYPE);
                JsonNode type = element.get(TYPE);
                assert type.isTextual();
                // A non-group element means true, and so does a group element whose "fields"
                // array is non-empty. Groups without fields, or with an empty array, let the loop
                // go on.
                if (!type.asText().equals(FORM_FIELD_GROUP)) {
                    // Find the filed that is not embedded in a FormFieldGroup
                    return true;
                } else if (element.hasNonNull(FIELDS)) {
                    JsonNode fields = element.get(FIELDS);
                    if (!fields.isArray()) {
                        throw new RuntimeException("Elements/Elements/Fields is not an array.");
                    }
                    if (0 < fields.size()) {
                        return true;
                    }
                }
            }
        }
        // Reached when neither key is present, or every element is a group without any fields.
        return false;
    }
}
