/*
 * Adds two integer operands as longs for AbstractIntBinArithFunctor, so 2147483647 + 1 gives
 * 2147483648 in 64 bits rather than wrapping.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class IntegerAddFunctor extends AbstractIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   protected IntegerAddFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected long calculate(long l, long r) throws ErrorException {
      return l + r;
   }
}
