/*
 * Declares a handler that turns an AETop node into a DSIExtJResultSet.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETop;

public interface ITopHandler {
	public DSIExtJResultSet passdown(AETop top);
}
