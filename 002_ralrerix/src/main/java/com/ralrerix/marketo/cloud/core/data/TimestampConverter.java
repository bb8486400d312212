/*
 * Converts JDBC timestamps and dates to and from text or JSON in one of two ways, chosen by create
 * from the timestamp format: pattern-based with SimpleDateFormat, or Unix epoch values counted in
 * seconds or milliseconds. Parsing from a JsonNode gives null for empty text, while the String
 * overloads pass their input straight to the parser. Both kinds share the abstract API, so callers
 * need not know which one they hold.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp.TimestampUnit;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class TimestampConverter
{
    public abstract String toString(Timestamp in_timestamp);

    public abstract String toString(Date in_date);

    public abstract Timestamp toTimestamp(JsonNode in_jsonNode);

    public abstract Timestamp toTimestamp(String in_jsonDateString);

    public abstract Date toDate(JsonNode in_jsonNode);

    public abstract Date toDate(String in_jsonDateString);

    /**
     * Unix formats ignore in_dateFormat; string formats use the timestamp pattern for timestamps
     * and in_dateFormat for dates.
     */
    public static TimestampConverter create(CLTimeStamp in_timestampFormat, String in_dateFormat)
    {
        if (in_timestampFormat.isUnixTimeStampFormat())
        {
            return new UnixFormatTimestampConverter(in_timestampFormat.getTimestampUnit());
        }

        return new StringFormatTimestampConverter(in_timestampFormat.getTimestampFormat(), in_dateFormat);
    }

    public static class StringFormatTimestampConverter extends TimestampConverter
    {
        /**
         * SimpleDateFormat keeps state while formatting and parsing, so one converter must not be
         * used by several threads at once.
         */
        private final SimpleDateFormat m_timestampFormat;
        private final SimpleDateFormat m_dateFormat;
        /**
         * True when the pattern text contains a T anywhere, including a quoted literal 'T' between
         * date and time fields.
         */
        private final Boolean hasTInTimeStamp;

        public StringFormatTimestampConverter(String in_timestampFormat, String in_dateFormat)
        {
            m_timestampFormat = new SimpleDateFormat(in_timestampFormat);
            m_dateFormat = new SimpleDateFormat(in_dateFormat);
            hasTInTimeStamp = m_timestampFormat.toPattern().contains("T");
        }

        @Override
        public String toString(Timestamp in_timestamp)
        {
            return m_timestampFormat.format(in_timestamp);
        }

        @Override
        public String toString(Date in_date)
        {
            return m_dateFormat.format(in_date);
        }

        @Override
        public Timestamp toTimestamp(JsonNode in_jsonNode)
        {
            // A non-text node throws even when it holds a number.
            checkIsTextual(in_jsonNode);

            String dateString = in_jsonNode.asText();
            if (dateString.isEmpty())
            {
                return null;
            }

            //when the pattern has no 'T', a 'T' separator in the data is replaced by a space
            //so it matches the pattern; any other 'T' in the string is replaced as well.
            if (!hasTInTimeStamp)
            {
                dateString = dateString.replaceAll("T", " ");
            }

            return createTimestamp(dateString);
        }

        @Override
        public Timestamp toTimestamp(String in_jsonDateString)
        {
            // Unlike the JsonNode path there is no empty check and no T replacement, so an empty
            // string fails to parse and throws.
            return createTimestamp(in_jsonDateString);
        }

        @Override
        public Date toDate(JsonNode in_jsonNode)
        {
            checkIsTextual(in_jsonNode);

            if (in_jsonNode.asText().isEmpty())
            {
                return null;
            }

            // Dates are parsed without the T replacement that timestamps get.
            return createDate(in_jsonNode.textValue());
        }

        @Override
        public Date toDate(String in_jsonDateString)
        {
            return createDate(in_jsonDateString);
        }

        private Timestamp createTimestamp(String in_dateString)
        {
            try
            {
                // SimpleDateFormat.parse reads from the start and ignores trailing text, so extra
                // characters after a full match are accepted; a failure is rethrown unchecked with
                // the input in its message.
                return new Timestamp(m_timestampFormat.parse(in_dateString).getTime());
            }
            catch (ParseException e)
            {
                throw new RuntimeException(String.format("Failed to parse timestamp '%s'", in_dateString), e);
            }
        }

        private Date createDate(String in_dateString)
        {
            try
            {
                // java.sql.Date is built from the parsed milliseconds, so any time of day the date
                // pattern parses stays in the value.
                return new Date(m_dateFormat.parse(in_dateString).getTime());
            }
            catch (ParseException e)
            {
                throw new RuntimeException(String.format("Failed to parse date '%s'", in_dateString), e);
            }
        }

        private void checkIsTextual(JsonNode in_jsonNode)
        {
            if (!in_jsonNode.isTextual())
            {
                throw new RuntimeException(String.format("in_jsonNode contained non-string value: %s", in_jsonNode.asText()));
            }
        }
    }

    public static class UnixFormatTimestampConverter extends TimestampConverter
    {
        private final TimestampUnit m_unit;

        public UnixFormatTimestampConverter(TimestampUnit in_unit)
        {
            // Any unit other than SECONDS or MILLISECONDS fails here, so the methods below handle
            // just these two.
            switch (in_unit)
            {
            case SECONDS:
            case MILLISECONDS:
                m_unit = in_unit;
                break;
            default:
                throw new RuntimeException("Invalid timestamp unit: " + in_unit);
            }
        }

        @Override
        public String toString(Timestamp in_timestamp)
        {
            long time;
            if (TimestampUnit.MILLISECONDS == m_unit)
            {
                // getTime is already milliseconds, including the millisecond part of the nanos.
                time = in_timestamp.getTime();
            }
            else
            {
                // Division truncates, so 1999 ms becomes 1 in SECONDS mode and the sub-second part
                // is lost.
                time = in_timestamp.getTime() / 1000;
            }

            return Long.toString(time);
        }

        @Override
        public String toString(Date in_date)
        {
            long time;
            if (TimestampUnit.MILLISECONDS == m_unit)
            {
                time = in_date.getTime();
            }
            else
            {
                time = in_date.getTime() / 1000;
            }

            return Long.toString(time);
        }

        @Override
        public Timestamp toTimestamp(JsonNode in_jsonNode)
        {
            // A numeric node's text is its digits, so only an empty text node gives null here.
            if (in_jsonNode.asText().isEmpty())
            {
                return null;
            }

            return new Timestamp(getMillis(in_jsonNode));
        }

        @Override
        public Timestamp toTimestamp(String in_jsonDateString)
        {
            return new Timestamp(getMillis(in_jsonDateString));
        }

        @Override
        public Date toDate(JsonNode in_jsonNode)
        {
            if (in_jsonNode.asText().isEmpty())
            {
                return null;
            }

            return new Date(getMillis(in_jsonNode));
        }

        @Override
        public Date toDate(String in_jsonDateString)
        {
            return new Date(getMillis(in_jsonDateString));
        }

        private long getMillis(String in_jsonDateString)
        {
            // A non-numeric string throws NumberFormatException; SECONDS are scaled as on the
            // JsonNode path.
            return Long.valueOf(in_jsonDateString) * (TimestampUnit.SECONDS == m_unit ? 1000 : 1);
        }

        /**
         * Numeric nodes within long range are read directly and textual ones are parsed, so both
         * 1500 and "1500" give 1500 ms in MILLISECONDS mode and 1500000 ms in SECONDS mode.
         */
        private long getMillis(JsonNode in_jsonNode)
        {
            long time;
            if (in_jsonNode.canConvertToLong())
            {
                time = in_jsonNode.asLong();
            }
            else
            {
                try
                {
                    time = Long.parseLong(in_jsonNode.asText());
                }
                catch (NumberFormatException e)
                {
                    throw new RuntimeException(String.format("in_jsonNode contained value not convertible to long: %s", in_jsonNode.asText()),
                            e);
                }
            }

            if (TimestampUnit.SECONDS == m_unit)
            {
                // The assert is checked only when assertions are enabled; otherwise the product is
                // computed as is.
                assert (Long.MAX_VALUE / 1000) >= time;
                time *= 1000;
            }

            return time;
        }
    }
}
