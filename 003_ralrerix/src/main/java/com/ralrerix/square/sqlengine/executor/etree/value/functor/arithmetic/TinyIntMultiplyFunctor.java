/*
 * Multiplies two TINYINT operands held as shorts for AbstractTinyIntBinArithFunctor, so 100 * 100
 * gives 10000 and still fits in a short.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntMultiplyFunctor extends AbstractTinyIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   protected TinyIntMultiplyFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected short calculate(short l, short r) throws ErrorException {
      // The product is computed in int, and the cast keeps only the low 16 bits.
      return (short) (l * r);
   }
}
