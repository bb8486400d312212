/*
 * Negates a nullable TINYINT operand into the request's data, raising an arithmetic overflow error
 * when the result falls outside the signed byte range.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntNegateFunctor implements IUnaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper operand) throws ErrorException {
      // A null operand yields a null result and skips the negation.
      if (operand.isNull()) {
         request.getData().setNull();
      } else {
         int ret = -operand.getTinyInt();
         // check the range
         if (ret > Byte.MAX_VALUE || ret < Byte.MIN_VALUE) {
            // Negating -128 gives 128, one above Byte.MAX_VALUE, so that value throws.
            throw SQLEngineExceptionFactory.numArithOverflowException();
         }
         // After the range check, the cast to short cannot lose digits.
         request.getData().setTinyInt((short)ret);
      }
      // Returns false on both the null path and the value path.
      return false;
   }
}
