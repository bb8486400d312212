/*
 * Pairs a table with a boolean flag; both are set once in the constructor and returned unchanged
 * by the two getters.
 */
package com.ralrerix.concur.cloud.core.handler;

import com.ralrerix.concur.cloud.core.dataengine.table.ICLTable;

public class CLJoinResult 
{
    private boolean isPasseddown;
    private ICLTable m_table;


    public CLJoinResult(boolean in_isPasseddown, ICLTable in_result)
    {
        isPasseddown = in_isPasseddown;
        m_table = in_result;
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
