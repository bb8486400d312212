package com.ralrerix.concur.cloud.core.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for converting strings containing timestamp/date values to their proper Java types.
 *
 * This class uses {@link java.text.SimpleDateFormat an internal SimpleDateFormat} to actually do the
 * parsing, and its (lack of) thread-safety is reflected in this class.
 *
 */
public abstract class TimestampConverter
{
	/**
	 *
	 * @param in_timestampInfo  Relevant information about the timestamp
	 * @param in_dateFormat  Pattern used for date values
	 */
	public static TimestampConverter create(CLTimeStamp in_timestampInfo, String in_dateFormat)
	{
		// Unix-format metadata takes precedence; the date pattern is then ignored and dates are
		// read as epoch numbers too.
		if(in_timestampInfo.isUnixTimeStampFormat())
		{
			return new UnixFormatTimestampConverter(in_timestampInfo.getTimestampUnit());
		}

		return new StringFormatTimestampConverter(in_timestampInfo.getTimestampFormat(), in_dateFormat);
	}


	public abstract String toString(Timestamp in_timestamp);


	public abstract String toString(java.sql.Date in_date);

	public abstract Timestamp toTimestamp(JsonNode in_jsonNode);

	public abstract Timestamp toTimestamp(String in_xmlNodeContents);

	public abstract Date toDate(JsonNode in_jsonNode);

	public abstract Date toDate(String in_xmlNodeContents);

	/**
	 * Convert timestamps in UNIX format (i.e., milliseconds or seconds since the Unix epoch).
	 *
	 */
	public static class UnixFormatTimestampConverter extends TimestampConverter
	{
		private final CLTimeStamp.TimestampUnit m_unit;


		/**
		 * Constructs a timestamp converter capable of parsing UNIX-format timestamps (number of milliseconds
		 * or seconds since the epoch).
		 *
		 * @param in_timestampUnit  Unit the timestamps represent
		 */
		public UnixFormatTimestampConverter(CLTimeStamp.TimestampUnit in_timestampUnit)
		{
			switch (in_timestampUnit)
			{
			case MILLISECONDS:
			case SECONDS:
				m_unit = in_timestampUnit;
				break;
			default:
				throw new RuntimeException("Invalid timestamp unit: " + in_timestampUnit);
			}
		}


		@Override
		public String toString(Timestamp in_timestamp)
		{
			long value;
			if(CLTimeStamp.TimestampUnit.MILLISECONDS == m_unit)
			{
				// getTime() already holds milliseconds including the fraction.
				value = in_timestamp.getTime();
			}
			else
			{
				value = in_timestamp.getTime() / 1000;
			}

			return Long.toString(value);
		}


		@Override
		public String toString(java.sql.Date in_date)
		{
			long value;
			if(CLTimeStamp.TimestampUnit.MILLISECONDS == m_unit)
			{
				value = in_date.getTime();
			}
			else
			{
				value = in_date.getTime() / 1000;
			}

			return Long.toString(value);
		}


		@Override
		public Timestamp toTimestamp(JsonNode in_jsonNode)
		{
			// An empty text value means "no value"; anything else must parse as a long or this
			// throws.
			if(in_jsonNode.asText().isEmpty())
			{
				return null;
			}
			return new Timestamp(getMillis(in_jsonNode));

		}


		@Override
		public Timestamp toTimestamp(String in_xmlNodeContents)
		{
			// Unlike the JSON overload, empty text is not mapped to null here; Long.valueOf throws
			// NumberFormatException.
			return new Timestamp(getMillis(in_xmlNodeContents));
		}


		@Override
		public Date toDate(JsonNode in_jsonNode)
		{
			if(in_jsonNode.asText().isEmpty())
			{
				return null;
			}
			return new Date(getMillis(in_jsonNode));
		}


		@Override
		public Date toDate(String in_xmlNodeContents)
		{
			return new Date(getMillis(in_xmlNodeContents));
		}


		private long getMillis(String in_xmlNodeContents)
		{
			// SECONDS values are scaled to milliseconds, as in the JSON overload.
			return Long.valueOf(in_xmlNodeContents) * (CLTimeStamp.TimestampUnit.SECONDS == m_unit ? 1000 : 1);
		}


		private long getMillis(JsonNode in_jsonNode)
		{
			long unixTimestamp;
			// canConvertToLong is true only for numeric nodes that fit in a long; textual numbers
			// take the parse branch.
			if(in_jsonNode.canConvertToLong())
			{
				unixTimestamp = in_jsonNode.asLong();
			}
			else
			{
				//Numbers may also arrive as text.
				try
				{
					unixTimestamp = Long.parseLong(in_jsonNode.asText());
				}
				catch(NumberFormatException e)
				{
					throw new RuntimeException(String.format("in_jsonNode contained value not convertible to long: %s", in_jsonNode.asText()), e);
				}
			}
			if(CLTimeStamp.TimestampUnit.SECONDS == m_unit)
			{
				final int millisPerSecond = 1000;
				//Sanity-check: if it's larger than this, it's probably in units of something other than seconds.
				assert (Long.MAX_VALUE/millisPerSecond) >= unixTimestamp;

				// Example: 1700000000 seconds becomes 1700000000000 ms. The assert only runs with
				// assertions enabled; otherwise an oversized value overflows silently.
				unixTimestamp *= millisPerSecond;
			}

			return unixTimestamp;
		}
	}


	/**
	 * Parses timestamps that specify a user-friendly date format (e.g., MM-DD-YYYY).
	 *
	 */
	public static class StringFormatTimestampConverter extends TimestampConverter
	{
		private SimpleDateFormat m_timestampFormat;
		private List<SimpleDateFormat> m_timestampFormats = new ArrayList<SimpleDateFormat>();
		private final SimpleDateFormat m_dateFormat;
		private final Boolean hasTInTimeStamp;
		/**
		 * @param in_timestampFormat  One or more timestamp patterns, delimited by "@@"
		 * @param in_dateFormat  Pattern used for date values
		 */
		public StringFormatTimestampConverter(String in_timestampFormat, String in_dateFormat)
		{
			//Support the concept of multiple timestamp formats in metadata, delimited by "@@".
			String[] timestampFormats = in_timestampFormat.trim().split("@@");
			for(String pattern: timestampFormats){
				m_timestampFormats.add(new SimpleDateFormat(pattern));
			}
			// Formatting uses the whole undivided string as one pattern, so with "@@" present the
			// output contains the literal text of every alternative.
			m_timestampFormat = new SimpleDateFormat(in_timestampFormat);
			m_dateFormat = new SimpleDateFormat(in_dateFormat);
			// Decided from the whole undivided pattern, so a 'T' in any alternative disables the
			// replacement below for all of them.
			hasTInTimeStamp = m_timestampFormat.toPattern().contains("T");
		}


		@Override
		public String toString(Timestamp in_timestamp)
		{
			return m_timestampFormat.format(in_timestamp);
		}


		@Override
		public String toString(Date in_timestamp)
		{
			return m_dateFormat.format(in_timestamp);
		}


		@Override
		public Timestamp toTimestamp(JsonNode in_jsonNode)
		{
			// Numeric JSON longs are accepted as epoch milliseconds; other number kinds, such as
			// ints or doubles, are rejected.
			if(!in_jsonNode.isTextual() && !in_jsonNode.isLong())
			{
				throw new RuntimeException(String.format("in_jsonNode contained non-string/Long value: %s", in_jsonNode.asText()));
			}
			String value = in_jsonNode.asText().trim();
			// Try the value as epoch milliseconds first, then the timestamp formats
			try
			{
				// Any all-digit value is taken as epoch milliseconds before the patterns are tried;
				// a 0 means no value, as an empty one does.
				long epochMillis = Long.parseLong(value);
				return 0 == epochMillis ? null : new java.sql.Timestamp(epochMillis);
			}
			catch (NumberFormatException npe)
			{
				// Check for empty or 0 values
				if(value.isEmpty() || value.trim().equals("0"))
				{
					return null;
				}
				else
				{
					// replace "T" in timestamp with a space
					if(!hasTInTimeStamp){
						// Lets ISO-style "2020-01-02T03:04:05" match a pattern that uses a space
						// separator. Every 'T' in the value is replaced, not just the separator.
						value = value.replaceAll("T", " ");
					}
					return createTimestamp(value);
				}
			}
		}


		@Override
		public Timestamp toTimestamp(String in_xmlNodeContents)
		{
			return createTimestamp(in_xmlNodeContents);
		}


		@Override
		public Date toDate(JsonNode in_jsonNode)
		{
			if(!in_jsonNode.isTextual())
			{
				throw new RuntimeException(String.format("in_jsonNode contained non-string value: %s", in_jsonNode.asText()));
			}
			// Empty text maps to null; whitespace-only text does not and will fail to parse.
			if(in_jsonNode.asText().isEmpty())
			{
				return null;
			}
			return createDate(in_jsonNode.textValue());
		}


		@Override
		public Date toDate(String in_xmlNodeContents)
		{
			return createDate(in_xmlNodeContents);
		}


		/**
		 * Parses the value with each timestamp format in turn; the first one that succeeds wins.
		 */
		private Timestamp createTimestamp(String in_asText)
		{
			java.util.Date parsedTimeStamp;
			Timestamp timeStamp = null;

			String timestampValue = in_asText.trim();
			ParsePosition pos = new ParsePosition(0);
			for(SimpleDateFormat dateTimeFormat : m_timestampFormats )
			{
				// The ParsePosition is reused across patterns, so both indices must be reset
				// before each attempt.
				pos.setIndex(0);
				pos.setErrorIndex(-1);
				// Parsing with a ParsePosition does not throw; failure is signalled through the
				// error index. Trailing unparsed text is not rejected.
				parsedTimeStamp = dateTimeFormat.parse(timestampValue, pos);
				if (pos.getErrorIndex() == -1)
				{
					timeStamp = new java.sql.Timestamp(parsedTimeStamp.getTime());
					break;
				}
			}
			// Only the last attempt's error index is left here; it is -1 exactly when some pattern
			// succeeded and the loop broke early.
			if(pos.getErrorIndex() != -1)
			{
				throw new RuntimeException(String.format("Failed to parse timestamp '%s'", in_asText));
			}

			return timeStamp;
		}


		private Date createDate(String in_asText)
		{
			try
			{
				// Uses the single date pattern; unlike timestamps, there is no "@@" splitting or
				// epoch fallback.
				return new java.sql.Date(m_dateFormat.parse(in_asText).getTime());
			}
			catch (ParseException e)
			{
				throw new RuntimeException(String.format("Failed to parse date '%s'", in_asText), e);
			}
		}

	}

}
