/*
 * Supplies double subtraction for its abstract base: calculate returns left minus right, with no
 * range or zero checks.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class DoubleSubtractFunctor extends AbstractDoubleBinArithFunctor
{

    protected double calculate(double left, double right) throws ErrorException
    {
        return left - right;
    }
}
