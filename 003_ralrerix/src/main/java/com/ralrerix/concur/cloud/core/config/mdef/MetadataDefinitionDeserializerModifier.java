/*
 * Swaps in the MetadataDefinitionDeserializer wrapper when Jackson builds the deserializer for
 * MetadataDefinition, passing it the default one to delegate to. Any other bean type keeps the
 * deserializer Jackson built.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;

final class MetadataDefinitionDeserializerModifier extends BeanDeserializerModifier {

    public MetadataDefinitionDeserializerModifier() {
        super();
    }

    @Override
    public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc,
            JsonDeserializer<?> deserializer) {
        if (MetadataDefinition.class.equals(beanDesc.getBeanClass())) {
            return new MetadataDefinitionDeserializer(deserializer);
        }
        return super.modifyDeserializer(config, beanDesc, deserializer);
    }

}
