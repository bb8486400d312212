/*
 * Supplies 64-bit multiplication for the integer binary base; the constructor forwards the
 * overflow pre-check flag, and calculate multiplies with Java's wrapping long arithmetic.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class IntegerMultiplyFunctor extends AbstractIntBinArithFunctor
{

    public IntegerMultiplyFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected long calculate(long left, long right) throws ErrorException
    {
        return left * right;
    }
}
