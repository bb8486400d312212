/*
 * Jackson deserializer hook for stored-procedure definitions: it names the class to build, records
 * the current JSON node as parent before each definition is read, and does nothing afterward.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.databind.JsonNode;

public class MStoredProcedureDeserializer extends MetadataDeserializer<MStoredProcedureMetadataFactory, MStoredProcedureMetadataFactory>{
    @Override
    public Class<MStoredProcedureMetadataFactory> getMetadataClass() {
        return MStoredProcedureMetadataFactory.class;
    }
    @Override
    public void before(JsonNode currentNode, MetadataInstance in_instance) {
        in_instance.setCurrentParent(currentNode);
    }

    @Override
    public void after(MStoredProcedureMetadataFactory in_metaData, MetadataInstance in_instance) {
        
    }    
}
