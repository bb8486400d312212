/*
 * Holds one templated column definition read from JSON. It keeps the column metadata, a
 * description of how to read the list variable, and a case-insensitive set of column names to
 * leave out. The JSON constructor can override the schema part of the column's parent identifier.
 * The copying constructor places a fresh copy of the column definition under a new table
 * identifier, while sharing the omit set and the variable access with the source instance.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MSkeletonColumnMetadata {
    /**
     * Case-insensitive ordering means "Name" and "name" count as one entry, so duplicates from the
     * input list collapse into a single member.
     */
    Set<String> m_omitColumns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);    
    CLVariableAccess m_listVariableAccess;   
    MColumnMetadata m_columnDefinition;
   
    @JsonCreator
    MSkeletonColumnMetadata(
        @JsonProperty("Schema") String in_schema,
        @JsonProperty(value="ColumnDefinition", required=true) MColumnMetadata in_column,
        @JsonProperty("ListVariableAccess") MVariableAccess in_listVariableAccess,
        @JsonProperty("OmitColumns") List<String> in_omitColumns
        ) throws ErrorException {
        
        // Only the schema is replaced. Catalog and table name are taken from the column's existing
        // parent id, so that id has to be set already when a schema is given.
        if(null != in_schema){
           in_column.setParentId(new CLIdentifier(in_column.m_parentId.getCatalog(), in_schema, in_column.m_parentId.getName())); 
        }        
        m_columnDefinition = in_column;
        
        // The variable access is normalized through initializeVariableAccess even when the JSON
        // omits "ListVariableAccess" and the argument is null.
        m_listVariableAccess = MVariableAccess.initializeVariableAccess(in_listVariableAccess);
        if(null != in_omitColumns){
            m_omitColumns.addAll(in_omitColumns);
        }
    }  
    
    MSkeletonColumnMetadata(MSkeletonColumnMetadata in_column, CLIdentifier in_id) {
        // The omit set is shared, not copied, so a change made through getOmitColumns on either
        // instance shows up in both.
        m_omitColumns = in_column.m_omitColumns;
        m_listVariableAccess = in_column.m_listVariableAccess;        
        m_columnDefinition = new MColumnMetadata(in_column.m_columnDefinition, in_id);
        
    }
    

    
    public Set<String> getOmitColumns() {
        return m_omitColumns;
    }

    public CLVariableAccess getVariableAccess() {
        return m_listVariableAccess;
    }
    
    public MColumnMetadata getColumnMetadata() {
        return m_columnDefinition;
    }
}
