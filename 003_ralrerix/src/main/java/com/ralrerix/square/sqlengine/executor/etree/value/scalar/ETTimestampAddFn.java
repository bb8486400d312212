/*
 * Implements TIMESTAMPADD by adding a signed count of interval units to a timestamp.
 * Fractional-second intervals are handled by hand in nanoseconds, carrying whole seconds into the
 * millisecond time with an overflow check. Every other interval name is mapped to a Calendar
 * field, and the count is added through Calendar.add. A null timestamp or count gives null, and an
 * unknown interval name raises an invalid-data error.
 */
package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.TimestampTz;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements TimestampAdd() scalar function
 */
public final class ETTimestampAddFn extends ETScalarFn
{
    /** Millis per second */
    private static final int MILLIS_PER_SECOND = 1000;
    
    /** Nanoseconds per millisecond */
    private static final int FRACTIONS_PER_MILLI = 1_000_000;
    
    /** Nanoseconds per second */
    private static final int FRACTIONS_PER_SECOND = 1_000_000_000;
    
    /**
     * Constructor
     * @param resultMetadata Column metadata for the result
     * @param children List of child expressions
     * @param argumentColumns Column metadata for arguments
     * @throws ErrorException if something goes wrong
     */
    public ETTimestampAddFn(IColumn resultMetadata, List<ETValueExpr> children,
            List<IColumn> argumentColumns) throws ErrorException
    {
        super(resultMetadata, children, argumentColumns);
        // Arg 0: interval
        // Arg 1: int count,
        // Arg 2: timestamp expr
        assert 3 == getNumChildren();
        assert argumentColumns.get(0).getTypeMetadata().isCharacterType();
        assert Types.BIGINT == argumentColumns.get(1).getTypeMetadata().getType();
        assert Types.TIMESTAMP == argumentColumns.get(2).getTypeMetadata().getType();
    }
    
    @Override
    public String getLogString()
    {
        return "ETTimestampAddFn";
    }
    
    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        // The timestamp is read first and the count second; a null in either ends evaluation
        // before the interval name is read.
        ISqlDataWrapper intExpr = getArgumentData(2);
        if (intExpr.isNull())
        {
            request.getData().setNull();
            return false;
        }
        Timestamp expr = intExpr.getTimestamp();
        intExpr = getArgumentData(1);
        if (intExpr.isNull())
        {
            request.getData().setNull();
            return false;
        }
        long count = intExpr.getBigInt().longValue();
        String interval = getArgumentData(0).getChar();
        Timestamp result;
        
        if (interval.equalsIgnoreCase("SQL_TSI_FRAC_SECOND"))
        {
            // The count is in nanoseconds and is added to the timestamp's sub-second nanoseconds;
            // whole seconds are split off as a millisecond adjustment.
            long fractional = expr.getNanos();
            long adjustMillis = 0;
            
            fractional += count;
            adjustMillis = fractional / FRACTIONS_PER_SECOND;
            adjustMillis *= MILLIS_PER_SECOND;
            
            // Integer division truncates toward zero, so a negative total needs one extra second
            // borrowed. For example, nanos 100,000,000 plus count -300,000,000 gives -200,000,000;
            // the adjustment becomes -1000 ms, and fractional becomes -200,000,000 + 1,000,000,000
            // = 800,000,000.
            if (fractional < 0)
            {
                // If fractional has remainder during truncation, we adjust one second
                if (0 != fractional % FRACTIONS_PER_SECOND)
                {
                    adjustMillis -= MILLIS_PER_SECOND;
                }
                fractional -= adjustMillis * FRACTIONS_PER_MILLI;
                
            }
            else if (fractional >= FRACTIONS_PER_SECOND)
            {
                // For example, nanos 900,000,000 plus 200,000,000 gives 1,100,000,000; the
                // adjustment is 1000 ms and fractional is left at 100,000,000.
                fractional %= FRACTIONS_PER_SECOND;
            }
            if (0 != adjustMillis)
            {
                long expMillis = expr.getTime();
                // The sum overflows exactly when both operands share a sign and the sum's sign
                // differs. The bit expression is negative only in that case, so the error is
                // thrown after the Timestamp is built.
                result = new Timestamp(adjustMillis + expMillis);
                // Check for overflow
                if (((adjustMillis & expMillis & ~(adjustMillis + expMillis)) |
                        (~adjustMillis & ~expMillis & (adjustMillis + expMillis))) < 0)
                {
                    throw SQLEngineExceptionFactory.datetimeArithOverflowException();
                }
            }
            else
            {
                result = new Timestamp(expr.getTime());
            }
            // setNanos replaces the entire sub-second part, so any milliseconds already inside
            // expMillis are not counted twice.
            result.setNanos((int)fractional);
        }
        else
        {
            int field = Calendar.MILLISECOND;
            Calendar calendar;
            // A TimestampTz brings its own time-zone calendar; a plain Timestamp is added in a
            // GregorianCalendar with the default zone.
            if (expr instanceof TimestampTz)
            {
                calendar = ((TimestampTz)expr).getTimezoneCalendar();
            }
            else
            {
                calendar = new GregorianCalendar();
            }
            calendar.setTime(expr);
            if (interval.equalsIgnoreCase("SQL_TSI_DAY"))
            {
                field = Calendar.DATE;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_HOUR"))
            {
                field = Calendar.HOUR;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_MINUTE"))
            {
                field = Calendar.MINUTE;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_SECOND"))
            {
                field = Calendar.SECOND;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_MONTH"))
            {
                field = Calendar.MONTH;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_QUARTER"))
            {
                field = Calendar.MONTH;
                // A quarter is added as three months, and the count is checked before multiplying
                // so that the tripled value stays within int range.
                if (count > Integer.MAX_VALUE / 3)
                {
                    throw SQLEngineExceptionFactory.datetimeArithOverflowException();
                }
                count *= 3;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_WEEK"))
            {
                // Adding to WEEK_OF_MONTH moves the date by whole weeks.
                field = Calendar.WEEK_OF_MONTH;
            }
            else if (interval.equalsIgnoreCase("SQL_TSI_YEAR"))
            {
                field = Calendar.YEAR;
            }
            else
            {
                // The interval name is matched without regard to case, and any other name is
                // reported as invalid data for argument 1.
                throw SQLEngineExceptionFactory.invalidScalarFunctionDataException("TIMESTAMPADD", 1);
            }
            
            // Calendar.add takes an int, so a count outside int range is rejected instead of being
            // silently narrowed.
            if (count > Integer.MAX_VALUE || count < Integer.MIN_VALUE)
            {
                throw SQLEngineExceptionFactory.datetimeArithOverflowException();
            }
            calendar.add(field, (int)count);
            // Calendar works in milliseconds, so the original nanoseconds are put back after the
            // result is built.
            result = new Timestamp(calendar.getTimeInMillis());
            // Keep the original nanoseconds
            result.setNanos(expr.getNanos());
        }
        request.getData().setTimestamp(result);
        return false;
    }
}
