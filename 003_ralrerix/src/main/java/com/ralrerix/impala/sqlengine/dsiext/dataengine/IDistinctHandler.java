/*
 * Declares a handler that turns an AEDistinct node into a DSIExtJResultSet.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEDistinct;

public interface IDistinctHandler 
{
	public DSIExtJResultSet passdown(AEDistinct distinct);
}
