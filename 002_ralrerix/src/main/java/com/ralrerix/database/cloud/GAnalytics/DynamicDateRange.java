/*
 * Immutable pair of start and end date strings, as produced by the dynamic date range parser.
 */
package com.ralrerix.database.cloud.GAnalytics;

class DynamicDateRange {
  private String startDate;
  private String endDate;

  public DynamicDateRange(String start, String end) {
    startDate = start;
    endDate = end;
  }

  public String GetStartDate() {
    return startDate;
  }

  public String GetEndDate() {
    return endDate;
  }
}
