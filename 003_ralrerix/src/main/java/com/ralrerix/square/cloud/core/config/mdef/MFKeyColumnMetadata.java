/*
 * Holds one foreign key definition read from JSON: a map of column names, the referenced table and
 * the schemas on both sides, each empty when absent.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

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
