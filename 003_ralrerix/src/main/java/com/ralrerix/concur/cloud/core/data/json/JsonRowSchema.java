package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsing options when unmarshalling JSON. Used by {@link JsonRow}.
 *
 * @see JsonRow
 */
public final class JsonRowSchema {

  /**
   * Logger for this class.
   */
  private final ILogger m_log;

  /**
   * Column layout of a row, can contain null.
   * <p>The array is populated as follows:</p>
   * <li>For non-referenced columns, an JsonColumn instance is populate at the column index;</li>
   * <li>For referenced columns, null is populated at the column index;</li>
   */
  private final JsonColumn[] m_columns;

  /**
   * Mapping of virtual table identifiers to their corresponding paths in the data, and to their RowSchema.
   */
  private final Map<CLIdentifier, JsonPointer> m_virtualTableCollections;
  /**
   * Child schemas are cached per virtual table id, so each is built once per parent schema.
   */
  private final Map<CLIdentifier, JsonRowSchema> m_virtualTableCollectionRowSchema = new HashMap<CLIdentifier, JsonRowSchema>();

  /**
   * Construct the schema information of JSON for extracting the row data.
   *
   * @param in_context the CL connection context.
   * @param in_table   the runtime information of the associated table.
   */
  public JsonRowSchema(ICLConnectionContext in_context, MTableMetadata in_table, boolean in_usingListEndpoint) {
    m_log = in_context.getLog();
    m_columns = initializeColumns(in_context, in_table, in_usingListEndpoint);
    m_virtualTableCollections = initializeVirtualTableCollections(in_table, in_usingListEndpoint);
  }

 /**
   * Construct the schema information of JSON for extracting the row data in the virtual table.
   *
   * @param in_virtualTable Current virtual table.
   * @param in_parentRowSchema row schema of parent table.
   * @param in_usingListEndpoint represents that whether the table using list endpoint or item endpoint.
   */
  public JsonRowSchema(ChildTable in_virtualTable, JsonRowSchema in_parentRowSchema, boolean in_usingListEndpoint, ILogger in_log) {
    m_log = in_log;
    m_columns = initializeColumns(in_virtualTable, in_usingListEndpoint);
    // A child schema shares its parent's collection paths so nested virtual tables can be found
    // from its rows.
    m_virtualTableCollections = in_parentRowSchema.getVirtualTableCollection();
  }

  /**
   * Construct the schema information of JSON for extracting the row data.
   *
   * @param m_context the CL connection context.
   * @param in_metadata   the runtime information of the associated stored procedure.
   */
  public JsonRowSchema(ICLConnectionContext m_context, MStoredProcedureMetadata in_metadata, boolean in_usingListEndpoint) {
    m_log = m_context.getLog();
    m_columns = initializeColumns(m_context, in_metadata, in_usingListEndpoint);
    // Stored procedures have no virtual tables, so getVirtualTableCollectionPath() must not be
    // called on this schema.
    m_virtualTableCollections = null;
  }

  /**
   * Returns the number of columns.
   *
   * @return the number of columns.
   */
  public int getColumnSize() {
    return m_columns.length;
  }

  /**
   * Returns the column at the specified column index.
   *
   * @param in_column column index (0-based).
   * @return the column at the specified column index (0-based).
   */
  public JsonColumn getColumn(int in_column) {
    // Referenced columns have no slot filled in, so asking for one is an error, not a null result.
    if (m_columns[in_column] == null) {
      throw new RuntimeException("Cannot get a JsonColumn for a referenced column.");
    }
    return m_columns[in_column];
  }

  /**
   * Returns virtual table collection paths.
   *
   * @return Current virtual table collection paths.
   */
  public Map<CLIdentifier, JsonPointer> getVirtualTableCollection() {
    return m_virtualTableCollections;
  }

  /**
   * Returns the path for virtual table node.
   *
   * @param in_Identifier Identifier of current virtual table.
   */
  public JsonPointer getVirtualTableCollectionPath(CLIdentifier in_Identifier) {
    // Returns null for an unknown identifier.
    return m_virtualTableCollections.get(in_Identifier);
  }

  /**
   * Returns the schema information for the virtual table, creating and caching it on first use.
   *
   * @param parentTable Virtual table.
   */
  public JsonRowSchema getVirtualTableCollectionRowSchema(ChildTable parentTable) {
    // Not synchronized; concurrent callers may each build a child schema.
    if (!m_virtualTableCollectionRowSchema.containsKey(parentTable.getMetadata().getId())) {
      m_virtualTableCollectionRowSchema.put(parentTable.getMetadata().getId(), new JsonRowSchema(parentTable, this, false, m_log));
    }
    return m_virtualTableCollectionRowSchema.get(parentTable.getMetadata().getId());
  }

  /**
   * Returns a JsonRow.
   *
   * @param in_row JSONNode.
   */
  public JsonRow createRow(JsonNode in_row) {
    return new JsonRow(this, in_row);
  }

  /**
   * Maps each virtual table of the table to the JSON pointer of its collection.
   *
   * @param in_table Current table.
   * @return the virtual table collection paths.
   */
  private Map<CLIdentifier, JsonPointer> initializeVirtualTableCollections(MTableMetadata in_table, boolean in_usingListEndpoint) {
    LogUtilities.logFunctionEntrance(m_log);
    Map<CLIdentifier, JsonPointer> result = new HashMap<CLIdentifier, JsonPointer>();
    for (Map.Entry<CLIdentifier, MResultPathInfoMetadata> virtualTable : in_table.getVirtualTables().entrySet()) {
      CLIdentifier id = virtualTable.getKey();
      // Nested virtual tables are addressed from their parent collection's element, so their path
      // leaves out the document root.
      boolean isNestedVirtualTable = in_table.getNestedVirtualTables().contains(id.toString());
      result.put(id, createJsonPointer(virtualTable.getValue().getPath(in_usingListEndpoint),
          in_table.getReadApi().getDocumentRoot(in_usingListEndpoint), isNestedVirtualTable));
    }
    return result;
  }

  /**
   * Initializes columns when construct JsonRowSchema.
   *
   * @param in_context the CL connection context.
   * @param in_table   the runtime information of the associated table.
   * @return the column array that will be used by JsonRowSchema, can contain null values.
   */
  private JsonColumn[] initializeColumns(ICLConnectionContext in_context, MTableMetadata in_table, boolean in_usingListEndpoint) {
    LogUtilities.logFunctionEntrance(m_log);

    String documentRoot = in_table.getReadApi().getDocumentRoot(in_usingListEndpoint);

    List<ICLColumnMetadata> columns = in_table.getColumns();
    JsonColumn[] result = new JsonColumn[columns.size()];
    boolean hasNonReferencedColumn = false;
    for (int i = 0; i < columns.size(); ++i) {
      ICLColumnMetadata currCol = columns.get(i);
      if (!currCol.isReferencedColumn()) {
        // Only non-referenced columns get a JsonColumn; referenced ones keep a null slot.
        result[i] = JsonColumn.create(in_context, currCol, documentRoot, in_usingListEndpoint);
        assert result[i] != null;
        hasNonReferencedColumn = true;
      }
    }
    // A table of only referenced columns could read no data, so it is rejected here.
    if (!hasNonReferencedColumn) {
      throw new RuntimeException("At least one column must not be a referenced column.");
    }

    return result;
  }

  /**
   * Initializes columns when construct JsonRowSchema.
   *
   * @param m_context the CL connection context.
   * @param in_metadata   the runtime information of the associated stored procedure.
   * @return the column array that will be used by JsonRowSchema, can contain null values.
   */
  private JsonColumn[] initializeColumns(ICLConnectionContext m_context, MStoredProcedureMetadata in_metadata,
      boolean in_usingListEndpoint) {
    LogUtilities.logFunctionEntrance(m_log);

    String documentRoot;
    if (in_usingListEndpoint) {
      documentRoot = in_metadata.getListRoot();
    } else {
      documentRoot = in_metadata.getItemRoot();
    }

    List<ICLColumnMetadata> columns = in_metadata.getColumns();
    JsonColumn[] result = new JsonColumn[columns.size()];
    boolean hasNonReferencedColumn = false;
    // Unlike the table version, this accepts procedures with no non-referenced columns.
    for (int i = 0; i < columns.size(); ++i) {
      ICLColumnMetadata currCol = columns.get(i);
      if (!currCol.isReferencedColumn()) {
        result[i] = JsonColumn.create(m_context, currCol, documentRoot, in_usingListEndpoint);
        assert result[i] != null;
        hasNonReferencedColumn = true;
      }
    }
    return result;
  }

  /**
   * Initializes columns of a virtual table, skipping its leading invalid columns.
   *
   * @param in_virtualTable      the virtual table.
   * @param in_usingListEndpoint whether the table uses the list endpoint or the item endpoint.
   * @return the column array that will be used by JsonRowSchema.
   */
  private JsonColumn[] initializeColumns(ChildTable in_virtualTable, boolean in_usingListEndpoint) {
    LogUtilities.logFunctionEntrance(m_log);

    List<ICLColumnMetadata> columns = in_virtualTable.getMetadata().getColumns();

    // The first invalid columns of the virtual table are skipped, so index 0 here is column
    // count-of-invalid in the metadata. For 5 columns with 2 invalid, indices 0 to 2 map to
    // columns 2 to 4.
    int JsonColumnSize = columns.size() - in_virtualTable.getUnValidColumnCount();
    JsonColumn[] result = new JsonColumn[JsonColumnSize];
    for (int i = 0; i < JsonColumnSize; ++i) {
      // The root is empty because child rows are already the collection's elements.
      result[i] = JsonColumn.create(in_virtualTable.getMetadata().getConnContext(),
          columns.get(i + in_virtualTable.getUnValidColumnCount()), "", in_usingListEndpoint);
    }
    return result;
  }

  /**
   * Create the JSON pointer for a data node in JSON.
   *
   * @param in_jsonPath           the JSON path.
   * @param in_root               the root path.
   * @param in_isRelative         whether the path is used without the root path.
   * @return the JSON pointer.
   */
  private JsonPointer createJsonPointer(String in_jsonPath, String in_root, boolean in_isRelative) {
    if (in_isRelative) {
      return JsonUtilities.createJsonPointer(in_jsonPath);
    } else {
      return JsonUtilities.createJsonPointer(in_jsonPath, in_root);
    }
  }
}
