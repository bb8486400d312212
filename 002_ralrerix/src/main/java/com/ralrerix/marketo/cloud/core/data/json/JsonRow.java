/*
 * Exposes one parsed JSON record as a table row for the data engine. Column reads and the
 * empty-row test both go to the JsonColumn objects held by the shared JsonRowSchema, which resolve
 * values against this row's tree. Nested collections are found through JSON pointers that the
 * schema keeps for each virtual table, and are wrapped as child tables.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.cloud.core.dataengine.table.JsonCollectionTable;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public final class JsonRow implements ICLRow
{
    private final JsonRowSchema m_schema;
    private final JsonNode m_tree;

    public JsonRow(final JsonRowSchema schema, final JsonNode tree)
    {
        m_schema = schema;
        m_tree = tree;
    }

    @Override
    public boolean getData(int indexColumn, long rowOffset, long pcbValue, DataWrapper dataWrapper, ILogger log)
            throws ErrorException
    {
        // Delegates to the schema's column at this index. getColumn throws a RuntimeException when
        // that slot belongs to a referenced column, so callers must only ask for non-referenced
        // indexes.
        return m_schema.getColumn(indexColumn).getData(m_tree, rowOffset, pcbValue, dataWrapper, log);
    }

    @Override
    public boolean isNullRow()
    {
        // Returns true only when no column of the schema finds its value in this tree; the loop
        // returns false at the first hit.
        boolean nullRow = true;

        for (int i = 0; i < m_schema.getColumnSize(); i++)
        {
            try
            {
                if (m_schema.getColumn(i).containColumn(m_tree))
                {
                    // This row has an appropriate response to at least one column
                    return false;
                }
            }
            catch (RuntimeException e)
            {
                // A referenced column keeps null in the schema and holds no value in this row.
            }
        }

        return nullRow;
    }

    @Override
	public ICLCollectionTable openCollectionAsTable(final CLIdentifier subTableID, ChildTable parentTable , ILogger log)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(log, "Current virtual table:" + subTableID);

        // Looks up the sub-table's pointer in the schema and resolves it against this row's tree.
        // The result falls into three cases: null or missing gives null, an array gives a child
        // table unless it is empty, and any other node type raises a RuntimeException.
        final JsonNode response = m_tree.at(m_schema.getVirtualTableCollectionPath(subTableID));
        
        if (response.isNull() || response.isMissingNode())
        {
            LogUtilities.logDebug("Virtual table cannot be found", log);
            return null;
        }
        else if (response.isArray())
        {
            final ArrayNode arrayNode = (ArrayNode) response;
            if (0 == arrayNode.size())
            {
                return null;
            }
            else
            {
                return new JsonCollectionTable(m_schema, arrayNode, parentTable, log);
            }
        }
        else
        {
            throw new RuntimeException("Response data of table " + subTableID.toString() + " was in an invalid format");
        }
    }
}
