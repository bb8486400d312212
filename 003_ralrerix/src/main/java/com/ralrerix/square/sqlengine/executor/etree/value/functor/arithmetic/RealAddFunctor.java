/*
 * Adds two REAL operands as Java floats, so the sum carries float precision and rounding.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class RealAddFunctor extends AbstractRealBinArithFunctor {
   @Override
   protected float calculate(float l, float r) throws ErrorException {
      return l + r;
   }
}
