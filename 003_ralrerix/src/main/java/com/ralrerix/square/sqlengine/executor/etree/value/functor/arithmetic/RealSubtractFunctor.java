/*
 * Subtracts the right REAL operand from the left as Java floats, keeping float precision.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class RealSubtractFunctor extends AbstractRealBinArithFunctor {
   @Override
   protected float calculate(float l, float r) throws ErrorException {
      return l - r;
   }
}
