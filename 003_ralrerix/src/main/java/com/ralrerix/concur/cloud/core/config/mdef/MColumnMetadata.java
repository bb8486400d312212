package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

//
// The metadata of a single column, read from the Columns section.
//
@JsonIgnoreProperties (ignoreUnknown = true)
class MColumnMetadata implements ICLColumnMetadata
{
    // The parent table's ID.
	CLIdentifier m_parentId;
	
	// The path info for this column.
	private CLResultPathInfo m_path;
	
	// Column type Information
	private CLSqlType m_type = null;
	
    // Dynamic Column type Information
    private CLSkeletonColumnMetadata  m_dynamicCol = new CLSkeletonColumnMetadata ();
	
	// The column name.
	@JsonProperty("Name")
	private String m_name = "";
	
	// The SQL type of this column (read from the Metadata entry).
	private MSQLTypeMetadata  m_sqlMetaData = new MSQLTypeMetadata ();
			
	// The timestamp format of this column.
	private String m_timestampFormat = "";
	
	// Indicator for the column being updatable.
	private Boolean m_isUpdatable = false;
	
	// Indicator for the column being passdownable.
	private Boolean m_isPassdownable = false;
	
	// Indicator for the column being nullable.
	private Boolean m_isNullable = false;
	
	// Holds the value of this column for when we want to set
	// it in the 'query builder'.
	@JsonProperty("SvcReqParam_QueryMapping")
	private String m_queryMapping = "";
	
	// Holds the value of this column for when we want to set it in the 'Generic Column push down' mechanism.
	@JsonProperty("ColumnPushdown_Mapping")
	private String m_columnPushdownMapping = "";
	
	// Holds the value for column name to be replaced with.
	@JsonProperty("SvcReqParam_ReferencedField")
	private String m_svcReqParamReferencedField ="";
	
	@JsonProperty("IsReferencedColumn")
	private Boolean m_isReferencedColumn = false;
	
	// Holds value of other column
	@JsonProperty("SvcRespAttr_CellFromAttr")
	private String m_svcRespAttrCellFromAttr = "";
	
	// Holds value of transformation rule column.
	@JsonProperty("TransformRule")
	private String m_transformRule = "";
	
	// Holds the parent column index.
	@JsonProperty("ParentColumn")
    Integer m_parentColumIndex = -1;
    
    // Indicates this column is a synthetic index column.
	private Boolean m_syntheticIndexColumn = false;
	
	
	// Built by Jackson with a MetadataInstance injected; that instance's current parent node
	// supplies the owning table or procedure name. Without a current parent the column is rejected
	// as an invalid Columns entry.
	@JsonCreator
	MColumnMetadata(@JsonProperty(value = "SvcRespAttr_ListResult") String in_pathListResult,
					@JsonProperty(value = "SvcRespAttr_ItemResult") String in_pathItemResult,
					@JsonProperty(value = "SvcReqParam_DataPath") String in_DataPath,
					@JsonProperty(value = "SyntheticIndexColumn") Boolean in_syntheticIndexColumn,
					@JsonProperty(value = "TimestampFormat") String in_timestampFormat,
					@JsonProperty(value = "Metadata") MSQLTypeMetadata in_sqlMetaData,
					@JsonProperty(value = "Updatable") String in_isUpdatable,
					@JsonProperty(value = "Passdownable") String in_isPassdownable,
					@JsonProperty(value = "Nullable") String in_isNullable,
						@JacksonInject MetadataInstance in_instance) throws ErrorException
	{
		// Setup our path info.
		m_path = new CLResultPathInfo(in_pathListResult, in_pathItemResult, in_DataPath);
		
		// Save the synthetic column indicator.
		m_syntheticIndexColumn = (null != in_syntheticIndexColumn) ? in_syntheticIndexColumn : false;
		
		// A null Metadata entry keeps the default empty type metadata. The dynamic column info is
		// then shared with that type metadata, so placeholders recorded there stay visible through
		// getSkeletonColumnMetadata.
		if (null != in_sqlMetaData)
		{
			m_sqlMetaData = in_sqlMetaData;
			m_dynamicCol = in_sqlMetaData.getSkeletonColTypeMetadata();
		}
		
        if (null != in_timestampFormat)
        {
        	m_timestampFormat = in_timestampFormat;
        }
        
		// Check for a passdownable entry.
		setPassdownable(in_isPassdownable);
		
		// Check for an updatable entry.
		setUpdatable(in_isUpdatable);
		
		// Check for a nullable entry.
		setNullable(in_isNullable);
		
		// Setup the parent information.
		if (null != in_instance.getCurrentParent())
		{
		    String schemaName = "";
		    String parentName = "";
		    
			// Handle the tables image.
		    JsonNode parentNode = in_instance.getCurrentParent();

		    // Table entries may wrap their fields in a TableDefinition object; step into it so
		    // TableName and TableSchemaName are looked up at the right level.
		    if (parentNode.has("TableDefinition"))
		    {
		        // Get the table definition path.
		        parentNode = parentNode.path("TableDefinition");
		    }
		    
		    JsonNode tableNameNode = parentNode.path("TableName");
		    JsonNode storedProcedureNode = parentNode.path("Name");
            
		    // TableName takes precedence over Name. When neither is present the identifier is
		    // built with an empty schema and an empty parent name.
		    if (!tableNameNode.isMissingNode())
		    {
		        // This is a table so pull the name and schema.
	            schemaName = parentNode.path ("TableSchemaName").asText ();
		        parentName = tableNameNode.asText();
		        
		        // If the schema name is empty use the catalog name.
		        if (0 == schemaName.length())
		        {
		            // An empty schema falls back to the catalog name, so a table with no
		            // TableSchemaName ends up with the catalog as both catalog and schema.
		            schemaName = in_instance.getCatalogName();
		        }
		    }
		    else if (!storedProcedureNode.isMissingNode())
		    {
		        // Pull the name from this node.
		        parentName = storedProcedureNode.asText();
		    }
		    
			// Make the identifier for use.
			setParentId(new CLIdentifier(in_instance.getCatalogName(), schemaName, parentName));
		}
		else
		{
			// This is an invalid metadata file.
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, 
			        "Columns");
		}
	}
	
	// This is the copy constructor used to provide a unique instance
	// that contains information 'copied' from a different tables column.
	MColumnMetadata(MColumnMetadata in_column, CLIdentifier in_id)
	{
		// Set the new parent ID.
		m_parentId = in_id;
		
		// Set the rest of the values.
		m_path = in_column.m_path;
		// The type, dynamic column info and SQL metadata objects are shared with the source
		// column, not duplicated. A lazily built type already cached on the source is reused here.
		m_type = in_column.m_type;
		m_dynamicCol = in_column.m_dynamicCol;
		m_name = in_column.m_name;
		m_sqlMetaData = in_column.m_sqlMetaData;
		m_isUpdatable = in_column.m_isUpdatable;
		m_isPassdownable = in_column.m_isPassdownable;
		m_isNullable = in_column.m_isNullable;
		m_queryMapping = in_column.m_queryMapping;
		m_columnPushdownMapping = in_column.m_columnPushdownMapping;
		m_svcReqParamReferencedField = in_column.m_svcReqParamReferencedField;
		m_isReferencedColumn = in_column.m_isReferencedColumn;
		m_svcRespAttrCellFromAttr = in_column.m_svcRespAttrCellFromAttr;
		m_transformRule = in_column.m_transformRule;
		m_parentColumIndex = in_column.m_parentColumIndex;
		m_syntheticIndexColumn = in_column.m_syntheticIndexColumn;
		m_timestampFormat = in_column.m_timestampFormat;
	}
	
	// Each call first resets the flag to false. A value holding a placeholder is stored on the
	// dynamic column, using its passdownable slot, and the flag stays false.
	private void setPassdownable(String in_passdownable)
	{
	    m_isPassdownable = false;
		if (null != in_passdownable)
        {
		    if (MetadataDefinition.doesContainsPlaceholder(in_passdownable) == true)
	        {
	            m_dynamicCol.setPassdownable(in_passdownable);
	        }
	        else
	        {
	            // Boolean.valueOf is true only for a case-insensitive "true"; any other text gives
	            // false.
	            m_isPassdownable = Boolean.valueOf (in_passdownable);
	        }
        }
	}
	
	// The reset at the top clears the nullable flag, while the updatable flag keeps its default. A
	// placeholder value goes to the dynamic column's updatable slot.
	private void setUpdatable(String in_updatable)
	{
        m_isNullable = false;
        if (null != in_updatable)
        {
            if (MetadataDefinition.doesContainsPlaceholder(in_updatable) == true)
            {
                m_dynamicCol.setUpdatable(in_updatable);
            }
            else
            {
                m_isUpdatable = Boolean.valueOf (in_updatable);
            }
        }
	}
	
	// Runs after setUpdatable, so the nullable reset here takes place after the one made there. A
	// placeholder value is stored on the dynamic column instead of the flag.
	private void setNullable(String in_nullable)
	{
        m_isNullable = false;
        if (null != in_nullable)
        {
            if (MetadataDefinition.doesContainsPlaceholder(in_nullable) == true)
            {
                m_dynamicCol.setNullable(in_nullable);
            }
            else
            {
                m_isNullable = Boolean.valueOf (in_nullable);
            }
        }
	}
	
	// Used to store off this column's parent table information.
	void setParentId(CLIdentifier in_parent)
	{
	    m_parentId = in_parent;
	}
	
	// -------------------------------------------------------------------------
	// Overrides to ICLColumnMetadata.
	// -------------------------------------------------------------------------
	
	@Override
	public String getName()
	{
		return (m_name);
	}

	@Override
	public CLResultPathInfo getPath()
	{
		return (m_path);
	}

	@Override
	public boolean isUpdatable()
	{
		return (m_isUpdatable);
	}

	@Override
	public boolean isPassdownable()
	{
		return (m_isPassdownable);
	}

	@Override
	public boolean isNullable()
	{
		return (m_isNullable);
	}
	
	@Override
	public CLIdentifier getParentId()
	{
		return (m_parentId);
	}
	
	@Override
	public CLSqlType getTypeInfo()
	{
	    // The type is built lazily on first access and cached, so later changes to the SQL
	    // metadata do not show in a type that was already returned.
	    if (m_type == null)
	    {
	        m_type = m_sqlMetaData.intializeType();
	    }
	    
	    return (m_type);
	}

	@Override
	public boolean isSyntheticIndexColumn()
	{
		return (m_syntheticIndexColumn);
	}
	
	@Override
	public String getTransformRule()
	{
		return (m_transformRule);
	}
	@Override
	public Integer getParentColumIndex()
	{
		return (m_parentColumIndex);
	}
	
	// Return to holding column mapping which used to build query.
	@Override
	public String getQueryMapping()
	{
		return m_queryMapping;
	}
	
	@Override
	public String getColumnPushdownMapping()
	{
		return m_columnPushdownMapping;
	}
	
	@Override
	public String getSvcReqParamReferencedField()
	{
		return (m_svcReqParamReferencedField);
	}
	
	@Override
	public String getSvcRespAttrCellFromAttr()
	{
		return(m_svcRespAttrCellFromAttr);
	}
	
	@Override
	public Boolean isReferencedColumn()
	{
		return(m_isReferencedColumn);
	}
	
	@Override
	public CLVariableAccess getListVariableAccess()
	{
	    // A fresh, empty access object is returned on every call.
	    return (new CLVariableAccess());
	}
	
	/**
	 *	Returns the dynamic column type Information to populate dynamic placeholder values.
	 **/
	@Override
	public CLSkeletonColumnMetadata getSkeletonColumnMetadata() 
	{
		return (m_dynamicCol);
	}
	@Override
	public String getTimestampFormat() {
		return this.m_timestampFormat;
	}
	
	@Override
	public String toString ()
	{
    	// The trailing "|" separates names when several columns are printed in sequence.
    	return m_name + "|";
	}
}
