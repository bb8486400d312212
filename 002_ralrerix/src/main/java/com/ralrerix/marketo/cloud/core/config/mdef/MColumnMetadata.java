/*
 * Holds one column of a table as read from a metadata definition and serves it through
 * ICLColumnMetadata. The Jackson creator builds the result path from the list, item and data paths
 * and takes the type metadata with its skeleton part. It turns the Updatable, Passdownable and
 * Nullable strings into flags, or hands placeholder strings to the skeleton. It then derives the
 * owning table's identifier from the JSON node that the injected MetadataInstance marks as the
 * current parent, so columns can only be deserialized while that parent is set. A second
 * constructor copies the column onto another parent identifier, and the SQL type is resolved on
 * first request.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JacksonInject;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.support.exceptions.ErrorException;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class MColumnMetadata implements ICLColumnMetadata {

    // Description of fields
    // m_parentId is Identifier of the table
    // m_path is path to property of interest, wrt current JSON node
    // m_type is data type of column
    // m_dynamicCol contains skeleton metadata
    // m_isUpdatable - is this column modifiable
    CLIdentifier                  m_parentId;

    /**
     * Built in the creator from the list-result, item-result and data-path strings.
     */
    private CLResultPathInfo      m_path;
    /**
     * Null until getTypeInfo first runs, then cached.
     */
    private CLSqlType             m_type             = null;
    /**
     * Replaced by the skeleton part of Metadata when that is present. Placeholder values for the
     * passdown, update and null flags are stored here.
     */
    private CLSkeletonColumnMetadata m_dynamicCol       = new CLSkeletonColumnMetadata();
    @JsonProperty("Name")
    private String                m_name             = "";
    // Column data type metadata
    private MSQLTypeMetadata      m_sqlMetaData      = new MSQLTypeMetadata();
    private String                m_timestampFormat  = "";
    // Update/Insert capability
    private Boolean               m_isUpdatable      = Boolean.FALSE;
    private Boolean               m_isPassdownable   = Boolean.FALSE;
    private Boolean               m_isNullable       = Boolean.FALSE;
    // Field mapping for Parameterized Queries
    @JsonProperty("SvcReqParam_QueryMapping")
    private String                m_queryMapping     = "";
    // Field mapping for column pushdown
    @JsonProperty("ColumnPushdown_Mapping")
    private String                m_columnPushdownMapping = "";
    @JsonProperty("SvcReqParam_ReferencedField")
    private String                m_svcReqParamReferencedField   = "";
    @JsonProperty("IsReferencedColumn")
    private Boolean               m_isReferencedColumn     = Boolean.FALSE;
    @JsonProperty("SvcRespAttr_CellFromAttr")
    private String                m_svcRespAttrCellFromAttr   = "";

    @JsonProperty("TransformRule")
    private String                m_transformRule    = "";

    @JsonProperty("ParentColumn")
    Integer                       m_parentColumIndex = -1;

    private Boolean               m_syntheticIndexColumn = Boolean.FALSE;

    @JsonCreator
    MColumnMetadata(@JsonProperty("SvcRespAttr_ListResult") String listResultPath,
                    @JsonProperty("SvcRespAttr_ItemResult") String itemResultPath,
                    @JsonProperty("SvcReqParam_DataPath") String dataPath,
                    @JsonProperty("SyntheticIndexColumn") Boolean syntheticIndexColumn,
                    @JsonProperty("TimestampFormat") String timestampFormat,
                    @JsonProperty("Metadata") MSQLTypeMetadata sqlMetaData,
                    @JsonProperty("Updatable") String updatable,
                    @JsonProperty("Passdownable") String passdownable,
                    @JsonProperty("Nullable") String nullable,
                    @JacksonInject MetadataInstance fileMetadata) throws ErrorException {
        
        m_path = new CLResultPathInfo(listResultPath, itemResultPath, dataPath);
        m_syntheticIndexColumn = null != syntheticIndexColumn ? syntheticIndexColumn
                                                              : Boolean.FALSE;
        if (null != sqlMetaData) {
            m_sqlMetaData = sqlMetaData;
            // This must run before the three setters below, because they write placeholders into
            // m_dynamicCol. In the other order, the placeholders would go to the default skeleton
            // object, which is then replaced.
            m_dynamicCol = sqlMetaData.getSkeletonColTypeMetadata();
        }
        if (null != timestampFormat) {
            m_timestampFormat = timestampFormat;
        }

        setPassdownable(passdownable);
        setUpdatable(updatable);
        setNullable(nullable);

        // If parent head is null, this is an error.
        if (null == fileMetadata.getCurrentParent()) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                                                                   "Columns");
        }
        JsonNode parentHead = fileMetadata.getCurrentParent();
        String tableSchema = "";
        String tableName = "";

        // A parent that wraps its table in TableDefinition is unwrapped, so wrapped and flat table
        // entries are read the same way.
        if (parentHead.has("TableDefinition")) {
            parentHead = parentHead.path("TableDefinition");
        }
        // path() returns a missing node rather than null, so the checks below use isMissingNode.
        JsonNode tbNameNode = parentHead.path("TableName");
        JsonNode dataObjNameNode = parentHead.path("Name");
        // TableName wins over Name. For example, {TableName:"Leads"} with no TableSchemaName gives
        // the catalog name as schema and Leads as table, while {Name:"Leads"} gives table Leads
        // with an empty schema.
        if (!tbNameNode.isMissingNode()) {
            tableSchema = parentHead.path("TableSchemaName").asText();
            tableName = tbNameNode.asText();
            // Make sure we always have a schema name if no schema name provided
            if (tableSchema.length() == 0) {
                tableSchema = fileMetadata.getCatalogName();
            }
        } else if (!dataObjNameNode.isMissingNode()) {
            tableName = dataObjNameNode.asText();
        }
        // The catalog always comes from the file metadata. If neither name node exists, both
        // schema and table stay empty.
        CLIdentifier parentId = new CLIdentifier(fileMetadata.getCatalogName(),
                                                 tableSchema,
                                                 tableName);
      setParentId(parentId);
    }
    
    /**
     * Reuses an existing column under another table. The path, type, skeleton and SQL metadata are
     * shared by reference, not cloned, so a type already resolved is carried over.
     */
    MColumnMetadata(MColumnMetadata col, CLIdentifier parentId) {
        this.m_parentId = parentId;
        m_path = col.m_path;
        m_type = col.m_type;
        m_dynamicCol = col.m_dynamicCol;
        m_name = col.m_name;
        m_sqlMetaData = col.m_sqlMetaData;
        m_isUpdatable = col.m_isUpdatable;
        m_isPassdownable = col.m_isPassdownable;
        m_isNullable = col.m_isNullable;
        m_queryMapping = col.m_queryMapping;
        m_columnPushdownMapping = col.m_columnPushdownMapping;
        m_svcReqParamReferencedField   = col.m_svcReqParamReferencedField;
        m_isReferencedColumn = col.m_isReferencedColumn;
        m_svcRespAttrCellFromAttr = col.m_svcRespAttrCellFromAttr;
        m_transformRule = col.m_transformRule;
        m_parentColumIndex = col.m_parentColumIndex;
        m_syntheticIndexColumn = col.m_syntheticIndexColumn;
        m_timestampFormat = col.m_timestampFormat;
    }

    /**
     * Resets the flag first. A placeholder value leaves it false and stores the raw string on the
     * skeleton instead. Other text goes through Boolean.valueOf, so "true" or "TRUE" give true and
     * text such as "yes" gives false.
     */
    private void setPassdownable(String passdownable) {
        m_isPassdownable = Boolean.FALSE;
        if (null != passdownable) {
            if (MetadataDefinition.doesContainsPlaceholder(passdownable) == Boolean.TRUE) {
                // The placeholder is kept on the skeleton's passdown slot.
                m_dynamicCol.setPassdownable(passdownable);
            } else {
                m_isPassdownable = Boolean.valueOf(passdownable);
            }
        }
    }

    /**
     * Placeholder values go to the skeleton's update slot. Other text is parsed with
     * Boolean.valueOf, so only a case-insensitive "true" marks the column updatable.
     */
    private void setUpdatable(String updatable) {
        m_isNullable = Boolean.FALSE;
        if (null != updatable) {
            if (MetadataDefinition.doesContainsPlaceholder(updatable) == Boolean.TRUE) {
                m_dynamicCol.setUpdatable(updatable);
            } else {
                m_isUpdatable = Boolean.valueOf(updatable);
            }
        }
    }

    /**
     * Uses the same scheme for nullability: a placeholder goes to the skeleton, and anything else
     * is parsed with Boolean.valueOf. The result is false when Nullable is absent.
     */
    private void setNullable(String nullable) {
        m_isNullable = Boolean.FALSE;
        if (null != nullable) {
            if (MetadataDefinition.doesContainsPlaceholder(nullable) == Boolean.TRUE) {
                m_dynamicCol.setNullable(nullable);
            } else {
                m_isNullable = Boolean.valueOf(nullable);
            }
        }
    }

    void setParentId(CLIdentifier parentId) {
        this.m_parentId = parentId;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public CLResultPathInfo getPath() {
        return m_path;
    }

    @Override
    public boolean isUpdatable() {
        return m_isUpdatable;
    }

    @Override
    public boolean isPassdownable() {
        return m_isPassdownable;
    }

    @Override
    public boolean isNullable() {
        return m_isNullable;
    }

    @Override
    public CLIdentifier getParentId() {
        return m_parentId;
    }

    /**
     * On the first call, resolves the SQL type from m_sqlMetaData through intializeType and keeps
     * it, so later calls return the same object.
     */
    @Override
    public CLSqlType getTypeInfo() {
        if (m_type == null) {
            m_type = m_sqlMetaData.intializeType();
        }
        return m_type;
    }

    @Override
    public boolean isSyntheticIndexColumn() {
        return m_syntheticIndexColumn;
    }

    @Override
    public String getTransformRule() {
        return m_transformRule;
    }

    @Override
    public Integer getParentColumIndex() {
        return m_parentColumIndex;
    }

    @Override
    public String getQueryMapping() {
        return m_queryMapping;
    }

    @Override
    public String getColumnPushdownMapping() {
        return m_columnPushdownMapping;
    }

    @Override
    public String getSvcReqParamReferencedField() {
        return m_svcReqParamReferencedField;
    }

    @Override
    public String getSvcRespAttrCellFromAttr() {
        return m_svcRespAttrCellFromAttr;
    }

    @Override
    public Boolean isReferencedColumn() {
        return m_isReferencedColumn;
    }

    /**
     * Creates a new CLVariableAccess on every call instead of holding one.
     */
    @Override
    public CLVariableAccess getListVariableAccess() {
    	return new CLVariableAccess();
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata() {
        return m_dynamicCol;
    }

    @Override
    public String getTimestampFormat() {
        return m_timestampFormat;
    }

    /**
     * Returns the name followed by a pipe, e.g. "Id|".
     */
    @Override
    public String toString() {
        return m_name + "|";
    }
}
