/*
 * Supplies single-precision float division for the real binary base.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class RealDivideFunctor extends AbstractRealBinArithFunctor
{

    protected float calculate(float left, float right) throws ErrorException
    {
        // Float division by zero would not throw in Java but would give infinity or NaN, so a zero
        // divisor, including -0.0, is rejected here.
        if (right == 0)
        {
            throw SQLEngineExceptionFactory.divByZeroException();
        }
        return left / right;
    }
}
