package com.ralrerix.square.cloud.core.utils;

import com.google.common.collect.ImmutableMap;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * This class is for static common utility functions.
 * 
 */
public class CLCommonUtils {

    public static final String QUESTION_MARK = "?";
    public static final String COMMA = ",";
    public static final String EXCLAMATION_MARK = "!";
    public static final String BACKWARD_SLASH = "\\";
    public static final String FORWARD_SLASH = "/";
    public static final String DOT = ".";
    public static final String SPACE = " ";
    public static final String SEMICOLON = ";";
    public static final String COLON = ":";
    public static final String EQUAL_SIGN = "=";
    public static final String UNDERSCORE = "_";

    public static final String PLACEHOLDER_OPENING = "{{";
    public static final String PLACEHOLDER_CLOSING = "}}";
    /**
     * Length of both "{{" and "}}", used to include the closing braces in a substring.
     */
    public static final int PLACEHOLDER_OFFSET = 2;

    // lengthString value of CLInfoElem
    public static final int DEFAULT_CHAR_LENGTH = 1024;
    // typeName value of CLInfoElem
    public static final String DEFAULT_TYPE = "SQL_WVARCHAR";

    public static final String GET_TOKEN_SEQ_NAME = "GetToken";
    public static final String RENEW_TOKEN_SEQ_NAME = "RenewToken";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String REGEX_DOT = "\\.";

    // regular expressions to verify parameter and extract parameter expressions.
    public static final String PARAMETER_REGEX = ".*?\\{{2}.+?\\}{2}.*";
    /**
     * Reluctant ".+?" keeps one match from spanning two placeholders, e.g. "{{a}} x {{b}}" yields
     * "{{a}}" and "{{b}}".
     */
    public static final String REPLACE_PARAM_REGEX = "\\{{2}.+?\\}{2}";

    /**
     * This map should be used when creating CLInfoElem with the type string from JSON.
     */
    public static final ImmutableMap<String, String> s_dataTypeMap = ImmutableMap.<String, String>
            builder()
            .put("unknown", "SQL_UNKNOWN_TYPE")
            .put("numeric", "SQL_NUMERIC")
            .put("decimal", "SQL_DECIMAL")
            .put("integer", "SQL_INTEGER")
            .put("smallint", "SQL_SMALLINT")
            .put("float", "SQL_FLOAT")
            .put("real", "SQL_REAL")
            .put("double", "SQL_DOUBLE")
            .put("datetime", "SQL_TIMESTAMP")
            .put("string", "SQL_WVARCHAR")
            .put("boolean", "SQL_BIT")
            .build();

    /**
     * Replace the parameter placeholder(e.g. {{[Parameter 1]}}) in given text.
     * 
     * @param text
     *            text that contains parameters
     * @param params
     *            the parameters map
     * 
     * @return
     *         the text that has been replaced the parameters with their value.
     */
    public static String replaceParameter(String text, Map<String, String> params) {
        // With an empty map the text is returned unchanged, even if it still contains
        // placeholders.
        if (!params.isEmpty()) {
            // Loops until no "{{...}}" remains; a value that itself contains a placeholder with
            // the same key would loop forever.
            while (text.matches(PARAMETER_REGEX)) {
                // Takes the first "{{" and the first "}}"; if a stray "}}" appears before the
                // first "{{" the substring call throws.
                String originField = text.substring(
                        text.indexOf(PLACEHOLDER_OPENING),
                        text.indexOf(PLACEHOLDER_CLOSING) + PLACEHOLDER_OFFSET);

                String newField;

                // Keys include the braces, e.g. "{{[Parameter 1]}}", not just the inner name.
                if (params.containsKey(originField) && null != params.get(originField)) {
                    newField = params.get(originField);
                } else {
                    // Any placeholder without a non-null value aborts the whole replacement.
                    throw new RuntimeException("The value of the parameter " + originField + " is missing.");
                }

                // Quoting both sides makes regex characters in names and "$" or "\" in values
                // literal; every occurrence is replaced at once.
                text = text.replaceAll(Pattern.quote(originField), Matcher.quoteReplacement(newField));
            }
        }
        return text;
    }

    /**
     * Replaces table name or column name parameter placeholder in given text with the real parameter values, and also
     * turn the name into a normalized identifier.
     * 
     * @param text
     *            text that contains parameters
     * @param params
     *            the parameters map
     * 
     * @return
     *         the text that has been replaced the parameters with their value.
     */
    public static String replaceTableOrColumnNameParameter(String text, Map<String, String> params) {
        // Whitespace inside substituted values also becomes underscores.
        return normalizeIdentifier(replaceParameter(text, params));
    }

    /**
     * Replaces whitespace in an identifier with underscores. For example, "US Sales Data" is transformed into
     * "US_Sales_Data".
     * 
     * @param text
     *            string to be processed
     * @return identifier normalized given Identifier
     */
    public static String normalizeIdentifier(String text) {

        // Just replace any white space with underscore
        return text.replaceAll("\\s+", "_");
    }

    /**
     * This method removes the surrounding curly braces if the argument has both of them.
     * 
     * @param str
     * @return
     */
    public static String removeCurlyBraces(String str) {
        // Only one pair is stripped: "{{x}}" becomes "{x}". A lone "{" satisfies both checks and
        // throws on substring(1, 0).
        if (str.startsWith("{") && str.endsWith("}")) {
            return str.substring(1, str.length() - 1);
        }
        return str;
    }

    /**
     * Compare two Identifiers
     * 
     * @param identifier
     *            first Identifier
     * @param anotherIdentifier
     *            second Identifier
     * @param caseSensitive
     *            if case sensitive
     */
    public static boolean compare(Identifier identifier, Identifier anotherIdentifier, boolean caseSensitive) {
        // The second identifier's null parts are passed on as nulls, so they only match parts that
        // are null in the first.
        return compare(identifier, anotherIdentifier.getCatalog(),
                anotherIdentifier.getSchema(), anotherIdentifier.getName(), caseSensitive);
    }

    /**
     * Compare a Identifier with a catalog, schema and name. This is a helper method to compare a identifier
     * with the result of the getTables(), getColumns() call. The identifier could be a 2-part name or 3-part name.
     * 
     * @param identifier
     *            identifier
     * @param catalog
     *            catalog
     * @param schema
     *            schema
     * @param name
     *            name
     * @param caseSensitive
     *            if case sensitive.
     */
    public static boolean compare(Identifier identifier, String catalog, String schema, String name,
            boolean caseSensitive) {
        // A null part in identifier acts as a wildcard, so a 2-part name with null catalog matches
        // any catalog.
        if (caseSensitive) {
            return ((identifier.getCatalog() == null || identifier.getCatalog().equals(catalog))
                    && (identifier.getSchema() == null || identifier.getSchema().equals(schema))
                    && (identifier.getName() == null || identifier.getName().equals(name)));
        } else {
            return ((identifier.getCatalog() == null || identifier.getCatalog().equalsIgnoreCase(catalog))
                    && (identifier.getSchema() == null || identifier.getSchema().equalsIgnoreCase(schema))
                    && (identifier.getName() == null || identifier.getName().equalsIgnoreCase(name)));
        }
    }

    public static String base64Encode(String stringToEncode) {
        // Encodes UTF-8 bytes; the result is ASCII, so decoding with the default charset is
        // lossless.
        byte[] bytes = Base64.getEncoder().encode(stringToEncode.getBytes(Charset.forName("UTF-8")));
        return new String(bytes);
    }

    /** The single-brace placeholders of an endpoint, braces included (e.g. "{ID}"); none for no endpoint. */
    public static Set<String> determineSingleEndpointPlaceholders(String endpoint) {
        Set<String> placeholders = new LinkedHashSet<>();
        if (null != endpoint) {
            Matcher m = Pattern.compile("(?<!\\{)\\{[^{}]+\\}(?!\\})").matcher(endpoint);
            while (m.find()) {
                placeholders.add(m.group());
            }
        }
        return placeholders;
    }

    public static byte[] base64Decode(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }

    /** An encrypted metadata definition is not read: no key is at hand, so this always refuses. */
    public static InputStream decrypt(byte[] data, int keyBits) throws Exception {
        throw new UnsupportedOperationException("An encrypted metadata definition (MDEFContent) is not read; give the definition as plain JSON.");
    }

    public static InputStream inflate(InputStream compressed) {
        return new InflaterInputStream(compressed);
    }
}
