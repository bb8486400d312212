/*
 * Subtracts the right SMALLINT operand from the left as ints for AbstractSmallIntBinArithFunctor,
 * so -32768 - 1 gives -32769 without wrapping.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class SmallIntSubtractFunctor extends AbstractSmallIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   public SmallIntSubtractFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected int calculate(int l, int r) throws ErrorException {
      return l - r;
   }
}
