package com.ralrerix.googlebigquery.googlebigquery.utils;

import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TimestampTz;
import com.ralrerix.googlebigquery.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.jdbc.common.CommonCoreUtils;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

/**
 * Google BigQuery specific static utility methods.
 */
public class BQCoreUtils extends CommonCoreUtils {

    /**
     * A multiplier needed to convert milliseconds to seconds
     */
    private static final int MILLIS_MULTIPLIER = 1000;

    /**
     * A multiplier needed to convert from seconds to nanoseconds
     */
    private static final int NANOS_MULTIPLIER = 1000000000;

    /**
     * Static variable used to determine if Timestamp should be treated as Timestamp or Datetime.
     */
    private static boolean s_timestampFallback = false;

    /**
     * Variable used to check value of s_timestampFallback.
     */
    private static boolean s_timestampFallbackSet = false;

    /**
     * Object used to take locks on values of s_timestampFallback and s_timestampFallbackSet
     */
    private static final Object s_timestampFallbackLock = new Object();

    /**
     * Convert BigQuery types (legacy or standard SQL names) to the corresponding SQL Type.
     *
     * @param type
     *            the Google BigQuery type for which the {@link com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata} type
     *            is needed.
     * @return the SQL type for the Big Query type. This should match the {@link com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata} constants.
     * @throws ErrorException
     */
    public static int bigqueryToSqlTypeConverter(String type) throws ErrorException {
        // Matching is case-insensitive because the name is upper-cased first; a null type fails
        // here with a NullPointerException.
        final String bigQueryType = type.toUpperCase();

        switch (bigQueryType) {
        case "BOOLEAN":
        case "BOOL":
            return java.sql.Types.BOOLEAN;
        // DATETIME and RECORD have no matching SQL type here and are exposed as text.
        case "DATETIME":
            return java.sql.Types.VARCHAR;
        case "INTEGER":
        case "INT64":
            return java.sql.Types.BIGINT;
        case "FLOAT64":
        case "FLOAT":
            return java.sql.Types.DOUBLE;
        case "RECORD":
            return java.sql.Types.VARCHAR;
        case "STRING":
            return java.sql.Types.VARCHAR;
        case "TIMESTAMP":
            return java.sql.Types.TIMESTAMP;
        case "DATE":
            return java.sql.Types.DATE;
        case "TIME":
            return java.sql.Types.TIME;
        case "BYTES":
            return java.sql.Types.VARBINARY;
        case "NUMERIC":
            return java.sql.Types.NUMERIC;
        default:
            // Unknown type names fail with the upper-cased name in the message, not the caller's
            // original spelling.
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.METADATA_INCORRECT_TYPE_ERR.name(),
                    bigQueryType);
        }
    }

    /**
     * Convert an SQLType to the Corresponding BigQuery Datatype.
     *
     * @param type
     *            the SQLTypes to be converted to a BigQuery type
     * @return String of the corresponding BigQuery Datatype
     * @throws ErrorException
     */
    public static String convertSqlTypeToBigQueryType(int type) throws ErrorException {
        switch (type) {
        case java.sql.Types.INTEGER:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.TINYINT:
        case java.sql.Types.BIGINT:
            return "INT64";
        case java.sql.Types.CHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.LONGNVARCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.VARCHAR:
            return "STRING";
        case java.sql.Types.DATE:
            return "DATE";
        case java.sql.Types.TIME:
            return "TIME";
        case java.sql.Types.TIMESTAMP:
            return "TIMESTAMP";
        case java.sql.Types.BOOLEAN:
        case java.sql.Types.BIT:
            return "BOOL";
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
            return "NUMERIC";
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE:
        case java.sql.Types.REAL:
            return "FLOAT64";
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            return "BYTES";
        default:
            // Any SQL type not listed, such as CLOB or ARRAY, is rejected without naming the type.
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.METADATA_INCORRECT_TYPE_ERR.name());
        }
    }

    /**
     * Convert unix time in seconds to a timestamp object.
     *
     * @param timeInUnixSeconds
     *            Time in seconds since epoch.
     * @return A Timestamp object representing the provided timestamp.
     * @throws ErrorException
     */
    public static TimestampTz convertUnixToTimestamp(Double timeInUnixSeconds) throws ErrorException {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long wholeSeconds = 0L;
            int nanos = 0;
            // For negative inputs with a fraction, whole seconds are floored, not truncated, so
            // the nanos part stays non-negative. For example -1.5 gives -2 seconds and 500000000
            // nanos, not -1 and -500000000.
            if (0 > timeInUnixSeconds) {
                // Handle cases with the whole number is not exactly equal to the time in seconds.
                if (0 != (timeInUnixSeconds % 1)) {
                    wholeSeconds = timeInUnixSeconds.longValue() - 1;
                } else {
                    wholeSeconds = timeInUnixSeconds.longValue();
                }
            } else {
                // Cases where time in UNIX seconds is positive.
                wholeSeconds = timeInUnixSeconds.longValue();
            }
            // The cast truncates the double to int, which is in range because the difference lies
            // in [0, 1).
            nanos = (int) ((timeInUnixSeconds - wholeSeconds) * NANOS_MULTIPLIER);
            // Round the nanoseconds to the nearest microsecond.
            nanos = (nanos + MILLIS_MULTIPLIER / 2) / MILLIS_MULTIPLIER * MILLIS_MULTIPLIER;
            // The whole seconds are given in milliseconds, and the fraction is given separately as
            // nanos in a UTC calendar.
            return new TimestampTz(wholeSeconds * MILLIS_MULTIPLIER, nanos, cal);
        } catch (Exception e) {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_TIMESTAMP_PARSE_ERR.name(),
                    e.getMessage());
        }
    }

    /**
     * Gets the BigQuery type name matching the query dialect in use. For standard SQL, the legacy names INTEGER and
     * FLOAT are mapped to INT64 and FLOAT64.
     *
     * @param mode
     *            QueryDialect currently in use.
     * @param field
     *            Represents a single field in table schema
     * @return String representing the type name for the dialect in use.
     */
    public static String getBqTypeFromDialect(BQConnectionOptions.QueryDialect mode, TableFieldSchema field) {
        // Only standard SQL renames INTEGER and FLOAT; legacy SQL keeps the schema's type name
        // unchanged.
        if (mode.equals(BQConnectionOptions.QueryDialect.SQL)) {
            switch (field.getType()) {
            case "INTEGER":
                return "INT64";
            case "FLOAT":
                return "FLOAT64";
            default:
                return field.getType();
            }
        }
        return field.getType();
    }

    /**
     * Get the value of a value parameter as text (string).
     *
     * @param param
     *            The parameter to be converted to text
     * @return The value of the parameter as text.
     * @throws ErrorException
     */
    public static String getParamValueAsText(ParameterInputValue param) throws ErrorException {
        String value = null;
        DataWrapper data;
        try {
            data = param.getData();
        } catch (Exception e) {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_REPLACE_ERR.name(),
                    e.getMessage());
        }
        // VARBINARY is sent as Base64 text and VARCHAR as its raw text; every other type uses the
        // wrapper's "TYPE|value" text form.
        try {

            // Check the type of the parameter, format it correctly, and then
            // append it to the string.
            switch (data.getType()) {
            case java.sql.Types.VARBINARY:
                value = DatatypeConverter.printBase64Binary(data.getVarBinary());
                break;
            case java.sql.Types.VARCHAR:
                value = data.getVarChar().toString();
                break;
            default:
                // Get the value of the parameter as a string.
                value = data.toString();
                // Trim the leading type string: TYPE|
                int i = value.indexOf("|");
                // If there is no '|', indexOf gives -1 and the pre-increment makes it 0, so the
                // whole string is kept.
                value = value.substring(++i);
            }
        } catch (IncorrectTypeException e) {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_REPLACE_ERR.name(),
                    new String[] { e.toString() });
        }
        return value;
    }

    /**
     * Getter method to get static boolean variable TimestampFallbackValue
     *
     * @return static boolean used to determine whether Timestamp type should be treated as Datetime.
     */
    public static boolean getTimestampFallbackValue() {
        synchronized (s_timestampFallbackLock) {
            return s_timestampFallback;
        }
    }

    /**
     * Getter method for static variable TimestampFallbackSet. Used to check that TimestampFallback value was set via a
     * Connection Property or via a URL parameter.
     *
     * @return static boolean used to determine whether the value of Timestamp type was set.
     */
    public static boolean isTimestampFallbackSet() {
        synchronized (s_timestampFallbackLock) {
            return s_timestampFallbackSet;
        }
    }

    /**
     * Setter method for static variable TimestampFallbackValue.
     *
     * @param val
     *            boolean value controlling whether Timestamp is treated as Timestamp or Datetime.
     */
    public static void setTimestampFallbackValue(boolean val) {
        // The value and the flag change together under one lock, so readers never see the flag set
        // with a stale value. The setting is global to all connections in the process.
        synchronized (s_timestampFallbackLock) {
            s_timestampFallback = val;
            s_timestampFallbackSet = true;
        }
    }

    /**
     * Used to conceal private key or refresh token in logs by only showing last four characters.
     *
     * @param uncensoredString
     *            The string which is potentially subject to concealment.
     * @return The modified string which is guaranteed not to be longer than 10 characters.
     */
    public static String stringConcealer(String uncensoredString) {

        // If the string is four or less characters, hide it completely.
        if (uncensoredString.length() <= 4) {
            return "****";
        }

        // For example "abcdefgh" becomes "******efgh", 10 characters at most.
        String returnString = "******";
        // Conceal characters other than the last four characters.
        for (int i = uncensoredString.length() - 4; i < uncensoredString.length(); i++) {
            returnString += uncensoredString.charAt(i);
        }

        return returnString;
    }

}
