/*
 * Describes how to read rows out of a JSON response: one JsonColumn per table column, plus a JSON
 * pointer for each virtual (nested) table. A top-level schema is built from table metadata and its
 * document root. Child-table schemas are built lazily from a ChildTable, share the parent's
 * pointer map and are cached by table id. Rows are created as JsonRow objects that share this
 * schema and call back into it for column and collection lookups.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonRowSchema
{
    private final ILogger m_log;

    /**
     * Indexed like the table's column list. Slots for referenced columns stay null, and getColumn
     * turns such a slot into a RuntimeException.
     */
    private final JsonColumn[] m_columns;

    /**
     * Maps a virtual table id to a pointer into a row's tree. Child schemas hold the same map
     * instance as their parent.
     */
    private final Map<CLIdentifier, JsonPointer> m_virtualTableCollections;

    /**
     * Cache of child-table schemas, keyed by the child table's metadata id and filled by
     * getVirtualTableCollectionRowSchema.
     */
    private final Map<CLIdentifier, JsonRowSchema> m_virtualTableCollectionRowSchema = new HashMap<CLIdentifier, JsonRowSchema>();

    public JsonRowSchema(final ICLConnectionContext connContext, final MTableMetadata tableMetadata, boolean referlatedColumnIncluded)
    {
        m_log = connContext.getLog();

        m_columns = initializeColumns(connContext, tableMetadata, referlatedColumnIncluded);
        m_virtualTableCollections = initializeVirtualTableCollections(tableMetadata, referlatedColumnIncluded);
    }
    /**
     * Child-table schema: columns are read with an empty document root, and the virtual table
     * pointers are taken from the parent rather than rebuilt.
     */
    public JsonRowSchema(ChildTable childtable,JsonRowSchema prentSchema, boolean referlatedColumnIncluded,ILogger log)
    {
        m_log = log;
        m_columns = initializeColumns(childtable, referlatedColumnIncluded);
        m_virtualTableCollections = prentSchema.getVirtualTableCollection();
    }

    public int getColumnSize()
    {
        return m_columns.length;
    }

    public JsonColumn getColumn(int indexColumn)
    {
        if (m_columns[indexColumn] == null)
        {
            throw new RuntimeException("Cannot get a JsonColumn for a referenced column.");
        }
        else
        {
            return m_columns[indexColumn];
        }
    }

    public Map<CLIdentifier, JsonPointer> getVirtualTableCollection()
    {
        return m_virtualTableCollections;
    }

    public JsonPointer getVirtualTableCollectionPath(final CLIdentifier table)
    {
        // Returns null for an id that has no entry in the map.
        return m_virtualTableCollections.get(table);
    }

    public JsonRowSchema getVirtualTableCollectionRowSchema(ChildTable childTable)
    {
    	// Builds the child schema only on the first request for this id, always with referenced
    	// columns excluded, and returns the cached instance afterwards.
    	if (!m_virtualTableCollectionRowSchema.containsKey(childTable.getMetadata().getId())) {
    		JsonRowSchema rowSchema = new JsonRowSchema(childTable, this, false, m_log);
        	m_virtualTableCollectionRowSchema.put(childTable.getMetadata().getId(), rowSchema);
    	}
    	return m_virtualTableCollectionRowSchema.get(childTable.getMetadata().getId());
    }
    public JsonRow createRow(final JsonNode tree)
    {
        return new JsonRow(this,tree);
    }

    private Map<CLIdentifier, JsonPointer> initializeVirtualTableCollections(MTableMetadata tableMetadata, boolean referlatedColumnIncluded)
    {
        LogUtilities.logFunctionEntrance(m_log);

        final Map<CLIdentifier, JsonPointer> vtColl = new HashMap<CLIdentifier, JsonPointer>();

        for (Map.Entry<CLIdentifier, ?> entry : tableMetadata.getVirtualTables().entrySet())
        {
            CLIdentifier id = entry.getKey();
            // Nested virtual tables keep their configured path whole. The others have the read
            // API's document root stripped from the front, so the pointer applies to a row node.
            // Example: root "result" and path "result.leads" give "/leads". Each value must be an
            // MResultPathInfoMetadata or the cast fails.
            boolean isNestedVT = tableMetadata.getNestedVirtualTables().contains(id.toString());

            vtColl.put(
                id,
                createJsonPointer(
                    ((MResultPathInfoMetadata)entry.getValue())
                        .getPath(referlatedColumnIncluded),
                    tableMetadata.getReadApi().getDocumentRoot(referlatedColumnIncluded),
                    isNestedVT));
        }

        return vtColl;
    }

    private JsonColumn[] initializeColumns(ICLConnectionContext connContext, MTableMetadata tableMetadata, boolean isReferedColumnIncluded)
    {
        LogUtilities.logFunctionEntrance(m_log);

        final String documentRoot = tableMetadata.getReadApi().getDocumentRoot(isReferedColumnIncluded);
        
        final List<ICLColumnMetadata> columns = tableMetadata.getColumns();
        final JsonColumn[] jsonColumns = new JsonColumn[columns.size()];
        // Stays true until a non-referenced column is created, so a table made only of referenced
        // columns is rejected below.
        boolean globalNameFailed = true;

        for (int i = 0; i < columns.size(); i++)
        {
            ICLColumnMetadata columnMetadata = columns.get(i);


            if (!columnMetadata.isReferencedColumn())
            {
                jsonColumns[i] = JsonColumn.create(
                    connContext, 
                    columns.get(i), 
                    documentRoot,
                    isReferedColumnIncluded);

                assert jsonColumns[i] != null;
         
                globalNameFailed = false;
            }


        }

        if (globalNameFailed)
        {
            throw new RuntimeException("At least one column must not be a referenced column.");
        }
        
        return jsonColumns;
    }
    private JsonColumn[] initializeColumns(ChildTable childtable, boolean isReferedColumnIncluded)
    {
        LogUtilities.logFunctionEntrance(m_log);

        final List<ICLColumnMetadata> columns = childtable.getMetadata().getColumns();
        // The first getUnValidColumnCount columns are left out and the rest shift down. Example: 5
        // columns with 2 not valid give an array of 3, whose slots 0 to 2 hold columns 2 to 4.
        int columnSize = columns.size()-childtable.getUnValidColumnCount();
        final JsonColumn[] jsonColumns = new JsonColumn[columnSize];
        
        for (int i = 0; i < columnSize; i++)
        {  
               jsonColumns[i] = JsonColumn.create(
                childtable.getMetadata().getConnContext(), 
                columns.get(i+childtable.getUnValidColumnCount()), 
                "",
                isReferedColumnIncluded);
        }
        
        return jsonColumns;
    }
    
    private JsonPointer createJsonPointer(
        final String path,
        final String documentRoot,
        boolean isNestedVT)
    {
        if (isNestedVT)
        {
            return JsonUtilities.createJsonPointer(path);
        }
        else
        {
            return JsonUtilities.createJsonPointer(path,documentRoot);
        }
    }
}
