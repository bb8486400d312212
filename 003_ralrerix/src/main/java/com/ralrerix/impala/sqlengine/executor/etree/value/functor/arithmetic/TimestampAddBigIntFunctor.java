/*
 * Adds a big-integer amount to a timestamp and accepts the two operands in either order. A null on
 * either side gives a null result. Otherwise the timestamp and the number are picked out by SQL
 * type and summed by DateTimeFunctorUtil.timestampPlusBigint. The sum then passes through
 * DateTimeConverter.toTimestamp at the result column's precision, and the ConversionResult it
 * fills goes to ConversionUtil.checkResult with the listener before the value is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.conv.ConversionResult;
import com.ralrerix.impala.support.conv.DateTimeConverter;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;

public class TimestampAddBigIntFunctor implements IBinaryArithmeticFunctor
{
    public boolean execute(ETDataRequest   node,
                           ISqlDataWrapper leftWrapper,
                           ISqlDataWrapper rightWrapper,
                           IWarningListener listener) throws ErrorException
    {
        if (leftWrapper.isNull() || rightWrapper.isNull())
        {
            node.getData().setNull();
            return false;
        }
        else
        {
            Timestamp tstamp = null;
            BigInteger bigInt = null;

            // Figure out which is a timestamp and which is bigint
            if (leftWrapper.getType() == Types.TIMESTAMP)
            {
                // Only the left operand's type is tested: if it is not TIMESTAMP, the right one is
                // taken as the timestamp, so this functor fits only a timestamp paired with a
                // bigint.
                tstamp = leftWrapper.getTimestamp();
                bigInt = rightWrapper.getBigInt();
            }
            else
            {
                tstamp = rightWrapper.getTimestamp();
                bigInt = leftWrapper.getBigInt();
            }

            tstamp = DateTimeFunctorUtil.timestampPlusBigint(tstamp, bigInt);

            // get the precision desired, and call the DateTime converter
            // to truncate/round it, if necessary:
            ConversionResult result = new ConversionResult();
            // The precision comes from the output column's type metadata, so the sum is brought to
            // the column's declared fractional precision; any truncation or rounding outcome is
            // recorded in result for the check below.
            tstamp = DateTimeConverter.toTimestamp( tstamp,
                                                    result,
                                                    node.getColumn().getTypeMetadata().getPrecision());

            // Check result. No parameter or column indices apply here, so -1 is passed.
            ConversionUtil.checkResult( result,
                                        listener,
                                        -1,
                                        -1);

            // The node's data is set only after the conversion result has been checked.
            node.getData().setTimestamp(tstamp);
        }

        return false;
    }
}
