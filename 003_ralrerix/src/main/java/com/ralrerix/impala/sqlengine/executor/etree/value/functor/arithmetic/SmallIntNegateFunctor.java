/*
 * Negates a SMALLINT value for the expression tree. A null operand gives a null result; otherwise
 * negation happens in int and the result must fit the short range before it is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class SmallIntNegateFunctor implements IUnaryArithmeticFunctor
{

    public boolean execute(ETDataRequest node, ISqlDataWrapper operandWrapper) throws ErrorException
    {
        // Handle null values
        if (operandWrapper.isNull())
        {
            node.getData().setNull();
            return false;
        }
        else
        {
            // Because the negation is done in int, -(-32768) gives 32768 instead of wrapping; that
            // exceeds Short.MAX_VALUE, so the check below raises the overflow error.
            int value = -(operandWrapper.getSmallInt());

            if (value > Short.MAX_VALUE || value < Short.MIN_VALUE)
            {
                throw SQLEngineExceptionFactory.numArithOverflowException();
            }

            node.getData().setSmallInt(value);
        }

        return false;
    }

}
