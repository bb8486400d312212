package com.ralrerix.concur.cloud.core.handler;

import com.ralrerix.concur.cloud.core.dataengine.table.ICLTable;

/**
 * Result of sort handler
 */
public class CLSortResult
{
    private int m_numOfPrefixColumns;
    private ICLTable m_table;
    
    public CLSortResult(int in_numOfPrefixColumns, ICLTable in_result)
    {
        m_numOfPrefixColumns = in_numOfPrefixColumns;        
        m_table = in_result;
    }

    /**
     * Number of prefix columns sorted from request.
     * 
     * @return the number of prefix columns
     */
    public int getNumOfPrefixColumns()
    {
        return m_numOfPrefixColumns;
    }
    
    /**
     * Result table.
     * 
     * @return result table
     */
    public ICLTable getTable()
    {
        return m_table;
    }
}
