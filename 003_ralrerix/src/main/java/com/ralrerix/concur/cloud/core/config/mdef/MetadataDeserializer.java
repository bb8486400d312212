package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Template class for the various metadata entities. Defines basic deserialization as well as
 * methods to run before and after deserialization of each array element.
 */
public abstract class MetadataDeserializer<P, K extends P> extends JsonDeserializer<List<P>> {

    @Override
    public List<P> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper mapper = (ObjectMapper) jp.getCodec();
        MetadataInstance instance = (MetadataInstance) ctxt.findInjectableValue(MetadataInstance.class.getName(), null,
                null);
        JsonNode node = mapper.readTree(jp);
        // A value that is not an array yields an empty, immutable list, not an error.
        if (node.isArray()) {
            final ArrayNode metadataArray = (ArrayNode) node;
            List<P> metadatas = new ArrayList<P>(metadataArray.size());

            Iterator<JsonNode> mIterator = metadataArray.elements();
            while (mIterator.hasNext()) {
                JsonNode anode = mIterator.next();

                // before runs ahead of conversion so the shared instance can hold context, such as
                // the current parent, that the element's constructor needs.
                before(anode, instance);

                K m_current = mapper.treeToValue(anode, getMetadataClass());

                after(m_current, instance);

                metadatas.add(m_current);
            }
            return metadatas;
        }
        return Collections.emptyList();
    }

    /**
     * Return a Class object for this Metadata Class.
     */
    public abstract Class<K> getMetadataClass();

    /**
     * Before step in deserialization.
     *
     * @param in_node
     * @param in_instance
     */
    public abstract void before(JsonNode in_node, MetadataInstance in_instance);

    /**
     * After step in deserialization.
     *
     * @param in_curent
     * @param in_instance
     */
    public abstract void after(K in_curent, MetadataInstance in_instance);

}
