package com.ralrerix.impala.hivecommon.dataengine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiveJDBCQueryAnalyserUtils {
    private static final String WITH_CASE = "WITH";

    /**
     * Returns which kind of query is the input
     *
     * @param sql
     *            the SQL query
     * @return Query execution strategy
     */
    public static String queryAnalysis(String sql) {
        String describe = "DESCRIBE";
        String select = "SELECT";
        // Divide the String in substrings
        String[] subs = sql.split(" ");

        if (subs[0].toUpperCase().equals(describe)) {
            return describe;
        }

        if (subs[0].toUpperCase().equals(select)) {
            return select;
        }

        // Callers compare against this literal string to detect an unknown type.
        return "Type not found";

    }

    /**
     * Parses a USE statement of the form "USE <database>" and returns the database name, or
     * null if the statement is not a USE statement. A database name quoted with "`" may contain
     * escaped graves ("``"); an unquoted name ends at the first whitespace.
     *
     * @param useCommand the USE database command
     *
     * @return the database on which to change to.
     */
    public static String analyzeUseStatement(String useCommand) {
        String dbName; // database to return
        // The lookahead lets "USE`db`" match without a space, while an unquoted name needs
        // whitespace after USE. With DOTALL, the name may span lines.
        Matcher useMatcher = Pattern.compile(
            "\\s*USE(?:(?=`)|\\s+)(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(useCommand);

        // is not Use statement
        if (!useMatcher.matches()) {
            return null;
        }

        // Ok retrieve the DB, two options or `DB` or DB (with whitespace at the end)
        dbName = useMatcher.group(1);
        StringBuilder dbNameBuilder = new StringBuilder();

        if (dbName.startsWith("`")) {
            int i = 1; // start one character later
            for ( ; i < dbName.length(); ++i) {
                char c = dbName.charAt(i);

                if ('`' == c) {
                    // behave depending of cases (end sequence or escaped `)
                    if (dbName.length() > i + 1 && '`' == dbName.charAt(i + 1)) {
                        dbNameBuilder.append(c);
                        ++i; // ignored next one
                        continue;
                    }

                    // end of string, so nothing
                    break;
                }
                dbNameBuilder.append(c);
            }

            // if the extracted name is itself wrapped in graves, strip them
            if (2 <= dbNameBuilder.length() && '`' == dbNameBuilder.charAt(0) && '`' == dbNameBuilder.charAt(dbNameBuilder.length() - 1)) {
                // This strips a second layer of graves. For example, "````x```" yields "`x`" from
                // the loop, and then x.
                dbNameBuilder.deleteCharAt(dbNameBuilder.length() - 1);
                dbNameBuilder.deleteCharAt(0);
            }
        } else {
            int i = 0;
            for ( ; i < dbName.length(); ++i) {
                char c = dbName.charAt(i);

                if (Character.isWhitespace(c)) {
                    // The pattern's greedy "\\s+" leaves no leading whitespace, so the first
                    // character is never whitespace.
                    assert 0 != i; // sanity check (leading whitespace is consumed by the pattern)
                    break;
                }
                dbNameBuilder.append(c);
            }
        }

        return dbNameBuilder.toString(); // return database
    }

    private enum ParseState {
        INITIAL, QUOTE, AFTER_SUBQ
    }

    public static String removeWithExpression(String query) {

        // The check is case-sensitive: callers upper-case the query, or at least its WITH, first;
        // a lower-case "with" is returned unchanged.
        if (!query.startsWith(WITH_CASE)) {
            return query;
        }
        String queryWithOutWith = query.substring(WITH_CASE.length());

        int parenthesisCount = 0;
        ParseState state = ParseState.INITIAL;
        char quoteChar = 0;
        for (int i = 0; i < queryWithOutWith.length(); i++) {
            switch(state) {
                case INITIAL:
                    char currentChar = queryWithOutWith.charAt(i);

                    switch(currentChar) {
                        case '(':
                            parenthesisCount++;
                            break;

                        case '[':
                            state = ParseState.QUOTE;
                            quoteChar = ']';
                            break;

                        case '\'':
                        case '"':
                        case '`':
                            state = ParseState.QUOTE;
                            quoteChar = currentChar;
                            break;

                        case ')':
                            parenthesisCount--;
                            if (parenthesisCount == 0) {
                                state = ParseState.AFTER_SUBQ;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case QUOTE:
                    // This inner loop advances the shared index past the closing quote. A
                    // backslash skips the next character, so an escaped quote does not end the
                    // quote.
                    for (; i < queryWithOutWith.length(); i++) {
                        currentChar = queryWithOutWith.charAt(i);

                        if ('\\' == currentChar) {
                            i++; // skip it and next one
                            // OBS: the next one could be the quote char
                        } else if (quoteChar == currentChar) {
                            // end quote found -> initial state
                            state = ParseState.INITIAL;
                            break;
                        }
                    }
                    break;

                case AFTER_SUBQ:
                    // After a closed CTE body, only commas or whitespace may follow before the
                    // main query starts.
                    currentChar = queryWithOutWith.charAt(i);

                    if (',' == currentChar) {
                        // A comma starts the next CTE. Its name and AS are skipped in the INITIAL
                        // state, which reacts only to brackets and quotes.
                        state = ParseState.INITIAL; // after comma a new subquery expression starts
                        break;
                    }

                    if (Character.isWhitespace(currentChar)) {
                        state = ParseState.AFTER_SUBQ; // multiple whitespace
                        break;
                    }

                    // For example, "WITH x AS (SELECT 1) SELECT * FROM x" returns "SELECT * FROM
                    // x".
                    return queryWithOutWith.substring(i);

                default:
                    break;
            }
        }

        // the query did not have anything else at the end
        return "";
    }

}
