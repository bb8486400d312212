/*
 * Turns a JSON token response into the list of expected authentication parameters, converting the
 * expiry value into an absolute epoch time in milliseconds. The constructor compiles one JSON
 * pointer per expected parameter at the same index, and picks an expiry converter from the
 * timestamp metadata. unmarshall parses the response once and looks up each parameter by its
 * pointer. The nested converters handle the two forms of expiry: a relative duration added to the
 * current time, or an absolute timestamp string parsed in GMT.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.square.cloud.core.data.json.JsonUtilities;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp.TimestampUnit;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JsonAuthParamUnmarshaller implements ICLDataUnmarshaller<List<CLParameter>> {
    private final List<CLParameter> m_expectedParams;
    private final ObjectReader m_reader;
    private final JsonAuthParamUnmarshaller.ExpiryTimeConverter m_converter;
    private final List<JsonPointer> m_expectedParamsPointers;

    /**
     * Pointers are built once here, so each response needs only lookups. m_expectedParamsPointers
     * must stay index-aligned with m_expectedParams. A null expected list fails at once through
     * checkNotNull.
     */
    public JsonAuthParamUnmarshaller(final CLTimeStamp in_expiryTimeInfo, final List<CLParameter> in_expectedParams) {
        m_expectedParamsPointers =  new ArrayList<>();
        m_expectedParams = Preconditions.checkNotNull(in_expectedParams);

        for (CLParameter expectedParam : m_expectedParams) {
            m_expectedParamsPointers.add(JsonUtilities.createJsonPointer(expectedParam.getPath()));
        }

        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        m_converter = JsonAuthParamUnmarshaller.ExpiryTimeConverter.create(in_expiryTimeInfo);
    }

    /**
     * The output keeps the order of the expected list. Each entry copies the expected parameter's
     * key, flags, conversion, path and encode value, replacing only the value. Unparseable JSON
     * and a missing or JSON-null parameter both raise RuntimeException, so a single absent field
     * fails the whole response.
     */
    public List<CLParameter> unmarshall(String in_responseString) {
        final JsonNode jsonNode;
        try {
             jsonNode = m_reader.readTree(in_responseString);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        List<CLParameter> out_list = new ArrayList<>();

        for (int i = 0; i < m_expectedParams.size(); ++i) {
            CLParameter expectedParam = m_expectedParams.get(i);
            JsonNode expectedParamNode = jsonNode.at(m_expectedParamsPointers.get(i));

            if (expectedParamNode.isMissingNode() || expectedParamNode.isNull()) {
                throw new RuntimeException("Expected parameter " + expectedParam.getKey() + " is not in the response");
            }

            String paramValue;
            // Example with a seconds unit: an expires value of 3600 becomes the current time plus
            // 3,600,000 ms, stored as its decimal string.
            if (expectedParam.getKey().equals("Auth_Expires")) {
                paramValue = m_converter.toMilliseconds(expectedParamNode).toString();
            } else {
                paramValue = expectedParamNode.asText();
            }

            out_list.add(new CLParameter(expectedParam.getKey(), expectedParam.isRequired(), paramValue, expectedParam.getConversion(), expectedParam.getPath(), expectedParam.getEncodeValue()));
        }

        return out_list;
    }

    public static abstract class ExpiryTimeConverter {
        public abstract Long toMilliseconds(JsonNode in_expiryTime);
        public abstract Long toMilliseconds(String in_expiryTime);

        /**
         * A non-empty timestamp format selects absolute parsing. Otherwise the value is treated as
         * a duration in the metadata's unit.
         */
        public static JsonAuthParamUnmarshaller.ExpiryTimeConverter create(final CLTimeStamp in_expiryTimeInfo) {
            if (!in_expiryTimeInfo.getTimestampFormat().isEmpty()) {
                return new JsonAuthParamUnmarshaller.ExpiryTimeConverter.ExpiryTimestampConverter(in_expiryTimeInfo.getTimestampFormat());
            }
            return new JsonAuthParamUnmarshaller.ExpiryTimeConverter.ExpiryTimeDiffConverter(in_expiryTimeInfo.getTimestampUnit());
        }

        public static class ExpiryTimeDiffConverter extends JsonAuthParamUnmarshaller.ExpiryTimeConverter {
            private final TimestampUnit m_unit;

            /**
             * Only MILLISECONDS and SECONDS are accepted. Any other unit throws when the converter
             * is built, not when a response is read.
             */
            public ExpiryTimeDiffConverter(final TimestampUnit in_timeUnit) {
                switch (in_timeUnit) {
                    case MILLISECONDS:
                    case SECONDS:
                        m_unit = in_timeUnit;
                        break;
                    default:
                        throw new RuntimeException("Invalid timestamp unit: " + in_timeUnit);
                }
            }

            /**
             * Accepts a number that fits in a long, or any text. Text that is not a decimal
             * integer fails later in Long.valueOf with NumberFormatException.
             */
            public Long toMilliseconds(final JsonNode in_expiryTime) {
                if (!in_expiryTime.canConvertToLong() && !in_expiryTime.isTextual()) {
                    throw new RuntimeException(String.format("in_jsonNode contained value not convertible to long: %s", in_expiryTime.asText()));
                }
                return toMilliseconds(in_expiryTime.asText());
            }

            /**
             * The asserts run only when assertions are enabled. The first bounds a seconds value
             * by Long.MAX_VALUE divided by 1000, so multiplying by 1000 stays in range. The second
             * compares the sum with the current time against Long.MAX_VALUE.
             */
            public Long toMilliseconds(final String in_expiryTime) {
                Long timestamp = Long.valueOf(in_expiryTime);
                if (TimestampUnit.SECONDS == m_unit) {
                    assert 9223372036854775L >= timestamp;
                    timestamp *= 1000;
                }

                assert Long.MAX_VALUE > timestamp + System.currentTimeMillis();
                return timestamp + System.currentTimeMillis();
            }
        }

        public static class ExpiryTimestampConverter extends JsonAuthParamUnmarshaller.ExpiryTimeConverter {
            private final SimpleDateFormat m_timestampFormat;
            private final Locale locale = Locale.US;

            public ExpiryTimestampConverter(final String in_timestampFormat) {
                // Locale.US keeps month and day names in the pattern independent of the default
                // locale. GMT is applied to any timestamp that carries no zone of its own.
                m_timestampFormat = new SimpleDateFormat(in_timestampFormat, locale);
                m_timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            /**
             * Only a JSON string is accepted; a numeric expiry throws when a timestamp format is
             * configured.
             */
            public Long toMilliseconds(final JsonNode in_expiryTime) {
                if (!in_expiryTime.isTextual()) {
                    throw new RuntimeException(String.format("in_jsonNode contained non-string value: %s", in_expiryTime.asText()));
                }
                return toMilliseconds(in_expiryTime.textValue());
            }

            /**
             * Returns milliseconds since the epoch. A parse failure is rethrown as
             * RuntimeException carrying the offending text.
             */
            public Long toMilliseconds(final String in_expiryTime) {
                try {
                    return m_timestampFormat.parse(in_expiryTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(String.format("Failed to parse timestamp '%s'", in_expiryTime), e);
                }
            }

        }
    }
}
