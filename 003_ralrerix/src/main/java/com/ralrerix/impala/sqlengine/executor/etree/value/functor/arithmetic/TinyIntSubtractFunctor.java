/*
 * Supplies TINYINT subtraction on short operands; the difference is computed in int and cast back
 * to short, so -100 - 100 returns -200, with no byte-range test here.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntSubtractFunctor extends AbstractTinyIntBinArithFunctor
{

    protected TinyIntSubtractFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected short calculate(short left, short right) throws ErrorException
    {
        return (short) (left - right);
    }
}
