package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Table definitions need no post-processing; only the node being read is recorded.
 */
public class MTableDeserializer extends MetadataDeserializer<MTableMetadataFactory, MTableMetadataFactory> {

	@Override
	public Class<MTableMetadataFactory> getMetadataClass() {
		return MTableMetadataFactory.class;
	}

	/**
	 * Records the node in the shared instance before the factory is deserialized, so nested
	 * deserialization can reach it.
	 */
	@Override
	public void before(JsonNode currentNode, MetadataInstance in_instance) {
		
		//Store the current node being deserialized for later use
		in_instance.setCurrentParent(currentNode);
	}

	@Override
	public void after(MTableMetadataFactory in_metaData, MetadataInstance in_instance) {
		// Nothing to do
	}

	
}
