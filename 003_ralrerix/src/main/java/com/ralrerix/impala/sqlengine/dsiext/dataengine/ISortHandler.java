/*
 * Declares a sort passdown whose result bundles a result set with a sort order and a count of
 * prefix columns.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESort;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;

public interface ISortHandler
{
	public interface ISortPassdownResult
	{
		int getNumOfPrefixColumns();
		AETable.SESortOrder getSortOrder();
		DSIExtJResultSet getResultSet();
	}
	
	public ISortPassdownResult passdown(AESort sort);
}
