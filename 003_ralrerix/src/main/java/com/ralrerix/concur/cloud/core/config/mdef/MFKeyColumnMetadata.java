/*
 * Holds one foreign key entry read from JSON: a string-to-string map from ForeignKeyColumns, the
 * referenced table name, and the schema names on both sides.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

//
// The ForeignKeyColumns section for the various table sections.
//
class MFKeyColumnMetadata
{
    @JsonProperty("ForeignKeyColumns")
    Map<String, String> m_foreignKeyColumns;
    
    @JsonProperty("ReferenceTable")
    String m_referenceTable;
    
    @JsonProperty("SchemaName")
    String m_schemaName;
    
    @JsonProperty("ReferenceTableSchema")
    String m_referenceTableSchema;
    
    MFKeyColumnMetadata()
    {
        // Defaults keep absent entries non-null: an empty, unmodifiable map, and empty strings for
        // the table and schema names.
        m_foreignKeyColumns = Collections.emptyMap();
        
        m_referenceTable = "";
        m_schemaName = "";
        m_referenceTableSchema = "";
    }
}
