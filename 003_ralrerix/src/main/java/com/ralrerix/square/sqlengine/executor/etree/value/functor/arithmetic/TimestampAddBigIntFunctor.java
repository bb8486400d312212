/*
 * Adds a BIGINT amount to a timestamp operand given in either order, and writes a null result when
 * either side is null. The operand typed TIMESTAMP decides which side is the timestamp.
 * DateTimeFunctorUtil computes the sum, which is then converted to the precision of the request's
 * column. Any issue recorded during that conversion is passed to the warning listener before the
 * value is stored.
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

public class TimestampAddBigIntFunctor implements IBinaryArithmeticFunctor {
   @Override
   public boolean execute(ETDataRequest request, ISqlDataWrapper lOperand, ISqlDataWrapper rOperand, IWarningListener warningListener) throws ErrorException {
      // A null on either side makes the whole result null, and no date arithmetic is done.
      if (lOperand.isNull() || rOperand.isNull()) {
         request.getData().setNull();
         return false;
      }
      Timestamp timestamp = null;
      BigInteger bigint = null;

      // If the left side is not TIMESTAMP, the right side is taken as the timestamp, so both ts +
      // n and n + ts are handled.
      if (lOperand.getType() == Types.TIMESTAMP) {
         timestamp = lOperand.getTimestamp();
         bigint = rOperand.getBigInt();
      } else {
         timestamp = rOperand.getTimestamp();
         bigint = lOperand.getBigInt();
      }
      Timestamp tmp = DateTimeFunctorUtil.timestampPlusBigint(timestamp, bigint);
      ConversionResult cr = new ConversionResult();
      // The precision comes from the target column's type metadata, and the ConversionResult
      // collects what the conversion reports.
      Timestamp res = DateTimeConverter.toTimestamp(tmp, cr, request.getColumn().getTypeMetadata().getPrecision());
      // This must run after toTimestamp so that it inspects the filled ConversionResult.
      ConversionUtil.checkResult(cr, warningListener, -1, -1);
      request.getData().setTimestamp(res);
      // Returns false on both the null path and the value path.
      return false;
   }
}
