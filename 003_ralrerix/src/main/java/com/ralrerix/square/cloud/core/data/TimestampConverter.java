package com.ralrerix.square.cloud.core.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A TimestampConverter converts between JsonNode (i.e., JSON) values and java.sql.Timestamp
 * values.
 * <br/>
 * When json timestamps are not integers, they are according to a datetime format
 * made from specifiers from {@link java.text.SimpleDateFormat}.
 */
public abstract class TimestampConverter
{
    public static TimestampConverter create(final CLTimeStamp in_tsf, String dateFormat)
    {
        // The choice is made once from the table's timestamp format; a unix format ignores
        // dateFormat entirely.
        if (in_tsf.isUnixTimeStampFormat()) {
            return new UnixFormatTimestampConverter(in_tsf.getTimestampUnit());
        } else {
            return new StringFormatTimestampConverter(in_tsf.getTimestampFormat(), dateFormat);
        }
    }

    /** Writes a timestamp to a string value, e.g., for insertion into the {@code 'data'} node of a marshalled
     * request */
    public abstract String toString(Timestamp in_ts);

    /** Writes a java.sql.Date to a string value, e.g., for insertion into the {@code 'data'} node of a marshalled
     * request */
    public abstract String toString(Date in_ts);

    /** Extracts a timestamp from a JsonNode representing a timestamp */
    public abstract Timestamp toTimestamp(JsonNode in_ts);

    /** Extracts a timestamp from a String representing a timestamp */
    public abstract Timestamp toTimestamp(String in_ts);

    /** Extracts a date from a JsonNode representing a date */
    public abstract Date toDate(JsonNode in_ts);

    /** Extracts a date from a String representing a date */
    public abstract Date toDate(String in_ts);


    /**
     * A StringFormatTimestampConverter converts JSON to/from Timestamp by interpreting
     * the JSON as a string corresponding to a date pattern.
     * <br/>
     * Reads/writes timestamps and dates using SimpleDateFormat with both date and time parts.
     * <br/>
     * Returns null if json is an empty string.
     * If no time part is set, time defaults to 12 AM (00:00:00)
     * */
    public static class StringFormatTimestampConverter extends TimestampConverter
    {
        private final SimpleDateFormat m_timestampFormat;
        private final SimpleDateFormat m_dateFormat;
        private final Boolean hasTInTimeStamp;

        /**
         * @param in_tsFormat format for reading/writing timestamps
         * @param in_dateFormat format for reading/writing dates
         * @see SimpleDateFormat for format specifier information
         */
        public StringFormatTimestampConverter(String in_tsFormat,String in_dateFormat)
        {
            m_timestampFormat = new SimpleDateFormat(in_tsFormat);
            m_dateFormat = new SimpleDateFormat(in_dateFormat);
            // A pattern containing "T" expects it in the input; otherwise incoming "T" separators
            // are turned into spaces.
            hasTInTimeStamp = m_timestampFormat.toPattern().contains("T");
        }

        @Override
        public String toString(Timestamp in_ts)
        {
            return m_timestampFormat.format(in_ts);
        }

        @Override
        public String toString(Date in_ts)
        {
            return m_dateFormat.format(in_ts);
        }

        @Override
        public Timestamp toTimestamp(JsonNode in_ts)
        {
            checkIsTextual(in_ts);
            String tsString = in_ts.asText();
            if (tsString.isEmpty()) {
                return null;
            }
            if(!hasTInTimeStamp){
                // Lets a value such as "2020-01-02T03:04:05" parse under a pattern like
                // "yyyy-MM-dd HH:mm:ss".
                tsString = tsString.replaceAll("T"," ");
            }
            return createTimestamp(tsString);
        }

        @Override
        public Timestamp toTimestamp(String in_ts)
        {
            // String input skips the empty check and the "T" replacement, so an empty string fails
            // to parse.
            return createTimestamp(in_ts);
        }

        @Override
        public Date toDate(JsonNode in_ts)
        {
            checkIsTextual(in_ts);
            String dateString = in_ts.asText();
            if (dateString.isEmpty()) {
                return null;
            }
            // Unlike timestamps, date strings get no "T" replacement.
            return createDate(in_ts.textValue());
        }

        @Override
        public Date toDate(String in_ts)
        {
            return createDate(in_ts);
        }

        private Timestamp createTimestamp(String in_ts)
        {
            try {
                // SimpleDateFormat is not thread-safe, so one converter instance must not be
                // shared across threads.
                return new Timestamp(m_timestampFormat.parse(in_ts).getTime());
            } catch (ParseException e) {
                throw new RuntimeException(String.format("Failed to parse timestamp '%s'", in_ts), e);
            }
        }

        private Date createDate(String in_ts)
        {
            try {
                return  new Date(m_dateFormat.parse(in_ts).getTime());
            } catch (ParseException e) {
                throw new RuntimeException(String.format("Failed to parse date '%s'", in_ts), e);
            }
        }

        private void checkIsTextual(JsonNode in_jsonNode)
        {
            if (!in_jsonNode.isTextual()) {
                // JSON null and numbers are rejected here, before the empty-string check.
                throw new RuntimeException(String.format("in_jsonNode contained non-string value: %s", in_jsonNode.asText()));
            }
        }
    }

    /**
     * A UnixFormatTimestampConverter converts JSON to/from Timestamp by interpreting
     * the JSON as some fixed point representation of a some unit.
     * <br/>
     * Reads/writes timestamps using the specified unit.
     * <br/>
     * Returns null if JSON is an empty string.
     */
    public static class UnixFormatTimestampConverter extends TimestampConverter
    {
        private final CLTimeStamp.TimestampUnit m_unit;

        /**
         * @param in_unit fixed-point representation unit
         */
        public UnixFormatTimestampConverter(CLTimeStamp.TimestampUnit in_unit)
        {
            // Only seconds and milliseconds are accepted; any other unit fails at construction.
            switch(in_unit) {
                case SECONDS:
                case MILLISECONDS:
                    m_unit = in_unit;
                    break;
                default:
                    throw new RuntimeException("Invalid timestamp unit: " + in_unit);
            }
        }

        @Override
        public String toString(Timestamp in_ts)
        {
            long ts;
            if (CLTimeStamp.TimestampUnit.MILLISECONDS == m_unit) {
                // getTime() is already milliseconds, including the millisecond part of the nanos.
                ts = in_ts.getTime();
            } else {
                //Although java timestamp is exact milliseconds, the unix timestamp is actually rounded up to seconds
                //So we do not need to explicitly round up
                ts = in_ts.getTime() / 1000;
            }

            return Long.toString(ts);
        }

        @Override
        public String toString(Date in_ts)
        {
            long ts;
            if (CLTimeStamp.TimestampUnit.MILLISECONDS == m_unit) {
                // Date.getTime() is already milliseconds.
                ts = in_ts.getTime();
            } else {
                //Although java timestamp is exact milliseconds, the unix timestamp is actually rounded up to seconds
                //So we do not need to explicitly round up
                ts = in_ts.getTime() / 1000;
            }
            return Long.toString(ts);
        }

        @Override
        public Timestamp toTimestamp(JsonNode in_ts)
        {
            // A node whose text is empty means no value; numeric nodes never hit this.
            if (in_ts.asText().isEmpty()) {
                return null;
            }
            return new Timestamp(getMillis(in_ts));
        }

        @Override
        public Timestamp toTimestamp(String in_ts)
        {
            return new Timestamp(getMillis(in_ts));
        }

        @Override
        public Date toDate(JsonNode in_ts)
        {
            if (in_ts.asText().isEmpty()) {
                return null;
            }
            return new Date(getMillis(in_ts));
        }

        @Override
        public Date toDate(String in_ts)
        {
            return new Date(getMillis(in_ts));
        }

        private long getMillis(final String in_timestampString)
        {
            // A non-numeric string throws NumberFormatException unwrapped; seconds become
            // milliseconds as in the JsonNode variant.
            long fixedPointEpochTime = Long.valueOf(in_timestampString);
            return CLTimeStamp.TimestampUnit.SECONDS == m_unit ? fixedPointEpochTime * 1000 : fixedPointEpochTime;
        }
        private long getMillis(JsonNode in_jsonNode)
        {
            long fixedPointEpochTime;
            // Numeric nodes that fit a long are used directly; otherwise the text is parsed, so
            // "1700000000" as a string also works.
            if (in_jsonNode.canConvertToLong()) {
                fixedPointEpochTime = in_jsonNode.asLong();
            } else {
                try {
                    fixedPointEpochTime = Long.parseLong(in_jsonNode.asText());
                } catch (NumberFormatException e) {
                    throw new RuntimeException(String.format("in_jsonNode contained value not convertible to long: %s", in_jsonNode.asText()), e);
                }
            }

            final long fixedPointSecondsToMillis = 1000;
            if (CLTimeStamp.TimestampUnit.SECONDS == m_unit) {
                // The overflow check only runs when assertions are enabled; without them a huge
                // seconds value wraps silently.
                assert Long.MAX_VALUE/fixedPointSecondsToMillis >= fixedPointEpochTime; // Overflow check
                // Seconds become milliseconds, so 1700000000 becomes 1700000000000.
                fixedPointEpochTime = fixedPointEpochTime * fixedPointSecondsToMillis;
            }
            return fixedPointEpochTime;
        }
    }
}
