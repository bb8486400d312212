package sdk.sqlengine.executor.etree.value.functor.arithmetic;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): timestamp arithmetic of the engine; a number added to a timestamp counts
 * days, and a negated timestamp lies as far before the epoch as the timestamp lies after it.
 */
public final class DateTimeFunctorUtil
{
    private static final BigInteger MAX_DAYS = BigInteger.valueOf(TimeUnit.MILLISECONDS.toDays(Long.MAX_VALUE));

    private DateTimeFunctorUtil()
    {
    }

    public static Timestamp timestampPlusNum(Timestamp value, long days) throws ErrorException
    {
        try
        {
            Timestamp result = new Timestamp(Math.addExact(value.getTime(), Math.multiplyExact(days, TimeUnit.DAYS.toMillis(1))));
            result.setNanos(value.getNanos());
            return result;
        }
        catch (ArithmeticException e)
        {
            throw SQLEngineExceptionFactory.numArithOverflowException();
        }
    }

    public static Timestamp timestampPlusBigint(Timestamp value, BigInteger days) throws ErrorException
    {
        if (days.abs().compareTo(MAX_DAYS) > 0)
        {
            throw SQLEngineExceptionFactory.numArithOverflowException();
        }
        return timestampPlusNum(value, days.longValue());
    }

    public static Timestamp negateTimestamp(Timestamp value)
    {
        long seconds = Math.floorDiv(value.getTime(), 1000L);
        int nanos = value.getNanos();
        // -(seconds + nanos/1e9) as whole seconds and a positive fraction
        Timestamp result = new Timestamp((0 == nanos ? -seconds : -seconds - 1) * 1000L);
        result.setNanos(0 == nanos ? 0 : 1_000_000_000 - nanos);
        return result;
    }
}
