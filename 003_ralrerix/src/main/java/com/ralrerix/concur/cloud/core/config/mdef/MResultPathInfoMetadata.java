package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;

/**
 * Result path settings read from JSON. Absent entries become empty strings, and the root data path
 * is always empty here.
 */
public final class MResultPathInfoMetadata
{
    // The path to the list of results.  It can be empty if using the item result only.
    final String m_pathListResult;
    
    // The path to the item result.
    final String m_pathItemResult;
    
    // The data path.
    final String m_rootDataPath;
    
    // The value when using the pushdown query builder mechanism.
    final String m_pushDownMapping;
    
    @JsonCreator
    MResultPathInfoMetadata(@JsonProperty("SvcRespAttr_ListResult") String in_pathListResult,
    						@JsonProperty("SvcRespAttr_ItemResult") String in_pathItemResult,
    						@JsonProperty("Pushdown_Mapping") String in_pushdownMapping)
    {
        m_pathListResult = in_pathListResult != null ? in_pathListResult : "";
        m_pathItemResult = in_pathItemResult != null ? in_pathItemResult : "";
        m_pushDownMapping = in_pushdownMapping != null ? in_pushdownMapping : "";
        m_rootDataPath = "";
    }
    
	/**
	 * The list path is used only when a list endpoint is requested and the path is non-empty;
	 * otherwise the item path is returned. For example, (true, "") gives the item path.
	 */
	public String getPath(boolean in_usingListEndpoint) 
	{
	// Determine the correct path based on the endpoint being used.
        if (in_usingListEndpoint && !Strings.isNullOrEmpty(m_pathListResult)) 
        {
            return m_pathListResult;
        } 
        else 
        {
            return m_pathItemResult;
        }
    }
    
	public String getPushdownMapping() 
	{
		return (m_pushDownMapping);
	}
}
