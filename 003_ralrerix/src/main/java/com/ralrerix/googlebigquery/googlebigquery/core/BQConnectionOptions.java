package com.ralrerix.googlebigquery.googlebigquery.core;

/**
 * Object for holding BQ Connection options.
 *
 */
public class BQConnectionOptions
{
    /** The additional projects to include in connection.getMetadata().getTables(...) */
    public String m_additionalProjects;
    /**
     * Only takes effect when m_queryDialect is BIG_QUERY and the caller does not skip large
     * results; the SQL dialect ignores this flag.
     */
    public boolean m_allowLargeResults;
    /** The KMS Key Name to use to encrypt the output table data */
    public String m_KMSKeyName;
    /** The default dataset to use for the connection */
    public String m_defaultDataSet;
    /** Do we need to filter tables in the defaultdataset or not */
    public boolean m_filterTablesOnDefaultDataset;
    /** The number of threads that should fetch the data for the same result set */
    public int m_fetchThreadCount;
    /** The host name to use for the connection */
    public String m_host;
    /** The results dataset to use for large result */
    public String m_largeResultDataset;
    /** The results table to use for large result */
    public String m_largeResultTable;
    /** The total number of rows the driver should fetch from the server per fetch request */
    public long m_maxResults;
    /** The OAuth Access Token to use for the connection */
    public String m_OAuthAccessToken;
    /** The OAuth Client Id to use for the connection */
    public String m_OAuthClientId;
    /** The OAuth Client Secret to use for the connection */
    public String m_OAuthClientSecret;
    /** The file name of private key to use for the connection */
    public String m_OAuthPvtKeyFilePath;
    /** The OAuth Refresh Token to use for the connection */
    public String m_OAuthRefreshToken;
    /** The OAuth email service account to use for the connection */
    public String m_OAuthServiceAcctEmail;
    /** The OAuth authentication mechanism to use for the connection */
    public OAuthMechanism m_OAuthType;
    /** The port to use for the connection */
    public String m_port;
    /** The Project Id to use for the connection */
    public String m_projectId;
    /** The proxy settings */
    public ProxySettings m_proxySettings;
    /** The query dialect in use for the connection */
    public QueryDialect m_queryDialect;
    /** The String Column Length */
    public long m_stringColumnLength;
    /** The timeout for the BigQuery service */
    public long m_timeout;
    /** Whether to request timestamp values as strings */
    public boolean m_timestampFallback;
    /** Whether to use the query cache */
    public boolean m_useQueryCache;

    /** Whether to request Google Drive scope */
    public boolean m_requestGoogleDriveScope;

    /**
     * The minimum size in MBytes of a table to be considered for using the high-throughput API
     */
    public int m_highThroughPutMinTableSize;

    /**
     * Indicates whether the high-throughput API could be used by the driver or not
     */
    public boolean m_enableHighThroughPutAPI;

    /**
     * Indicates whether to force the conditions for
     * using the high-throughput API
     */
    public boolean m_forceHTAPI;

    /**
     * The minimum ratio between a total number of rows and the number of rows present in 1st page of response
     * that should be considered for using the high-throughput API
     */
    public int m_highThroughPutTotalRowsToFirstPageRowsRatio;

    /**
     * Plain holder for proxy values with public fields and no validation of its own.
     */
    public static class ProxySettings 
    {
        public String m_host;
        public int    m_port;
        public String m_uid;
        public String m_pwd;

        /**
         * Leaves the strings null and m_port 0 until they are assigned.
         */
        public ProxySettings() {

        }
    }

    /** The enumeration for the connection authentication mechanism to use. */
    public static enum OAuthMechanism
    {
        SERVICE_ACCOUNT,
        USER_ACCOUNT,
        TOKEN,
        APPLICATION_DEFAULT_CREDENTIALS;
    }

    /** The enumeration for the connection dialect to use. */
    public static enum QueryDialect
    {
        /**
         * With this dialect, large results are used only when m_allowLargeResults is true.
         */
        BIG_QUERY,
        /**
         * With this dialect, large results are used when m_largeResultDataset or
         * m_largeResultTable is non-null, whatever m_allowLargeResults says.
         */
        SQL;
    }

    /** Constructor for this object */
    public BQConnectionOptions()
    {
    }
}
