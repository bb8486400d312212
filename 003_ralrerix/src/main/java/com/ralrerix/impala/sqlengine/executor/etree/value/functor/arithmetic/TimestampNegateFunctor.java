/*
 * Negates a TIMESTAMP value by passing it to DateTimeFunctorUtil.negateTimestamp, storing null for
 * a null operand; it returns false on both paths.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Timestamp;

public class TimestampNegateFunctor implements IUnaryArithmeticFunctor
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
            Timestamp tstamp = operandWrapper.getTimestamp();

            // Unlike the binary timestamp functors, the negated value is stored directly, with no
            // precision pass through DateTimeConverter and no warning listener.
            node.getData().setTimestamp(DateTimeFunctorUtil.negateTimestamp(tstamp));
        }

        return false;
    }
}
