/*
 * Negates a nullable SMALLINT operand into the request's data, raising an arithmetic overflow
 * error when the result falls outside the 16-bit short range.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.exceptions.ErrorException;

public class SmallIntNegateFunctor implements IUnaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper operand) throws ErrorException {
      // A null operand yields a null result and skips the negation.
      if (operand.isNull()) {
         request.getData().setNull();
      } else {
         int ret = -operand.getSmallInt();
         // check the range
         if (ret > Short.MAX_VALUE || ret < Short.MIN_VALUE) {
            // Negating -32768 gives 32768, one above Short.MAX_VALUE, so that value throws.
            throw SQLEngineExceptionFactory.numArithOverflowException();
         }
         request.getData().setSmallInt(ret);
      }
      // Returns false on both the null path and the value path.
      return false;
   }
}
