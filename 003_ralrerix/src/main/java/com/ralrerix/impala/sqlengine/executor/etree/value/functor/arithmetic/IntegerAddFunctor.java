/*
 * Supplies 64-bit addition for the integer binary base; the constructor forwards the overflow
 * pre-check flag, and calculate adds with Java's wrapping long arithmetic.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class IntegerAddFunctor extends AbstractIntBinArithFunctor
{

    protected IntegerAddFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected long calculate(long left, long right) throws ErrorException
    {
        return left + right;
    }
}
