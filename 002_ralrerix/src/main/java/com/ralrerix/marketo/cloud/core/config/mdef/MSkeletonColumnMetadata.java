package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Skeleton Column Metadata
 * This is created during JSON deserialization. It carries the concepts of replication of column in case of Skeleton Table.
 *
 */
public class MSkeletonColumnMetadata
{
	// Columns to omit, compared case-insensitively.
	Set<String> m_omitColumns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	
	// Access to the list variable.
	CLVariableAccess m_listVariableAccess;
	
	/**Column metadata*/
	MColumnMetadata m_columnDefinition;
	
	/**
	 * "ColumnDefinition" is required, so metadata is non-null here; the schema override reaches
	 * into that column's parent id.
	 */
	@JsonCreator
	MSkeletonColumnMetadata(@JsonProperty("Schema") String skeletonColumnSchemaName,
							@JsonProperty(value = "ColumnDefinition", required = true) MColumnMetadata metadata,
							@JsonProperty("ListVariableAccess") MVariableAccess listVarAccess,
							@JsonProperty("OmitColumns") List<String> omitColumns) throws ErrorException
	{
		if (null != skeletonColumnSchemaName) {
			// Replacing the schema name only
			CLIdentifier parentId = metadata.m_parentId;
			// Only the schema changes; catalog and table name are kept from the column's own
			// parent id.
			CLIdentifier newParentId = new CLIdentifier(parentId.getCatalog(), skeletonColumnSchemaName, parentId.getName());
			metadata.setParentId(newParentId);
		}
		
		m_columnDefinition = metadata;
		
		m_listVariableAccess = MVariableAccess.initializeVariableAccess(listVarAccess);
		
		if (null != omitColumns) {
			// The set ignores case, so names differing only in case collapse into one entry.
			m_omitColumns.addAll(omitColumns);
		}
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param skeletonColumnMetadata
	 * @param newTableIdentifier
	 */
	MSkeletonColumnMetadata(MSkeletonColumnMetadata skeletonColumnMetadata, CLIdentifier newTableIdentifier)
	{
		// The omit columns set is shared with the original.
		m_omitColumns = skeletonColumnMetadata.m_omitColumns;
		// Variable access is shared with the original, not copied.
		m_listVariableAccess = skeletonColumnMetadata.m_listVariableAccess;
		// Only the column definition is rebuilt, so it points at the new table identifier.
		m_columnDefinition = new MColumnMetadata(skeletonColumnMetadata.m_columnDefinition, newTableIdentifier);
	}
	
	/**
	 * Get the omit columns
	 * @return Set<String> return the list of omit columns
	 */
	public Set<String> getOmitColumns()
	{
		return m_omitColumns;
	}

	/**
	 * Getter of list variable access
	 * @return CLVariableAccess return variable access
	 */
	public CLVariableAccess getVariableAccess()
	{
		return m_listVariableAccess;
	}
	
	
	/**
	 * Get column metadata.
	 * 
	 * @return Column metadata
	 */
	public MColumnMetadata getColumnMetadata()
	{
		return m_columnDefinition;
	}
}
