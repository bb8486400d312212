/*
 * Negates a nullable REAL operand into the request's data, storing null when the operand is null.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.exceptions.ErrorException;

public class RealNegateFunctor implements IUnaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper operand) throws ErrorException {
      // A null operand gives a null result.
      if (operand.isNull()) {
         request.getData().setNull();
      } else {
         // Float negation only flips the sign, so unlike the integer negations no range check is
         // made.
         request.getData().setReal(-operand.getReal());
      }
      // Returns false on both paths.
      return false;
   }
}
