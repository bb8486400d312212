/*
 * Holds one virtual table definition that Jackson reads from the metadata JSON, nested virtual
 * tables included, and fixes its identifier while it is built. The catalog and schema come from
 * the shared MetadataInstance, whose current parent must already point at the enclosing JSON node.
 * The factory later reads these fields to build the table.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadata {

    @JsonProperty("PKeyColumn")
    Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;

    @JsonProperty("FKeyColumn")
    List<MFKeyColumnMetadata> m_fKeyColumns = Collections.emptyList();

    @JsonProperty("VTSkipNullRows")
    private boolean m_isSkipNullRows = false;

    /**
     * Null means unset, and the factory then inherits the parent's hidden flag.
     */
    @JsonProperty("IsHidden")
    private Boolean m_isHidden = null;

    /**
     * Entries are built as MColumnMetadata, which the factory relies on when it casts them.
     */
    @JsonProperty("Columns")
    @JsonDeserialize(contentAs = MColumnMetadata.class)
    List<ICLColumnMetadata> m_columns = Collections.emptyList();

    @JsonProperty("SourceAttribute")
    MResultPathInfoMetadata m_sourceAttribute;

    private final CLIdentifier m_id;

    @JsonProperty("VirtualTables")
    @JsonDeserialize(contentAs = MVirtualTableMetadata.class)
    List<MVirtualTableMetadata> m_subVirtualTables = Collections.emptyList();

    @JsonCreator
    MVirtualTableMetadata(@JsonProperty("TableName") String in_name, @JacksonInject MetadataInstance in_instance) {
        // A missing TableName becomes an empty name rather than null.
        final String tableName = null != in_name ? in_name : "";
        assert null != in_instance.getCurrentParent();
        JsonNode parentNode = in_instance.getCurrentParent();
        final String catalogName = in_instance.getCatalogName();
        // When the parent wraps its settings in TableDefinition the schema is read from inside it.
        // path gives a missing node with empty text when TableSchemaName is absent, so an absent
        // or empty schema falls back to the catalog. Example: catalog C, no schema, name Orders
        // gives (C, C, Orders).
        if (parentNode.has("TableDefinition")) {
            parentNode = parentNode.path("TableDefinition");
        }
        String schemaName = parentNode.path("TableSchemaName").asText();
        schemaName = schemaName.isEmpty() ? catalogName : schemaName;
        m_id = new CLIdentifier(catalogName, schemaName, tableName);
    }

    public boolean getShouldSkipNullRows() {
        return m_isSkipNullRows;
    }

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
