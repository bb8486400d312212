package com.ralrerix.square.cloud.core.data.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.square.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.square.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.square.cloud.core.dataengine.table.JsonCollectionTable;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * The class implements the {@link ICLRow} interface for Json response format.
 */
public final class JsonRow implements ICLRow
{
	/**
	 * Constructor
	 * @param rowSchema the row schema
	 * @param jsonNode the json data
	 */
	public JsonRow(JsonRowSchema rowSchema, JsonNode jsonNode)
	{
		m_schema = rowSchema;
		m_tree = jsonNode;
	}

	@Override
	public boolean getData(int columnNumber, long bufferOffset, long maxLength, DataWrapper buffer, ILogger logger)
			throws ErrorException
	{
		// Delegates to the column at columnNumber; a referenced column has no JsonColumn, so this
		// throws for it.
		return m_schema.getColumn(columnNumber).getData(m_tree, bufferOffset, maxLength, buffer, logger);
	}

	@Override
	public boolean isNullRow()
	{
		// A row counts as null only when no column finds its value in the tree; one present column
		// is enough to make it non-null.
		for(int i = 0; i < m_schema.getColumnSize(); ++i)
		{
			try
			{
				if(m_schema.getColumn(i).containColumn(m_tree))
				{
					return false;
				}
			}
			catch (RuntimeException e)
			{
				// A referenced column keeps null in the schema and holds no value in this row.
			}
		}
		return true;
	}

	/**
	* Open the collection as a table.
	* @param virtualTableID The identifier for the virtual table.
	* @param currentTable  The current virtual table, which may be a parent, child or grandchild.
	* @param logger the client's logging implementation
	* @return the ICLCollectionTable
	*/
	@Override
	public ICLCollectionTable openCollectionAsTable(CLIdentifier virtualTableID, ChildTable currentTable, ILogger logger)
			throws ErrorException
	{
		LogUtilities.logFunctionEntrance(logger, "Current virtual table:" + virtualTableID);
		JsonNode node = m_tree.at(m_schema.getVirtualTableCollectionPath(virtualTableID));
		// A JSON null and an absent path are both treated as "no collection", so the caller gets
		// null rather than an empty table.
		if ( node.isNull()|| node.isMissingNode())
		{
			LogUtilities.logDebug("Virtual table cannot be found", logger);
			return null;
		}
		if ( node.isArray())
		{
			// An empty array also yields null, so callers see no table for it, the same as a
			// missing collection.
			if (node.size() == 0)
			{
				return null;
			}
			return new JsonCollectionTable(m_schema, (ArrayNode)node, currentTable, logger);
		}
		// Any value at the path that is neither null, missing nor an array, such as an object or a
		// scalar, is rejected.
		throw new RuntimeException("Response data of table " + virtualTableID.toString()+ " was in an invalid format");
	}

	private final JsonRowSchema m_schema;
	private final JsonNode m_tree;
}
