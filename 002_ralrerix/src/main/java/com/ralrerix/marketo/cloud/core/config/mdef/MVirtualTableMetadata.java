/*
 * Holds one virtual table definition read from JSON by Jackson, with nested "VirtualTables"
 * entries deserialized recursively into the same class. Most properties are filled straight from
 * JSON fields. The constructor builds the table identifier from "TableName" and from the catalog
 * and current parent JSON node supplied by the injected MetadataInstance, so that context must
 * point at the enclosing table node while this object is created.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JacksonInject;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadata {

    @JsonProperty("SourceAttribute")
    MResultPathInfoMetadata m_sourceAttribute;

    @JsonProperty("PKeyColumn")
    Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;

    @JsonProperty("FKeyColumn")
    List<MFKeyColumnMetadata> m_fKeyColumns = Collections.emptyList();

    @JsonProperty("VTSkipNullRows")
    private boolean m_isSkipNullRows = false;

    /**
     * Left null when the JSON omits "IsHidden", so a reader can tell "unspecified" apart from
     * false and fall back to another source.
     */
    @JsonProperty("IsHidden")
    private Boolean m_isHidden = null;

    @JsonProperty("Columns")
    @JsonDeserialize(contentAs = MColumnMetadata.class)
    List<ICLColumnMetadata> m_columns = Collections.emptyList();

    @JsonProperty("VirtualTables")
    @JsonDeserialize(contentAs = MVirtualTableMetadata.class)
    List<MVirtualTableMetadata> m_subVirtualTables = Collections.emptyList();

    private final CLIdentifier m_id;

    @JsonCreator
    MVirtualTableMetadata(@JsonProperty("TableName") String tableName,
            @JacksonInject MetadataInstance context) {
        // A missing TableName yields an empty name rather than null.
        String name = null != tableName ? tableName : "";
        assert null != context.getCurrentParent();
        JsonNode parent = context.getCurrentParent();
        String catalog = context.getCatalogName();
        // the table may be nested under a TableDefinition node
        if (parent.has("TableDefinition")) {
            parent = parent.path("TableDefinition");
        }
        // path() yields a missing node for an absent field and asText() gives an empty string for
        // it, so the catalog is used as the fallback. For example, catalog "C" with a parent
        // lacking TableSchemaName gives the identifier (C, C, name).
        String schema = parent.path("TableSchemaName").asText();
        if (schema.isEmpty()) {
            schema = catalog;
        }
        m_id = new CLIdentifier(catalog, schema, name);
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
