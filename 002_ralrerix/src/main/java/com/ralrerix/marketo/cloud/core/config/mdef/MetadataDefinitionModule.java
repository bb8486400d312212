/*
 * Jackson module that, once registered on a mapper, hands the deserializer modifier given to its
 * constructor to that mapper so the modifier can adjust bean deserializers the mapper builds. The
 * constructor stores the modifier and setupModule passes it to the setup context after the base
 * registration.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.core.Version;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.Module;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.module.SimpleModule;

final class MetadataDefinitionModule extends SimpleModule
{
    private static final long                             serialVersionUID = 1L;
    MetadataDefinitionDeserializerModifier                m_metadataDefinitionDeserializerModifier;
    
    public MetadataDefinitionModule( MetadataDefinitionDeserializerModifier t_beanDeserializerModifier )
    {
        super( MetadataDefinitionModule.class.getSimpleName(), Version.unknownVersion() );
        m_metadataDefinitionDeserializerModifier = t_beanDeserializerModifier;
    }
    
    @Override
    public void setupModule( Module.SetupContext t_context )
    {
        // Base setup runs first so anything added through the SimpleModule API is registered
        // before the modifier is added.
        super.setupModule( t_context );
        t_context.addBeanDeserializerModifier( m_metadataDefinitionDeserializerModifier );
    }
}
