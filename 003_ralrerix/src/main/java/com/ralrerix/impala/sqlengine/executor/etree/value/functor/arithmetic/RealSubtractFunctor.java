/*
 * Supplies single-precision float subtraction for the real binary base; calculate returns left
 * minus right.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class RealSubtractFunctor extends AbstractRealBinArithFunctor
{

    protected float calculate(float left, float right) throws ErrorException
    {
        return left - right;
    }
}
