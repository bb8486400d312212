/*
 * Multiplies two SMALLINT operands as ints for AbstractSmallIntBinArithFunctor, so 300 * 300 gives
 * 90000 without wrapping.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class SmallIntMultiplyFunctor extends AbstractSmallIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   public SmallIntMultiplyFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected int calculate(int l, int r) throws ErrorException {
      return l * r;
   }
}
