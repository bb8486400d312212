/*
 * Holds every connection setting as a public mutable field, with no methods or validation, so
 * other code fills it in and reads it directly. Unassigned fields keep Java defaults: null for
 * objects, 0 for numbers and false for booleans. The object is passed whole to
 * IServerVersionUtils.preservesAliasCase and resolveDefaultAuthMech, which read it to decide alias
 * casing and the default authentication mechanism.
 */
package com.ralrerix.impala.hivecommon;

import com.ralrerix.impala.hivecommon.api.TEHTTPSettings;
import com.ralrerix.impala.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.impala.jdbc.common.OAuthSettings;
import com.ralrerix.impala.jdbc.common.ProxySettings;
import com.ralrerix.impala.jdbc.common.SSLSettings;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;

import java.util.List;

import org.ietf.jgss.GSSCredential;

public class HiveJDBCSettings {

    // Connection Settings
    public String m_host;
    public int m_port;
    public int m_timeout;
    public int m_rowsFetchedPerBlock;
    public short m_stringColumnSize;
    public int m_asyncExecPollInterval;
    public HiveServerType m_hiveServerType;
    /**
     * Authentication mechanism; IServerVersionUtils.supportsAuthMech and supportsHttp take a value
     * of this type.
     */
    public AuthMech m_authMech;
    public String m_username;
    public String m_password;
    public String m_krbRealm;
    public String m_krbServiceName;
    public String m_krbHostFQDN;
    public KrbAuthType m_krbAuthType;
    public boolean m_useNativeQuery;
    public String m_connDBType;
    public String m_Schema;
    public String m_delegationUID;
    public String m_platformDefaultUID;
    public String m_platformDelegationUIDPropertyKey;
    public String m_dbmsName;
    public String m_platformCatalog;
    /**
     * Version utilities and the version they describe; most IServerVersionUtils checks take
     * m_serverVersion as their argument, and parseServerVersion turns a string such as
     * m_strServerVersion into that type.
     */
    public IServerVersionUtils m_platformVersionUtils;
    public IServerVersion m_serverVersion;
    public String m_strServerVersion;
    public short m_decimalColumnScale;
    public boolean m_switchCataANDSchema;
    public boolean m_preparedStmtGetMetadataLimitZero;
    public HiveJDBCCasePreservingAlias m_columnNameAliaseCase;
    public boolean m_pushdownCatalogFunctionFilters;
    public TransportMode m_transportMode;
    public String m_httpPath;
    public boolean m_optimizedInsert;
    public boolean m_stripCatalogName;
    public boolean m_supportTimeOnlyTimestamp;
    public GSSCredential m_userGSSCredential;
    /**
     * Column positions in table-listing results; HiveCommonJDBC holds matching values, 0 and 1 by
     * default and 1 and 2 for the SPARK210 layout.
     */
    public int m_tableNameColIndex;
    public int m_isTemporaryColIndex;
    public long m_fetchEndWaitTime;
    public boolean m_useCustomCoercionMap;
    public boolean m_automaticColumnRename;
    public boolean m_hiveAsyncQueryTest;
    public String m_delegationToken;
    public boolean m_fastConnect;
    public List<String> m_nonSSPs;
    public boolean m_socketTimeoutAfterConnected;
    public ServiceDiscoveryMode m_serviceDiscoveryMode;
    /**
     * Array of endpoint strings, null until assigned.
     */
    public String[] m_serviceDiscoveryEndpoints;
    public int m_AOSSSocketTimeout;
    public String m_altusCredFile;
    public String m_altusProfileName;
    /**
     * AOSS credentials and SSL settings are kept apart from m_authMech, m_username, m_password and
     * m_serverSSLSettings, so the discovery service and the database server can be configured
     * differently.
     */
    public AuthMech m_AOSS_authMech;
    public String m_AOSS_password;
    public SSLSettings m_AOSS_SSLSettings;
    public String m_AOSS_username;
    public SSLSettings m_serverSSLSettings;
    public String m_altusTrustStoreDir;
    public boolean m_castStringLiteralForInsert;
    public boolean m_castStringParamsForInsert;
    public boolean m_forceSSL;
    public CustomNetworkHooksSettings m_customNetworkHooksSettings;
    public OAuthSettings m_oAuthSettings;
    public String m_krbJaasConfigFile;
    public boolean m_altusUsePrivateIp;
    public boolean m_useResolvedHostname;
    public boolean m_renameJoinColumn;
    public boolean m_disableTranslatedToOriginalQueryFallback;
    public TEHTTPSettings m_thriftHTTPSettings;
    public boolean m_enableDirectResults;
    /**
     * Requested Thrift protocol; isSupportedProtocol in AbstractServerVersionUtils accepts values
     * no later than getHighestClientProtocol in the enum's declaration order.
     */
    public TProtocolVersion m_protocolVersion;
    public boolean m_getTablesWithQuery;
    public boolean m_getSchemasWithQuery;
    public boolean m_getColumnsWithQuery;
    public boolean m_mapEmptyTableTypeToTable;

    public boolean m_enableArrow;
    /**
     * An int, so the per-fetch byte limit tops out at Integer.MAX_VALUE.
     */
    public int m_arrowMaxBytesPerFetch;

    public boolean m_convertCatlogRestrictionToUpperCase;
    public boolean m_arrowTimestampAsString;
    public boolean m_cteQueryResultSet;
    public boolean m_setKeyValueQueryResultSet;
    public boolean m_convertUnionToUnionAll;

    public ProxySettings m_proxySettings;

    public boolean m_setFetchSizeTakesPrecedence;
    public boolean m_enableSetFetchSizeTesting;
    public int m_expectedFetchSize;
    public boolean m_supportsDefaultOrderBy;
    public boolean m_upperCaseResultSetColName;
}
