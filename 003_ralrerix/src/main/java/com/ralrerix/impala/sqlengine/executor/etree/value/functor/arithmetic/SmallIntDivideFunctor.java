/*
 * Supplies SMALLINT division for its binary base on int operands; the constructor forwards the
 * overflow pre-check flag.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class SmallIntDivideFunctor extends AbstractSmallIntBinArithFunctor
{

    public SmallIntDivideFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected int calculate(int left, int right) throws ErrorException
    {
        // A zero divisor raises the engine's error instead of Java's ArithmeticException; int
        // division truncates, so -7 / 2 gives -3.
        if (right == 0)
        {
            throw SQLEngineExceptionFactory.divByZeroException();
        }
        return left / right;
    }

}
