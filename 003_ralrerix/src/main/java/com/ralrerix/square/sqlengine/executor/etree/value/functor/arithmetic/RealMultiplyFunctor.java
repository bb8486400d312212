/*
 * Multiplies two REAL operands as Java floats, keeping float precision and rounding.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class RealMultiplyFunctor extends AbstractRealBinArithFunctor {
   @Override
   protected float calculate(float l, float r) throws ErrorException {
      return l * r;
   }
}
