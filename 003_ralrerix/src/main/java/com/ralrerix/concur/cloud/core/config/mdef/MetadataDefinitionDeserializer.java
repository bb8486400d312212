/*
 * Wraps Jackson's default MetadataDefinition deserializer so the shared MetadataInstance gets its
 * catalog and base URL from the top-level Datasource and BaseURL fields before any nested object
 * is built. Nested constructors such as the virtual table one read the catalog from that instance.
 * So the whole object is first read into a tree, then the instance is filled, and only then is the
 * tree replayed through the default deserializer.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * This class ensures that a few extra JSON elements - "Datasource" and "BaseURL" - are handled
 * properly when parsing a MetadataDefinition object
 *
 */
public class MetadataDefinitionDeserializer extends StdDeserializer<MetadataDefinition> implements ResolvableDeserializer {

    private static final long serialVersionUID = 1L;
    private final JsonDeserializer<?> m_defaultDeserializer;

    protected MetadataDefinitionDeserializer(JsonDeserializer<?> defaultDeserializer) {
        super(MetadataDefinition.class);
        m_defaultDeserializer = defaultDeserializer;
    }

    @Override
    public MetadataDefinition deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final ObjectMapper mapper = (ObjectMapper) jp.getCodec();
        MetadataInstance instance = (MetadataInstance) ctxt.findInjectableValue(MetadataInstance.class.getName(), null,
                null);
        final JsonNode node = mapper.readTree(jp);

        // Values already on the instance, such as a catalog given to its constructor, win over the
        // document.
        if (instance.getCatalogName() == null) {
            final String catalog = node.get("Datasource").asText();
            instance.setCatalogName(catalog);
        }
        if (instance.getBaseUrl() == null) {
            final String url = node.get("BaseURL").asText();
            instance.setBaseUrl(url);
        }

        final JsonParser newParser = node.traverse(jp.getCodec());
        // A parser over a tree starts before the first token, so advancing it to START_OBJECT puts
        // it where the bean deserializer expects to begin.
        newParser.nextToken();
        MetadataDefinition md = (MetadataDefinition) m_defaultDeserializer.deserialize(newParser, ctxt);

        return md;
    }

    @Override
    public void resolve(DeserializationContext context) throws JsonMappingException {
        ((ResolvableDeserializer) m_defaultDeserializer).resolve(context);
    }

}
