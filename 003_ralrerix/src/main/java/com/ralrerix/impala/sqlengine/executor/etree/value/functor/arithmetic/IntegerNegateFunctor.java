/*
 * Negates an INTEGER value for the expression tree. A null operand gives a null result; otherwise
 * the negated value must fit the 32-bit int range before it is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class IntegerNegateFunctor implements IUnaryArithmeticFunctor
{

    public boolean execute(ETDataRequest node, ISqlDataWrapper operandWrapper) throws ErrorException
    {
        // Handle null values
        if (operandWrapper.isNull())
        {
            node.getData().setNull();
            // Both the null path and the value path return false.
            return false;
        }
        else
        {
            long value = -(operandWrapper.getInteger());

            // The result is held as a long and must lie between -2147483648 and 2147483647;
            // anything outside raises the overflow error instead of being stored.
            if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
            {
                throw SQLEngineExceptionFactory.numArithOverflowException();
            }

            node.getData().setInteger(value);
        }

        return false;
    }
}
