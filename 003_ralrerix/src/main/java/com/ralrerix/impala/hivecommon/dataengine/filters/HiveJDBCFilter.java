/*
 * Tests a string against an optional IFilter by wrapping it as character data in a new
 * DataWrapper. When no filter was supplied, every string passes.
 */
package com.ralrerix.impala.hivecommon.dataengine.filters;

import com.ralrerix.impala.dsi.dataengine.filters.IFilter;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;

public class HiveJDBCFilter
{
    private IFilter m_filter;
    
    public HiveJDBCFilter(IFilter filter){
        m_filter = filter;
    }
    
    public boolean filter(String data)
    {
        DataWrapper wrapper = new DataWrapper();
        wrapper.setChar(data);
        if(null == m_filter)
        {
            return true;
        }
        else
        {
            return m_filter.filter(wrapper);
        }
    }
}
