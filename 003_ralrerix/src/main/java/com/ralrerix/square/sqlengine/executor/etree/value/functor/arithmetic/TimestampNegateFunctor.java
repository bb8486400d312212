/*
 * Applies unary minus to a nullable timestamp operand and stores what
 * DateTimeFunctorUtil.negateTimestamp returns in the request's data.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Timestamp;

public class TimestampNegateFunctor implements IUnaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper operand) throws ErrorException {
      // A null operand gives a null result, and negateTimestamp is not called.
      if (operand.isNull()) {
         request.getData().setNull();
      } else {
         Timestamp timestamp = operand.getTimestamp();
         Timestamp result = DateTimeFunctorUtil.negateTimestamp(timestamp);
         request.getData().setTimestamp(result);
      }
      // Returns false on both the null path and the value path.
      return false;
   }
}
