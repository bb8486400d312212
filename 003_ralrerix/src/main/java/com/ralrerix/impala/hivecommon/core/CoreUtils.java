package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionResult;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.impala.hivecommon.HiveCommonJDBC;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;
import com.ralrerix.impala.support.exceptions.ExceptionBuilder;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the Hive drivers: the connection URL, warnings, result column adjustments and
 * the substitution of prepared statement parameters into native HiveQL.
 */
public final class CoreUtils
{
    /** "//host[:port][/schema][;key=value]*" after "jdbc:<subprotocol>:". */
    private static final Pattern SUB_NAME = Pattern.compile("//([^:/;]*)(?::(\\d+))?(?:/([^;]*))?(;.*)?");

    private static final Pattern LEADING_DIGITS = Pattern.compile("^(\\d+)");

    /** The driver's messages (component 101, as HiveJDBCCommonDriver.s_HiveMessages). */
    private static final ExceptionBuilder s_messages = new ExceptionBuilder(HiveCommonJDBC.HIVE_ERROR);

    /** Hive type names of nested columns; "ARRAY<STRING>" counts. */
    private static final String[] COMPLEX_TYPES = { "ARRAY", "MAP", "STRUCT", "UNION" };

    private CoreUtils()
    {
    }

    /**
     * Reads host, port, schema and the ";key=value" properties of a Hive URL's sub-name into
     * props ("Host", "Port", "ConnSchema", then each key as written); a key given in the URL
     * replaces one already in props. Returns false, leaving props alone, for a sub-name of another
     * form.
     */
    public static boolean parseSubName(String subName, Properties props)
    {
        Matcher m = SUB_NAME.matcher(subName.trim());
        if (!m.matches())
        {
            return false;
        }
        if (!m.group(1).isEmpty())
        {
            props.put("Host", m.group(1));
        }
        if (null != m.group(2))
        {
            props.put("Port", m.group(2));
        }
        if ((null != m.group(3)) && !m.group(3).isEmpty())
        {
            props.put("ConnSchema", m.group(3));
        }
        if (null != m.group(4))
        {
            for (String property : m.group(4).substring(1).split(";"))
            {
                String[] pair = property.split("=", 2);
                if (!pair[0].trim().isEmpty())
                {
                    props.put(pair[0].trim(), (2 == pair.length) ? pair[1] : "");
                }
            }
        }
        return true;
    }

    /**
     * Posts a warning that carries the message key or text and, as its parameters, the message of
     * the exception followed by the given ones; nothing is posted without a listener.
     */
    public static void postWarning(
        Exception in_exception,
        IWarningListener in_listener,
        WarningCode in_code,
        int in_componentId,
        String in_messageKeyOrText,
        String... in_params)
    {
        if (null != in_listener)
        {
            String[] params = new String[1 + in_params.length];
            params[0] = in_exception.getLocalizedMessage();
            System.arraycopy(in_params, 0, params, 1, in_params.length);
            in_listener.postWarning(new Warning(in_code, in_componentId, in_messageKeyOrText, params));
        }
    }

    /**
     * The patch number of a version part such as "28-beta" or "0-cdh5": its leading digits, 0 when
     * there are none.
     */
    public static int extractPatchNumber(String in_versionPart)
    {
        Matcher m = LEADING_DIGITS.matcher(in_versionPart);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * Drops the columns of nested Hive types from the expected result columns.
     */
    public static void removeComplexColumns(List<? extends IColumn> in_columns)
    {
        in_columns.removeIf(column -> isComplexType(column.getTypeMetadata().getTypeName()));
    }

    /**
     * Drops the columns of nested Hive types from each result set's columns.
     */
    @SuppressWarnings("unchecked")
    public static void removeComplexColumns(ExecutionResults in_results) throws ErrorException
    {
        for (ExecutionResult result : in_results)
        {
            if (result.getResult() instanceof IResultSet)
            {
                removeComplexColumns((List<IColumn>) ((IResultSet) result.getResult()).getSelectColumns());
            }
        }
    }

    /**
     * Lower-cases the column names and labels of each result set.
     */
    public static void modifyColumnNameToLowerCase(ExecutionResults in_results) throws ErrorException
    {
        for (ExecutionResult result : in_results)
        {
            if (result.getResult() instanceof IResultSet)
            {
                for (Object column : ((IResultSet) result.getResult()).getSelectColumns())
                {
                    if (column instanceof ColumnMetadata)
                    {
                        ColumnMetadata metadata = (ColumnMetadata) column;
                        metadata.setName(lowerCase(metadata.getName()));
                        metadata.setLabel(lowerCase(metadata.getLabel()));
                    }
                }
            }
        }
    }

    /**
     * Counts the '?' parameter markers of a query, leaving out those inside quotes and comments.
     */
    public static int parameterCounter(String in_query)
    {
        return markerPositions(in_query).size();
    }

    /**
     * The query with its markers replaced by the values of the next parameter set; the query as
     * it is when it has no markers or no set is left.
     */
    public static String buildQueryWithParameters(String in_query, Iterator<ExecutionContext> in_contexts)
        throws ErrorException
    {
        List<Integer> markers = markerPositions(in_query);
        if (markers.isEmpty() || !in_contexts.hasNext())
        {
            return in_query;
        }
        return substitute(in_query, markers, getParameterValues(in_contexts.next().getInputs(), false, null, null));
    }

    /**
     * An INSERT ... VALUES (?, ...) filled in with every parameter set: one VALUES row per set.
     */
    public static String buildInsertQueryWithParameters(String in_query, Iterator<ExecutionContext> in_contexts)
        throws ErrorException
    {
        List<Integer> markers = markerPositions(in_query);
        int open = markers.isEmpty() ? -1 : in_query.lastIndexOf('(', markers.get(0));
        int close = markers.isEmpty() ? -1 : in_query.indexOf(')', markers.get(markers.size() - 1));
        if ((0 > open) || (0 > close))
        {
            return buildQueryWithParameters(in_query, in_contexts);
        }
        String row = in_query.substring(open, close + 1);
        List<Integer> rowMarkers = new ArrayList<Integer>();
        for (int marker : markers)
        {
            rowMarkers.add(marker - open);
        }
        StringBuilder rows = new StringBuilder();
        while (in_contexts.hasNext())
        {
            if (0 < rows.length())
            {
                rows.append(", ");
            }
            rows.append(substitute(row, rowMarkers, getParameterValues(in_contexts.next().getInputs(), false, null, null)));
        }
        return in_query.substring(0, open) + rows + in_query.substring(close + 1);
    }

    /**
     * An UPDATE filled in once per parameter set.
     */
    public static List<String> buildUpdateQueryWithParameters(String in_query, Iterator<ExecutionContext> in_contexts)
        throws ErrorException
    {
        List<String> queries = new ArrayList<String>();
        boolean noMarkers = markerPositions(in_query).isEmpty();
        while (in_contexts.hasNext())
        {
            if (noMarkers)
            {
                in_contexts.next();
            }
            queries.add(buildQueryWithParameters(in_query, in_contexts));
        }
        return queries;
    }

    /**
     * The HiveQL literals of parameter values, in order: NULL, numbers and booleans as they are,
     * timestamps cast, the rest quoted, strings wrapped in CAST(... AS STRING) when in_castStrings is set; a
     * non-null type name or precision casts every value to that type.
     */
    public static List<String> getParameterValues(
        List<ParameterInputValue> in_parameters,
        boolean in_castStrings,
        String in_castTypeName,
        Integer in_castPrecision) throws ErrorException
    {
        List<String> values = new ArrayList<String>();
        for (ParameterInputValue parameter : in_parameters)
        {
            String literal = literal(parameter);
            if (null != in_castTypeName)
            {
                literal = "CAST(" + literal + " AS " + in_castTypeName
                    + ((null == in_castPrecision) ? "" : "(" + in_castPrecision + ")") + ")";
            }
            else if (in_castStrings && literal.startsWith("'"))
            {
                literal = "CAST(" + literal + " AS STRING)";
            }
            values.add(literal);
        }
        return values;
    }

    private static String literal(ParameterInputValue in_parameter) throws ErrorException
    {
        DataWrapper value = in_parameter.getValue();
        if (in_parameter.isNull() || (null == value) || value.isNull())
        {
            return "NULL";
        }
        Object object = value.getObject();
        switch (value.getType())
        {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return String.valueOf(object);
            case Types.TIMESTAMP:
                return "CAST(" + quote(String.valueOf(object)) + " AS TIMESTAMP)";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return quote(new String((byte[]) object));
            case Types.TIME:
                throw s_messages.createGeneralException(
                    HiveJDBCMessageKey.HIVE_PARAMETER_QUERY_DATA_TYPE_ERR_NON_SUPPORT_DATA_TYPE.name(),
                    String.valueOf(value.getType()));
            default:
                return quote(String.valueOf(object));
        }
    }

    /** A HiveQL string literal, escaped as the query translator escapes one. */
    private static String quote(String in_text)
    {
        return "'" + in_text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"") + "'";
    }

    private static String substitute(String in_query, List<Integer> in_markers, List<String> in_values)
        throws ErrorException
    {
        if (in_markers.size() != in_values.size())
        {
            throw s_messages.createGeneralException(
                HiveJDBCMessageKey.HIVE_PARAMETER_QUERY_BUILD_ERR_NUM_OF_PARAMS_MUST_MATCH.name());
        }
        StringBuilder query = new StringBuilder();
        int from = 0;
        for (int i = 0; i < in_markers.size(); i++)
        {
            query.append(in_query, from, in_markers.get(i)).append(in_values.get(i));
            from = in_markers.get(i) + 1;
        }
        return query.append(in_query.substring(from)).toString();
    }

    /** Offsets of the '?' markers outside '...', "...", `...`, -- and /* * / comments. */
    private static List<Integer> markerPositions(String in_query)
    {
        List<Integer> markers = new ArrayList<Integer>();
        char quote = 0;
        for (int i = 0; i < in_query.length(); i++)
        {
            char c = in_query.charAt(i);
            if (0 != quote)
            {
                if ('\\' == c)
                {
                    i++;
                }
                else if (quote == c)
                {
                    quote = 0;
                }
            }
            else if (('\'' == c) || ('"' == c) || ('`' == c))
            {
                quote = c;
            }
            else if (in_query.startsWith("--", i))
            {
                int end = in_query.indexOf('\n', i);
                i = (0 > end) ? in_query.length() : end;
            }
            else if (in_query.startsWith("/*", i))
            {
                int end = in_query.indexOf("*/", i + 2);
                i = (0 > end) ? in_query.length() : end + 1;
            }
            else if ('?' == c)
            {
                markers.add(i);
            }
        }
        return markers;
    }

    private static boolean isComplexType(String in_typeName)
    {
        String typeName = (null == in_typeName) ? "" : in_typeName.toUpperCase(Locale.ENGLISH);
        for (String complex : COMPLEX_TYPES)
        {
            if (typeName.startsWith(complex))
            {
                return true;
            }
        }
        return false;
    }

    private static String lowerCase(String in_name)
    {
        return (null == in_name) ? null : in_name.toLowerCase(Locale.ENGLISH);
    }
}
