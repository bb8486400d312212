/*
 * Shared static settings: the client application name, retry count, page size, parameter separator
 * and dynamic date pattern.
 */
package com.ralrerix.database.cloud.GAnalytics;

public class GAnalyticsConfig {
    public static String sAppName = "MSTRGAnalyticsEngine";
    public static int sRetryTimes = 3;
    public static int sMaxItemsInOneRequest = 10000;
    public static String sParameterSplitRegex = "&";
    public static String sDynamicsDate = "\\W*(\\w+)\\s*([0-9]*)\\s*(\\w+)\\W*";
}
