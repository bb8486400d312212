/*
 * Multiplies two integer operands as longs for AbstractIntBinArithFunctor, so 65536 * 65536 gives
 * 4294967296 instead of wrapping as an int would.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class IntegerMultiplyFunctor extends AbstractIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   public IntegerMultiplyFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected long calculate(long l, long r) throws ErrorException {
      return l * r;
   }
}
