// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.utilities;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;

/**
 * Stand-in (driver SDK): date, time and timestamp values read from their SQL text forms
 * (yyyy-mm-dd, hh:mm:ss[.f...], yyyy-mm-dd hh:mm:ss[.f...]), in the calendar's time zone where one
 * is given, else in the JVM's. A text of another form is an IllegalArgumentException.
 */
public final class StringConverter
{
    private StringConverter()
    {
    }

    public static Timestamp parseTimestamp(String value, Calendar calendar)
    {
        Timestamp local = Timestamp.valueOf(value.trim());
        if (null == calendar)
        {
            return local;
        }
        LocalDateTime dateTime = local.toLocalDateTime();
        Timestamp result = new Timestamp(dateTime.atZone(calendar.getTimeZone().toZoneId()).toInstant().toEpochMilli());
        result.setNanos(local.getNanos());
        return result;
    }

    public static Time parseTime(String value, Calendar calendar)
    {
        LocalTime time;
        try
        {
            time = LocalTime.parse(value.trim());
        }
        catch (java.time.format.DateTimeParseException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (null == calendar)
        {
            return Time.valueOf(time);
        }
        return new Time(time.atDate(LocalDate.of(1970, 1, 1)).atZone(calendar.getTimeZone().toZoneId()).toInstant().toEpochMilli());
    }

    public static Date parseDate(String value, Calendar calendar)
    {
        Date local = Date.valueOf(value.trim());
        if (null == calendar)
        {
            return local;
        }
        return new Date(local.toLocalDate().atStartOfDay(calendar.getTimeZone().toZoneId()).toInstant().toEpochMilli());
    }
}
