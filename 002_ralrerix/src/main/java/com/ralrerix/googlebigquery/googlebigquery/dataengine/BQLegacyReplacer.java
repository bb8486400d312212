/*
 * Translates the parts of a parsed JDBC escape clause into legacy BigQuery SQL text, returning a
 * new builder for each call. replace switches on the escape type. Function escapes take the
 * function name from the first part, upper-case it, and match both the name and the total part
 * count, so arguments start at index 1. Date and time arguments are first passed through
 * fixDateAndTimestampSyntax, which rewrites typed literals into function-call form inside the
 * shared part builder; some are then passed to the inherited wrapTimestampExpression. Unmatched
 * function forms fall back to originalExpression.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.googlebigquery.BigQuery;
import com.ralrerix.googlebigquery.support.EscapeTypes;
import com.ralrerix.googlebigquery.support.IReplacer;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This class implements IReplacer interface for DSIEscaper, so that it can replace the escaped
 * string with the functions in legacy BigQuery SQL.
 */
public class BQLegacyReplacer extends BQAbstractReplacer implements IReplacer {

  /**
   * Compiled with COMMENTS, so the spaces are ignored. The effective pattern is: start of text,
   * optional whitespace, DATE, optional whitespace, then everything from the first quote to the
   * last quote as group 1, matched case-insensitively.
   */
  static final String DATE_PATTERN = "^ (?: \\s* DATE \\s*) (['\"].*['\"])";
  static final String DATE_RESULT = "DATE($1)";
  static final String TIMESTAMP_PATTERN = "^ (?: \\s* TIMESTAMP \\s*) (['\"].*['\"])";
  static final String TIMESTAMP_RESULT = "TIMESTAMP($1)";
 
  @Override
  public StringBuilder replace(EscapeTypes type, ArrayList<StringBuilder> replacementParts) {
    StringBuilder result = new StringBuilder();

    switch (type) {
      case PARAM:
        // A parameter marker stays a plain question mark.
        result.append("?");
        break;
      case OUTERJOIN:
        // Parts are joined with single spaces and wrapped in parentheses; for example parts a and
        // LEFT OUTER JOIN b ON x give (a LEFT OUTER JOIN b ON x).
        int len = replacementParts.size();
        result.append("(");
        for (int i = 0; i < len; i++) {
          result.append(replacementParts.get(i));
          if (i != len - 1) {
            result.append(" ");
          }
        }
        result.append(")");
        break;
      case LIMIT_OFFSET:
        // One part gives LIMIT n, and two give LIMIT n OFFSET m (parts 10 and 5 give LIMIT 10
        // OFFSET 5); any other count leaves the result empty.
        if (1 == replacementParts.size()) {
          result.append("LIMIT").append(" ").append(replacementParts.get(0));
        } else if (2 == replacementParts.size()) {
          result.append("LIMIT").append(" ").append(replacementParts.get(0)).append(" ").append("OFFSET")
              .append(" ").append(replacementParts.get(1));
        }
        break;
      case DATE:
      case TIME:
      case TIMESTAMP:
        // Reuses len declared in the OUTERJOIN case. The parts are space-joined and cast to the
        // escape's own type name, so a DATE escape with part 'v' gives CAST ('v' AS DATE).
        len = replacementParts.size();
        result.append("CAST (");
        for (int i = 0; i < len; i++) {
          result.append(replacementParts.get(i));
          if (i != len - 1) {
            result.append(" ");
          }
        }
        result.append(" AS ").append(type.name()).append(")");
        break;
      case FN:
        // Part 0 is the function name, compared in upper case; the size checks below count it, so
        // a size of 2 means one argument.
        String jdbcFn = replacementParts.get(0).toString().toUpperCase();
        if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.INSERT.name()) && 5 == replacementParts.size()) {
          // INSERT(s, start, n, r) becomes the first start-1 characters of s, then r, then s from
          // position start+n; for example parts INSERT, s, 3, 2, r give
          // CONCAT(LEFT(s,3-1),r,SUBSTR(s,3+2)).
          result.append("CONCAT(LEFT(" + replacementParts.get(1) + "," + replacementParts.get(2)
              + "-1)," + replacementParts.get(4) + "," + "SUBSTR(" + replacementParts.get(1)
              + "," + replacementParts.get(2) + "+" + replacementParts.get(3) + "))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.LCASE.name()) && 2 == replacementParts.size()) {
          result.append("LOWER(" + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.LOCATE.name()) && 3 == replacementParts.size()) {
          // Arguments are swapped: LOCATE(needle, haystack) becomes INSTR(haystack,needle).
          result.append("INSTR(" + replacementParts.get(2) + "," + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.REPEAT.name()) && 3 == replacementParts.size()) {
          // Repeats s n times by right-padding s with itself to LENGTH(s)*n characters.
          result.append("RPAD(" + replacementParts.get(1) + ",LENGTH(" + replacementParts.get(1) + ")*"
              + replacementParts.get(2) + "," + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.SPACE.name()) && 2 == replacementParts.size()) {
          result.append("RPAD(\"\"," + replacementParts.get(1) + ", \" \")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.SUBSTRING.name()) && 4 == replacementParts.size()) {
          result.append("SUBSTR(" + replacementParts.get(1) + "," + replacementParts.get(2) + ","
              + replacementParts.get(3) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.UCASE.name()) && 2 == replacementParts.size()) {
          result.append("UPPER(" + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.CURRENT_DATE.name()) || jdbcFn.equals(BigQuery.JDBCScalarFunctions.CURDATE.name())) {
          result.append("CAST(CURRENT_DATE() AS DATE)");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.CURRENT_TIME.name())) {
          result.append("CAST(CURRENT_TIME() AS TIME)");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.CURRENT_TIMESTAMP.name())) {
          result.append("USEC_TO_TIMESTAMP(NOW())");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.CURTIME.name())) {
          result.append("CAST(CURRENT_TIME() AS TIME)");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.DAYNAME.name()) && 2 == replacementParts.size()) {
          // The argument is rewritten in place first, so a literal such as DATE 'v' becomes
          // DATE('v') before it is cast to STRING and read back as TIMESTAMP.
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("STRFTIME_UTC_USEC(TIMESTAMP(CAST(" + replacementParts.get(1)
              + " AS STRING)), \"%A\")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.DAYOFMONTH.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("DAY(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.DAYOFYEAR.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("DAYOFYEAR(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.DAYOFWEEK.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("DAYOFWEEK(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.MONTH.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("MONTH(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.MONTHNAME.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("STRFTIME_UTC_USEC(TIMESTAMP(CAST(" + replacementParts.get(1)
              + " AS STRING)), \"%B\")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.NOW.name())) {
          result.append("USEC_TO_TIMESTAMP(NOW())");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.QUARTER.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("QUARTER(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.TIMESTAMPDIFF.name()) && 4 == replacementParts.size()) {
          // Only the day interval is translated, and the interval is compared exactly as written,
          // without upper-casing. DATEDIFF receives the end argument (part 3) first and the start
          // argument (part 2) second.
          if (replacementParts.get(1).toString()
              .equals(BigQuery.JDBCTimestampInterval.SQL_TSI_DAY.name())) {
            fixDateAndTimestampSyntax(replacementParts.get(2));
            fixDateAndTimestampSyntax(replacementParts.get(3));
            wrapTimestampExpression(replacementParts.get(2));
            wrapTimestampExpression(replacementParts.get(3));
            result.append("DATEDIFF(" + replacementParts.get(3) + "," + replacementParts.get(2) + ")");
          } else {
            result = originalExpression(replacementParts, result);
          }

        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.TIMESTAMPADD.name()) && 4 == replacementParts.size()) {

          // Only part 3, the timestamp, is normalized; part 2 is the count and is used as written.
          fixDateAndTimestampSyntax(replacementParts.get(3));
          wrapTimestampExpression(replacementParts.get(3));

          String interval = replacementParts.get(1).toString().toUpperCase();
          if (interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_SECOND.name())
              || interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MINUTE.name())
              || interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_HOUR.name())
              || interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_DAY.name())
              || interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MONTH.name())
              || interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_YEAR.name())) {
            // These six intervals are translated one to one through the inherited
            // jdbcToBigQueryIntervalMap, keyed by the upper-cased JDBC interval name.
            result.append("DATE_ADD(" + replacementParts.get(3) + "," + replacementParts.get(2) + ",\""
                + jdbcToBigQueryIntervalMap.get(interval) + "\")");
          } else if (interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_WEEK.name())) {
            // Weeks have no unit of their own here, so the count is multiplied by seven days; a
            // count of 2 gives DATE_ADD(t,2*7,"DAY").
            result.append("DATE_ADD(" + replacementParts.get(3) + "," + replacementParts.get(2) + "*7,\"DAY\")");
          } else if (interval.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_QUARTER.name())) {
            // Quarters are expressed as three months each.
            result.append("DATE_ADD(" + replacementParts.get(3) + "," + replacementParts.get(2) + "*3,\"MONTH\")");
          } else {
            result = originalExpression(replacementParts, result);
          }
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.WEEK.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("WEEK(TIMESTAMP(CAST( " + replacementParts.get(1) + " AS STRING)))");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.YEAR.name()) && 2 == replacementParts.size()) {
          fixDateAndTimestampSyntax(replacementParts.get(1));
          result.append("YEAR(TIMESTAMP(CAST(" + replacementParts.get(1) + " AS STRING)))");
          // Numeric-valued functions
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.ATAN2.name()) && 3 == replacementParts.size()) {
          // Arguments are swapped relative to the parts: parts ATAN2, a, b give ATAN2(b,a).
          result.append("ATAN2(" + replacementParts.get(2) + "," + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.CEILING.name()) && 2 == replacementParts.size()) {
          result.append("CEIL(" + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.COT.name()) && 2 == replacementParts.size()) {
          // Cotangent is written as the reciprocal of TAN.
          result.append("1/TAN(" + replacementParts.get(1) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.MOD.name()) && 3 == replacementParts.size()) {
          result.append(replacementParts.get(1) + " % " + replacementParts.get(2));
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.POWER.name()) && 3 == replacementParts.size()) {
          result.append("POW(" + replacementParts.get(1) + "," + replacementParts.get(2) + ")");
        } else if (jdbcFn.equals(BigQuery.JDBCScalarFunctions.RAND.name())) {
          result.append("RAND()");
        } else {
          // Unknown names, or known names with a different part count, take whatever
          // originalExpression returns.
          result = originalExpression(replacementParts, result);
        }
        break;
      default:
        // The marker text is written into the SQL output instead of throwing an exception.
        result.append("NOT IMPLEMENTED: ").append(type.toString());
    }

    return result;
  }
  
  /**
   * Rewrite literals of the form TIMESTAMP '...' to TIMESTAMP('...') and DATE '...' to DATE('...')
   * so that they work in legacy BigQuery SQL.
   * 
   * @param builder the expression to rewrite in place
   */
  protected void fixDateAndTimestampSyntax(StringBuilder builder) {
    // TIMESTAMP is rewritten before DATE. Its output starts with TIMESTAMP(, so the anchored DATE
    // pattern cannot match it again. For example, timestamp 'v' becomes TIMESTAMP('v'); text that
    // does not start with either keyword is left unchanged.
    String resultString = Pattern.compile(TIMESTAMP_PATTERN,Pattern.CASE_INSENSITIVE | Pattern.COMMENTS).matcher(builder).replaceAll(TIMESTAMP_RESULT);
    resultString = Pattern.compile(DATE_PATTERN,Pattern.CASE_INSENSITIVE | Pattern.COMMENTS).matcher(resultString).replaceAll(DATE_RESULT);
    // The caller's builder is overwritten, so the rewrite is seen through the same reference held
    // in replacementParts.
    builder.setLength(0);
    builder.append(resultString);
  }

}
