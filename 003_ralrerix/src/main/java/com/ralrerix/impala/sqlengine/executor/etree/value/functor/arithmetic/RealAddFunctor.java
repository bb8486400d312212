/*
 * Supplies single-precision float addition for the real binary base; calculate returns left plus
 * right.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class RealAddFunctor extends AbstractRealBinArithFunctor
{

    protected float calculate(float left, float right) throws ErrorException
    {
        return left + right;
    }
}
