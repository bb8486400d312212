/*
 * Jackson builds this description of a virtual table from JSON, and the virtual-table factory
 * reads it. The constructor builds the table identifier from the TableName property, the catalog
 * name of the injected MetadataInstance, and the schema found in that instance's current parent
 * node. The other fields are filled from their JSON properties. Nested VirtualTables entries are
 * deserialized recursively into this same class.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadata {
  private final CLIdentifier m_id;

  @JsonCreator
  MVirtualTableMetadata(
      @JsonProperty("TableName") String tableName,
      @JacksonInject MetadataInstance metadataInstance) {
    // A missing TableName gives an empty name instead of null.
    String name = null != tableName ? tableName : "";

    assert null != metadataInstance.getCurrentParent();

    // The parent node is read while the constructor runs, so the injected instance must already
    // point at the node that holds this table's definition.
    JsonNode tableDef = metadataInstance.getCurrentParent();

    String catalogName = metadataInstance.getCatalogName();

    // When the parent wraps its definition in a TableDefinition child, the schema is read from
    // that child; otherwise it is read from the parent itself.
    if (tableDef.has("TableDefinition")) {
      tableDef = tableDef.path("TableDefinition");
    }

    // For a missing property, Jackson's path().asText() yields an empty string, which selects the
    // catalog fallback below.
    String schemaName = tableDef.path("TableSchemaName").asText();

    // Without an explicit schema name the catalog name is used as the schema.
    String schema = schemaName.isEmpty() ? catalogName : schemaName;

    m_id = new CLIdentifier(catalogName, schema, name);
  }

  @JsonProperty("SourceAttribute")
  MResultPathInfoMetadata m_sourceAttribute;

  public boolean getShouldSkipNullRows() {
    return m_isSkipNullRows;
  }

  @JsonProperty("PKeyColumn")
  Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;

  @JsonProperty("FKeyColumn")
  List<MFKeyColumnMetadata> m_fKeyColumns = Collections.emptyList();

  @JsonProperty("VTSkipNullRows")
  private boolean m_isSkipNullRows = false;

  @JsonProperty("IsHidden")
  private Boolean m_isHidden = null;

  @JsonProperty("Columns")
  @JsonDeserialize(contentAs = MColumnMetadata.class)
  List<ICLColumnMetadata> m_columns = Collections.emptyList();

  @JsonProperty("VirtualTables")
  @JsonDeserialize(contentAs = MVirtualTableMetadata.class)
  List<MVirtualTableMetadata> m_subVirtualTables = Collections.emptyList();

  public MResultPathInfoMetadata getSourceAttribute() {
    return m_sourceAttribute;
  }

  public List<MVirtualTableMetadata> getSubVirtualTables() {
    return m_subVirtualTables;
  }

  public CLIdentifier getId() {
    return m_id;
  }

  public Boolean isIsHidden() {
    return m_isHidden;
  }
}
