package com.ralrerix.hiveserver2.hivecommon;

import com.ralrerix.hive.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.hiveserver2.hivecommon.api.TEHTTPSettings;
import com.ralrerix.hiveserver2.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.hiveserver2.jdbc.common.OAuthSettings;
import com.ralrerix.hiveserver2.jdbc.common.ProxySettings;
import com.ralrerix.hiveserver2.jdbc.common.SSLSettings;

import java.util.List;

import org.ietf.jgss.GSSCredential;

/**
 * This is a per-connection bag of public, mutable fields with no validation. Any field not
 * assigned keeps the Java default of null, 0 or false.
 */
public class HiveJDBCSettings {

    /**
     * hostname of the server to which to connect
     */
    public String m_host;

    /**
     * The TCP Port on which the HS2 server is listening
     */
    public int m_port;

    // Query timeout
    public int m_timeout;

    public int m_rowsFetchedPerBlock;

    // Default value for VARCHAR column
    public short m_stringColumnSize;

    /** The polling interval used for checking whether an asynchronous operation has completed. */
    public int m_asyncExecPollInterval;

    public HiveServerType m_hiveServerType;

    /**
     * This may stay null when the connection string names no mechanism;
     * IServerVersionUtils.resolveDefaultAuthMech picks one in that case.
     */
    public AuthMech m_authMech;

    // User name
    public String m_username;
    // Password
    public String m_password;
    public String m_krbRealm;
    public String m_krbServiceName;
    public String m_krbHostFQDN;
    public KrbAuthType m_krbAuthType;

    public boolean m_useNativeQuery;

    /**
     * Hive or Spark connection
     */
    public String m_connDBType;

    public String m_Schema;

    /**
     * platform delegation UID unique to each driver
     */
    public String m_delegationUID;

    /**
     * platform default UID unique to each driver
     */
    public String m_platformDefaultUID;

    /**
     * platform delegation UID property key unique to each driver
     */
    public String m_platformDelegationUIDPropertyKey;

    /**
     * dbms name output (spark or hive)
     */
    public String m_dbmsName;

    /**
     * default catalog
     */
    public String m_platformCatalog;

    /**
     * version utils class
     */
    public IServerVersionUtils m_platformVersionUtils;

    /** Server version chosen for this specific connection. */
    public IServerVersion m_serverVersion;
    /**
     * This is the string form kept beside m_serverVersion; the two must describe the same version.
     */
    public String m_strServerVersion;

    // The default scale to use for DECIMAL when a rule fails.
    public short m_decimalColumnScale;

    // catalog schema switch boolean
    public boolean m_switchCataANDSchema;

    // If set, the limit of a prepared statement is zeroed before sending the metadata request.
    // Example: "select ignition_key from table limit 0" as a prepared statement to get the metadata.

    public boolean m_preparedStmtGetMetadataLimitZero;

    // How the case of column name aliases is handled.
    public HiveJDBCCasePreservingAlias m_columnNameAliaseCase;

    /**
     * This applies only where IServerVersionUtils.supportPushdownCatalogFilter reports support for
     * the server version.
     */
    public boolean m_pushdownCatalogFunctionFilters;

    public TransportMode m_transportMode;

    public String m_httpPath;

    public boolean m_optimizedInsert;
    public boolean m_stripCatalogName;

    public boolean m_supportTimeOnlyTimestamp;

    // Kerberos GSSCredential
    public GSSCredential m_userGSSCredential;

    /**
     * table name and isTemporary col index used for constructing query
     * for Spark210, the table name col index is 1 and isTemporary col index is 2
     * for others, the table name col index is 0 and isTemporary col index is 1
     */
    public int m_tableNameColIndex;
    /**
     * This must be set together with m_tableNameColIndex, from the matching pair of constants in
     * HiveCommonJDBC.
     */
    public int m_isTemporaryColIndex;

    /**
     * our last poll based on getting handles from actual results returned.
     */
    public long m_fetchEndWaitTime;

    public boolean m_useCustomCoercionMap;
    public boolean m_automaticColumnRename;
    public boolean m_hiveAsyncQueryTest;
    public String m_delegationToken;

    // Enable/disable fast connection feature
    public boolean m_fastConnect;

    // A list of non-SSP general settings
    public List<String> m_nonSSPs;

    // Enable/disable new socketTimeout implementation
    public boolean m_socketTimeoutAfterConnected;

    //
    // Altus/AOSS related configurations below
    //

    public ServiceDiscoveryMode m_serviceDiscoveryMode;

    // Used by Altus/Zookeeper service discovery
    public String[] m_serviceDiscoveryEndpoints;

    // Used by AOSS/Altus service discovery
    public int m_AOSSSocketTimeout;

    // Used by Altus service discovery
    public String m_altusCredFile;

    /**
     * The profile to load from the credentials file.
     */
    public String m_altusProfileName;

    /**
     * The AOSS login uses its own mechanism, user, password and SSL settings, kept apart from
     * m_authMech and the server credentials.
     */
    public AuthMech m_AOSS_authMech;

    /**
     * Used by AOSS. PW for login into AOSS
     */
    public String m_AOSS_password;

    public SSLSettings m_AOSS_SSLSettings;

    public String m_AOSS_username;

    /**
     * These SSL settings apply to the server connection, separate from m_AOSS_SSLSettings.
     */
    public SSLSettings m_serverSSLSettings;

    /**
     * Used by AOSS/Altus. The path of the directory to search for SSL trusted CA certificates for the
     * Altus servers.
     */
    public String m_altusTrustStoreDir;

    // Force SSL for transport
    public boolean m_forceSSL;

    /**
     * The two flags are independent: one governs string literals written into an INSERT, the other
     * string parameters bound to it.
     */
    public boolean m_castStringLiteralForInsert;
    public boolean m_castStringParamsForInsert;

    // Custom token source for network authentication
    public CustomNetworkHooksSettings m_customNetworkHooksSettings;
    /**
     * m_krbJaasConfigFile below also serves as the OAuth configuration file for the OAuth
     * mechanisms.
     */
    public OAuthSettings m_oAuthSettings;

    // This settings could have multiple semantics: jaas config file location for kerberos,
    // oAuthconfig json file for OAUTH_2 and OAUTH_CLIENT_CREDENTIAL
    public String m_krbJaasConfigFile;

    // Always use private IP to communicate with Altus AOSS
    public boolean m_altusUsePrivateIp;

    // specify whether use resolved hostname during inbound connections when operating over SSL
    public boolean m_useResolvedHostname;

    public boolean m_renameJoinColumn;

    public boolean m_disableTranslatedToOriginalQueryFallback;

    public TEHTTPSettings m_thriftHTTPSettings;

    public boolean m_enableDirectResults;

    /**
     * The chosen protocol can be checked with IServerVersionUtils.isSupportedProtocol, which
     * rejects anything above getHighestClientProtocol.
     */
    public TProtocolVersion m_protocolVersion;

    public boolean m_getTablesWithQuery;

    public boolean m_getSchemasWithQuery;

    public boolean m_getColumnsWithQuery;
    
    public boolean m_mapEmptyTableTypeToTable;
    
    public boolean m_enableArrow;
    
    public int m_arrowMaxBytesPerFetch;

    // convert catalog to upper case for restriction
    public boolean m_convertCatlogRestrictionToUpperCase;

    // convert arrow timestamp to string
    public boolean m_arrowTimestampAsString;

    // If true, treat the statement as a CTE and process the result set appropriately
    public boolean m_cteQueryResultSet;
    
    // If true, treat the statement as a \"set key=value\" query and process the result set appropriately
    public boolean m_setKeyValueQueryResultSet;

    // whether UNION in a query is converted to UNION ALL
    public boolean m_convertUnionToUnionAll;
    
    // Proxy settings
    public ProxySettings m_proxySettings;

    /**
     * When set, a fetch size set on the statement overrides m_rowsFetchedPerBlock.
     */
    public boolean m_setFetchSizeTakesPrecedence;
    public boolean m_enableSetFetchSizeTesting;

    // expected fetch size
    public int m_expectedFetchSize;

    /**
     * This matches IServerVersionUtils.hqlSupportsDefaultOrderBy for the connected version.
     */
    public boolean m_supportsDefaultOrderBy;

    // Indicates if the result set column names should be upper cased
    public boolean m_upperCaseResultSetColName;

    // Maximum binary size that can be sent by a server
    public int m_binaryColumnSize;
}
