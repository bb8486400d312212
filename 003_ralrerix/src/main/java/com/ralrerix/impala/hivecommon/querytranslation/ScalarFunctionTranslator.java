/*
 * Translates scalar-function nodes of the engine's expression tree into SQL text for a Hive or
 * Impala server. translateScalarFunction takes the argument list from the node's first child and
 * dispatches on the function ID, either to a dedicated translate method or to a fixed name table
 * for plain one-to-one renames. Argument text always comes from the base visitor given to the
 * constructor, and the server type and version decide whether a native function is emitted or an
 * emulation is built. Several outputs depend on the server: some date functions work on only one
 * server type, and some throw on the other.
 */
package com.ralrerix.impala.hivecommon.querytranslation;

import com.ralrerix.impala.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.ScalarFunctionID;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEScalarFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.EnumMap;
import java.util.Iterator;

/**
 * This class contains the logic for translating AEScalarFn nodes to the
 * corresponding Hive query.
 */
public class ScalarFunctionTranslator {

    /**
     * Selects between the Hive and Impala branches in translateCurrentDate, translateCurrentTime,
     * translateDayName, translateDayOfWeek, translateDayOfYear and translateReplace.
     */
    public static enum SERVER_TYPE {
        HIVE, IMPALA
    };
    /**
     * Fixed at construction and compared by identity against the enum constants in the
     * server-specific translate methods.
     */
    private final SERVER_TYPE m_serverType;
    /**
     * Filled once by the static block and read only in the default branch of
     * translateScalarFunction, so an ID handled by an explicit switch case never uses its entry
     * here.
     */
    private static final EnumMap<ScalarFunctionID, String> s_scalarFnToHiveFnMap = new EnumMap<ScalarFunctionID, String>(
            ScalarFunctionID.class);

    /**
     * Renders every argument expression to SQL text; every translate method relies on it rather
     * than on its own formatting.
     */
    private IAENodeVisitor<String> m_baseVisitor;
    /**
     * Passed into every capability check on m_serverVersionUtils, so both must describe the same
     * server.
     */
    private IServerVersion m_serverVersion;
    private IServerVersionUtils m_serverVersionUtils;

    static {

        // String Functions
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ASCII, "ASCII");
        // Several ODBC-style IDs share one server name, for example LCASE and LOWER both become
        // LOWER; arguments are copied unchanged, so the argument count of the call decides which
        // overload the server runs.
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.CONCAT, "CONCAT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LCASE, "LOWER");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LOWER, "LOWER");
        // LEFT also has an explicit case, which sends it to translateLeft; this entry is not
        // consulted for it.
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LEFT, "LEFT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LOCATE2, "LOCATE");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LOCATE3, "LOCATE");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.REPEAT, "REPEAT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.RIGHT, "RIGHT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SPACE, "SPACE");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SUBSTRING2, "SUBSTR");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SUBSTRING3, "SUBSTR");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.UCASE, "UPPER");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.UPPER, "UPPER");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LTRIM, "LTRIM");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.RTRIM, "RTRIM");

        // Numeric Functions

        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ABS, "ABS");
        // Numeric renames where the server spelling differs, such as CEILING to CEIL, LOG to LN
        // and POWER to POW, rely only on the name change; argument order is kept.
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ACOS, "ACOS");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ASIN, "ASIN");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ATAN, "ATAN");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.CEILING, "CEIL");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.COS, "COS");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.DEGREES, "DEGREES");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.EXP, "EXP");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.FLOOR, "FLOOR");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LOG, "LN");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.LOG10, "LOG10");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.PI, "PI");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.POWER, "POW");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.RADIANS, "RADIANS");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.RAND0, "RAND");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.RAND1, "RAND");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.ROUND, "ROUND");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SIN, "SIN");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SQRT, "SQRT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.TAN, "TAN");
        // The CONVERT IDs are matched by the switch first and go to translateCast, so these
        // entries do not produce CONVERT(...) output from translateScalarFunction.
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.CONVERT2, "CONVERT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.CONVERT3, "CONVERT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.CONVERT4, "CONVERT");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SIGN, "SIGN");

        // DateTime Functions
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.DAYOFMONTH, "DAY");
        // DAYOFMONTH is renamed to DAY; WEEK also has an explicit case, so translateWeek handles
        // it instead of this entry.
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.HOUR, "HOUR");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.MINUTE, "MINUTE");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.SECOND, "SECOND");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.MONTH, "MONTH");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.WEEK, "WEEK");
        s_scalarFnToHiveFnMap.put(ScalarFunctionID.YEAR, "YEAR");
    }

    /**
     * Creates a new instance of this class
     * 
     * @param baseVisitor visitor used to translate the argument nodes
     * @param type the type of the target server
     * @param serverVersionUtils helper for checking server capabilities
     * @param serverVersion the version of the target server
     */
    public ScalarFunctionTranslator(IAENodeVisitor<String> baseVisitor, SERVER_TYPE type, IServerVersionUtils serverVersionUtils,
                                    IServerVersion serverVersion) {
        // All four values are stored as given; the capability checks later call
        // m_serverVersionUtils with m_serverVersion, so neither may be null when LEFT, RIGHT,
        // QUARTER, MONTHNAME, WEEK or a DATE cast is translated.
        m_serverType = type;
        m_baseVisitor = baseVisitor;
        m_serverVersionUtils = serverVersionUtils;
        m_serverVersion = serverVersion;
    }

    
     /**
     * This method is used to translate Scalar Function nodes into functions supported by the target data source.
     * 
     * @param scalarFunction Scalar Function node to be translated.
     * @return The translation of the Scalar Function.
     */
    public String translateScalarFunction(AEScalarFn scalarFunction) throws ErrorException {

        // The first child of the node is taken as the argument list; every handler except
        // translateCast reads its arguments from this list.
        AEValueExprList arguments = (AEValueExprList) scalarFunction.getChildItr().next();
        // Explicit cases win over the name table, so adding a case here changes the translation of
        // an ID even when the table maps it.
        switch (scalarFunction.getScalarFnId()) {
        case MOD:
            return translateMod(arguments);
        case COT:
            return translateCot(arguments);
        case ATAN2:
            return translateATan2(arguments);
        case LENGTH:
            return translateLength(arguments);
        case INSERT:
            return translateInsert(arguments);
        case LEFT:
            return translateLeft(arguments);
        case RIGHT:
            return translateRight(arguments);
        case QUARTER:
            return translateQuarter(arguments);
        case MONTHNAME:
            return translateMonthName(arguments);
        case IFNULL:
            return translateIfNull(arguments);
        case CHAR:
            return translateChar(arguments);
        case REPLACE:
            return translateReplace(arguments);
        case CONVERT2:
        case CONVERT3:
        case CONVERT4:
        case CAST2:
        case CAST3:
        case CAST4:
            // Cast and convert variants receive the whole node because the target type is read
            // from the node's result column metadata.
            return translateCast(scalarFunction);
        case NOW:
        case CURRENT_TIMESTAMP:
            return translateCurrentTime();
        case WEEK:
            return translateWeek(arguments);
        case DAYOFWEEK:
            return translateDayOfWeek(arguments);
        case DAYNAME:
            return translateDayName(arguments);
        case DAYOFYEAR:
            return translateDayOfYear(arguments);
        case CURRENT_DATE:
            return translateCurrentDate();
        default:
            // find the corresponding Hive function
            String hiveFunctionName = s_scalarFnToHiveFnMap.get(scalarFunction.getScalarFnId());
            if (null == hiveFunctionName) {
                throw new ErrorException("Error", "Scalar function cannot be mapped.", 0);
            }
            // return the translation in the format 'hiveFn(arg0, arg1, ...)'
            StringBuilder resultBuffer = new StringBuilder();
            // For example LCASE applied to a column c becomes LOWER(c), with the argument text
            // produced by the base visitor.
            resultBuffer.append(hiveFunctionName).append('(');

            // The whole list is rendered in one visitor call, so the separator between arguments
            // comes from the base visitor and not from this method.
            resultBuffer.append(arguments.acceptVisitor(m_baseVisitor));

            resultBuffer.append(')');
            return resultBuffer.toString();
        }
    }

    /**
     * The first argument is y and the second is x. Each expression is repeated several times in
     * the generated SQL, so it is evaluated more than once.
     */
    private String translateATan2(AEValueExprList arguments) throws ErrorException {
        String y = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        String x = ((AEValueExpr) arguments.getChild(1)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // Atan2 Translation: ( CASE WHEN (x < 0) THEN SIGN(2 * SIGN(y) + 1) *
        // PI() + ATAN(y / x) ELSE ATAN(y / x) END )
        // SIGN(2 * SIGN(y) + 1) is 1 for y >= 0 and -1 for y < 0, shifting the
        // result by PI into the correct quadrant when x < 0
        buffer.append("( CASE WHEN (").append(x).append(" < 0) THEN ");
        // Worked example: y = 1, x = -1 gives SIGN(3) * PI() + ATAN(-1) = PI - PI/4 = 3PI/4; y =
        // -1, x = -1 gives -PI + PI/4 = -3PI/4.
        buffer.append("SIGN(2 * SIGN(").append(y).append(") + 1) * PI() + ");
        buffer.append("ATAN(").append(y).append(" / ").append(x).append(")");
        buffer.append(" ELSE ATAN(").append(y).append(" / ").append(x).append(")");
        buffer.append(" END )");
        return buffer.toString();
    }

    /**
     * The second argument's text is used only in the error message; the target type is decided by
     * the JDBC type code of the node's result column.
     */
    private String translateCast(AEScalarFn scalarFn) throws ErrorException {
        String param1 = ((AEValueExpr) scalarFn.getArguments().getChild(0)).acceptVisitor(m_baseVisitor);
        String targetType = ((AEValueExpr) scalarFn.getArguments().getChild(1)).acceptVisitor(m_baseVisitor);
        // Branches below are tested in order: integer, character, numeric, date/time and boolean.
        // Any other type code throws.
        short targetTypeInt = scalarFn.getColumn().getTypeMetadata().getType();

        StringBuilder buffer = new StringBuilder();
        // Integer types are checked before the general numeric branch, so they never reach the
        // float, decimal or double mapping.
        if (TypeUtilities.isIntegerType(targetTypeInt)) {
            buffer.append("CAST( ").append(param1).append(" AS ");
            // find the corresponding Hive type
            if (Types.TINYINT == targetTypeInt) {
                buffer.append("tinyint");
            } else if (Types.SMALLINT == targetTypeInt) {
                buffer.append("smallint");
            } else if (Types.BIGINT == targetTypeInt) {
                buffer.append("bigint");
            } else {
                // Any integer type code other than TINYINT, SMALLINT or BIGINT becomes int.
                buffer.append("int");
            }
            buffer.append(" )");
        } else if (TypeUtilities.isCharacterType(targetTypeInt)) {
            // Every character type, whatever its length, is cast to the unbounded string type.
            buffer.append("CAST( ").append(param1).append(" AS string )");
        } else if (TypeUtilities.isApproximateNumericType(targetTypeInt) || TypeUtilities.isExactNumericType(targetTypeInt)) {
            // build Hive type info, i.e.'type(precision, scale)'
            buffer.append("CAST( ").append(param1).append(" AS ");
            // find the corresponding Hive type
            if (Types.FLOAT == targetTypeInt) {
                // Only Types.FLOAT becomes float; DECIMAL gets its own branch and any other type
                // reaching this branch becomes double.
                buffer.append("float");
            } else if (Types.DECIMAL == targetTypeInt) {
                buffer.append("decimal");

                boolean hasPrecision = true;

                // Any exception while reading the third argument, such as an absent child, is
                // swallowed, and the cast falls back to plain decimal without precision or scale.
                try {
                    // get precision
                    String precision = ((AEValueExpr) scalarFn.getArguments().getChild(2)).acceptVisitor(m_baseVisitor);
                    // An empty precision is treated as not provided, so scale is ignored too.
                    if (null != precision && 0 != precision.length()) {
                        // Worked example: precision 10 and scale 2 yield CAST( x AS decimal (10,
                        // 2) ); precision 10 alone yields CAST( x AS decimal (10) ); no precision
                        // yields CAST( x AS decimal ).
                        buffer.append(" (" + precision);
                    } else {
                        hasPrecision = false;
                    }
                } catch (Exception e) {
                    // as precision is not provided, ignore scale
                    hasPrecision = false;
                }

                if (hasPrecision) {
                    // Scale is read only after a non-empty precision, because a scale cannot be
                    // written without one; a failure or empty value here just omits the scale.
                    try {
                        // get scale
                        String scale = ((AEValueExpr) scalarFn.getArguments().getChild(3)).acceptVisitor(m_baseVisitor);
                        if (null != scale && 0 != scale.length()) {
                            buffer.append(", " + scale);
                        }
                    } catch (Exception e) {
                        // ignore scale
                    }
                    // This closing parenthesis is added only when a non-empty precision was
                    // written.
                    buffer.append(")");
                }
            } else {
                buffer.append("double");
            }
            // Closes the CAST opened in this branch for float, decimal and double alike.
            buffer.append(" )");
        } else if (TypeUtilities.isDateTimeType(targetTypeInt)) {
            // cast as date types
            if ((Types.DATE == targetTypeInt) && m_serverVersionUtils.supportsTypeDate(m_serverVersion)) {
                // cast as date only when the target type is date, and the cast
                // date type is supported by the server
                buffer.append("CAST( ").append(param1);
                // TIME, TIMESTAMP, and DATE on a server without date support all take the
                // timestamp branch below.
                buffer.append(" AS date )");
            } else {
                // cast as timestamp
                buffer.append("CAST( ").append(param1);
                buffer.append(" AS timestamp )");
            }
        } else if (Types.BOOLEAN == targetTypeInt) {
            // cast as boolean
            buffer.append("CAST( ").append(param1);
            buffer.append(" AS boolean )");
        } else {

            // Unsupported target types fail with error code 0 and name the type text from the
            // second argument.
            throw new ErrorException("Error", "Cannot cast to " + targetType, 0);
        }
        return buffer.toString();
    }

    /**
     * The value is forced to int, turned into its hexadecimal text by HEX, and turned back into
     * bytes by UNHEX. For example 65 gives '41', which UNHEX turns into the single character 'A'.
     */
    private String translateChar(AEValueExprList arguments) throws ErrorException {
        String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        buffer.append("CAST(UNHEX(HEX(CAST(").append(param).append(" AS int))) AS string)");
        return buffer.toString();
    }

    /**
     * COT(x) is built as the reciprocal of TAN(x); the result for x where TAN is zero depends on
     * the server's division.
     */
    private String translateCot(AEValueExprList arguments) throws ErrorException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("(1 / TAN(").append(((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor)).append("))");
        return buffer.toString();
    }

    /**
     * Only Hive gets CURRENT_DATE(); Impala raises the general not-supported message naming
     * CURRENT_DATE.
     */
    private String translateCurrentDate() throws ErrorException {
        if (SERVER_TYPE.HIVE == m_serverType)
            return "CURRENT_DATE()";
        else
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_SCALARFN_NOT_SUPPORTED_ERR.name(),
                                                                             "CURRENT_DATE");
    }

    /**
     * Impala gets NOW(); Hive converts UNIX_TIMESTAMP(), which counts whole seconds, so the Hive
     * result has no fractional seconds.
     */
    private String translateCurrentTime() {
        if (SERVER_TYPE.IMPALA == m_serverType)
            return "NOW()";
        else
            return "CAST(UNIX_TIMESTAMP() AS TIMESTAMP)";
    }

    /**
     * Emits the node's own function name followed by each argument in iterator order, joined by a
     * comma with no space; an empty list gives name().
     */
    private String translateCustomFunctions(AEScalarFn scalarFn, AEValueExprList arguments) throws ErrorException {
        StringBuilder buffer = new StringBuilder();
        String scalarFnName = scalarFn.getScalarFnName();
        Iterator params = arguments.getChildItr();
        buffer.append(scalarFnName).append("(");
        boolean firstParam = true;
        while (params.hasNext()) {
            if (firstParam) {
                firstParam = false;
            } else {
                buffer.append(",");
            }
            AEValueExpr valueExpr = (AEValueExpr) params.next();
            buffer.append(valueExpr.acceptVisitor(m_baseVisitor));
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * DAYNAME is passed through on Impala; Hive raises the general not-supported message.
     */
    private String translateDayName(AEValueExprList arguments) throws ErrorException {
        if (SERVER_TYPE.IMPALA == m_serverType) {
            String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
            StringBuilder buffer = new StringBuilder();
            buffer.append("DAYNAME(").append(param).append(")");
            return buffer.toString();
        } else
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_SCALARFN_NOT_SUPPORTED_ERR.name(),
                                                                             "DAYNAME");
    }

    /**
     * DAYOFWEEK is passed through on Impala; Hive raises the general not-supported message.
     */
    private String translateDayOfWeek(AEValueExprList arguments) throws ErrorException {
        if (SERVER_TYPE.IMPALA == m_serverType) {
            String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
            StringBuilder buffer = new StringBuilder();
            buffer.append("DAYOFWEEK(").append(param).append(")");
            return buffer.toString();
        } else
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_SCALARFN_NOT_SUPPORTED_ERR.name(),
                                                                             "DAYOFWEEK");
    }

    /**
     * DAYOFYEAR is passed through on Impala; Hive raises the general not-supported message.
     */
    private String translateDayOfYear(AEValueExprList arguments) throws ErrorException {
        if (SERVER_TYPE.IMPALA == m_serverType) {
            String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
            StringBuilder buffer = new StringBuilder();
            buffer.append("DAYOFYEAR(").append(param).append(")");
            return buffer.toString();
        } else
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_SCALARFN_NOT_SUPPORTED_ERR.name(),
                                                                             "DAYOFYEAR");
    }

    /**
     * Built as a CASE instead of a server function; the first argument's text appears twice, so it
     * is evaluated twice.
     */
    private String translateIfNull(AEValueExprList arguments) throws ErrorException {
        String firstParam = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        String secondParam = ((AEValueExpr) arguments.getChild(1)).acceptVisitor(m_baseVisitor);

        StringBuilder resultBuffer = new StringBuilder();
        resultBuffer.append("(CASE WHEN ").append(firstParam).append(" IS NULL THEN ").append(secondParam);
        resultBuffer.append(" ELSE ").append(firstParam).append(" END)");

        return resultBuffer.toString();
    }

    /**
     * Arguments are the source string, a 1-based start, a length to remove and the text to insert.
     */
    private String translateInsert(AEValueExprList arguments) throws ErrorException {
        String param0 = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        String param1 = ((AEValueExpr) arguments.getChild(1)).acceptVisitor(m_baseVisitor);
        String param2 = ((AEValueExpr) arguments.getChild(2)).acceptVisitor(m_baseVisitor);
        String param3 = ((AEValueExpr) arguments.getChild(3)).acceptVisitor(m_baseVisitor);

        StringBuilder buffer = new StringBuilder();
        // Worked example: source 'abcdef', start 2, length 3, insert 'XY' gives SUBSTR('abcdef',
        // 1, 1) = 'a' plus 'XY'.
        buffer.append("CONCAT(SUBSTR(").append(param0).append(", 1, CAST(").append(param1).append(" -1 AS INT)), ").append(param3);
        buffer.append(", SUBSTR(").append(param0).append(", CAST(").append(param1).append(" + ").append(param2).append(" AS INT), ");
        buffer.append("CAST(LENGTH(").append(param0).append(") - ");
        // The tail starts at 2 + 3 = 5 and takes 6 - 2 + 1 - 3 = 2 characters ('ef'), so the
        // example yields 'aXYef'. The INT casts keep SUBSTR's position and length arguments
        // integral.
        buffer.append(param1).append(" + 1 - ").append(param2).append(" AS INT)))");
        return buffer.toString();
    }

    private String translateLeft(AEValueExprList arguments) throws ErrorException {
        String param0 = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        String param1 = ((AEValueExpr) arguments.getChild(1)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // The version check decides whether the server has LEFT; otherwise the first n characters
        // are taken from position 1.
        if (m_serverVersionUtils.supportsLeftFunction(m_serverVersion)) {
            // supports native function LEFT
            buffer.append("LEFT(").append(param0).append(", ").append(param1).append(")");
        } else {
            // emulate LEFT with SUBSTR
            buffer.append("SUBSTR(").append(param0).append(", 1, ").append(param1);
            buffer.append(")");
        }
        return buffer.toString();
    }

    /**
     * The first argument's own column metadata, not the result type, picks one of three forms.
     */
    private String translateLength(AEValueExprList arguments) throws ErrorException {
        String param1 = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        short col1type = arguments.getChild(0).getColumn().getTypeMetadata().getType();
        // Character values are right-trimmed before measuring, so trailing spaces are not counted;
        // for example 'ab  ' gives 2.
        if (TypeUtilities.isCharacterType(col1type)) {
            // the param is of char type
            buffer.append("LENGTH(RTRIM(").append(param1).append("))");
        } else if (Types.BOOLEAN == col1type) {
            // the param is of boolean type, cast it to string to get the
            // correct
            // result length
            buffer.append("LENGTH(CAST(").append(param1).append(" AS STRING))");
        } else {
            // Every other type is measured by LENGTH directly.
            buffer.append("LENGTH(").append(param1).append(")");
        }
        return buffer.toString();
    }

    /**
     * MOD(a, b) becomes the infix % operator, wrapped in parentheses so it binds correctly inside
     * larger expressions.
     */
    private String translateMod(AEValueExprList arguments) throws ErrorException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("( ");
        AEValueExpr dividend = (AEValueExpr) arguments.getChild(0);
        AEValueExpr divider = (AEValueExpr) arguments.getChild(1);
        buffer.append(dividend.acceptVisitor(m_baseVisitor)).append(" % ").append(divider.acceptVisitor(m_baseVisitor));
        buffer.append(" )");
        return buffer.toString();
    }

    private String translateMonthName(AEValueExprList arguments) throws ErrorException {

        String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // Native MONTHNAME is used when the version supports it. Otherwise a CASE on MONTH maps 1
        // to 12 to English names, and because there is no ELSE, any other value or NULL gives
        // NULL.
        if (m_serverVersionUtils.supportsMonthNameFunction(m_serverVersion)) {
            buffer.append("MONTHNAME(").append(param).append(")");
        } else {
            // emulate MONTHNAME with a CASE statement
            buffer.append("(CASE MONTH(").append(param).append(")");
            buffer.append(" WHEN 1 THEN 'January'");
            buffer.append(" WHEN 2 THEN 'February'");
            buffer.append(" WHEN 3 THEN 'March'");
            buffer.append(" WHEN 4 THEN 'April'");
            buffer.append(" WHEN 5 THEN 'May'");
            buffer.append(" WHEN 6 THEN 'June'");
            buffer.append(" WHEN 7 THEN 'July'");
            buffer.append(" WHEN 8 THEN 'August'");
            buffer.append(" WHEN 9 THEN 'September'");
            buffer.append(" WHEN 10 THEN 'October'");
            buffer.append(" WHEN 11 THEN 'November'");
            buffer.append(" WHEN 12 THEN 'December'");
            buffer.append(" END)");
        }
        return buffer.toString();
    }

    private String translateQuarter(AEValueExprList arguments) throws ErrorException {
        String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // Native QUARTER is used when available. The CASE fallback groups months in threes, for
        // example month 5 gives 2, and a month outside 1 to 12 or NULL gives NULL.
        if (m_serverVersionUtils.supportsQuarterFunction(m_serverVersion)) {
            // supports native function QUARTER
            buffer.append("QUARTER(").append(param).append(")");
        } else {
            // emulate QUARTER with a CASE statement
            buffer.append("(CASE MONTH(").append(param).append(")");
            buffer.append(" WHEN 1 THEN 1");
            buffer.append(" WHEN 2 THEN 1");
            buffer.append(" WHEN 3 THEN 1");
            buffer.append(" WHEN 4 THEN 2");
            buffer.append(" WHEN 5 THEN 2");
            buffer.append(" WHEN 6 THEN 2");
            buffer.append(" WHEN 7 THEN 3");
            buffer.append(" WHEN 8 THEN 3");
            buffer.append(" WHEN 9 THEN 3");
            buffer.append(" WHEN 10 THEN 4");
            buffer.append(" WHEN 11 THEN 4");
            buffer.append(" WHEN 12 THEN 4");
            buffer.append(" END)");
        }
        return buffer.toString();
    }

    private String translateReplace(AEValueExprList arguments) throws ErrorException {
        // Reads exactly three arguments in order: the source string, the text to find and its
        // replacement.
        Iterator params = arguments.getChildItr();
        String param1 = ((AEValueExpr) params.next()).acceptVisitor(m_baseVisitor);
        String param2 = ((AEValueExpr) params.next()).acceptVisitor(m_baseVisitor);
        String param3 = ((AEValueExpr) params.next()).acceptVisitor(m_baseVisitor);

        StringBuilder buffer = new StringBuilder();
        // Both branches prefix the search text with a quote-start escape and no end marker, so the
        // whole search text is matched literally as a regular expression.
        if (m_serverType == SERVER_TYPE.IMPALA) {
            // On Impala the search string is prefixed with \Q so its regex metacharacters match
            // literally; the replacement is escaped below.
            buffer.append("REGEXP_REPLACE(").append(param1).append(", ").append("CONCAT('\\\\Q', ").append(param2).append(")");
            // double every back slash in the replacement string so that it is
            // taken literally by the regex replacement
            buffer.append(", ").append("REGEXP_REPLACE(").append(param3).append(", '\\\\\\\\', '\\\\\\\\\\\\\\\\')");
            buffer.append(")");
        } else {
            // On Hive, each character in the bracketed class, which includes the backslash, is
            // replaced in the replacement text by a backslash followed by the matched character
            // ($0), so the outer REGEXP_REPLACE inserts it literally.
            buffer.append("REGEXP_REPLACE(").append(param1);
            buffer.append(", ").append("CONCAT('\\\\Q', ").append(param2).append(")");
            buffer.append(", ").append("REGEXP_REPLACE(").append(param3).append(", ").append("'[\\\\.\\\\[\\\\]\\\\{\\\\}\\\\(\\\\)\\\\*\\\\+\\\\?\\\\|\\\\^\\\\$\\\\\\\\]'").append(", ").append("'\\\\\\\\$0'")
                    .append(")");
            buffer.append(")");
        }
        return buffer.toString();
    }

    private String translateRight(AEValueExprList arguments) throws ErrorException {
        String param0 = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        String param1 = ((AEValueExpr) arguments.getChild(1)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // The version check decides whether the server has RIGHT; otherwise the start position is
        // computed from the length.
        if (m_serverVersionUtils.supportsRightFunction(m_serverVersion)) {
            // supports native function RIGHT
            buffer.append("RIGHT(").append(param0).append(", ").append(param1).append(")");
        } else {
            // emulate RIGHT with SUBSTR
            buffer.append("SUBSTR(").append(param0).append(", CASE WHEN LENGTH(").append(param0).append(")");
            // Worked example: 'abcdef' with n = 2 starts at 6 - 2 + 1 = 5 and gives 'ef'. 'ab'
            // with n = 5 is shorter than n, so the CASE starts at 1 and returns 'ab' instead of
            // passing a start below 1.
            buffer.append(" < ").append(param1).append(" THEN 1 ELSE CAST(LENGTH(").append(param0).append(") - ").append(param1).append(" + 1 AS INT) END)");
        }
        return buffer.toString();
    }

    private String translateWeek(AEValueExprList arguments) throws ErrorException {
        String param = ((AEValueExpr) arguments.getChild(0)).acceptVisitor(m_baseVisitor);
        StringBuilder buffer = new StringBuilder();
        // Emits WEEK when the version supports it and WEEKOFYEAR otherwise, with the same single
        // argument in both forms.
        buffer.append(true == m_serverVersionUtils.supportsWeekFunction(m_serverVersion) ? "WEEK(" : "WEEKOFYEAR(").append(param).append(")");
        return buffer.toString();
    }
}
