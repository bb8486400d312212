package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.support.IWarningListener;

import java.util.List;

/**
 *  Defines a table for Data Engine purpose. If a table contains multiple virtual 
 *  tables, they must be differentiated by its name
 *
 */
public class CLVirtualTable implements ICLTableMetadata
{
    /**
     * Default Constructor.
     * 
     * @param in_id              CLIdentifier obj for table name
     * @param in_path            CLResultPathInfo obj for virtual table content
     * @param in_columns         List of virtual table columns
     * @param in_pKeyColumns     CLPrimaryKey obj which is primary key
     * @param in_fKeyColumns     CLForeignKey obj which is foreign key
     * @param in_parentTable     table metadata which is parent table of the virtual table 
     * @param in_flags           CLFlags obj describing table's features
     * @param in_skipNullRows    boolean value indicating whether skipping null rows
     */
    public CLVirtualTable(CLIdentifier in_id, CLResultPathInfo in_path, List<ICLColumnMetadata> in_columns,
        CLPrimaryKey in_pKeyColumns, List<CLForeignKey> in_fKeyColumns, ICLTableMetadata in_parentTable,
        CLFlags in_flags, boolean in_skipNullRows)
    {
        m_id = in_id;
        m_path = in_path;
        // Every argument is stored by reference without null checks. Lists handed in stay shared
        // with the caller.
        m_columns = in_columns;
        m_pKeyColumns = in_pKeyColumns;
        m_fKeyColumns = in_fKeyColumns;
        m_parentTable = in_parentTable;
        m_flags = in_flags;
        m_skipNullRows = in_skipNullRows;
    }

    /**
     * @return True if skipping rows with all null column values.
     */
    public boolean getShouldSkipNullRows()
    {
        return m_skipNullRows;
    }
 
    /**
     * @return Column matching id.
     */
    public ICLColumnMetadata getColumnByID(int id)
    {
        // id is a 0-based position in the column list; an out-of-range id throws
        // IndexOutOfBoundsException.
        return m_columns.get(id);
    }

    @Override
    public ICLColumnMetadata getColumnByName(String in_colName)
    {
        // Case-sensitive, returns the first match, or null if none.
        for (ICLColumnMetadata column : m_columns)
        {
            if (column.getName().equals(in_colName))
            {
                return column;
            }
        }
        return null;
    }

    /**
     * @return List of columns in the virtual table.
     */
    @Override
    public List<ICLColumnMetadata> getColumns()
    {
        // Returns the live list, so callers can modify the table's columns.
        return m_columns;
    }

    @Override
    public ICLConnectionContext getConnContext()
    {
        // Throws NullPointerException if the table has no parent table.
        return m_parentTable.getConnContext();
    }

    /**
     * @return List of foreign key columns in the virtual table.
     */
    @Override
    public List<CLForeignKey> getForeignKeys()
    {
        return m_fKeyColumns;
    }

    @Override
    public CLFlags getFlags()
    {
        return m_flags;
    }

    @Override
    public CLIdentifier getId()
    {
        return m_id;
    }

    /**
     * @return Parent Table obj which is virtual table's parent table.
     */
    public ICLTableMetadata getParentTable()
    {
        return m_parentTable;
    }

    /**
     * @return Primary key in the virtual table.
     */
    @Override
    public CLPrimaryKey getPrimaryKey()
    {
        return m_pKeyColumns;
    }
    
    /**
     *  Returns object to hold the result attribute values.
     * 
     * @return CLResultPathInfo  
     */
    public CLResultPathInfo getSourceAttribute()
    {
        return m_path;
    }
    
    /**
     * Gets string of table.
     * 
     * @return String
     */
    @Override
    public String toString()
    {
        // Throws NullPointerException if the table was created with a null id.
        return m_id.toString();
    }

    @Override
    public ICLTableBuilder createBuilder(IWarningListener in_warningListener)
    {
        return getConnContext().getCloudDataSource().createTableBuilder(this, in_warningListener);
    }
    
    private CLPrimaryKey m_pKeyColumns;
    private List<CLForeignKey> m_fKeyColumns;
    private List<ICLColumnMetadata> m_columns;
    private final CLIdentifier m_id;
    private ICLTableMetadata m_parentTable;
    private CLResultPathInfo m_path;
    private CLFlags m_flags;
    private boolean m_skipNullRows;
}
