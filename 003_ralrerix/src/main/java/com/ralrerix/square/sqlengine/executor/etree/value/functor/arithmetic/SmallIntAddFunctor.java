/*
 * Adds two SMALLINT operands as ints for AbstractSmallIntBinArithFunctor, so 32767 + 1 gives 32768
 * in int without wrapping.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class SmallIntAddFunctor extends AbstractSmallIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   public SmallIntAddFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected int calculate(int l, int r) throws ErrorException {
      return l + r;
   }
}
