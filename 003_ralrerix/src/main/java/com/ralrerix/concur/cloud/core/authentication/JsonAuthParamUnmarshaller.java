package com.ralrerix.concur.cloud.core.authentication;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp.TimestampUnit;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns a JSON authentication response into a list of parameter values, one per expected
 * parameter, in the order the expected parameters were given.
 */
public class JsonAuthParamUnmarshaller implements ICLDataUnmarshaller<List<CLParameter>>
{
    /** List of parameters that are expected to be in the JSON response. */
    private final List<CLParameter> m_expectedParams;

    /**
     * List of JSON pointers used to extract expected parameters from a JSON
     * response.
     */
    private final List<JsonPointer> m_expectedParamsPointers;

    /** Provides access to this unmarshaller's object reader. */
    private final ObjectReader m_reader;

    /**
     * Converts an expiry time found in a JSON response to milliseconds since
     * the epoch.
     */
    private final ExpiryTimeConverter m_converter;

    public JsonAuthParamUnmarshaller(
        CLTimeStamp in_timestampInfo,
        List<CLParameter> in_expectedParams
    ) {
        // Pointers are built once here, index-aligned with m_expectedParams, so unmarshall can
        // pair them by position.
        m_expectedParamsPointers = new ArrayList<>();

        m_expectedParams = Preconditions.checkNotNull(in_expectedParams);
        for (CLParameter param : m_expectedParams) {
            m_expectedParamsPointers.add(JsonUtilities.createJsonPointer(param.getPath()));
        }

        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        // Chosen once per instance from the timestamp info; only the "Auth_Expires" parameter goes
        // through it.
        m_converter = ExpiryTimeConverter.create(in_timestampInfo);
    }

    @Override
    public List<CLParameter> unmarshall(
        String in_data
    ) {
        JsonNode root;
        try {
            root = m_reader.readTree(in_data);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }

        List<CLParameter> params = new ArrayList<>();
        for (int i = 0; i < m_expectedParams.size(); ++i) {
            CLParameter param = m_expectedParams.get(i);
            JsonNode node = root.at(m_expectedParamsPointers.get(i));
            // A missing path and an explicit JSON null are both treated as absent, so every
            // expected parameter is mandatory regardless of isRequired().
            if (node.isMissingNode() || node.isNull()) {
                throw new RuntimeException("Expected parameter " + param.getKey()
                    + " is not in the response");
            }

            String value;
            // The expiry is normalised to an absolute epoch-milliseconds string; every other value
            // is taken as its plain text form.
            if (param.getKey().equals("Auth_Expires")) {
                value = m_converter.toMilliseconds(node).toString();
            }
            else {
                value = node.asText();
            }

            // A new parameter is built rather than mutating the expected one, so the same expected
            // list can be reused for later responses.
            params.add(new CLParameter(
                param.getKey(),
                param.isRequired(),
                value,
                param.getConversion(),
                param.getPath(),
                param.getEncodeValue())
            );
        }

        return params;
    }


    public static abstract class ExpiryTimeConverter
    {
        /**
         * Converts the {@link JsonNode} to milliseconds since epoch, as if it
         * represents a token expiry time.
         *
         * @param in_expiry
         *            The expiry value to be converted
         * @throws RuntimeException
         *             If {@code expiry} cannot be converted for any reason
         */
        public abstract Long toMilliseconds(
            JsonNode in_expiry
        );

        /**
         * Converts the {@link String} to milliseconds since epoch, as if it
         * represents a token expiry time.
         *
         * @param in_expiry
         *            The expiry value to be converted
         * @throws RuntimeException
         *             If {@code expiry} cannot be converted for any reason
         */
        public abstract Long toMilliseconds(
            String in_expiry
        );

        public static ExpiryTimeConverter create(
            CLTimeStamp in_timestampInfo
        ) {
            // A non-empty format means the response carries an absolute timestamp; an empty format
            // means it carries a duration counted from now in the configured unit.
            if (!in_timestampInfo.getTimestampFormat().isEmpty()) {
                return new ExpiryTimestampConverter(in_timestampInfo.getTimestampFormat());
            }
            else {
                return new ExpiryTimeDiffConverter(in_timestampInfo.getTimestampUnit());
            }
        }

        public static class ExpiryTimestampConverter extends ExpiryTimeConverter
        {
            private final SimpleDateFormat m_timestampFormat;

            public ExpiryTimestampConverter(
                String in_timestampFormat
            ) {
                m_timestampFormat = new SimpleDateFormat(in_timestampFormat, Locale.US);
                // Timestamps without an explicit zone are read as GMT rather than the JVM default
                // zone.
                m_timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            @Override
            public Long toMilliseconds(
                JsonNode in_expiry
            ) {
                // Only JSON strings are accepted; a numeric timestamp is rejected even if it would
                // match the format.
                if (in_expiry.isTextual()) {
                    return toMilliseconds(in_expiry.textValue());
                }
                else {
                    throw new RuntimeException(String.format(
                        "in_jsonNode contained non-string value: %s",
                        in_expiry.asText()));
                }
            }

            @Override
            public Long toMilliseconds(
                String in_expiry
            ) {
                try {
                    // SimpleDateFormat keeps parse state, so one converter instance cannot be
                    // shared across threads concurrently.
                    return m_timestampFormat.parse(in_expiry).getTime();
                }
                catch (ParseException e) {
                    throw new RuntimeException(
                        String.format("Failed to parse timestamp '%s'", in_expiry),
                        e);
                }
            }
        }

        public static class ExpiryTimeDiffConverter extends ExpiryTimeConverter
        {
            /**
             * Time unit to be used in conversions. Must be either
             * {@link TimestampUnit#MILLISECONDS} or
             * {@link TimestampUnit#SECONDS}.
             */
            private final TimestampUnit m_unit;

            public ExpiryTimeDiffConverter(
                TimestampUnit in_unit
            ) {
                // Any unit other than milliseconds or seconds is rejected here, so conversion only
                // has to handle these two.
                switch (in_unit) {
                  case MILLISECONDS:
                  case SECONDS:
                    m_unit = in_unit;
                    break;

                  default:
                    throw new RuntimeException("Invalid timestamp unit: " + in_unit);
                }
            }

            @Override
            public Long toMilliseconds(
                JsonNode in_expiry
            ) {
                // Accepts integral numbers and text alike; the value goes through its text form so
                // both paths share the string parser, where non-numeric text fails.
                if (in_expiry.canConvertToLong() || in_expiry.isTextual()) {
                    return toMilliseconds(in_expiry.asText());
                }
                else {
                    throw new RuntimeException(String.format(
                        "in_jsonNode contained value not convertible to long: %s",
                        in_expiry.asText()));
                }
            }

            @Override
            public Long toMilliseconds(
                String in_expiry
            ) {
                Long milliseconds = Long.valueOf(in_expiry);

                // Example: 3600 seconds becomes 3600000 ms, then the current time is added to give
                // the expiry instant.
                if (TimestampUnit.SECONDS == m_unit) {
                    final int millisPerSecond = 1000;
                    // These asserts only run with assertions enabled; otherwise an overflowing
                    // product wraps silently.
                    assert Long.MAX_VALUE / millisPerSecond >= milliseconds;
                    milliseconds = milliseconds * millisPerSecond;
                }
                assert Long.MAX_VALUE > milliseconds + System.currentTimeMillis();
                milliseconds = milliseconds + System.currentTimeMillis();

                return milliseconds;
            }
        }
    }
}
