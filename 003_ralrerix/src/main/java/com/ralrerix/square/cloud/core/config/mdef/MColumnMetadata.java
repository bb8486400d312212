/*
 * Holds one column definition read from the JSON metadata file and serves it through
 * ICLColumnMetadata. Jackson builds it through the annotated constructor, which needs the injected
 * MetadataInstance to know which table is being parsed and derives the parent identifier from it,
 * while the annotated fields are filled from matching keys. Flags given as true/false text become
 * booleans, but text containing a placeholder is routed to the skeleton column to be resolved
 * later. The copy constructor reuses a parsed column under another parent, sharing its path, type,
 * SQL metadata and skeleton objects.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.exceptions.ErrorException;

/*
 * Represents a json column representation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MColumnMetadata implements ICLColumnMetadata {

  // parent table identifier, set from the enclosing table definition rather than read from json.
  CLIdentifier m_parentId;

  @JsonProperty("Name")
  private String m_name = "";

  /*
   * SQL Type Metadata description.
   */
  private MSQLTypeMetadata m_sqlMetaData = new MSQLTypeMetadata();

  /*
   * Is passdownable from json.
   */
  private Boolean m_isPassdownable = false;

  /*
   * Is updatable.
   */
  private Boolean m_isUpdatable = false;

  /*
   * Is nullable.
   */
  private Boolean m_isNullable = false;

  /*
   * Result path info, it maybe item or array.
   */
  private CLResultPathInfo m_path;

  /**
   * Cached type info, constructed from sqlMetadata on first fetch
   */
  private CLSqlType m_type = null;

  /*
   * Query mapping
   */
  @JsonProperty("SvcReqParam_QueryMapping")
  private String m_queryMapping = "";

  /*
   * Column pushdown mapping.
   */
  @JsonProperty("ColumnPushdown_Mapping")
  private String m_columnPushdownMapping = "";

  /*
   * Referenced column metadata. Support column push down.
   */
  @JsonProperty("SvcReqParam_ReferencedField")
  private String m_svcReqParamReferencedField = "";

  @JsonProperty("IsReferencedColumn")
  private Boolean m_isReferencedColumn = false;

  /*
   * Indicates cells from the parsed header attribute
   */
  @JsonProperty("SvcRespAttr_CellFromAttr")
  private String m_svcRespAttrCellFromAttr = "";

  /*
   * A rule to transform the column
   */
  @JsonProperty("TransformRule")
  private String m_transformRule = "";

  /**
   * Lineage of column
   */
  @JsonProperty("ParentColumn")
  Integer m_parentColumIndex = -1;

  /**
   * Synthetic index column.
   */
  private Boolean m_syntheticIndexColumn = false;

  /*
   * A skeleton column metadata that that can be populated dynamically
   */
  private CLSkeletonColumnMetadata m_dynamicCol = new CLSkeletonColumnMetadata();

  /**
   * Timestamp format if specified in the column
   */
  private String m_timestampFormat = "";

  @JsonCreator
  MColumnMetadata(
      @JsonProperty("SvcRespAttr_ListResult") String svcRespAttrListResult,
      @JsonProperty("SvcRespAttr_ItemResult") String svcRespAttrItemResult,
      @JsonProperty("SvcReqParam_DataPath") String svcReqParamDataPath,
      @JsonProperty("SyntheticIndexColumn") Boolean syntheticIndexColumn,
      @JsonProperty("TimestampFormat") String timestampFormat,
      @JsonProperty("Metadata") MSQLTypeMetadata sqlMetadata,
      @JsonProperty("Updatable") String updatable,
      @JsonProperty("Passdownable") String passdownable,
      @JsonProperty("Nullable") String nullable,
      @JacksonInject MetadataInstance metadataEngine) throws ErrorException {
    // Set retrieval path from json to Column and Table type independent.
    m_path = new CLResultPathInfo(svcRespAttrListResult, svcRespAttrItemResult,
            svcReqParamDataPath);
    // A missing SyntheticIndexColumn key arrives as null and counts as false.
    m_syntheticIndexColumn = (null != syntheticIndexColumn) ? syntheticIndexColumn : false;
    // The skeleton from the SQL metadata must be in place before the flag setters below run,
    // because placeholder values are written into m_dynamicCol; without a Metadata key the default
    // SQL metadata and skeleton are kept.
    if (sqlMetadata != null) {
      m_sqlMetaData = sqlMetadata;
      m_dynamicCol = sqlMetadata.getSkeletonColTypeMetadata(); 
    }
    if (null != timestampFormat) {
      m_timestampFormat = timestampFormat;
    }
    setPassdownable(passdownable);
    setUpdatable(updatable);
    setNullable(nullable);
    // The current parent is the JSON node of the table being parsed; without it the owning table
    // cannot be named, so construction fails with INVALID_FIELD_IN_METADATA_FILE.
    if (null != metadataEngine.getCurrentParent()) {
      String metadataSchemaName = "";
      String metadataTableName = "";
      JsonNode parentNode = metadataEngine.getCurrentParent();
      // A parent may wrap its definition in a TableDefinition object; descending into it first
      // lets both layouts be read the same way.
      if (parentNode.has("TableDefinition")) {
        parentNode = parentNode.path("TableDefinition");
      }
      JsonNode tableDef1Node = parentNode.path("TableName");
      JsonNode tableDef2Node = parentNode.path("Name");
      // TableName takes priority over Name. With TableName the schema comes from TableSchemaName,
      // and a missing or empty schema falls back to the catalog name, so a parent with TableName
      // Orders in catalog C gives the identifier (C, C, Orders).
      if (!tableDef1Node.isMissingNode()) {
        metadataSchemaName = parentNode.path("TableSchemaName").asText();
        metadataTableName = tableDef1Node.asText();
        if (metadataSchemaName.length() == 0) {
          metadataSchemaName = metadataEngine.getCatalogName();
        }
      } else if (!tableDef2Node.isMissingNode()) {
        metadataTableName = tableDef2Node.asText();
      }
      setParentId(new CLIdentifier(metadataEngine.getCatalogName(),
          metadataSchemaName, metadataTableName));
    } else {
      throw CLDriver.s_DriverMessages.createGeneralException(
          CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, "Columns");
    }
  }

  /*
   * Copy constructor with a new parent identifier
   */
  MColumnMetadata(MColumnMetadata column, CLIdentifier parentId) {
    // No JSON parent is consulted here and only the identifier changes; the path, cached type, SQL
    // metadata and skeleton objects are shared by reference with the source column, so changes to
    // them show in both.
    m_parentId = parentId;
    m_path = column.m_path;
    m_type = column.m_type;
    m_dynamicCol = column.m_dynamicCol;
    m_name = column.m_name;
    m_sqlMetaData = column.m_sqlMetaData;
    m_isUpdatable = column.m_isUpdatable;
    m_isPassdownable = column.m_isPassdownable;
    m_isNullable = column.m_isNullable;
    m_queryMapping = column.m_queryMapping;
    m_columnPushdownMapping = column.m_columnPushdownMapping;
    m_svcReqParamReferencedField = column.m_svcReqParamReferencedField;
    m_isReferencedColumn = column.m_isReferencedColumn;
    m_svcRespAttrCellFromAttr = column.m_svcRespAttrCellFromAttr;
    m_transformRule = column.m_transformRule;
    m_parentColumIndex = column.m_parentColumIndex;
    m_syntheticIndexColumn = column.m_syntheticIndexColumn;
    m_timestampFormat = column.m_timestampFormat;
  }

  /**
   * Placeholder text is kept on the skeleton column and leaves the boolean false; otherwise
   * Boolean.valueOf applies, so only "true" in any letter case gives true and any other text, such
   * as "yes", gives false, and null also leaves it false.
   */
  private void setPassdownable(String passdownable) {
    m_isPassdownable = false;
    if (null != passdownable) {
      if (MetadataDefinition.doesContainsPlaceholder(passdownable) == Boolean.TRUE) {
        m_dynamicCol.setPassdownable(passdownable);
      } else {
        m_isPassdownable = Boolean.valueOf(passdownable);
      }
    }
  }

  /**
   * Placeholder text goes to the skeleton's updatable setting, other text is parsed with
   * Boolean.valueOf, and null leaves m_isUpdatable at its initial false.
   */
  private void setUpdatable(String updatable) {
    m_isNullable = false;
    if (null != updatable) {
      if (MetadataDefinition.doesContainsPlaceholder(updatable) == Boolean.TRUE) {
        m_dynamicCol.setUpdatable(updatable);
      } else {
        m_isUpdatable = Boolean.valueOf(updatable);
      }
    }
  }

  /**
   * Same rule for the nullable flag, with placeholder text passed to the skeleton's nullable
   * setting.
   */
  private void setNullable(String nullable) {
    m_isNullable = false;
    if (null != nullable) {
      if (MetadataDefinition.doesContainsPlaceholder(nullable) == Boolean.TRUE) {
        m_dynamicCol.setNullable(nullable);
      } else {
        m_isNullable = Boolean.valueOf(nullable);
      }
    }
  }


  void setParentId(CLIdentifier parentId) {
    m_parentId = parentId;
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
   * The SQL type is built from the SQL metadata on the first call and cached; later calls, and
   * copies made after that point, return the same instance.
   */
  @Override
  public CLSqlType getTypeInfo() {
    if (m_type == null)
      m_type = m_sqlMetaData.intializeType();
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
   * A fresh empty CLVariableAccess is returned on each call; this column type carries no list
   * variable access of its own.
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
   * Only the name followed by a pipe, e.g. "Amount|" for a column named Amount.
   */
  @Override
  public String toString() {
    return m_name + "|";
  }

}
