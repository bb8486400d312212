/*
 * Describes a foreign key: the column map and the key's own schema name are stored as passed, and
 * the referenced table becomes a CLIdentifier.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import java.util.Map;

public final class CLForeignKey {
	private final CLIdentifier m_referenceTable;
	private Map<String,String> m_Columns;
	private String m_schemaName;
	
	public CLForeignKey(Map<String,String> in_foreignKeyColumns, String in_catalog, String in_schemaName, String in_referenceTable, String in_referenceTableSchema ){
		// The referenced table uses in_referenceTableSchema, not in_schemaName, which is kept
		// separately.
		m_referenceTable =  new CLIdentifier(in_catalog, in_referenceTableSchema, in_referenceTable);
		m_Columns = in_foreignKeyColumns;
		m_schemaName = in_schemaName;
	}

	public CLIdentifier getReferencedTable() {
		return m_referenceTable;
	}

	public Map<String, String> getColumns() {
		return m_Columns;
	}
	
	public String getSchemaName() {
		return m_schemaName;
	}

}
