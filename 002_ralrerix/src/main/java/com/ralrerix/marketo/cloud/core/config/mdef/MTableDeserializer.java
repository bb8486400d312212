/*
 * Tells the generic MetadataDeserializer to build MTableMetadataFactory objects. Before each table
 * is read, it records that table's JSON root node as the instance's current parent; nothing runs
 * afterwards.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;

public class MTableDeserializer extends MetadataDeserializer<MTableMetadataFactory, MTableMetadataFactory> {
    @Override
    public Class<MTableMetadataFactory> getMetadataClass() {
        return MTableMetadataFactory.class;
    }

    @Override
    public void before(JsonNode root, MetadataInstance metadataInstance) {
        metadataInstance.setCurrentParent(root);
    }

    @Override
    public void after(MTableMetadataFactory table, MetadataInstance metadataInstance) {

    }
}
