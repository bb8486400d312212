package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An unmarshaller that parses the input data into a list of name-value pairs.
 * All the name-value pairs are expected to be present in the input data; a missing
 * or null value causes a RuntimeException.
 *
 * For each expected parameter passed in by the constructor, the input data is expected
 * to be JSON and to follow the path given by the parameter.
 *
 */
public class JsonAuthParamUnmarshaller
        implements ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>>
{
    /**
     * Expected keys and JSON pointers are parallel lists kept in the same order.
     */
    private final ObjectReader m_reader; // read json doc as JsonNode
    private final List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> m_expectedParams;

    // thread safe/immutable
    private final List<JsonPointer> m_expectedParamsPointers = new ArrayList<>();
    // thread safe/immutable
    private final ExpiryTimeConverter m_converter;

    public JsonAuthParamUnmarshaller(CLTimeStamp in_expiryTimeInfo,
            List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> in_expectedParams)
    {
        m_expectedParams = Preconditions.checkNotNull(in_expectedParams);

        for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : m_expectedParams)
        {
            // Pointers are built once here so each unmarshall call only evaluates them.
            m_expectedParamsPointers.add(JsonUtilities.createJsonPointer(param.getPath()));
        }
        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        m_converter = ExpiryTimeConverter.create(in_expiryTimeInfo);
    }

    @Override
    public List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> unmarshall(final String in_jsonString)
    {
        JsonNode rootNode;
        try
        {
            rootNode = m_reader.readTree(in_jsonString);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> result = new ArrayList<>();
        // parse out the required parameters
        for (int paramIndex = 0; paramIndex < m_expectedParams.size(); paramIndex++)
        {
            final CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter expectedParam = m_expectedParams.get(paramIndex);
            // at() never returns null; an absent path gives a missing node, checked below.
            final JsonNode valueNode = rootNode.at(m_expectedParamsPointers.get(paramIndex));

            // A JSON null counts as missing, so every expected parameter must carry a value.
            if (valueNode.isMissingNode() || valueNode.isNull())
            {
                // - if the expected param cannot be found, the response json string should be invalid
                throw new RuntimeException("Expected parameter " + expectedParam.getKey() + " is not in the response");
            }

            final String strValue;
            // The expiry is normalized to absolute epoch ms here, so callers store it without
            // further conversion.
            if (expectedParam.getKey().equals("Auth_Expires"))
            {
                strValue = m_converter.toMilliseconds(valueNode).toString();
            }
            else
            {
                strValue = valueNode.asText();
            }

            // Copies everything from the expected parameter except the value, which comes from the
            // response.
            result.add(new CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter(expectedParam.getKey(), // key
                    expectedParam.isRequired(), // is required
                    strValue, // value
                    expectedParam.getConversion(), // conversion
                    expectedParam.getPath(), // json path
                    expectedParam.getEncodeValue()) // encoded value
            );
        }
        return result;
    }

    /**
     * An abstract class that indicates the time stamp information provided from the authentication response.
     * There are two kinds of time stamp in general:
     * - explicit timestamp, such as "1981-08-23 05:00:00 GMT"
     * - time difference, such as 300000ms which will be added to current time to calculate the expiry time
     */
    public static abstract class ExpiryTimeConverter
    {
        /**
         * @param in_jsonNode
         *            must be one kind of these valid string values: valid long or a valid date string
         */
        public abstract Long toMilliseconds(JsonNode in_jsonNode);

        /**
         * @param in_time
         *            valid string value of expiry time, which could be
         *            valid long or a valid date string
         */
        public abstract Long toMilliseconds(String in_time);

        /**
         * Create an expiry time converter from the time stamp definition. One time stamp definition
         * provides either explicit timestamp format or time difference unit. If a timestamp format is
         * provided, the unit is ignored.
         *
         * @throws RuntimeException
         *             if the timestamp unit is invalid
         */
        public static ExpiryTimeConverter create(CLTimeStamp in_expiryTimeInfo)
        {
            // A non-empty format selects absolute timestamps and the unit is ignored; otherwise
            // the unit decides, and units other than milliseconds or seconds throw.
            if (!in_expiryTimeInfo.getTimestampFormat().isEmpty())
            {
                return new ExpiryTimestampConverter(in_expiryTimeInfo.getTimestampFormat());
            }
            else
            {
                return new ExpiryTimeDiffConverter(in_expiryTimeInfo.getTimestampUnit());
            }
        }

        public static class ExpiryTimeDiffConverter extends ExpiryTimeConverter
        {
            private final CLTimeStamp.TimestampUnit m_unit;

            public ExpiryTimeDiffConverter(CLTimeStamp.TimestampUnit in_unit_string)
            {
                switch (in_unit_string)
                {
                    case MILLISECONDS:
                    case SECONDS:
                        m_unit = in_unit_string;
                        break;
                    default:
                        throw new RuntimeException("Invalid timestamp unit: "
                                + in_unit_string);
                }
            }

            @Override
            public Long toMilliseconds(JsonNode in_jsonNode)
            {
                // Both a number and a string pass this check; asText then gives the digits
                // for parsing, and non-numeric text fails there.
                if (!in_jsonNode.canConvertToLong() && !in_jsonNode.isTextual())
                {
                    throw new RuntimeException(String.format(
                            "in_jsonNode contained value not convertible to long: %s",
                            in_jsonNode.asText()));
                }
                return toMilliseconds(in_jsonNode.asText());
            }

            @Override
            public Long toMilliseconds(String in_diff)
            {
                // Throws NumberFormatException on non-numeric text; a relative value of 300
                // seconds gives now plus 300000.
                Long diff = Long.valueOf(in_diff);
                if (CLTimeStamp.TimestampUnit.SECONDS == m_unit)
                {
                    // Overflow is only asserted; with assertions off an oversized value wraps.
                    assert (Long.MAX_VALUE / 1000 >= diff);
                    diff = diff * 1000;
                }
                assert (Long.MAX_VALUE > diff + System.currentTimeMillis());
                return diff + System.currentTimeMillis();
            }
        }

        public static class ExpiryTimestampConverter extends ExpiryTimeConverter
        {
            /**
             * Instances must not be shared across threads without synchronization.
             */
            private final SimpleDateFormat m_timestampFormat; // not thread safe

            public ExpiryTimestampConverter(String in_expiry_time_format)
            {
                m_timestampFormat = new SimpleDateFormat(in_expiry_time_format, Locale.US);
                // timestamps are parsed as GMT
                m_timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            @Override
            public Long toMilliseconds(JsonNode in_jsonNode)
            {
                // Absolute expiries must be JSON strings; a numeric node is rejected rather than
                // read as epoch time.
                if (!in_jsonNode.isTextual())
                {
                    throw new RuntimeException(String.format(
                            "in_jsonNode contained non-string value: %s",
                            in_jsonNode.asText()));
                }
                return toMilliseconds(in_jsonNode.textValue());
            }

            @Override
            public Long toMilliseconds(String in_time)
            {
                try
                {
                    // Parsed in GMT unless the pattern carries its own zone; a ParseException is
                    // rethrown unchecked with the offending text.
                    return m_timestampFormat.parse(in_time).getTime();
                }
                catch (ParseException e)
                {
                    throw new RuntimeException(
                            String.format("Failed to parse timestamp '%s'", in_time), e);
                }
            }
        }
    }
}
