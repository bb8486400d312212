/*
 * Turns the JSON response of a prerequisite call into one string map per record, keyed by variable
 * name. The constructor builds a fixed table from JSON pointer to variable name out of the call's
 * parameter keys, together with a reader restricted to the call's root path. unmarshall parses the
 * text and treats an array as one record per element and any other node as a single record.
 * createOutputMap fills each record's map by resolving every pointer against it.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.ralrerix.marketo.shaded.google.common.base.Function;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.shaded.google.common.collect.Iterators;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonPreReqCallUnmarshaller implements
        ICLDataUnmarshaller<Iterator<Map<String, String>>> {

    private final ObjectReader m_reader;
    /**
     * Built once in the constructor and immutable, so every output map has exactly one entry per
     * parameter key, in the keys' order.
     */
    private final Map<JsonPointer, String> m_pathToVariableMap;

    /**
     * Helper to create a reader positioned at the specified root path, if any.
     * 
     * @param base
     * @return
     */
    private ObjectReader createReader(String base) {
        ObjectReader reader = JsonUtilities.OBJECT_MAPPER.reader();
        // An empty root keeps the reader at the top of the document; otherwise the reader is
        // restricted to the subtree at that pointer.
        if ( !base.isEmpty()) {
            reader = reader.at(JsonUtilities.createJsonPointer(base));
        }
        return reader;
    }

    /**
     * Initialize a new {@link JsonPreReqCallUnmarshaller} from the specified
     * prerequisite call.
     */
    public JsonPreReqCallUnmarshaller(CLEndpoint.CLPreReqCall prereq) {
        String root = prereq.getRoot();
        List<CLEndpoint.CLPreReqCall.CLParameterKey> keys = prereq.getSvcReqParamKeys();
        // At least one key is required, and an empty list fails with IllegalArgumentException.
        Preconditions.checkArgument( !keys.isEmpty());

        // Initialize path to variable map
        ImmutableMap.Builder<JsonPointer, String> builder = ImmutableMap.builder();
        for (CLEndpoint.CLPreReqCall.CLParameterKey key : keys) {
            JsonPointer pointer = JsonUtilities.createJsonPointer(
                    key.getSvcRespAttrField(), root);
            builder.put(pointer, key.getKeyName());
        }
        // build throws IllegalArgumentException if two keys produce the same pointer, so each
        // response field maps to one variable.
        m_pathToVariableMap = builder.build();
        // Uniqueness of variable names is checked only when assertions are enabled.
        assert (new HashSet<String>(m_pathToVariableMap.values()).size() == keys
                .size()) : "Variable names should be unique.";

        // Create our list json reader
        m_reader = createReader(root);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller#unmarshall(
     * java.lang.String)
     */
    @Override
    public Iterator<Map<String, String>> unmarshall(String data) {
        JsonNode node;
        try {
            // Empty input is treated as an empty array, so it yields an empty iterator rather than
            // a parse error.
            if (0 == data.length()) {
                node = JsonNodeFactory.instance.arrayNode();
            } else {
                node = m_reader.readTree(data);
            }
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        // Arrays are mapped lazily, with each element turned into a map only when the iterator
        // reaches it; any other node, an object included, becomes a single record.
        if (node.isArray()) {
            return Iterators.transform(((ArrayNode) node).elements(),
                    new Function<JsonNode, Map<String, String>>() {
                        @Override
                        public Map<String, String> apply(JsonNode input) {
                            return createOutputMap(input);
                        }
                    });
        } else {
            return Iterators.singletonIterator(createOutputMap(node));
        }
    }

    private Map<String, String> createOutputMap(JsonNode node) {
        Map<String, String> result = new HashMap<String, String>(
                m_pathToVariableMap.size());
        JsonNode key;
        for (Map.Entry<JsonPointer, String> entry : m_pathToVariableMap
                .entrySet()) {
            // node.at gives a missing node for an absent field, and its asText is an empty string,
            // so absent fields appear as "" rather than being left out. A JSON null comes out as
            // "null", and the number 42 as "42".
            key = node.at(entry.getKey());
            result.put(entry.getValue(), key.asText());
        }
        return result;
    }
}
