package sdk.dsi.dataengine.utilities;

import java.sql.Timestamp;
import java.util.Calendar;

/** Stand-in (driver SDK): a timestamp together with the calendar (time zone) it was read in. */
public class TimestampTz extends Timestamp
{
    private static final long serialVersionUID = 1L;

    private final Calendar m_calendar;

    /**
     * @param millis the whole seconds since the epoch, in milliseconds
     * @param nanos the fraction of the second
     */
    public TimestampTz(long millis, int nanos, Calendar calendar)
    {
        super(millis);
        setNanos(nanos);
        m_calendar = calendar;
    }

    public Calendar getCalendar()
    {
        return m_calendar;
    }

    /** A calendar of the timestamp's time zone (a copy: the caller may set its time). */
    public Calendar getTimezoneCalendar()
    {
        return (Calendar) m_calendar.clone();
    }
}
