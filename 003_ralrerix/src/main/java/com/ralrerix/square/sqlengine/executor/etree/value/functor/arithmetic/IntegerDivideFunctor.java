/*
 * Divides one integer operand by another as longs for AbstractIntBinArithFunctor, rejecting a zero
 * divisor with an engine error.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.exceptions.ErrorException;

public class IntegerDivideFunctor extends AbstractIntBinArithFunctor {
   protected IntegerDivideFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected long calculate(long l, long r) throws ErrorException {
      // A zero divisor raises the engine's division-by-zero exception instead of Java's
      // ArithmeticException.
      if (r == 0) {
         throw SQLEngineExceptionFactory.divByZeroException();
      }
      // Long division truncates toward zero, so 7 / -2 yields -3 and -7 / 2 yields -3.
      return l / r;
   }
}
