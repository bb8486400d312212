/*
 * Supplies SMALLINT subtraction for its binary base on int operands; the constructor forwards the
 * overflow pre-check flag, and calculate applies no short-range test.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class SmallIntSubtractFunctor extends AbstractSmallIntBinArithFunctor
{

    public SmallIntSubtractFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected int calculate(int left, int right) throws ErrorException
    {
        return left - right;
    }

}
