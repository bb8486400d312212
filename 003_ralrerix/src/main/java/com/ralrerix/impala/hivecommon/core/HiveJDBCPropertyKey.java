/*
 * Names the string keys under which connection settings are looked up, as public static final
 * String constants grouped by topic, added to the keys inherited from DSIPropertyKey. The class
 * has no methods and no mutable state, so its only job is to keep the spelling of each key in one
 * place. The Java name of a constant and its key text often differ in wording and case, so a
 * connection string must use the quoted text, not the field name. Changing a quoted value changes
 * the key that users must supply, while renaming a field does not.
 */
package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.dsi.utilities.DSIPropertyKey;

/**
 * Suppresses warnings that constants are unused or could have narrower access; it has no effect at
 * run time.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class HiveJDBCPropertyKey extends DSIPropertyKey {
    // Base properties
    public static final String USERNAME = "UID";
    // The key text is the short form PWD, matching UID above rather than the constant's full name.
    public static final String PASSWORD = "PWD";
    public static final String LANGUAGE = "Language";
    public static final String MODE = "Mode";
    public static final String HOST_KEY = "Host";
    public static final String PORT_KEY = "Port";
    // The key text is ConnSchema, so the schema setting must be written with that prefix.
    public static final String SCHEMA_KEY = "ConnSchema";
    public static final String DEFAULT_STRING_LENGTH_KEY = "DefaultStringColumnLength";
    public static final String HIVE_SERVER_TYPE_KEY = "HiveServerType";

// Security properties
    public static final String AUTH_MECH_KEY = "AuthMech";
    public static final String KRB_REALM_KEY = "KrbRealm";
    public static final String KRB_HOST_FQDN_KEY = "KrbHostFQDN";
    public static final String KRB_SERVICE_NAME_KEY = "KrbServiceName";
    // Unlike the Krb keys above, this text starts with a lower-case letter; keep it exactly as
    // written, since the text is the key.
    public static final String KRB_AUTH_TYPE_KEY = "krbAuthType";
    public static final String SSL_ENABLE = "ssl";
    public static final String SSL_KEYSTORE_KEY = "SSLKeyStore";
    public static final String SSL_KEYSTORE_PWD_KEY = "SSLKeyStorePwd";
    public static final String SSL_TRUSTSTORE_KEY = "SSLTrustStore";
    public static final String SSL_TRUSTSTORE_PWD_KEY = "SSLTrustStorePwd";
    public static final String DELEGATION_UID_KEY = "DelegationUID";
    public static final String CA_ISSUED_CERT_NAMES_MISMATCH_KEY = "CAIssuedCertNamesMismatch";
    public static final String ALLOW_SELF_SIGNED_CERTS_KEY = "AllowSelfSignedCerts";
    public static final String USE_NATIVE_QUERY_KEY = "UseNativeQuery";
    // The constant says CONN_DB_TYPE but the key text is DatabaseType.
    public static final String CONN_DB_TYPE_KEY = "DatabaseType";
    // The text is spelled SocketTimeOut with a capital O, unlike SocketTimeoutAfterConnected
    // further down; the two are distinct keys.
    public static final String SOCKET_TIMEOUT_KEY = "SocketTimeOut";
    public static final String ROWS_FETCHED_PER_BLOCK_KEY = "RowsFetchedPerBlock";
    public static final String DECIMAL_COLUMN_SCALE = "DecimalColumnScale";
    // The key text puts Catalog before Schema, the reverse of the constant name.
    public static final String SWITCH_CATALOG_SCHEMA = "CatalogSchemaSwitch";
    public static final String PREPARED_META_LIMIT_ZERO = "PreparedMetaLimitZero";
    public static final String ZOOKEEPER_INFO = "zk";
    // Despite the constant's wording, the key text is LowerCaseResultSetColumnName; its upper-case
    // counterpart at the end of the class abbreviates Column to Col.
    public static final String LOWERCASE_ALIASE_COLUMNNAME = "LowerCaseResultSetColumnName";
    public static final String PUSHDOWN_CATALOG_FUNCTION_FILTERS = "PushdownCatalogFunctionFilters";
    public static final String TRANSPORT_MODE = "transportMode";
    public static final String USE_SASL = "UseSasl";
    public static final String HTTP_PATH = "httpPath";
    public static final String ALLOW_ALL_HOSTNAMES = "AllowAllHostNames";
    public static final String OPTIMIZED_INSERT = "OptimizedInsert";
    public static final String STRIP_CATALOG_NAME = "StripCatalogName";
    public static final String SUPPORTS_TIME_ONLY_TIMESTAMP = "SupportTimeOnlyTimestamp";
    // This key and the one below differ only by the ID suffix, so they are separate settings.
    public static final String USER_GSSCREDENTIAL_ID = "userGSSCredentialID";
    public static final String USER_GSSCREDENTIAL_PROPERTY_KEY = "userGSSCredential";
    public static final String ASYNC_EXEC_POLL_INTERVAL_KEY = "AsyncExecPollInterval";
    public static final String SHOW_TABLES_TABLE_NAME_COL_IDX_KEY = "ShowTablesTableNameColIdx";
    public static final String SHOW_TABLES_IS_TEMP_TABLE_COL_IDX_KEY = "ShowTablesIsTempTableColIdx";
    public static final String FETCH_END_WAIT_TIME = "FetchEndWaitTime";
    // Enable this property for coercing columns to specific type.
    public static final String CUSTOM_COERCE_TYPE_USAGE = "UseCustomTypeCoercionMap";
    public static final String AUTOMATIC_COLUMN_RENAME = "AutomaticColumnRename";
    public static final String HIVE_ASYNC_QUERY_TEST = "HiveAsyncQueryTest";
    public static final String SUBJECT_ALTERNATIVE_NAMES_HOSTNAMES = "SubjectAlternativeNamesHostNames";
    public static final String DELEGATION_TOKEN_KEY = "DelegationToken";
    public static final String FAST_CONNECTION = "FastConnection";
    public static final String SERVER_VERSION = "ServerVersion";
    public static final String NON_SSP = "NonSSPs";
    public static final String SOCKET_TIMEOUT_AFTER_CONNECTED = "SocketTimeoutAfterConnected";

    // Altus AOSS Properties
    public static final String AOSS_STATUS_ENDPOINTS = "AOSSStatusEndpoints";
    public static final String AOSS_STATUS_REQUEST_TIMEOUT = "AOSSStatusRequestTimeout";
    public static final String ALTUS_CRED_FILE = "AltusCredFile";
    public static final String ALTUS_PROFILE_NAME = "AltusProfileName";
    public static final String SERVICE_DISCOVERY_MODE = "ServiceDiscoveryMode";
    // These AOSS_ prefixed keys are distinct from the base AuthMech, PWD, ssl and UID keys, even
    // though the part after the prefix matches them.
    public static final String AOSS_AUTH_MECH_KEY = "AOSS_AuthMech";
    public static final String AOSS_PASSWORD = "AOSS_PWD";
    public static final String AOSS_SSL_ENABLE = "AOSS_ssl";
    public static final String AOSS_USERNAME = "AOSS_UID";
    public static final String ALTUS_TRUST_STORE_DIR = "AltusTrustStoreDir";
    public static final String CAST_STRING_LITERALS_FOR_INSERT = "CastStringLiteralsForInsert";
    public static final String CAST_STRING_PARAMS_FOR_INSERT = "CastStringParamsForInsert";
    public static final String USE_SERVER_SSL_CONFIGS_FOR_OAUTH_ENDPOINT = "UseServerSSLConfigsForOAuthEndPoint";
    public static final String KRB_JAAS_FILE = "krbJAASFile";

    public static final String ALTUS_USE_PRIVATE_IP = "AltusUsePrivateIP";

    public static final String RENAME_JOIN_COLUMN = "RenameJoinColumn";

    public static final String DISABLE_TRANSLATED_TO_ORIGINAL_QUERY_FALLBACK_KEY = "DisableTranslatedToOriginalQueryFallback";

    public static final String USE_RESOLVED_HOSTNAME = "UseResolvedHostname";

    public static final String USER_AGENT_ENTRY = "UserAgentEntry";

    // The constant drops the Use prefix that the key text UseLegacyUserAgent carries.
    public static final String LEGACY_USER_AGENT = "UseLegacyUserAgent";

    // enable Thrift Session Tag
    public static final String ENABLE_THRIFT_SESSION_TAG = "EnableThriftSessionTag";

    // enable Direct Results
    public static final String ENABLE_DIRECT_RESULTS = "EnableDirectResults";

    public static final String GET_TABLES_WITH_QUERY = "GetTablesWithQuery";

    // Get Columns With Query
    public static final String GET_COLUMNS_WITH_QUERY = "GetColumnsWithQuery";

    // Get Schemas With Query
    public static final String GET_SCHEMAS_WITH_QUERY = "GetSchemasWithQuery";

    // Arrow Properties
    public static final String ENABLE_ARROW = "EnableArrow";
    // The key text MaxBytesPerFetchRequest does not mention Arrow, although the constant is
    // grouped with the Arrow keys.
    public static final String ARROW_FETCH_MAX_BYTES = "MaxBytesPerFetchRequest";
    public static final String ARROW_TIMESTAMP_AS_STRING = "ArrowTimestampAsString";
    public static final String ARROW_NETTY_REFLECTION = "ArrowNettyReflectionProperty";

    // Results Set type for CTE queries
    public static final String CTE_QUERY_RESULTS = "CteReturnsQueryResultSet";
    // The key text is SetKeyValueQueryResultSet, longer than the abbreviated constant name.
    public static final String SET_KEY_VALUE_RS = "SetKeyValueQueryResultSet";

    // fetch size / testing flags
    public static final String SET_FETCH_SIZE_TAKES_PRECEDENCE_KEY = "SetFetchSizeTakesPrecedence";
    public static final String ENABLE_SET_FETCH_SIZE_TESTING = "EnableSetFetchSizeTesting";
    public static final String EXPECTED_FETCH_SIZE = "ExpectedFetchSize";

    public static final String CONVERT_UNION_TO_UNION_ALL = "ConvertUnionToUnionAll";

    // The constant mentions HQL, but the key text is SupportsDefaultOrderBy.
    public static final String HQL_DEFAULT_ORDER_BY = "SupportsDefaultOrderBy";

    // Rename all result set column names to upper case
    public static final String UPPER_CASE_RESULT_SET_COLUMN_NAME = "UpperCaseResultSetColName";
}
