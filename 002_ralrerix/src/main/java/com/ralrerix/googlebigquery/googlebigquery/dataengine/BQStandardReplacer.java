/*
 * Turns one parsed JDBC escape clause into a BigQuery standard SQL fragment. The clause arrives as
 * an escape kind plus a list of text pieces; for function escapes the first piece is the function
 * name. The single replace method switches on the kind. Literals, outer joins, LIMIT/OFFSET and
 * parameter markers are built inline. Scalar functions are matched by upper-cased name and exact
 * piece count, and use helpers from BQAbstractReplacer to wrap arguments, map interval names,
 * build CAST clauses or fall back to the untranslated expression.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.googlebigquery.BigQuery;
import com.ralrerix.googlebigquery.support.EscapeTypes;
import com.ralrerix.googlebigquery.support.IReplacer;

import java.util.ArrayList;

/*
 * This class translates JDBC escape sequences into BigQuery standard SQL.
 */
public class BQStandardReplacer extends BQAbstractReplacer implements IReplacer {
	/* (non-Javadoc)
	 * @see com.ralrerix.googlebigquery.support.IReplacer#replace(com.ralrerix.googlebigquery.support.EscapeTypes, java.util.ArrayList)
	 */
        @Override
	public StringBuilder replace(EscapeTypes type, ArrayList<StringBuilder> param) {		
		// Every branch appends into this new builder, except the fallbacks, which replace it with
		// the builder returned by originalExpression.
		StringBuilder sb = new StringBuilder();
		
		switch (type) {
			
			case TIMESTAMP:
			case TIME:
			case DATE: {
				
				// The kind's text and the first piece are concatenated with no separator, so any
				// space must already be in one of them.
				sb.append(type.toString()).append(param.get(0));
				break;
			}
			
			case OUTERJOIN: {
				
				// The pieces are joined with single spaces inside parentheses, e.g. ["a","LEFT
				// OUTER JOIN","b ON a.k=b.k"] gives "(a LEFT OUTER JOIN b ON a.k=b.k)". An empty
				// list gives "()".
				int size = param.size();
				
				sb.append("(");

				for (int i = 0; i < size; i++) {
					
					sb.append(param.get(i));

					// This skips the space after the last piece, so no space comes before the
					// closing parenthesis.
					if (i != (size - 1)) {
						sb.append(" ");
					}	
				}
			
				sb.append(")");
				break;	
			}

			case LIMIT_OFFSET: {

				// One piece gives "LIMIT n". Two pieces, e.g. ["10","5"], give "LIMIT 10 OFFSET
				// 5". Any other count leaves the builder empty.
				if (1 == param.size()) {
					sb.append("LIMIT").append(" ").append(param.get(0));
				} else if (2 == param.size()) {
					sb.append("LIMIT").append(" ").append(param.get(0)).append(" ").append("OFFSET").append(" ").append(param.get(1));
				}	

				break;
			}

			case FN: {
			
				// Upper-casing makes the name match case-insensitive. Counts in the chain include
				// the name, so a size of 2 means one argument. A name whose count does not match
				// falls through to later branches and finally to originalExpression.
				String functionName = param.get(0).toString().toUpperCase(); 
				
				if (functionName.equals(BigQuery.JDBCScalarFunctions.ASCII.name()) && 2 == param.size()) {
					// The code point array is indexed at offset 0, so only the first character's
					// code is returned.
					sb.append("TO_CODE_POINTS(" + param.get(1) + ")[OFFSET(0)]");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.BIT_LENGTH.name()) && 2 == param.size()) {
					// Bytes times 8 gives bits, e.g. 3 bytes become 24.
					sb.append("BYTE_LENGTH(" + param.get(1) + ")*8");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CHAR.name()) && 2 == param.size()) {
					sb.append("CODE_POINTS_TO_STRING([" + param.get(1) + "])");
				} else if ((functionName.equals(BigQuery.JDBCScalarFunctions.CHAR_LENGTH.name()) || functionName
						.equals(BigQuery.JDBCScalarFunctions.CHARACTER_LENGTH.name())) && 2 == param.size()) {
					sb.append("LENGTH(" + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.INSERT.name()) && 5 == param.size()) {
					// INSERT(s, start, len, repl) keeps the text before start, adds repl, then
					// keeps the text from start+len on. For example, INSERT('abcdef',2,3,'X')
					// gives 'a' + 'X' + 'ef' = 'aXef'.
					sb.append("CONCAT(SUBSTR(" + param.get(1) + ",1," + param.get(2) + "-1)," + param.get(4) + ",SUBSTR(" + param.get(1) + "," + param.get(2) + "+" + param.get(3) + "))");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.LCASE.name()) && 2 == param.size()) {
					sb.append("LOWER(" + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.LEFT.name()) && 3 == param.size()) {
					sb.append("SUBSTR(" + param.get(1) + ",1," + param.get(2) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.LENGTH.name()) && 2 == param.size()) {
					sb.append("CHAR_LENGTH(CAST(" + param.get(1) + " AS STRING))");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.LOCATE.name()) && 3 == param.size()) {
					// LOCATE takes the search text first, while STRPOS takes the source first, so
					// the two arguments are swapped.
					sb.append("STRPOS(" + param.get(2) + "," + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.OCTET_LENGTH.name()) && 2 == param.size()) {
					sb.append("BYTE_LENGTH(" + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.RIGHT.name()) && 3 == param.size()) {
					// A negative start counts from the end: RIGHT('hello',2) becomes
					// SUBSTR('hello',-2,2), which is 'lo'.
					sb.append("SUBSTR(" + param.get(1) + ",-" + param.get(2) + "," + param.get(2) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.SPACE.name()) && 2 == param.size()) {
					sb.append("REPEAT(\" \"," + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.SUBSTRING.name()) && 4 == param.size()) {
					sb.append("SUBSTR(" + param.get(1) + "," + param.get(2) + "," + param.get(3) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.UCASE.name()) && 2 == param.size()) {
					sb.append("UPPER(" + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CURRENT_DATE.name()) || functionName.equals(BigQuery.JDBCScalarFunctions.CURDATE.name())) {
					sb.append("CURRENT_DATE");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CURRENT_TIME.name())) {
					sb.append("CURRENT_TIME");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CURRENT_TIMESTAMP.name())) {
					sb.append("CURRENT_TIMESTAMP");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CURTIME.name())) {
					sb.append("CURRENT_TIME");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.DAYNAME.name()) && 2 == param.size()) {
					// The wrap helper runs on the argument builder before that builder is read
					// into the output, so any change it makes in place appears in the generated
					// SQL.
					wrapDateExpression(param.get(1));
					sb.append("FORMAT_DATE(\"%A\"," + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.DAYOFMONTH.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("EXTRACT(DAY FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.DAYOFWEEK.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("EXTRACT(DAYOFWEEK FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.DAYOFYEAR.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("EXTRACT(DAYOFYEAR FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.HOUR.name()) && 2 == param.size()) {
					wrapTimeExpression(param.get(1));
					sb.append("EXTRACT(HOUR FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.MINUTE.name()) && 2 == param.size()) {
					wrapTimeExpression(param.get(1));
					sb.append("EXTRACT(MINUTE FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.MONTH.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("EXTRACT(MONTH FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.MONTHNAME.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("FORMAT_DATE(\"%B\"," + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.NOW.name())) {
					sb.append("CURRENT_TIMESTAMP");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.QUARTER.name()) && 2 == param.size()) {
					wrapDateExpression(param.get(1));
					sb.append("EXTRACT(QUARTER FROM " + param.get(1) + ")");
				} else if (functionName.equals(BigQuery.JDBCScalarFunctions.SECOND.name()) && 2 == param.size()) {
					wrapTimeExpression(param.get(1));
					sb.append("EXTRACT(SECOND FROM " + param.get(1) + ")");
				} else {
					// functions without arguments (e.g. PI, RAND) have no second element
					String intervalName = param.size() > 1 ? param.get(1).toString().toUpperCase() : "";
					// TIMESTAMPDIFF(interval, start, end) becomes a diff with end first, e.g.
					// (SQL_TSI_HOUR, a, b) gives TIMESTAMP_DIFF(b,a,<mapped unit>). Second, minute
					// and hour use TIMESTAMP_DIFF; day through year use DATE_DIFF. SQL_TSI_WEEK is
					// not listed here, so it falls back.
					if (functionName.equals(BigQuery.JDBCScalarFunctions.TIMESTAMPDIFF.name()) && 4 == param.size()) {						
						if (intervalName.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_SECOND.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MINUTE.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_HOUR.name())) {
							wrapTimestampExpression(param.get(3));
							wrapTimestampExpression(param.get(2));
							sb.append("TIMESTAMP_DIFF(" + param.get(3) + "," + param.get(2) + "," + jdbcToBigQueryIntervalMap.get(intervalName) + ")");
						} else if (intervalName.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_DAY.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MONTH.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_QUARTER.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_YEAR.name())) {
							wrapDateExpression(param.get(3));
							wrapDateExpression(param.get(2));
							sb.append("DATE_DIFF(" + param.get(3) + "," + param.get(2) + "," + jdbcToBigQueryIntervalMap.get(intervalName) + ")");
						} else {
							// Intervals not listed above keep the original escape text instead of
							// producing a partial translation.
							sb = originalExpression(param, sb);
						}	
					} else if (functionName.equals(BigQuery.JDBCScalarFunctions.TIMESTAMPADD.name()) && 4 == param.size()) {						
						// TIMESTAMPADD(interval, count, ts) adds count units to ts. The day-level
						// branch also accepts SQL_TSI_WEEK and casts its DATE_ADD result back to
						// TIMESTAMP, so both branches yield a timestamp.
						if (intervalName.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_SECOND.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MINUTE.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_HOUR.name())) {
							wrapTimestampExpression(param.get(3));
							sb.append("TIMESTAMP_ADD(" + param.get(3) + ",INTERVAL " + param.get(2) + " " + jdbcToBigQueryIntervalMap.get(intervalName) + ")");
						} else if (intervalName.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_DAY.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_WEEK.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_MONTH.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_QUARTER.name()) || intervalName
								.equals(BigQuery.JDBCTimestampInterval.SQL_TSI_YEAR.name())) {
							wrapDateExpression(param.get(3));
							sb.append("CAST(DATE_ADD(" + param.get(3) + ",INTERVAL " + param.get(2) + " " + jdbcToBigQueryIntervalMap.get(intervalName) + ") AS TIMESTAMP)");
						} else {
							sb = originalExpression(param, sb);
						}
					} else {
						if (functionName.equals(BigQuery.JDBCScalarFunctions.WEEK.name()) && 2 == param.size()) {
							wrapDateExpression(param.get(1));
							// %U formats the week-of-year number as text, and the cast turns it
							// into an integer.
							sb.append("CAST(FORMAT_DATE(\"%U\"," + param.get(1) + ") AS INT64)");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.YEAR.name()) && 2 == param.size()) {
							wrapDateExpression(param.get(1));
							sb.append("EXTRACT(YEAR FROM " + param.get(1) + ")");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.ATAN2.name()) && 3 == param.size()) {
							// The two arguments are swapped when passed to BigQuery's ATAN2.
							sb.append("ATAN2(" + param.get(2) + "," + param.get(1) + ")");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.COT.name()) && 2 == param.size()) {
							sb.append("1/TAN(" + param.get(1) + ")");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.DEGREES.name()) && 2 == param.size()) {
							// ACOS(-1) is pi, so degrees = x*180/pi. The parentheses keep an
							// expression argument grouped before the multiply.
							sb.append("(" + param.get(1) + ")*180/ACOS(-1)");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.PI.name())) {
							sb.append("ACOS(-1)");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.RADIANS.name()) && 2 == param.size()) {
							sb.append("(" + param.get(1) + ")*ACOS(-1)/180");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.RAND.name())) {
							sb.append("RAND()");
						} else if (functionName.equals(BigQuery.JDBCScalarFunctions.CONVERT.name()) && 3 == param.size()) {
							// getCastClause may throw for a type pair it cannot map. Any
							// exception, not only those, makes the result the original expression.
							try {
								sb.append(getCastClause(param.get(1).toString(), param.get(2).toString()));
							} catch (Exception e) {
								sb = originalExpression(param, sb);
							}
						} else {
							sb = originalExpression(param, sb);
						}
					}	
				}			
				break;
			}
			
			case PARAM: {

				// A parameter escape always becomes a plain "?" marker.
				sb.append("?");
				break;
			}

			default: {				
				// Kinds without a case produce marker text in the SQL instead of throwing.
				sb.append("NOT IMPLEMENTED: ").append(type.toString());				

				break;
			}
		}

		// The returned builder is never null, but it may be empty, e.g. when LIMIT_OFFSET gets a
		// piece count other than one or two.
		return sb;
	}
}
