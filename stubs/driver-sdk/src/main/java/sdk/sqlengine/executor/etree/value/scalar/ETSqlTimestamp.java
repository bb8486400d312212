package sdk.sqlengine.executor.etree.value.scalar;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Stand-in (driver SDK): a timestamp of TIMESTAMPDIFF; each difference is the number of whole
 * units from this timestamp to the other (negative where the other is earlier), fractional
 * seconds in nanoseconds.
 */
public class ETSqlTimestamp
{
    private final LocalDateTime m_value;

    public ETSqlTimestamp(Timestamp value)
    {
        m_value = value.toLocalDateTime();
    }

    private long diff(ChronoUnit unit, ETSqlTimestamp end)
    {
        return unit.between(m_value, end.m_value);
    }

    public long DiffInFractionalSeconds(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.NANOS, end);
    }

    public long DiffInSeconds(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.SECONDS, end);
    }

    public long DiffInMinutes(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.MINUTES, end);
    }

    public long DiffInHours(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.HOURS, end);
    }

    public long DiffInDays(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.DAYS, end);
    }

    public long DiffInWeeks(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.WEEKS, end);
    }

    public long DiffInMonths(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.MONTHS, end);
    }

    public long DiffInQuarters(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.MONTHS, end) / 3;
    }

    public long DiffInYears(ETSqlTimestamp end)
    {
        return diff(ChronoUnit.YEARS, end);
    }
}
