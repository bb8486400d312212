/*
 * Pairs a table with a count of prefix columns; both values are set in the constructor and only
 * read afterwards through the two getters.
 */
package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTable;

public class CLSortResult
{
    private int m_numOfPrefixColumns;
    private ICLTable m_table;
    
    public CLSortResult(int numOfPrefixColumns, ICLTable table)
    {
        m_numOfPrefixColumns = numOfPrefixColumns;
        m_table = table;
    }
    
    public int getNumOfPrefixColumns()
    {
        return m_numOfPrefixColumns;
    }
                
    public ICLTable getTable()
    {
        return m_table;
    }
}
