package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonTableMetadataFactory;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadataFactory;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.thisptr.jackson.jq.JsonQuery;
import net.thisptr.jackson.jq.exception.JsonQueryException;

/**
 * Turns a list-variable response into one skeleton table factory per response element and table
 * definition, skipping any schema.name pair already seen here or passed in as existing.
 */
public class JsonSkeletonTableUnmarshaller implements ICLDataUnmarshaller<Iterator<ITableMetadataFactory>> {

    private final ObjectReader m_reader;
    private final CLVariableAccess m_variableAccess;
    private final List<MTableMetadataFactory> m_tableDefinitions;
    private final Set<Identifier> m_existingTableIds;
    private final List<JsonPointer> m_schemaNamePtrs;
    private final List<JsonPointer> m_tableNamePtrs;
    private final Map<String, JsonPointer> m_parameters;
    private final JsonQuery m_query;

    public JsonSkeletonTableUnmarshaller(MSkeletonTableMetadataTemplate in_skeletonTableTemplate, Set<CLIdentifier> in_existingTableIds) {

        m_tableDefinitions = in_skeletonTableTemplate.getTableDefinitions();
        m_variableAccess = in_skeletonTableTemplate.getListVariablePreReqCall();
        // Copied so that tables added while unmarshalling never change the caller's set.
        m_existingTableIds = new HashSet<>(in_existingTableIds);
        String root = m_variableAccess.getVariableRoot();
        String query = m_variableAccess.getVariableRootQuery();

        // A root query wins over a root pointer; with both empty the whole response is used as the
        // root.
        if (!query.isEmpty()) {
            try {
                m_query = JsonQuery.compile(query);
                m_reader = JsonUtilities.OBJECT_MAPPER.reader();        // The root was specified as a query so it will be applied later in unmarshall()
            } catch (JsonQueryException e) {
                throw new RuntimeException(e);
            }
        } else if (!root.isEmpty()) {
            // The reader positions at the root, so later pointers must be relative to it; the
            // variable pointers below strip the root prefix for this reason.
            m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(JsonUtilities.createJsonPointer(root));  // The root is a json pointer so it was applied by the reader
            m_query = null;
        } else {
            m_query = null;
            m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        }
        m_schemaNamePtrs = new ArrayList<>();
        m_tableNamePtrs = new ArrayList<>();


        // Index i of both pointer lists matches index i of m_tableDefinitions; a null entry means
        // that part of the id holds no {{variable}}.
        for (MTableMetadataFactory tableDefinition : m_tableDefinitions) {
            Identifier id = tableDefinition.getId();
            m_schemaNamePtrs.add(createPointerFromVariable(id.getSchema()));
            m_tableNamePtrs.add(createPointerFromVariable(id.getName()));
        }

        Verify.verify (m_schemaNamePtrs.size() == m_tableNamePtrs.size());
        Verify.verify (m_schemaNamePtrs.size() == m_tableDefinitions.size());

        // Each variable maps to a pointer relative to the root; for example a mapping "items.id"
        // with root "items" becomes "/id".
        m_parameters = new HashMap<>(m_variableAccess.getVariables().size());
        for (Map.Entry<String, String> var : m_variableAccess.getVariables().entrySet()) {
            m_parameters.put(var.getKey(), JsonUtilities.createJsonPointer(var.getValue(), root));
        }
    }

    @Override
    public Iterator<ITableMetadataFactory> unmarshall(String in_data) {
        try {
            JsonNode root;
            // An empty response is treated as an empty array, so no tables are produced rather
            // than a parse failure.
            if (in_data.length() == 0) {
                root = JsonNodeFactory.instance.arrayNode();
            } else {
                root = m_reader.readTree(in_data);
            }

            if (null != m_query) {
                List<JsonNode> result = m_query.apply(root);
                return createTablesFromNodes(result.iterator());
            }
            // A single object is treated as a one-element list, so it yields one set of tables.
            return createTablesFromNodes(root.isArray() ? root.elements() : Arrays.asList(root).iterator());

        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For each node, every table definition is tried in order, so the result has at most nodes
     * times definitions entries.
     */
    private Iterator<ITableMetadataFactory> createTablesFromNodes(final Iterator<JsonNode> in_nodes) {

        List<ITableMetadataFactory> tableFactories = new ArrayList<>();

        while(in_nodes.hasNext()) {
            JsonNode node = in_nodes.next();

            // Get the variable value from the json and save with the variable name
            ImmutableMap.Builder<String, String> paramsBuilder = ImmutableMap.builder();
            // A missing or null value is left out, as ImmutableMap.Builder rejects null values; a
            // lookup of such a key yields null.
            for (String key : m_variableAccess.getVariables().keySet()) {
                JsonNode result = node.at(m_parameters.get(key));
                if (!result.isMissingNode() && !result.isNull()) {
                    paramsBuilder.put(key, result.asText());
                }
            }
            Map<String, String> params = paramsBuilder.build();
            for(int i = 0; i < m_tableDefinitions.size(); i++) {

                if (!shouldSkipTable(node, i)) {
                    tableFactories.add(new MSkeletonTableMetadataFactory(m_tableDefinitions.get(i), params));
                }
            }
        }

        return tableFactories.iterator();
    }

    /**
     * Only the first {{...}} in the name is used; the whole token, braces included, is the
     * variable key. For "{{id}}_tbl" the key is "{{id}}".
     */
    private JsonPointer createPointerFromVariable(String in_name) {
        if (in_name.matches(".*?\\{{2}.+?\\}{2}.*")) {
            String paramName = in_name.substring(in_name.indexOf("{{"), in_name.indexOf("}}")+2);
            // A name whose token has no variable mapping gives a null mapping name here.
            String mappingName = m_variableAccess.getVariables().get(paramName);
            String root = m_variableAccess.getVariableRoot();
            return JsonUtilities.createJsonPointer(mappingName, root);
        }
        return null;
    }

    /**
     *  Check to see if this table definition should be skipped.  Logic:
     *
     *  1) Check to see if a previously requested table has the same schema.tablename name.
     *  2) If the schema resolves to an empty string, the catalog is used as the schema.
     *  3) For the table name, replace any {{variables}} with the value from the response.
     *
     * @param in_index index of the table definition from m_tableDefinitions to check
     * @param in_node  input json response
     * @return true if the table definition should be skipped.
     */
    protected boolean shouldSkipTable(JsonNode in_node, int in_index) {

        Identifier newId = new Identifier(m_tableDefinitions.get(in_index).getId());
        JsonPointer schemaNamePtr = m_schemaNamePtrs.get(in_index);
        JsonPointer tableNamePtr = m_tableNamePtrs.get(in_index);

        // Only a schema with a variable is resolved; one that is missing or null in the node stops
        // unmarshalling with an exception.
        if (null != schemaNamePtr) {

            JsonNode schemaNode = in_node.at(schemaNamePtr);
            if (schemaNode.isMissingNode() || schemaNode.isNull()) {
                throw new RuntimeException("Missing the schema name in the response for the skeleton table");
            }

            // Only the first {{...}} is replaced; quoteReplacement keeps '$' and '\' in the value
            // literal.
            String schema = newId.getSchema().replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(schemaNode.asText()));
            newId.setSchema(schema.isEmpty() ? newId.getCatalog() : schema);
        }

        newId.setName(this.getTableName(tableNamePtr, in_node, newId.getName()));

        // Set.add returns false for a duplicate, so the first definition producing a given id wins
        // and later ones are skipped.
        return !m_existingTableIds.add(newId);
    }

    /**
     * Get the table name from the json payload after applying the name transform to the
     * table name.  A RuntimeException is thrown if the name is missing from the payload.
     * @param in_tableNamePtr json pointer to the table name, null if there is no variable to transform
     * @param in_node input json payload
     * @param in_name the table name with Transform variables
     * @return the transformed in_name
     */
    protected String getTableName(JsonPointer in_tableNamePtr, JsonNode in_node, String in_name) {

        String name = in_name;
        if (null != in_tableNamePtr) {
            JsonNode nameNode = in_node.at(in_tableNamePtr);
            if (nameNode.isMissingNode() || nameNode.isNull()) {
                throw new RuntimeException("Missing the table name in the response for the skeleton table");
            }
            // Only the first {{...}} is replaced, and the value is inserted literally.
            name = in_name.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(nameNode.asText()));
        }
        return name;
    }

    /**
     * Get an unmodifiable map of the variable json pointers
     *
     * @return unmodifiable map of variable json pointers
     */
    protected Map<String, JsonPointer> getParameters() {
        return Collections.unmodifiableMap(m_parameters);
    }
}
