/*
 * Subtracts the right TINYINT operand from the left as shorts for AbstractTinyIntBinArithFunctor,
 * so -128 - 1 gives -129 and still fits in a short.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntSubtractFunctor extends AbstractTinyIntBinArithFunctor {
   /**
    * The out-of-range flag is passed unchanged to the base class.
    */
   protected TinyIntSubtractFunctor(boolean shouldThrowOutOfRangeException) {
      super(shouldThrowOutOfRangeException);
   }

   @Override
   protected short calculate(short l, short r) throws ErrorException {
      // The difference is computed in int, and the cast keeps only the low 16 bits.
      return (short) (l - r);
   }
}
