package sdk.support.conv;

import java.sql.Timestamp;

import sdk.support.conv.ConversionResult.TypeConversionState;

/** Stand-in (driver SDK): conversions of date/time values to a given fractional-seconds precision. */
public final class DateTimeConverter
{
    private DateTimeConverter()
    {
    }

    /**
     * The timestamp with its fraction cut to the given number of digits (0..9); cut digits give
     * FRACTIONAL_TRUNCATION.
     */
    public static Timestamp toTimestamp(Timestamp value, ConversionResult result, short precision)
    {
        int unit = (int) Math.pow(10, 9 - Math.max(0, Math.min(9, precision)));
        int nanos = value.getNanos();
        if (0 == nanos % unit)
        {
            return value;
        }
        Timestamp cut = new Timestamp(value.getTime());
        cut.setNanos(nanos - nanos % unit);
        result.setState(TypeConversionState.FRACTIONAL_TRUNCATION);
        return cut;
    }
}
