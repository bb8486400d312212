/*
 * Turns a JSON array into a list of metadata objects, one per element, and lets a subclass act on
 * each element before and after Jackson binds it. The parser's codec reads the whole value as a
 * tree. Each element then passes through before, treeToValue with the subclass's class, and after.
 * The same injected MetadataInstance reaches both hooks for every element, so the hooks can carry
 * state across elements.
 */
package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.shaded.fasterxml.jackson.core.JsonParser;
import com.ralrerix.paypal.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.DeserializationContext;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonDeserializer;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class MetadataDeserializer<P, K extends P> extends JsonDeserializer<List<P>>
{

    @Override
    public List<P> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        // The cast requires the parser's codec to be an ObjectMapper.
        ObjectMapper codec = (ObjectMapper)p.getCodec();
        MetadataInstance aInstance = (MetadataInstance)ctxt.findInjectableValue(MetadataInstance.class.getName(), null, null);

        JsonNode aNode = codec.readTree(p);

        // Any non-array value, such as an object or a scalar, yields an immutable empty list.
        if (aNode.isArray())
        {
            ArrayNode aArray = (ArrayNode)aNode;
            List<P> values = new ArrayList<P>(aArray.size());
            Iterator<JsonNode> ita = aArray.elements();
            while (ita.hasNext())
            {
                JsonNode ae = ita.next();

                before(ae, aInstance);

                // delegate
                K md = codec.treeToValue(ae, getMetadataClass());

                after(md, aInstance);

                values.add(md);
            }

            return values;
        }

        return Collections.emptyList();
    }

    public abstract Class<K> getMetadataClass();

    public abstract void before(JsonNode ae, MetadataInstance aInstance);

    public abstract void after(K md, MetadataInstance aInstance);
}
