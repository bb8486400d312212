/*
 * Declares how two child result sets are combined into one, given the new column list and an isAll
 * flag.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;

import java.util.List;

public interface IUnionHandler 
{
	public DSIExtJResultSet passdown(DSIExtJResultSet child1, DSIExtJResultSet child2, List<IColumn> newColumns, boolean isAll);
}
