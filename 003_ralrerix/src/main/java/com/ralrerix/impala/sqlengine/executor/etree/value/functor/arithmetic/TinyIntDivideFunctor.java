/*
 * Supplies TINYINT division on short operands for its binary base; the constructor forwards the
 * overflow pre-check flag.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntDivideFunctor extends AbstractTinyIntBinArithFunctor
{

    protected TinyIntDivideFunctor(boolean preCheckOverflow)
    {
        super(preCheckOverflow);
    }

    protected short calculate(short left, short right) throws ErrorException
    {
        // A zero divisor raises the engine's error before the int division runs; the quotient
        // truncates toward zero and is cast back to short, so -7 / 2 gives -3.
        if (right == 0)
        {
            throw SQLEngineExceptionFactory.divByZeroException();
        }
        return (short) (left / right);
    }
}
