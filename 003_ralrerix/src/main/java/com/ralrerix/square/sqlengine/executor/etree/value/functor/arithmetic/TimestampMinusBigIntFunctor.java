/*
 * Subtracts a BIGINT amount from a timestamp operand, and writes a null result when either side is
 * null. The side typed TIMESTAMP is read as the timestamp and the other side as a BigInteger. The
 * amount is negated and passed to the same addition helper the add functor uses. The result is
 * then converted to the column's precision, and conversion issues go to the warning listener.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.square.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.conv.ConversionResult;
import com.ralrerix.square.support.conv.DateTimeConverter;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;

public class TimestampMinusBigIntFunctor implements IBinaryArithmeticFunctor{
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper lOperand, ISqlDataWrapper rOperand, IWarningListener warningListener) throws ErrorException {
      // A null on either side makes the result null, and no date arithmetic is done.
      if (lOperand.isNull() || rOperand.isNull()) {
         request.getData().setNull();
         return false;
      }
      Timestamp timestamp = null;
      BigInteger bigint = null;

      // If the left side is not TIMESTAMP, the right side is taken as the timestamp.
      if (lOperand.getType() == Types.TIMESTAMP) {
         timestamp = lOperand.getTimestamp();
         bigint = rOperand.getBigInt();
      } else {
         timestamp = rOperand.getTimestamp();
         bigint = lOperand.getBigInt();
      }
      // BigInteger.negate turns the subtraction into an addition, so ts - 5 becomes ts + (-5), and
      // the sign flip never overflows.
      Timestamp tmp = DateTimeFunctorUtil.timestampPlusBigint(timestamp, bigint.negate());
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
