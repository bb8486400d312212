/*
 * Turns a relative date expression such as "this month" or "last 3 weeks" into start and end date
 * strings in yyyy-MM-dd form, measured from a given moment. The expression must match the
 * configured pattern as a whole: a lead word, an optional count and a unit. A lead word containing
 * "this" gives a range from the start of the current unit through now. Any other lead word gives
 * the last N complete units that end before the current one. An expression that does not match
 * gives a range covering just the given day.
 */
package com.ralrerix.database.cloud.GAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GAnalysticsDynamicDateRange {
  /**
   * Compiled once from the shared config regex; the surrounding \W* lets punctuation such as
   * braces around the expression still match.
   */
  protected static Pattern sDynamicsDatePattern = Pattern.compile(GAnalyticsConfig.sDynamicsDate);
  public static DynamicDateRange GetDynamicDateRange(String expression, Date now) {
    Matcher matcher = sDynamicsDatePattern.matcher(expression);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String end = null;
    String start = null;
    int delta = 1;
    Calendar c = Calendar.getInstance();
    c.setTime(now);
    if (matcher.matches()) {
      String aroundKey = matcher.group(1);
      String numKey = matcher.group(2);
      String unit = matcher.group(3);
      // The check is case-sensitive, so "This year" would take the last-N branch unless the caller
      // lowercases it first, as the test does.
      if (aroundKey.contains("this")) {
        //return this ...
        end = sdf.format(now);
        if (unit.contains("year")) {
          c.set(Calendar.DAY_OF_YEAR, 1);
        } else if (unit.contains("month")) {
          c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit.contains("week")) {
          // The week start follows the default locale's first day of week, for example Sunday or
          // Monday.
          c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (unit.contains("day")) {
          //take end date as start
        }
        start = sdf.format(c.getTime());
      } else {
        // return last xx ...
        if (numKey != null) {
          if (numKey.trim().length() < 1)
            delta = 1;
          else
            delta = Integer.parseInt(numKey.trim());
        }

        if (unit.contains("year")) {
          c.set(Calendar.DAY_OF_YEAR, 1);
          c.add(Calendar.DAY_OF_MONTH, -1);
          end = sdf.format(c.getTime());
          c.add(Calendar.YEAR, 1 - delta);
          c.set(Calendar.DAY_OF_YEAR, 1);
        } else if (unit.contains("month")) {
          // Example for "last 3 months" on the 8th: moving to the 1st and then back a day gives
          // the last day of the previous month as the end. Adding 1-3 = -2 months and resetting to
          // the 1st then gives a start three whole months back.
          c.set(Calendar.DAY_OF_MONTH, 1);
          c.add(Calendar.DAY_OF_MONTH, -1);
          end = sdf.format(c.getTime());
          c.add(Calendar.MONTH, 1 - delta);
          c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit.contains("week")) {
          c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
          c.add(Calendar.DAY_OF_MONTH, -1);
          end = sdf.format(c.getTime());
          c.add(Calendar.DAY_OF_MONTH, (1 - delta)*7);
          c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (unit.contains("day")) {
          c.add(Calendar.DAY_OF_MONTH, -1);
          end = sdf.format(c.getTime());
          c.add(Calendar.DAY_OF_MONTH, 1 - delta);
        }
        start = sdf.format(c.getTime());
      }
    } else {
      end = sdf.format(now);
      start = end;
    }
    return new DynamicDateRange(start, end);
  }

  public static DynamicDateRange GetDynamicDateRange(String expression) {
    return GetDynamicDateRange(expression, new Date());
  }
}
