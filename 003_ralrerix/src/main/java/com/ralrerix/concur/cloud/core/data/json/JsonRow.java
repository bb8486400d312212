/*
 * Wraps one JSON node as a table row. Column reads are handed to the schema's JsonColumn objects,
 * and nested arrays named by the schema's virtual-table paths are opened as child collection
 * tables. The schema and node are fixed at construction.
 */
package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.dataengine.table.JsonCollectionTable;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

public final class JsonRow implements ICLRow {
  private final JsonRowSchema m_schema;
  private final JsonNode m_tree;

  public JsonRow(JsonRowSchema in_schema, JsonNode in_tree) {
    m_schema = in_schema;
    m_tree = in_tree;
  }

  @Override
  public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log) throws ErrorException {
    // getColumn throws a RuntimeException when the index is a referenced column.
    return m_schema.getColumn(in_column).getData(m_tree, in_offset, in_maxSize, in_dataWrapper, in_log);
  }

  @Override
  public boolean isNullRow() {
    boolean skip = true;
    // Returns false as soon as any column is present in the node. It returns true when none is
    // present, including when the schema has no columns.
    for (int columnIndex = 0; columnIndex < m_schema.getColumnSize(); columnIndex++) {
      try {
        if (m_schema.getColumn(columnIndex).containColumn(m_tree)) {
          return false;
        }
      } catch (RuntimeException e) {
        // A referenced column keeps null in the schema and holds no value in this row.
      }
    }
    return skip;
  }

  @Override
  public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionIndex, ChildTable in_parentTable, ILogger in_log) throws ErrorException {
    LogUtilities.logFunctionEntrance(in_log, "Current virtual table:" + in_collectionIndex);

    JsonNode collectionSubtree = m_tree.at(m_schema.getVirtualTableCollectionPath(in_collectionIndex));
    // A missing path or JSON null gives null, and so does an empty array. Any other non-array node
    // is an error.
    if (collectionSubtree.isNull() || collectionSubtree.isMissingNode()) {
      // Virtual table cannot be found.
      LogUtilities.logDebug("Virtual table cannot be found", in_log);
      return null;
    } else if (!collectionSubtree.isArray()) {
      throw new RuntimeException("Response data of table " + in_collectionIndex.toString() + " was in an invalid format");
    }
    if (collectionSubtree.size() == 0) {
      return null;
    }
    return new JsonCollectionTable(m_schema, (ArrayNode) collectionSubtree, in_parentTable, in_log);
  }
}
