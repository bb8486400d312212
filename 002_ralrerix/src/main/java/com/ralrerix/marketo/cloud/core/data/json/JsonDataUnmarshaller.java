package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.ralrerix.marketo.shaded.google.common.base.Function;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.shaded.google.common.collect.Iterators;

import java.util.Collections;
import java.util.Iterator;

public class JsonDataUnmarshaller implements
        ICLDataUnmarshaller<Iterator<ICLRow>> {

    private static final ObjectMapper s_mapper;
    private final ObjectReader m_reader;

    private final JsonRowSchema m_schema;
    private final JsonPointer m_documentRoot;

    /**
     * Create a new JsonDataUnmarshaller.
     * 
     * @param context
     * @param mdef
     * @param multiple
     */
    public JsonDataUnmarshaller(ICLConnectionContext context,
            MTableMetadata mdef, boolean multiple) {
        m_documentRoot = JsonUtilities.createJsonPointer(mdef.getReadApi()
                .getDocumentRoot(multiple));
        m_schema = new JsonRowSchema(context, mdef, multiple);
        m_reader = s_mapper.reader();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller#unmarshall(
     * java.lang.String)
     */
    @Override
    public Iterator<ICLRow> unmarshall(String data) {
        JsonNode node;
        try {
            // An empty response is read as an empty array, so it gives no rows instead of a parse
            // error.
            if (0 == data.length()) {
                node = JsonNodeFactory.instance.arrayNode();
            } else {
                node = m_reader.readTree(data);
            }
        } catch (Exception e) {
            // Parse failures are rethrown unchecked, so callers get a RuntimeException.
            throw Throwables.propagate(e);
        }

        // Extract the array nodes from the document root
        node = transform(node.at(m_documentRoot));

        // A missing or null node yields no rows, a json array yields one row
        // per element, and any other node yields a single row.
        final Iterator<JsonNode> source;
        // A missing or null root, possibly produced by transform, gives no rows.
        if (node.isMissingNode() || node.isNull()) {
            return Collections.emptyIterator();
        } else if (node.isArray()) {
            ArrayNode arr = (ArrayNode) node;
            source = arr.elements();
        } else {
            return Iterators.singletonIterator(m_schema.createRow(node));
        }

        // Transform the node extracted from source to an ICLRow
        return Iterators.transform(source, new Function<JsonNode, ICLRow>() {
            @Override
            public ICLRow apply(JsonNode input) {
                return m_schema.createRow(input);
            }
        });
    }

    /**
     * @return the shared object mapper
     */
    protected ObjectMapper getObjectMapper() {
        return s_mapper;
    }

    protected ObjectReader getObjectReader() {
        // An empty document-root pointer string means the whole document, so the reader is
        // returned without being positioned.
        if (m_documentRoot.toString().isEmpty()) {
            return m_reader;
        } else {
            return m_reader.at(m_documentRoot);
        }
    }

    /**
     * @return the m_schema
     */
    protected JsonRowSchema getRowSchema() {
        return m_schema;
    }

    /**
     * Transform the node. This implementation does nothing.
     * 
     * @param node
     * @return
     */
    protected JsonNode transform(JsonNode node) {
        return node;
    }

    static {
        s_mapper = new ObjectMapper();
    }
}
