package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.services.analytics.Analytics;

public class GAnalyticsConfig {
    /**
     * Where the Analytics API and the OAuth token server are reached; the system properties
     * google.rootUrl and google.tokenUrl point them at another server.
     */
    public static String sRootUrl = System.getProperty("google.rootUrl", Analytics.DEFAULT_ROOT_URL);
    public static String sTokenServerUrl = System.getProperty("google.tokenUrl", GoogleOAuthConstants.TOKEN_SERVER_URL);
    public static String sAppName = "MSTRGAnalyticsEngine";
    public static int sRetryTimes = 3;
    public static int sMaxItemsInOneRequest = 10000;
    public static String sParameterSplitRegex = "&";
    /**
     * Groups are the leading word, an optional count and the unit word. Surrounding non-word
     * characters are skipped.
     */
    public static String sDynamicsDate = "\\W*(\\w+)\\s*([0-9]*)\\s*(\\w+)\\W*";
}
