package sdk.support.conv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Time;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.support.conv.ConversionResult.TypeConversionState;

/** Stand-in (driver SDK): conversions of character data to other SQL types. */
public final class CharConverter
{
    private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?\\s*");

    private CharConverter()
    {
    }

    /**
     * The text as an exact number with at most the given scale (more digits are rounded); text
     * that is no number gives null and INVALID_CHAR_VAL_FOR_CAST.
     */
    public static BigDecimal toExactNum(String value, ConversionResult result, short precision, short scale)
    {
        try
        {
            BigDecimal number = new BigDecimal(value.trim());
            if (number.scale() > scale)
            {
                number = number.setScale(scale, RoundingMode.HALF_UP);
                result.setState(TypeConversionState.FRACTIONAL_TRUNCATION);
            }
            if (number.precision() - number.scale() > precision - scale)
            {
                result.setState(TypeConversionState.NUMERIC_OUT_OF_RANGE);
            }
            return number;
        }
        catch (NumberFormatException e)
        {
            result.setState(TypeConversionState.INVALID_CHAR_VAL_FOR_CAST);
            return null;
        }
    }

    /**
     * The text hh:mm:ss[.f] as a time of day in the calendar's time zone (null: the default one).
     * Fraction digits beyond the precision are cut off (FRAC_TRUNCATION_ROUNDED_DOWN), hours,
     * minutes or seconds out of range give DATETIME_OVERFLOW and other text
     * INVALID_CHAR_VAL_FOR_CAST; both give null.
     */
    public static Time toTime(String value, ConversionResult result, short precision, Calendar calendar)
    {
        Matcher m = TIME.matcher(value);
        if (!m.matches())
        {
            result.setState(TypeConversionState.INVALID_CHAR_VAL_FOR_CAST);
            return null;
        }
        int hour = Integer.parseInt(m.group(1));
        int minute = Integer.parseInt(m.group(2));
        int second = Integer.parseInt(m.group(3));
        if (hour > 23 || minute > 59 || second > 59)
        {
            result.setState(TypeConversionState.DATETIME_OVERFLOW);
            return null;
        }
        String fraction = null == m.group(4) ? "" : m.group(4);
        if (fraction.length() > precision)
        {
            fraction = fraction.substring(0, precision);
            result.setState(TypeConversionState.FRAC_TRUNCATION_ROUNDED_DOWN);
        }
        int millis = fraction.isEmpty() ? 0 : Integer.parseInt((fraction + "00").substring(0, 3));
        Calendar cal = null == calendar ? Calendar.getInstance() : (Calendar) calendar.clone();
        cal.clear();
        cal.set(1970, Calendar.JANUARY, 1, hour, minute, second);
        cal.set(Calendar.MILLISECOND, millis);
        return new Time(cal.getTimeInMillis());
    }
}
