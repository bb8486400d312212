/*
 * Holds a primary key column name and its related foreign key column names, read from the
 * PKColumnName and RelatedFKColumns entries.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

//
// The primary key section.
//
public class MPKeyColumnMetadata
{
    @JsonProperty("PKColumnName")
    public String m_pkColumnName;
    
    @JsonProperty("RelatedFKColumns")
    public List<String> m_relatedFKColumns;
    
    public MPKeyColumnMetadata()
    {
        m_pkColumnName = "";
        // When RelatedFKColumns is absent, the list stays empty and unmodifiable.
        m_relatedFKColumns = Collections.emptyList();
    }
}
