/*
 * Binds one foreign-key entry: a string map of foreign-key columns, the referenced table, this
 * table's schema and the referenced table's schema. Each is empty when absent.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

@SuppressWarnings("unused")
class MFKeyColumnMetadata {
    @JsonProperty("ForeignKeyColumns")
    Map<String, String> m_foreignKeyColumns = Collections.emptyMap();

    @JsonProperty("ReferenceTable")
    String m_referenceTable = "";

    @JsonProperty("SchemaName")
    String m_schemaName = "";

    @JsonProperty("ReferenceTableSchema")
    String m_referenceTableSchema = "";
}
