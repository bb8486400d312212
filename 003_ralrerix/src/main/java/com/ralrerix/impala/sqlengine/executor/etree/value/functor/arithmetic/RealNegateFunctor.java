/*
 * Negates a REAL value for the expression tree, storing null for a null operand and the negated
 * float otherwise; it returns false on both paths.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class RealNegateFunctor implements IUnaryArithmeticFunctor
{

    public boolean execute(ETDataRequest node, ISqlDataWrapper operandWrapper) throws ErrorException
    {

        if (operandWrapper.isNull())
        {
            node.getData().setNull();
        }
        else
        {
            // Float negation cannot overflow, so unlike the integer negates there is no range
            // check; NaN stays NaN.
            node.getData().setReal(-(operandWrapper.getReal()));
        }
        return false;
    }

}
