/*
 * Jackson module that installs the given deserializer modifier once the module is registered on an
 * ObjectMapper.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

final class MetadataDefinitionModule extends SimpleModule {

    private static final long serialVersionUID = 1L;

    MetadataDefinitionDeserializerModifier m_metadataDefinitionDeserializerModifier;

    public MetadataDefinitionModule(MetadataDefinitionDeserializerModifier in_modifier) {
        super("MetadataDefinitionModule", Version.unknownVersion());
        m_metadataDefinitionDeserializerModifier = in_modifier;
    }

    @Override
    public void setupModule(Module.SetupContext context) {
        // SimpleModule's own setup runs first so its registrations stay alongside the modifier.
        super.setupModule(context);
        context.addBeanDeserializerModifier(m_metadataDefinitionDeserializerModifier);
    }

}
