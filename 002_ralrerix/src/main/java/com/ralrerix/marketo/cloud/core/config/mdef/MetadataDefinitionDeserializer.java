/*
 * Wraps Jackson's default bean deserializer for MetadataDefinition. It buffers the whole JSON
 * object as a tree and copies Datasource and BaseURL into the injected MetadataInstance unless
 * they are already set. It then replays the tree through the default deserializer to build the
 * object.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonParser;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.DeserializationContext;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonDeserializer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonMappingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class MetadataDefinitionDeserializer
    extends StdDeserializer<MetadataDefinition> implements ResolvableDeserializer
{

  private static final long serialVersionUID = 1L;

  private final JsonDeserializer<?> m_defaultDeserializer;

  protected MetadataDefinitionDeserializer(
      final JsonDeserializer<?> defaultDeserializer)
  {
    super(MetadataDefinition.class);

    m_defaultDeserializer = defaultDeserializer;
  }

  @Override
  public MetadataDefinition deserialize(final JsonParser jp,
      final DeserializationContext ctxt)
      throws IOException, JsonProcessingException
  {
    // The cast relies on read having installed an ObjectMapper as the parser's codec.
    final ObjectMapper objMapper = (ObjectMapper) jp.getCodec();

    final MetadataInstance instance = (MetadataInstance) ctxt
        .findInjectableValue(MetadataInstance.class.getName(), null, null);

    final JsonNode node = objMapper.readTree(jp);

    // Values already on the instance are kept; only missing ones are filled from this document.
    if (instance.getCatalogName() == null)
      instance.setCatalogName(node.get("Datasource").asText());

    if (instance.getBaseUrl() == null)
      instance.setBaseUrl(node.get("BaseURL").asText());

    // Re-read the buffered tree with the default bean deserializer.
    final JsonParser mainParser = node.traverse(jp.getCodec());
    // Moves the replay parser onto the opening START_OBJECT token, where the bean deserializer
    // expects to begin.
    mainParser.nextToken();

    return (MetadataDefinition) m_defaultDeserializer.deserialize(mainParser,
        ctxt);
  }

  /**
   * Forwards resolution, because Jackson resolves this wrapper in place of the default
   * deserializer, whose property deserializers would otherwise stay unresolved.
   */
  @Override
  public void resolve(DeserializationContext ctxt)
      throws JsonMappingException
  {
    ((ResolvableDeserializer) m_defaultDeserializer).resolve(ctxt);
  }
}
