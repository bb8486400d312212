package com.ralrerix.square.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class represents the schema of Row in a virtual table for the Json response format.
 * It is derived, unless for a Child table, from the table metadata.
 */
public final class JsonRowSchema
{
	/**
	 * Constructor
	 * @param context the connection context
	 * @param metadata metadata of table to process
	 * @param isForceRefreshSchema the input flag
	 */
	public JsonRowSchema(ICLConnectionContext context, MTableMetadata metadata, boolean isForceRefreshSchema)
	{
		m_log = context.getLog();
		m_columns = initializeColumns(context, metadata, isForceRefreshSchema);
		m_virtualTableCollections = initializeVirtualTableCollections(metadata, isForceRefreshSchema);
	}

	/**
	 * Constructor
	 * @param table the child table
	 * @param schema the row schema whose virtual table collections are shared
	 * @param isForceRefreshSchema the input flag
	 * @param log the log
	 */
	public JsonRowSchema(ChildTable table, JsonRowSchema schema, boolean isForceRefreshSchema, ILogger log)
	{
		m_log = log;
		m_columns = initializeColumns(table, isForceRefreshSchema);
		// A child schema reuses the parent's map of collection paths instead of rebuilding it from
		// metadata, so both look up virtual tables alike.
		m_virtualTableCollections = schema.getVirtualTableCollection();
	}

	/**
	 * Returns the number of columns
	 */
	public int getColumnSize()
	{
		return m_columns.length;
	}

	/**
	 * Returns column at index i
	 */
	public JsonColumn getColumn(int i)
	{
		// Referenced columns are left null in the array by initializeColumns, so an index that is
		// still valid can still reach this.
		if (m_columns[i] == null) {
			throw new RuntimeException("Cannot get a JsonColumn for a referenced column.");
		}
		return m_columns[i];
	}

	/**
	 * Returns the collection of virtual table.
	 */
	public Map<CLIdentifier, JsonPointer> getVirtualTableCollection()
	{
		return m_virtualTableCollections;
	}

	/**
	 * Returns the virtual table collection path given virtual table.
	 */
	public JsonPointer getVirtualTableCollectionPath(CLIdentifier id)
	{
		// Returns null for an id that is not in the map.
		return m_virtualTableCollections.get(id);
	}

	/**
	 * Get the row schema for the given child table, creating and caching it on first use.
	 * @param parentTable the child table
	 * @return the row schema of the child table
	 */
	public JsonRowSchema getVirtualTableCollectionRowSchema( ChildTable parentTable)
	{
		// Schemas are cached per child table id, so repeated opens of the same child table share
		// one schema; the map is a plain HashMap with no locking.
		if (!m_virtualTableCollectionRowSchema.containsKey(parentTable.getMetadata().getId()))
		{
			JsonRowSchema jsonRowSchema = new JsonRowSchema(parentTable, this, false, m_log);
			m_virtualTableCollectionRowSchema.put(parentTable.getMetadata().getId(), jsonRowSchema );
		}
		return m_virtualTableCollectionRowSchema.get(parentTable.getMetadata().getId());
	}


	/**
	 * Creates a JsonRow object associated with a particular instance of the schema.
	 */
	public JsonRow createRow(JsonNode node)
	{
		return new JsonRow(this, node);
	}

	private Map<CLIdentifier, JsonPointer> initializeVirtualTableCollections(MTableMetadata tableMetadata, boolean isForceRefreshSchema)
	{
		LogUtilities.logFunctionEntrance(m_log);
		Map<CLIdentifier, JsonPointer> virtualTableCollections = new HashMap<>();
		for (Map.Entry<CLIdentifier, MResultPathInfoMetadata> entry : tableMetadata.getVirtualTables().entrySet())
		{
			CLIdentifier id = entry.getKey();
			// Nested tables are matched by the id's string form, and their paths are not made
			// relative to the document root.
			boolean isNested = tableMetadata.getNestedVirtualTables().contains(id.toString());
			JsonPointer jsonPointer = createJsonPointer(entry.getValue().getPath( isForceRefreshSchema) ,
					tableMetadata.getReadApi().getDocumentRoot(isForceRefreshSchema), isNested);
			virtualTableCollections.put(id, jsonPointer);
		}
		return virtualTableCollections;
	}

	private JsonColumn[] initializeColumns(ICLConnectionContext context, MTableMetadata tableMetadata, boolean isForceRefreshSchema)
	{
		LogUtilities.logFunctionEntrance(m_log);
		String path = tableMetadata.getReadApi().getDocumentRoot(isForceRefreshSchema);
		List<ICLColumnMetadata> columnMetadataList = tableMetadata.getColumns();
		JsonColumn[] columns = new JsonColumn[columnMetadataList.size()];
		// Tracks whether any column got a JsonColumn; a table made only of referenced columns is
		// rejected below.
		boolean nonReference = false;
		for (int i = 0; i < columnMetadataList.size(); ++i)
		{
			ICLColumnMetadata metadata = columnMetadataList.get(i);
			// Referenced columns keep a null slot so indexes stay aligned with the metadata list.
			if(metadata.isReferencedColumn() ==  false) {
				columns[i] = JsonColumn.create(context, metadata, path, isForceRefreshSchema);
				assert( columns[i] != null);
				nonReference = true;
 			}
		}
		if(nonReference == false) {
			throw new RuntimeException("At least one column must not be a referenced column.");
		}
		return columns;
	}

	private JsonColumn[] initializeColumns(ChildTable table, boolean isForceRefreshSchema)
	{
		LogUtilities.logFunctionEntrance(m_log);
		List<ICLColumnMetadata> columnMetadataList = table.getMetadata().getColumns();
		// The first getUnValidColumnCount() columns of the child metadata are skipped; for
		// example, 5 columns with 2 invalid gives a 3-slot array filled from metadata indexes 2 to
		// 4.
		int size = columnMetadataList.size() - table.getUnValidColumnCount();
		JsonColumn[] columns = new JsonColumn[size];
		for (int i = 0; i < size; ++i)
		{
			ICLColumnMetadata metadata = columnMetadataList.get(i + table.getUnValidColumnCount());
			// Child columns use an empty root, so their paths resolve against the child's own node
			// rather than the document root.
			columns[i] = JsonColumn.create(table.getMetadata().getConnContext(), metadata, "", isForceRefreshSchema);
		}
		return columns;
	}

	/**
	 * Create a JsonPointer for documentRoot
	 * @param path the JsonPath
	 * @param documentRoot the documentRoot
	 * @param nested IsNested
	 * @return the JsonPointer
	 */
	private JsonPointer createJsonPointer(String path, String documentRoot, boolean nested)
	{
		if (nested)
		{
			return JsonUtilities.createJsonPointer(path);
		}
		return JsonUtilities.createJsonPointer(path,documentRoot);
	}

	private final ILogger m_log;
	private final JsonColumn[] m_columns;
	private final Map<CLIdentifier, JsonPointer> m_virtualTableCollections;
	private final Map<CLIdentifier, JsonRowSchema> m_virtualTableCollectionRowSchema = new HashMap<>();
}
