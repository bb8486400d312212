/*
 * Supplies TINYINT multiplication on short operands; the product is computed in int and cast back
 * to short, so 20 * 20 returns 400, with no byte-range test here.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntMultiplyFunctor extends AbstractTinyIntBinArithFunctor
{

    protected TinyIntMultiplyFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected short  calculate(short left, short right) throws ErrorException
    {
        return (short) (left * right);
    }
}
