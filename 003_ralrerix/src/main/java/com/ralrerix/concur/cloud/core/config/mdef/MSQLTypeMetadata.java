package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeUtilities;

/**
 * Parses a column's SQL type attributes. Each set value is copied into the skeleton metadata;
 * concrete fields are set only for values that hold no placeholder, so a placeholder leaves the
 * default, such as a null type.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
class MSQLTypeMetadata
{
    // -------------------------------------------------------------------------
    // Data Members.
    // -------------------------------------------------------------------------
    // The column type.
	private Integer m_type = null;
	
	// The length (if any).
	private Integer m_length = 0;
	
	// Indicator of whether the column is unsigned or now.
	private Boolean m_isUnsigned = false;
	
	// The precision (if any and indicate by the type).
	private Integer m_precision = null;
	
	// The scale (if any and indicated by the type).
	private Integer m_scale = null;
	
	// Stores the source-type of a column.
	private String m_sourceType = "";
	
    // Dynamic Column type Information used for storing the values which need to be filled in dynamically.
    private CLSkeletonColumnMetadata  m_skeletonColTypeMetadata = new CLSkeletonColumnMetadata ();
    
    
	MSQLTypeMetadata()
	{
	}

	// The argument order differs from the JSON creator below: unsigned comes first here. Type must
	// still be set before length.
	MSQLTypeMetadata (String in_isUnsigned, String in_sqlType, String in_length,
	            String in_precision, String in_scale)
	{
	    setType (in_sqlType);
	    setLength (in_length);
	    setIsUnsigned (null == in_isUnsigned ? null : in_isUnsigned);
	    setPrecision (null == in_precision ? null : in_precision);
	    setScale (null == in_scale ? null : in_scale);
	}
	
	@JsonCreator
	MSQLTypeMetadata (@JsonProperty("SQLType") String in_sqlType,
				      @JsonProperty("Length") String in_length,
				      @JsonProperty("IsUnsigned") String in_isUnsigned,
				      @JsonProperty("Precision") String in_precision,
				      @JsonProperty("Scale") String in_scale,
				      @JsonProperty("SourceType") String in_sourceType)
	{
	    // Type must be set before length, because setLength reads m_type to decide on the default
	    // length.
	    setType (in_sqlType);
	    setLength (in_length);
	    setIsUnsigned (in_isUnsigned);
	    setPrecision (in_precision);
	    setScale (in_scale);
	    setSourceType(in_sourceType);
	}
	
	private void setIsUnsigned(String in_isUnsigned)
	{
	    if (in_isUnsigned != null)
	    {
	        // The raw text is recorded in the skeleton even when it holds a placeholder; only
	        // concrete text changes m_isUnsigned.
	        m_skeletonColTypeMetadata.setIsUnsigned(in_isUnsigned);
            if (!MetadataDefinition.doesContainsPlaceholder(in_isUnsigned))
            {
                m_isUnsigned = Boolean.valueOf (in_isUnsigned);
            }
	    }
	}
	
	private void setSourceType(String in_sourceType)
	{
	    if (in_sourceType != null)
	    {
	        m_skeletonColTypeMetadata.setSourceType(in_sourceType);
            if (!MetadataDefinition.doesContainsPlaceholder(in_sourceType))
            {
                m_sourceType = in_sourceType;
            }
	    }
	}

	private void setScale(String in_scale)
	{
        if (null != in_scale)
        {
            m_skeletonColTypeMetadata.setScale(in_scale);
            if (!MetadataDefinition.doesContainsPlaceholder(in_scale))
            {
                // Integer.valueOf throws NumberFormatException on non-numeric text that holds no
                // placeholder.
                m_scale = Integer.valueOf (in_scale);
            }
        }
	}
	
	private void setPrecision(String in_precision)
	{
	    if (null != in_precision)
	    {
	        m_skeletonColTypeMetadata.setPrecision(in_precision);
	        if (!MetadataDefinition.doesContainsPlaceholder(in_precision))
	        {
	            m_precision = Integer.valueOf (in_precision);
	        }
	    }
	}
	
	private void setType(String in_sqlType)
	{
	    if (in_sqlType != null)
	    {
	        // Check to see if we need to map to a different type.
            if (CLCommonUtils.s_dataTypeMap.containsKey (in_sqlType))
            {
                // The mapped name replaces the input, so both the resolved type and the skeleton
                // see the mapped name, not the original one.
                in_sqlType = CLCommonUtils.s_dataTypeMap.get (in_sqlType);
            }
	        
	        if (!MetadataDefinition.doesContainsPlaceholder(in_sqlType))
	        {
	            m_type = TypeUtilities.getTypeForSqlTypeString(in_sqlType);
	        }
	        
	        m_skeletonColTypeMetadata.setType(in_sqlType);
	    }
	}

	private void setLength(String in_length) 
	{
	    // If there is no length we need to check on whether we should 
	    // set a default value. If this is a character/binary type then
	    // we default the length.
	    if ((null == in_length) && (null != m_type) &&
	        (TypeUtilities.isCharacterOrBinaryType (m_type) == true))
	    {
	        // A character or binary type with no Length defaults to 1024. A placeholder type
	        // leaves m_type null, so it gets no default.
	        in_length = String.valueOf (1024);
	    }
	    
	    // Handle our length value.
	    if (null != in_length)
	    {
	        m_skeletonColTypeMetadata.setLength(in_length);
	        if (!MetadataDefinition.doesContainsPlaceholder(in_length))
	        {
	            // Non-numeric text with no placeholder throws NumberFormatException here.
	            m_length = Integer.valueOf (in_length);
	        }
	    }
	}
	
	CLSqlType intializeType()
	{
	    // A new CLSqlType is built on every call; MColumnMetadata caches the result.
	    return (new CLSqlType (m_isUnsigned, m_type, m_length, m_precision, m_scale, m_sourceType));
	}
	public CLSkeletonColumnMetadata getSkeletonColTypeMetadata()
	{
	    return m_skeletonColTypeMetadata;
	}
}
