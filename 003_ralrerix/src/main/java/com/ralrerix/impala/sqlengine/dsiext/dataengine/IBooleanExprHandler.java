/*
 * Declares a handler that accepts boolean expressions through passdown, says whether it can take
 * more clauses, and yields a result set.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;

public interface IBooleanExprHandler
{
	public boolean passdown(AEBooleanExpr booleanExpr);
	
	public boolean canHandleMoreClauses();
	
	public DSIExtJResultSet takeResult();
}
