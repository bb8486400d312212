/*
 * Shared string helpers and constants: substitution of {{name}} placeholders in query text from a
 * map, turning whitespace in names into underscores, stripping one pair of surrounding braces,
 * matching an Identifier against catalog, schema and table names where null parts act as
 * wildcards, and Base64 encoding of UTF-8 text. s_dataTypeMap translates metadata type names into
 * SQL type names, and DEFAULT_TYPE equals the mapping for "string".
 */
package com.ralrerix.marketo.cloud.core.utils;

import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CLCommonUtils
{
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

    /**
     * used for query parameterization
     */
    public static final String PLACEHOLDER_OPENING = "{{";
    public static final String PLACEHOLDER_CLOSING = "}}";
    /**
     * Length of PLACEHOLDER_CLOSING; added to the index of }} so the extracted placeholder keeps
     * its closing braces.
     */
    public static final int PLACEHOLDER_OFFSET = 2;

    public static final int DEFAULT_CHAR_LENGTH = 1024;

    public static final String DEFAULT_TYPE = "SQL_WVARCHAR";

    public static final String GET_TOKEN_SEQ_NAME = "GetToken";
    public static final String RENEW_TOKEN_SEQ_NAME = "RenewToken";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String REGEX_DOT = "\\.";

    /**
     * String.matches needs the whole text to match, hence .* on both sides; without DOTALL, . does
     * not cross line breaks, so a placeholder that follows a line break is not detected.
     */
    public static final String PARAMETER_REGEX = ".*?\\{{2}.+?\\}{2}.*";

    /**
     * The reluctant body makes "{{a}} {{b}}" yield two matches instead of one spanning both.
     */
    public static final String REPLACE_PARAM_REGEX = "\\{{2}.+?\\}{2}";

    /**
     * Maps metadata type names to SQL type names.
     */
    public static final ImmutableMap<String, String> s_dataTypeMap = ImmutableMap.<String, String> builder()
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
            .put("boolean", "SQL_BIT").build();

    /**
     * Replaces query parameters with the given parameter map.
     * 
     * @param query String
     * @param parameterMap Map
     * @return String
     */
    public static String replaceParameter(String query, Map<String, String> parameterMap)
    {
	// An empty map returns the query untouched even if it holds placeholders; otherwise each
	// placeholder found must be resolvable.
	if (!parameterMap.isEmpty())
	{
	    while (query.matches(PARAMETER_REGEX))
	    {
		// Takes the first {{ through the first }} inclusive, so map keys must include the braces:
		// "id = {{uid}}" yields the key "{{uid}}".
		String parameter = query.substring(query.indexOf(PLACEHOLDER_OPENING),
			query.indexOf(PLACEHOLDER_CLOSING) + PLACEHOLDER_OFFSET);

		// A missing key or a null value aborts the whole substitution instead of leaving that
		// placeholder in place.
		if (!parameterMap.containsKey(parameter) || null == parameterMap.get(parameter))
		    throw new RuntimeException("The value of the parameter " + parameter + " is missing.");

		String value = parameterMap.get(parameter);
		// Replaces every occurrence of this placeholder at once, with both sides quoted so regex
		// characters and $ or \ in the value stay literal: with {{uid}} -> 42, "a={{uid}} or
		// b={{uid}}" becomes "a=42 or b=42".
		query = query.replaceAll(Pattern.quote(parameter), Matcher.quoteReplacement(value));
	    }
	}
	return query;
    }

    /**
     * Replaces parameters with the given parameter map, then replaces whitespace in the
     * resulting table/column name with underscores.
     * 
     * @param query String
     * @param parameterMap Map
     * @return String
     */
    public static String replaceTableOrColumnNameParameter(String query, Map<String, String> parameterMap)
    {
	return normalizeIdentifier(replaceParameter(query, parameterMap));
    }

    /**
     * used for table name and column name
     * 
     * @param name String
     * @return String
     */
    public static String normalizeIdentifier(String name)
    {
	// Each run of whitespace becomes a single underscore: "Sales  Order" becomes "Sales_Order".
	return name.replaceAll("\\s+", UNDERSCORE);
    }

    public static String removeCurlyBraces(String name)
    {
	// Removes one outer pair only, and only when both ends are braces: "{{x}}" becomes "{x}",
	// while "{x" is returned unchanged.
	if (name.startsWith("{") && name.endsWith("}"))
	    return name.substring(1, name.length() - 1);
	else
	    return name;
    }

    /**
     * Compares two identifiers
     * 
     * @param identifier Identifier object
     * @param entity Identifier object
     * @param caseSensitive boolean
     * @return boolean
     */
    public static boolean compare(Identifier identifier, Identifier entity, boolean caseSensitive)
    {
	// entity supplies the target names; only the null parts of identifier act as wildcards.
	return compare(identifier, entity.getCatalog(), entity.getSchema(), entity.getName(), caseSensitive);
    }

    public static boolean compare(Identifier identifier, String catalog, String schema, String table, boolean caseSensitive)
    {
	// A null catalog, schema or name on identifier matches anything, while a non-null part
	// compared with a null target is false; for example identifier (null, null, "Lead") matches
	// any catalog and schema with table "lead" when caseSensitive is false.
	if (caseSensitive)
	    return (identifier.getCatalog() == null || identifier.getCatalog().equals(catalog))
		    && (identifier.getSchema() == null || identifier.getSchema().equals(schema))
		    && (identifier.getName() == null || identifier.getName().equals(table));
	else
	    return (identifier.getCatalog() == null || identifier.getCatalog().equalsIgnoreCase(catalog))
		    && (identifier.getSchema() == null || identifier.getSchema().equalsIgnoreCase(schema))
		    && (identifier.getName() == null || identifier.getName().equalsIgnoreCase(table));
    }

    public static String base64Encode(String s)
    {
	// The text is encoded to UTF-8 bytes first, so non-ASCII input encodes identically regardless
	// of the platform charset.
	byte[] temp = Base64.getEncoder().encode(s.getBytes(Charset.forName("UTF-8")));
	return new String(temp);
    }

}
