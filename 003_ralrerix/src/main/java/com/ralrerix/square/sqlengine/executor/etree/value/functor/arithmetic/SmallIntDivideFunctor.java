/*
 * Divides SMALLINT operands as ints for AbstractSmallIntBinArithFunctor and throws on a zero
 * divisor.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.exceptions.ErrorException;

public class SmallIntDivideFunctor extends AbstractSmallIntBinArithFunctor {
   public SmallIntDivideFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected int calculate(int l, int r) throws ErrorException {
      // A zero divisor raises the engine's division-by-zero exception instead of Java's
      // ArithmeticException.
      if (r == 0) {
         throw SQLEngineExceptionFactory.divByZeroException();
      }
      // Int division truncates toward zero, so -7 / 2 yields -3.
      return l / r;
   }
}
