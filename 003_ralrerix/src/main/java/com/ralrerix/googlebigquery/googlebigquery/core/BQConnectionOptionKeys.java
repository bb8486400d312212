package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.utilities.DSIPropertyKey;

/**
 * Valid connection property keys for the BigQuery driver.
 */
public class BQConnectionOptionKeys extends DSIPropertyKey
{
    /**
     * The name of the connection property for projects to include in
     * connection.getMetadata().getTables(...).
     */
    public static final String ADDITIONAL_PROJECTS = "AdditionalProjects";
    /** The name of the connection property. */
    public static final String ALLOW_LARGE_RESULTS = "AllowLargeResults";
    /** The name of the connection property for KMS encryption. */
    public static final String KMS_KEY_NAME = "KMSKeyName";
    /** The name of the connection property for default dataset. */
    public static final String DEFAULT_DATASET = "DefaultDataset";
    /** The name of the connection property for Filter tables on default dataset. */
    public static final String FILTER_TABLES_ON_DEFAULT_DATASET = "FilterTablesOnDefaultDataset";
    /** The name of the connection property. */
    public static final String FETCH_THREADS_PER_RESULTSET = "FetchThreadsPerResultSet";
    /** The name of the connection property for Host. */
    public static final String HOST = "Host";
    /** The name of the connection property for Preferred localization language for text. */
    public static final String LANGUAGE = "Language";
    /** The name of the connection property for Large result dataset. */
    public static final String LARGE_RESULT_DATASET = "LargeResultDataset";
    /** The name of the connection property for Large result table. */
    public static final String LARGE_RESULT_TABLE = "LargeResultTable";
    /** The name of the connection property. */
    public static final String MAXRESULTS = "MaxResults";
    /** The name of the connection property for OAuth Key File Path. */
    public static final String OAUTH_PVTKEY_PATH = "OAuthPvtKeyPath";
    /** The name of the connection property for OAuth Service Account E-Mail Address. */
    public static final String OAUTH_SERVICE_ACCT_EMAIL = "OAuthServiceAcctEmail";
    /** The name of the connection property for OAuth Access Token. */
    public static final String OAUTH_ACCESS_TOKEN = "OAuthAccessToken";
    /** The name of the connection property for OAuth Client Id. */
    public static final String OAUTH_CLIENT_ID = "OAuthClientId";
    /** The name of the connection property for OAuth Client Secret. */
    public static final String OAUTH_CLIENT_SECRET = "OAuthClientSecret";
    /** The name of the connection property for OAuth Refresh Token. */
    public static final String OAUTH_REFRESH_TOKEN = "OAuthRefreshToken";
    /** The name of the connection property for OAuth authentication mechanism. */
    public static final String OAUTH_TYPE = "OAuthType";
    /** The name of the connection property for Port. */
    public static final String PORT = "Port";
    /** The name of the connection property for Project Id. */
    public static final String PROJECT_ID = "ProjectId";
    /** The name of the connection property for ProxyHost. */
    public static final String PROXY_HOST = "ProxyHost";
    /** The name of the connection property for ProxyPort. */
    public static final String PROXY_PORT = "ProxyPort";
    /** The name of the connection property for ProxyPwd. */
    public static final String PROXY_PWD = "ProxyPwd";
    /** The name of the connection property for ProxyUid. */
    public static final String PROXY_UID = "ProxyUid";
    /** The name of the connection property for Query Dialect. */
    public static final String QUERY_DIALECT = "QueryDialect";
    /** The name of the connection property for String Column Length. */
    public static final String STRING_COULUMN_LENGTH = "StringColumnLength";
    /** The name of the connection property for Timeout. */
    public static final String TIMEOUT = "Timeout";
    /** The name of the connection property for
     * the timestamp_as_string query parameter
     * */
    public static final String TIMESTAMP_FALLBACK = "TimestampFallback";
    /** The name of the connection property. */
    public static final String USE_QUERY_CACHE = "useQueryCache";
    /** The name of the connection property for the
     * drive query parameter
     */
    public static final String REQUEST_GOOGLE_DRIVE_SCOPE = "RequestGoogleDriveScope";

    /**
     * The name of the connection property for the minimum size of a table
     * in MBytes for using the high-throughput API
     */
    public static final String HT_MIN_TABLE_SIZE = "HighThroughPutMinTableSize";

    /**
     * The name of the connection property for indicating whether the
     * high-throughput API could be used if possible by the driver
     * */
    public static final String HT_API_ENABLED = "EnableHighThroughPutAPI";

    /**
     * The name of the connection property for forcing the conditions for
     * using the high-throughput API
     * */
    public static final String HT_API_FORCED = "ForceHTAPI";

    /**
     * The name of the connection property for the minimum ratio of total rows to first page rows
     * that should be considered for using the high-throughput API
     * */
    public static final String HT_MIN_TOTALROWS_TO_FIRSTPAGEROWS_RATIO = "HighThroughPutActivationRatio";
}
