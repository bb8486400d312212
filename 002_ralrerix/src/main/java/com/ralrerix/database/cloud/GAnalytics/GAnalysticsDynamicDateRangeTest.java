/*
 * Self-checking console harness for the dynamic date parser. Each case in main builds a full query
 * string with a dynamic-date parameter, parses it back through the parameters class and evaluates
 * the expression against a fixed reference day. It then compares the resulting start and end with
 * the expected pair. The static counters tally cases and failures and are printed at the end.
 */
package com.ralrerix.database.cloud.GAnalytics;

import java.util.Calendar;

public class GAnalysticsDynamicDateRangeTest {
  /**
   * The base query ends in "&" so that the dynamic-date parameter appended by ComposeTestQuery
   * becomes its own key.
   */
  public static final String sQuery = "ids=ga:0000000&dimensions=ga:date,ga:browser,ga:browserVersion&metrics=ga:sessions,ga:bounceRate,ga:percentNewSessions,ga:pageviewsPerSession,ga:avgSessionDuration&segment=gaid::-1&filters=ga:sessions>0&sort=-ga:date,-ga:sessions&max-results=10000&";

  /**
   * Shared across all Test calls; VerifyTestResult bumps the total on every case and the failure
   * count on each mismatch.
   */
  public static int sTotalCase = 0;
  public static int sFailedCase = 0;
  public static void main(String[] args) {
    Test("This year", new DynamicDateRange("2018-01-01", "2018-08-08"));
    Test("Last year",new DynamicDateRange("2017-01-01", "2017-12-31"));
    Test("Last 3 year", new DynamicDateRange("2015-01-01", "2017-12-31"));
    Test("This month", new DynamicDateRange("2018-08-01", "2018-08-08"));
    Test("Last month",new DynamicDateRange("2018-07-01", "2018-07-31"));
    Test("Last 3 months",new DynamicDateRange("2018-05-01", "2018-07-31"));
    Test("This week",new DynamicDateRange("2018-08-05", "2018-08-08"));
    Test("Last week",new DynamicDateRange("2018-07-29", "2018-08-04"));
    Test("Last 3 weeks",new DynamicDateRange("2018-07-15", "2018-08-04"));
    Test("This day",new DynamicDateRange("2018-08-08", "2018-08-08"));
    Test("Last day",new DynamicDateRange("2018-08-07", "2018-08-07"));
    Test("Last 3 days",new DynamicDateRange("2018-08-05", "2018-08-07"));
    System.out.println("Total Case: " + sTotalCase);
    System.out.println("Failed Case: " + sFailedCase);
    System.out.println("Finished");
  }

  public static DynamicDateRange GetDynamicStartAndEndDate(String query) {
    // Lowercasing matters because the parser checks for "this" case-sensitively.
    String dynamicDate = new GAnalyticsParameters(query, "&").GetCloudServiceParametersMap().get(ParametersList.sDynamicDate).trim().toLowerCase();
    Calendar c = Calendar.getInstance();
    // Only year, month and day are set, so the time of day stays the current one; the expected
    // ranges in main assume this fixed day.
    c.set(2018, Calendar.AUGUST, 8);
    return GAnalysticsDynamicDateRange.GetDynamicDateRange(dynamicDate, c.getTime());
  }

  public static void VerifyTestResult(String testCase, DynamicDateRange expected, DynamicDateRange result) {
    ++sTotalCase;
    System.out.println("test case '" + testCase + "':");
    // The expected values are never null here, so a null start or end from the parser simply
    // counts as a failure.
    if (expected.GetStartDate().equals(result.GetStartDate()) && expected.GetEndDate().equals(result.GetEndDate()))
      System.out.println("test case '" + testCase + "' succeeded");
    else {
      System.out.println("test case '" + testCase + "' failed");
      System.out.println("expected:");
      System.out.println("\tstart date: " + expected.GetStartDate());
      System.out.println("\tend date: " + expected.GetEndDate());
      System.out.println("actual:");
      System.out.println("\tstart date: " + result.GetStartDate());
      System.out.println("\tend date: " + result.GetEndDate());
      ++sFailedCase;
    }
  }

  public static String ComposeTestQuery(String expression) {
    // Wraps the expression in braces, which the parser's surrounding \W* absorbs.
    return sQuery + "dynamic-date={" + expression +"}";
  }

  public static void Test(String expression, DynamicDateRange expected) {
    VerifyTestResult(expression, expected, GetDynamicStartAndEndDate(ComposeTestQuery(expression)));
    System.out.println();
  }
}
