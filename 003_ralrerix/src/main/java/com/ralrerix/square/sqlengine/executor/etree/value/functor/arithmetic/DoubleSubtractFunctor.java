/*
 * Subtracts the right double operand from the left as plain Java double arithmetic, with no range
 * or NaN checks here.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class DoubleSubtractFunctor extends AbstractDoubleBinArithFunctor {
   @Override
   protected double calculate(double l, double r) throws ErrorException {
      return l - r;
   }
}
