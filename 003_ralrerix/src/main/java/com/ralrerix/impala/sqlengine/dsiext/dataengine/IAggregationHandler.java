/*
 * Declares a handler that turns an AEAggregate node into a DSIExtJResultSet.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEAggregate;

public interface IAggregationHandler 
{
	public DSIExtJResultSet passdown(AEAggregate aggregate);
}
