/*
 * Subtracts the right integer operand from the left as longs for AbstractIntBinArithFunctor, so
 * -2147483648 - 1 gives -2147483649 without wrapping.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class IntegerSubtractFunctor extends AbstractIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   public IntegerSubtractFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected long calculate(long l, long r) throws ErrorException {
      return l - r;
   }
}
