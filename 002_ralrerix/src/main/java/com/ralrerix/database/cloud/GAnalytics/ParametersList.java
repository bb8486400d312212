package com.ralrerix.database.cloud.GAnalytics;

//---------------------------------------------------------------------
class ParametersList {
	// User account info
	public static String sUserAccount = "Account";  // aka. client id
    /**
     * These names are keys looked up in the parameter map and must match exactly.
     */
    public static String sUserSecret = "Secret";    // in google terms, they are called client secrets
    public static String sRefreshToken = "RefreshToken";
    public static String sAccessToken = "AccessToken";
    
    // database instance parameters
    public static String sAccountID = "AccountID";      // in database instance, the parameter name is "AccountID"
    public static String sWebPropertyID = "WebPropertyID";
    
    // these parameters can be designated by user
    public static String sAccountIDs = "ids";
    
    // main logic
    public static String sStartDate = "start-date";
    public static String sEndDate = "end-date";
    public static String sDynamicDate = "dynamic-date";
    public static String sMetrics = "metrics";
    public static String sDimensions = "dimensions";
    public static String sSort = "sort";
    public static String sFilters = "filters";
    public static String sSegment = "segment";
    // debug
    public static String sPrettyPrint = "prettyPrint";
    // private information
    public static String sUserIP = "userIp";
    public static String sQuotaUser = "quotaUser";
    // paging
    public static String sStartIndex = "start-index";
    /**
     * Values are read with Integer.decode, so hex such as "0x10" is accepted.
     */
    public static String sMaxRecords = "max-results";
    
    public static String sSamplingLevel = "samplingLevel";
    public static String sFields = "fields";
}
//---------------------------------------------------------------------
