/*
 * Negates a nullable integer operand and writes the result into the request's data, raising an
 * arithmetic overflow error when the negated value leaves the 32-bit int range.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.exceptions.ErrorException;

public class IntegerNegateFunctor implements IUnaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper operand) throws ErrorException {
      // A null operand yields a null result, and no negation is attempted.
      if (operand.isNull()) {
         request.getData().setNull();
      } else {
         long ret = -operand.getInteger();
         // check the range
         if (ret > Integer.MAX_VALUE || ret < Integer.MIN_VALUE) {
            // For example, a result of 2147483648 is one above Integer.MAX_VALUE, so it throws
            // instead of being stored.
            throw SQLEngineExceptionFactory.numArithOverflowException();
         }
         request.getData().setInteger(ret);
      }
      // Returns false on both the null path and the value path.
      return false;
   }
}
