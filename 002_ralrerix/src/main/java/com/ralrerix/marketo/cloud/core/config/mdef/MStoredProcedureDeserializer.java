package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;

/**
 * The MStoredProcedureDeserializer allows us to do special handling of attributes that exist in Stored Procedures metadata,
 * but not in metadata of tables
 * 
 */
public class MStoredProcedureDeserializer extends MetadataDeserializer<MStoredProcedureMetadataFactory, MStoredProcedureMetadataFactory>
{

	/**
	 * This method is called before deserializing object
	 * 
	 * @param root the current root in the JSON tree
	 * @param activeInstance currently active metadata instance
	 */
	@Override
	public void before(JsonNode root, MetadataInstance activeInstance)
	{
		// Records this procedure node as the current parent so later nested deserialization can
		// resolve against it.
		activeInstance.setCurrentParent(root);

	}

	/**
	 * This method is called after deserializing object
	 * 
	 * @param metadataFactory the deserialized metadata factory
	 * @param activeInstance currently active metadata instance
	 */
	@Override
	public void after(MStoredProcedureMetadataFactory metadataFactory, MetadataInstance activeInstance)
	{
		// No post processing.

	}

	/**
	 * Returns class type for object we are going to deserialize during this part of metadata verification
	 * 
	 * @return MStoredProcedureMetadataFactory class
	 */
	@Override
	public Class<MStoredProcedureMetadataFactory> getMetadataClass()
	{
		// Decides the type the shared deserializer builds for stored procedure entries.
		return MStoredProcedureMetadataFactory.class;
	}

}
