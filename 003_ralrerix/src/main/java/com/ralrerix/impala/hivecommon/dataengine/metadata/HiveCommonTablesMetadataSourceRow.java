/*
 * Holds one row of table metadata: schema, table name, table type and comments. The values are set
 * once in the constructor and only read back through the getters. None is checked, so any may be
 * null.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

public class HiveCommonTablesMetadataSourceRow
{
    private final String m_schemaName;
    private final String m_tableName;
    private final String m_tableType;
    private final String m_comments;
    
    public HiveCommonTablesMetadataSourceRow(
        String schemaName, 
        String tableName, 
        String tableType, 
        String comments){
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_tableType = tableType;
        m_comments = comments;
    }
    
    public String getComments(){
        return m_comments;
    }
    public String getSchemaName(){
        return m_schemaName;
    }
    public String getTableName(){
        return m_tableName;
    }
    public String getTableType(){
        return m_tableType;
    }
}
