/*
 * Subtracts an integer amount from a timestamp operand, and writes a null result when either side
 * is null. The side typed TIMESTAMP is read as the timestamp and the other side as a long. The
 * long is negated and given to the shared addition helper. The result is then converted to the
 * precision of the request's column, and conversion issues are reported to the warning listener.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.conv.ConversionResult;
import com.ralrerix.square.support.conv.DateTimeConverter;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Timestamp;
import java.sql.Types;

public class TimestampMinusIntFunctor implements IBinaryArithmeticFunctor {

   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper lOperand, ISqlDataWrapper rOperand, IWarningListener warningListener) throws ErrorException {
      // A null on either side makes the result null, and no date arithmetic is done.
      if (lOperand.isNull() || rOperand.isNull()) {
         request.getData().setNull();
         return false;
      }
      Timestamp timestamp = null;
      long number = 0;

      // If the left side is not TIMESTAMP, the right side is taken as the timestamp.
      if (lOperand.getType() == Types.TIMESTAMP) {
         timestamp = lOperand.getTimestamp();
         number = rOperand.getInteger();
      } else {
         timestamp = rOperand.getTimestamp();
         number = lOperand.getInteger();
      }
      // Subtraction reuses the addition helper with the amount's sign flipped, so ts - 3 is
      // computed as ts + (-3).
      Timestamp tmp = DateTimeFunctorUtil.timestampPlusNum(timestamp, -number);
      ConversionResult cr = new ConversionResult();
      Timestamp res = DateTimeConverter.toTimestamp(tmp, cr, request.getColumn().getTypeMetadata().getPrecision());
      // Runs after toTimestamp so that the filled ConversionResult can be checked and its warnings
      // forwarded.
      ConversionUtil.checkResult(cr, warningListener, -1, -1);
      request.getData().setTimestamp(res);
      // Returns false on both paths.
      return false;
   }
}
