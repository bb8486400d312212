package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.CharEncoding;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;

/**
 * Holds one column's value of the current row, as the server sent it, and converts it to the Java
 * types JDBC asks for. The value is text by default; an accessor for binary values renders its
 * bytes as text in text() and gives its own getObject.
 */
public abstract class DataAccessor {

    protected final ProtocolConnection connection;
    protected final int length;
    protected byte[] data;
    protected CharEncoding encoding;

    protected DataAccessor(ProtocolConnection connection, int length) {
        this.connection = connection;
        this.length = length;
    }

    protected DataAccessor(ProtocolConnection connection) {
        this(connection, 0);
    }

    public void setEncoding(CharEncoding encoding) {
        this.encoding = encoding;
    }

    /** The value of the current row, null for SQL NULL. */
    public void setValue(byte[] value) {
        data = value;
    }

    public boolean isNull() {
        return data == null;
    }

    protected String text() {
        // Without an encoding the bytes are read as UTF-8. The value must not be null here.
        return encoding == null ? new String(data, java.nio.charset.StandardCharsets.UTF_8) : encoding.decode(data, 0, data.length);
    }

    /** A binary value: its big-endian bytes as one number. */
    protected long bigEndian() {
        long v = 0;
        for (byte b : data)
            v = (v << 8) | (b & 0xff);
        return v;
    }

    protected SQLException conversion(ErrorFactory errors) {
        return errors.createException(6011, "22018");
    }

    public String getString(int maxLength, ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        String s = text();
        // A maxLength of 0 or less means no limit. The cut counts UTF-16 chars, so "abcdef" with 3
        // gives "abc".
        return maxLength > 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public boolean getBoolean(ErrorFactory errors) throws SQLException {
        // JDBC reads SQL NULL as false.
        if (data == null)
            return false;
        String s = text().trim();
        // Every spelling except the digits is matched case-insensitively. Any other text throws
        // SQLState 22018.
        if (s.equalsIgnoreCase("t") || s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("y")
                || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on"))
            return true;
        if (s.equalsIgnoreCase("f") || s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("n")
                || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("off"))
            return false;
        throw conversion(errors);
    }

    public BigDecimal getBigDecimal(ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        try {
            return new BigDecimal(text().trim());
        } catch (NumberFormatException e) {
            throw conversion(errors);
        }
    }

    public long getLong(ErrorFactory errors) throws SQLException {
        if (data == null)
            return 0;
        String s = text().trim();
        try {
            // Plain integers take the fast path. Text such as "12.0" or "1e3" falls back to an
            // exact BigDecimal. "12.5", or a value beyond the long range, throws 22018.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return getBigDecimal(errors).longValueExact();
            } catch (ArithmeticException a) {
                throw conversion(errors);
            }
        }
    }

    public int getInt(ErrorFactory errors) throws SQLException {
        long v = getLong(errors);
        // The long is checked against the int range. Overflow throws 22003 rather than wrapping.
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
            throw errors.createException(6012, "22003");
        return (int) v;
    }

    public double getDouble(ErrorFactory errors) throws SQLException {
        if (data == null)
            return 0;
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and "-Infinity".
            return Double.parseDouble(text().trim());
        } catch (NumberFormatException e) {
            throw conversion(errors);
        }
    }

    public byte[] getBytes(ErrorFactory errors) throws SQLException {
        // Returns the held array itself, so a change by the caller changes the value.
        return data;
    }

    public Date getDate(Calendar calendar, ErrorFactory errors) throws SQLException {
        // The Date keeps the timestamp's full milliseconds, time of day included.
        Timestamp ts = getTimestamp(calendar, errors);
        return ts == null ? null : new Date(ts.getTime());
    }

    public Time getTime(Calendar calendar, ErrorFactory errors) throws SQLException {
        Timestamp ts = getTimestamp(calendar, errors);
        return ts == null ? null : new Time(ts.getTime());
    }

    /**
     * Reads date, time and timestamp text in the server's ISO layout (2024-01-31 12:34:56.789+01):
     * with an offset the instant is exact, without one it is read in the calendar's zone (the
     * JVM's when none is given).
     */
    public Timestamp getTimestamp(Calendar calendar, ErrorFactory errors) throws SQLException {
        if (data == null)
            return null;
        String s = text().trim();
        try {
            // A date is recognised by at least 10 chars with '-' at index 4, as in "2024-01-31".
            boolean hasDate = s.length() >= 10 && s.charAt(4) == '-';
            boolean hasTime = s.indexOf(':') > 0;
            if (!hasDate && !hasTime)
                throw conversion(errors);
            // The time starts after "YYYY-MM-DD " at index 11, or at 0 when there is no date.
            int timeStart = hasDate ? 11 : 0;
            ZoneOffset offset = null;
            int cut = s.length();
            if (hasTime) {
                // Scans backwards for the offset sign. The lower bound stops before the date's
                // hyphens at 4 and 7, so "2024-01-31 10:00:00-05" cuts at "-05".
                for (int i = s.length() - 1; i > timeStart + 1; i--) {
                    char c = s.charAt(i);
                    if (c == '+' || c == '-') {
                        String off = s.substring(i);
                        // "+01" becomes "+01:00", which ZoneOffset.of needs. "+05:30" passes
                        // unchanged.
                        if (off.length() == 3)
                            off += ":00";
                        offset = ZoneOffset.of(off);
                        cut = i;
                        break;
                    }
                }
            }
            String local = s.substring(0, cut);
            // A time-only value gets the date 1970-01-01. A date-only value gets midnight.
            LocalDate date = hasDate ? LocalDate.parse(local.substring(0, 10)) : LocalDate.of(1970, 1, 1);
            LocalTime time = hasTime ? LocalTime.parse(local.substring(timeStart)) : LocalTime.MIDNIGHT;
            LocalDateTime ldt = LocalDateTime.of(date, time);
            if (offset != null)
                return Timestamp.from(ldt.toInstant(offset));
            if (calendar == null)
                return Timestamp.valueOf(ldt);
            return Timestamp.from(ldt.atZone(ZoneId.of(calendar.getTimeZone().getID())).toInstant());
        } catch (RuntimeException e) {
            throw conversion(errors);
        }
    }

    public Object getObject(ErrorFactory errors) throws SQLException {
        // The default object is the whole text, with no length limit.
        return getString(0, errors);
    }
}
