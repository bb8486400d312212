/*
 * Describes one foreign key: the referenced table as a read-only CLIdentifier, the column map and
 * the schema of the referencing side, each stored as passed.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import java.util.Map;

public final class CLForeignKey
{
    private final CLIdentifier m_referenceTable;
    private Map<String, String> m_Columns;
    private String m_schemaName;

    public CLForeignKey(Map<String, String> foreignKeyColumns, String catalogName, String schemaName,
            String refTableName, String refTableSchemaName)
    {
        // catalogName serves both sides, while the referenced schema comes from refTableSchemaName
        // rather than schemaName.
        this.m_referenceTable = new CLIdentifier(catalogName, refTableSchemaName, refTableName);
        // The map is kept by reference, not copied.
        this.m_Columns = foreignKeyColumns;
        this.m_schemaName = schemaName;
    }

    public CLIdentifier getReferencedTable ()
    {
        return this.m_referenceTable;
    }

    public Map<String, String> getColumns ()
    {
        return this.m_Columns;
    }

    public String getSchemaName ()
    {
        return this.m_schemaName;
    }
}
