/*
 * Divides TINYINT operands held as shorts for AbstractTinyIntBinArithFunctor and throws on a zero
 * divisor.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntDivideFunctor extends AbstractTinyIntBinArithFunctor {
   protected TinyIntDivideFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected short calculate(short l, short r) throws ErrorException {
      // A zero divisor raises the engine's division-by-zero exception instead of Java's
      // ArithmeticException.
      if (r == 0) {
         throw SQLEngineExceptionFactory.divByZeroException();
      }
      // The quotient truncates toward zero, for example -7 / 2 gives -3, before it is cast back to
      // short.
      return (short) (l / r);
   }
}
