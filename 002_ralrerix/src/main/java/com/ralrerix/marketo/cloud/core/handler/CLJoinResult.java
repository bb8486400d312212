/*
 * Holds two values set once in the constructor and only read afterwards: whether a join was passed
 * down, and the resulting table.
 */
package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTable;

public class CLJoinResult
{
    private boolean isPasseddown;
    /**
     * Stored without checking, so it may be null if the caller passed null.
     */
    private ICLTable m_table;
            
    public CLJoinResult(boolean isPasseddown, ICLTable table)
    {
        this.isPasseddown = isPasseddown;
        m_table = table;
    }
    
    public boolean isPassedown()
    {
        return isPasseddown;
    }
    
    public ICLTable getTable()
    {
        return m_table;
    }
}
