/*
 * Hooks into Jackson's bean deserializer construction so that only MetadataDefinition is read
 * through MetadataDefinitionDeserializer, which wraps the default deserializer; every other type
 * keeps the one Jackson built.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.BeanDescription;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.DeserializationConfig;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonDeserializer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.deser.BeanDeserializerModifier;

final class MetadataDefinitionDeserializerModifier
    extends BeanDeserializerModifier
{

  public MetadataDefinitionDeserializerModifier()
  {
    super();
  }

  @Override
  public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config,
      BeanDescription beanDesc, JsonDeserializer<?> deserializer)
  {
    final Class<?> beanClass = beanDesc.getBeanClass();

    // Exact class match: subclasses are not wrapped.
    if (MetadataDefinition.class.equals(beanClass))
    {
      return new MetadataDefinitionDeserializer(deserializer);
    }

    return super.modifyDeserializer(config, beanDesc, deserializer);
  }
}
