/*
 * Divides two REAL operands as floats for AbstractRealBinArithFunctor and throws on a zero
 * divisor.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.exceptions.ErrorException;

public class RealDivideFunctor extends AbstractRealBinArithFunctor {
   @Override
   protected float calculate(float l, float r) throws ErrorException {
      // Both 0.0f and -0.0f compare equal to 0, so either one throws instead of producing infinity
      // or NaN.
      if (r == 0) {
         throw SQLEngineExceptionFactory.divByZeroException();
      }
      return l / r;
   }
}
