/*
 * Routes aggregate and grouping requests from the expression tree to narrower hooks that
 * subclasses implement. The route depends on the argument count and on whether the argument is a
 * column reference or a literal. A false result means the request is not handled, and every shape
 * outside those cases returns false without calling any hook.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEAggrFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;

/**
 * Aggregation handler adaptor class.  Delegates among specific calls in order to handle the various different cases
 * in specific (isolated) methods.
 */
public abstract class DSIExtSimpleAggregationHandler extends DSIExtAbstractAggregationHandler
{
    @Override
    protected boolean setAggregateFn(AEAggrFn.AggrFnId aggregationFunction, boolean bDistinct, AEValueExpr... aggrParams)
    {
        // With no arguments, as in COUNT(*), the call goes to the hook that takes only the
        // function and the DISTINCT flag.
        if (0 == aggrParams.length)
        {
            // COUNT(*) is never expected together with DISTINCT.
            assert (AEAggrFn.AggrFnId.COUNT_STAR != aggregationFunction || !bDistinct);
            return setAggregateFn(aggregationFunction, bDistinct);
        }
        else if (1 == aggrParams.length)
        {
            // With one argument, a column reference is passed on as its column number, while a
            // literal is passed on whole.
            if (aggrParams[0] instanceof AEColumnReference)
            {
                return setAggregateFnColumn(aggregationFunction, ((AEColumnReference) aggrParams[0]).getColumnNum(), bDistinct);
            }
            else if (aggrParams[0] instanceof AELiteral)
            {
                return setAggregateFnLiteral(aggregationFunction, (AELiteral) aggrParams[0], bDistinct);
            }
        }
        // Reached for two or more arguments, or for a single argument that is neither a column
        // reference nor a literal, such as a computed expression.
        return false;
    }

    @Override
    protected boolean setGroupingExpr(AEValueExpr expr)
    {
        // Only plain column references can be grouped on; any other grouping expression returns
        // false.
        if (expr instanceof AEColumnReference)
        {
            return setGroupingColumn(((AEColumnReference) expr).getColumnNum());
        }
        else
        {
            return false;
        }
    }

    // implementation hooks for derived classes:
    protected abstract boolean setAggregateFn(AEAggrFn.AggrFnId aggregationFunction, boolean bDistinct);

    protected abstract boolean setAggregateFnColumn(AEAggrFn.AggrFnId aggregationFunction, int idxColumn, boolean bDistinct);

    protected abstract boolean setAggregateFnLiteral(AEAggrFn.AggrFnId aggregationFunction, AELiteral param, boolean bDistinct);

    protected abstract boolean setGroupingColumn(int idxCol);
}
