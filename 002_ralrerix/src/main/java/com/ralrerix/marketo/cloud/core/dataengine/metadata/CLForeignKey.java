/*
 * Describes a foreign key: a column map stored as given, the referenced table as a CLIdentifier,
 * and a separate schema name.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import java.util.Map;

public final class CLForeignKey
{  
  private final CLIdentifier m_referenceTable;
  private Map<String, String> m_Columns;
  private String m_schemaName;

  public CLForeignKey(final Map<String, String> Columns, final String refCatalog, final String schemaName,
                      final String refName, final String refSchema)
  {
    // The argument order differs from CLIdentifier's: refCatalog, refSchema and refName are passed
    // as catalog, schema and name.
    m_referenceTable = new CLIdentifier(refCatalog, refSchema, refName);
    m_Columns = Columns;
    m_schemaName = schemaName; 
  }
    
  public CLIdentifier getReferencedTable()
  {
    return m_referenceTable;
  }
  
  public Map<String, String> getColumns()
  {
    return m_Columns;
  }
  
  public String getSchemaName()
  {
    return m_schemaName;
  }
}
