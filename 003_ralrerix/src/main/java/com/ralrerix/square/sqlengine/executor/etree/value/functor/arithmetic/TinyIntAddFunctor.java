/*
 * Adds two TINYINT operands held as shorts for AbstractTinyIntBinArithFunctor, so 127 + 1 gives
 * 128 and still fits in a short.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntAddFunctor extends AbstractTinyIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   protected TinyIntAddFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected short calculate(short l, short r) throws ErrorException {
      // The sum is computed in int, and the cast keeps only the low 16 bits.
      return (short) (l + r);
   }
}
