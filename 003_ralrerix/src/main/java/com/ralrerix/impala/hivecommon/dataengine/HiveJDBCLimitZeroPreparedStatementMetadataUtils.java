package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;

/**
 * Rewrites queries to return zero rows so that result metadata can be fetched without loading
 * data.
 */
public class HiveJDBCLimitZeroPreparedStatementMetadataUtils {
    private static final String SELECT_CASE = "SELECT";
    private static String WITH_CASE = "WITH";

    /*
     * param: query should end with the form "LIMIT n" where n is an integer
     * given a query sql statement, search for the last token and make it 0, or append "LIMIT 0"
     * return the new query
     */
    public static String nativeLimitZeroQueryBuilder(String query, IHiveClient hiveClient) {
        // The query is matched on an upper-cased copy. When a native LIMIT is rewritten, the
        // upper-cased tokens are used, so literals in the result are upper-cased as well.
        String trimmedUpperQuery = query.trim().toUpperCase();
        if (trimmedUpperQuery.startsWith(WITH_CASE)) {
            // The WITH prefix is removed from the upper-cased copy, so the main SELECT is matched
            // whatever its case.
            trimmedUpperQuery = HiveJDBCQueryAnalyserUtils.removeWithExpression(trimmedUpperQuery);
        }

        if (trimmedUpperQuery.startsWith(SELECT_CASE)) {
            String[] tokens = query.trim().toUpperCase().split("\\s+");
            String newQuery = "";
            try {
                // This throws if the last token is not an integer, and that case falls through to
                // appending " LIMIT 0". For example, "SELECT a FROM t" becomes "SELECT a FROM t
                // LIMIT 0".
                Integer.parseInt(tokens[tokens.length - 1].trim());
                int blanks = 0;
                // The loop scans backwards from the second-to-last token for LIMIT, counting blank
                // tokens. After splitting on "\\s+", no blank tokens normally remain.
                for (int i = 1; i < tokens.length - 1; i++) {
                    String curToken = tokens[tokens.length - 1 - i];
                    if (curToken.contains("LIMIT")) {
                        break;
                    } else if (curToken.equals("") || curToken.contains("\n") || curToken.contains("\t")) {
                        blanks++;
                    }
                }
                // Example: "SELECT a FROM t LIMIT 10" becomes "SELECT A FROM T LIMIT 0 ", with the
                // trailing space. A query ending in a number with no LIMIT gets " LIMIT 0"
                // appended instead.
                if (tokens[tokens.length - 2 - blanks].trim().toUpperCase().contains("LIMIT")) {
                    tokens[tokens.length - 1] = "0";
                    for (String curToken : tokens) {
                        newQuery = newQuery + curToken + " ";
                    }
                } else {
                    newQuery = query + " LIMIT 0";
                }
            } catch (NumberFormatException e) {
                hiveClient.getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), new String[] {"query not ending with number, limit 0 is attached"}));
                newQuery = query + " LIMIT 0";
            } catch (Exception e) {
                // Any other failure returns the query unchanged, after posting a warning.
                CoreUtils.postWarning(e, hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), "query is not valid");
                newQuery = query;
            }
            return newQuery;
        } else {
            // A query that is not a SELECT is returned as is.
            return query;
        }
    }

    /*
     * param: query should have the form "SELECT TOP n ..." or "SELECT DISTINCT TOP n ..."
     * sets n to 0, or inserts "TOP 0" after SELECT (and after DISTINCT if present)
     */
    public static String translationLimitZeroQueryBuilder(String query, IHiveClient hiveClient) {
        // strip a leading WITH expression so that the main query can be checked for SELECT
        String trimmedUpperQuery = query.trim().toUpperCase();
        String mainQuery = query.trim();
        if (trimmedUpperQuery.startsWith(WITH_CASE)) {
            trimmedUpperQuery = HiveJDBCQueryAnalyserUtils.removeWithExpression(trimmedUpperQuery);
            mainQuery = HiveJDBCQueryAnalyserUtils.removeWithExpression(WITH_CASE + mainQuery.substring(WITH_CASE.length()));
        }

        if (trimmedUpperQuery.startsWith(SELECT_CASE)) {
            // Here the original main query is tokenized, so the rewritten query keeps its case, unlike
            // in the native builder. The WITH clause is kept as written and TOP 0 goes into the main SELECT.
            String[] tokens = mainQuery.split("\\s+");
            String newQuery = query.trim().substring(0, query.trim().length() - mainQuery.length());

            try {
                // A single-token query such as "SELECT" raises an index error here. That error is
                // caught below, and the query is returned unchanged.
                if (tokens[1].trim().toUpperCase().equals("TOP")) {
                    try {
                        Integer.parseInt(tokens[2].trim());
                        tokens[2] = "0";
                        for (String token : tokens) {
                            newQuery = newQuery + token + " ";
                        }
                    } catch (NumberFormatException e) {
                        CoreUtils.postWarning(e, hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), "query is not valid");
                        newQuery = query;
                    }
                    
                } else if (tokens[1].trim().toUpperCase().equals("DISTINCT")) {
                    if (tokens[2].trim().toUpperCase().equals("TOP")) {
                        try {
                            Integer.parseInt(tokens[3].trim());
                            tokens[3] = "0";
                            for (String token : tokens) {
                                newQuery = newQuery + token + " ";
                            }
                        } catch (NumberFormatException e) {
                            CoreUtils.postWarning(e, hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), "query is not valid");
                            newQuery = query;
                        }
                    } else {
                        // Example: "SELECT DISTINCT a FROM t" becomes "SELECT DISTINCT TOP 0 a
                        // FROM t ".
                        newQuery = newQuery + tokens[0]  + " " + tokens[1] + " TOP 0 ";
                        for (int i = 2; i < tokens.length; i++) {
                            newQuery = newQuery + tokens[i] + " ";
                        }
                    }
                } else {
                    // Example: "SELECT a FROM t" becomes "SELECT TOP 0 a FROM t ". Whitespace runs
                    // collapse to single spaces, and a trailing space is added.
                    newQuery = newQuery + tokens[0] + " TOP 0 ";
                    for (int i = 1; i < tokens.length; i++) {
                        newQuery = newQuery + tokens[i] + " ";
                    }
                }
            } catch (Exception e2) {
                CoreUtils.postWarning(e2, hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), "query is not valid");
                newQuery = query;
            }

            return newQuery;
        } else {
            return query;
        }
    }
}
