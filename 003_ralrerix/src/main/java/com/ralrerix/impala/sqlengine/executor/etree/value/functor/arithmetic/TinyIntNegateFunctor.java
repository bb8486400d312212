/*
 * Negates a TINYINT value for the expression tree. A null operand gives a null result; otherwise
 * negation happens in int, and the result must fit the byte range before it is stored as a short.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntNegateFunctor implements IUnaryArithmeticFunctor
{

    public boolean execute(ETDataRequest node, ISqlDataWrapper operandWrapper) throws ErrorException
    {
        if (operandWrapper.isNull())
        {
            node.getData().setNull();
            return false;
        }
        else
        {
            // Because negation happens in int, -(-128) gives 128 instead of wrapping; that exceeds
            // Byte.MAX_VALUE, so the check below raises the overflow error, and in-range values
            // are narrowed to short for setTinyInt.
            int value = -(operandWrapper.getTinyInt());

            if (value > Byte.MAX_VALUE
                    || value < Byte.MIN_VALUE)
            {
                throw SQLEngineExceptionFactory.numArithOverflowException();
            }

            node.getData().setTinyInt((short) value);
        }

        return false;
    }
}
