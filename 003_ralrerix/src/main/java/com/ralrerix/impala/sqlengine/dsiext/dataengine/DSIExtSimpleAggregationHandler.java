/*
 * Narrows the generic aggregate and grouping callbacks to four simpler abstract hooks, chosen by
 * the shape of the argument: no argument, one column reference, or one literal. Any other shape,
 * such as two arguments or a single expression, returns false without calling a hook.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEAggrFn.AggrFnId;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;

/**
 * Extending this class one can implement the implicit pattern: SELECT <SUM(column)>
 */
public abstract class DSIExtSimpleAggregationHandler extends DSIExtAbstractAggregationHandler
{

	@Override
	protected boolean setAggregateFn(AggrFnId fn, boolean isDistinct, AEValueExpr...params) 
	{
		if (0 == params.length)
		{
			// A call with no arguments must not be a DISTINCT COUNT(*).
			assert (AggrFnId.COUNT_STAR != fn || !isDistinct);
			
			return setAggregateFn(fn, isDistinct);
		}
		
		if (1 == params.length)
		{
			// A column reference is reduced to its column number.
			if (params[0] instanceof AEColumnReference)
				return setAggregateFnColumn(fn, ((AEColumnReference) params[0]).getColumnNum(), isDistinct);
			
			if (params[0] instanceof AELiteral)
				return setAggregateFnLiteral(fn, (AELiteral) params[0], isDistinct);
		}
		
		return false;
	}
	
	@Override
	protected boolean setGroupingExpr(AEValueExpr groupByExpr)
	{
		// Only grouping by a plain column reference is forwarded; anything else returns false.
		if (groupByExpr instanceof AEColumnReference)
			return setGroupingColumn(((AEColumnReference) groupByExpr).getColumnNum());
		
		return false;
	}

	protected abstract boolean setAggregateFn(AggrFnId fn, boolean isDistinct);
	protected abstract boolean setAggregateFnColumn(AggrFnId fn, int columnId, boolean isDistinct);
	protected abstract boolean setAggregateFnLiteral(AggrFnId fn, AELiteral literalParam, boolean isDistinct);
	protected abstract boolean setGroupingColumn(int columnId);
}
