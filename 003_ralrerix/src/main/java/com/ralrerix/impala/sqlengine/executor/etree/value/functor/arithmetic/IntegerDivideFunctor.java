/*
 * Supplies 64-bit division for the integer binary base; the constructor forwards the overflow
 * pre-check flag.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class IntegerDivideFunctor extends AbstractIntBinArithFunctor
{

    protected IntegerDivideFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected long calculate(long left, long right) throws ErrorException
    {
        // A zero divisor raises the engine's divide-by-zero error before Java division can run;
        // long division truncates toward zero, so 7 / -2 gives -3.
        if (right == 0)
        {
            throw SQLEngineExceptionFactory.divByZeroException();
        }
        return left / right;
    }
}
