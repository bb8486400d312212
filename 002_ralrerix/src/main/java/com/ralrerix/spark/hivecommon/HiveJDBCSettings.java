package com.ralrerix.spark.hivecommon;

import java.util.List;

import org.ietf.jgss.GSSCredential;

/**
 * Mutable holder of connection settings; all fields are public and carry no validation or defaults
 * here.
 */
public class HiveJDBCSettings {
	
	// Connection Info
	public String m_host;
	public int m_port;
	public int m_timeout;
	public int m_rowsFetchedPerBlock;
	/**
	 * Column size used to report string columns, as a short.
	 */
	public short m_stringColumnSize;
	/**
	 * Poll interval for asynchronous execution; DEFAULT_ASYNC_EXEC_POLL_INTERVAL is 10.
	 */
	public int m_asyncExecPollInterval;

	// Authentication Info
	public HiveServerType m_hiveServerType;
	public AuthMech m_authMech;
	public String m_username;
	public String m_password;

	// Kerberos and SSL
	public String m_krbRealm;
	public boolean m_enableSSL;
	public String m_krbServiceName;
	public String m_krbHostFQDN;
	public KrbAuthType m_krbAuthType;

	// SSL key and trust stores
	public String m_sslKeyStore;
	/**
	 * Passwords are held as plain strings in this object.
	 */
	public String m_sslKeyStorePwd;
	public String m_sslTrustStore;
	public String m_sslTrustStorePwd;
	public boolean m_allowSelfSigned;
	public boolean m_certNamesMismatch;

	// Application Meta info
	public boolean m_useNativeQuery;
	public String m_connDBType;

	//ANSI SQL metadata emulation
	public String m_Schema;

	public String m_delegationUID;

	// DBMS Info
	public String m_platformDefaultUID;
	public String m_platformDelegationUIDPropertyKey;
	public String m_dbmsName;
	public String m_platformCatalog;
	/**
	 * Version utilities for the target server, used with m_serverVersion for feature checks.
	 */
	public IServerVersionUtils m_platformVersionUtils;
	public IServerVersion m_serverVersion;
	/**
	 * Raw version text, kept next to the parsed m_serverVersion.
	 */
	public String m_strServerVersion;
	public short m_decimalColumnScale;
	public boolean m_switchCataANDSchema;
	public boolean m_preparedStmtGetMetadataLimitZero;

	public HiveJDBCCasePreservingAlias m_columnNameAliaseCase;

	// Enable feature for pushing down filters against the catalog in getTables
	public boolean m_pushdownCatalogFunctionFilters;

	// Transport options
	public TransportMode m_transportMode;
	public String m_httpPath;

	public boolean m_optimizedInsert;
	public boolean m_stripCatalogName;

	public boolean m_supportTimeOnlyTimestamp;

	// configuration with GSS Credential
	public GSSCredential m_userGSSCredential;

	//Server specific index for retrieving result for specific metadata columns
	public int m_tableNameColIndex;
	public int m_isTemporaryColIndex;
	
	// Variable used to determine how long to block the fetch operations after query
	// completion
	public long m_fetchEndWaitTime;

	public boolean m_useCustomCoercionMap;

	// Feature flag for automatic column renaming
	public boolean m_automaticColumnRename;

	// Feature flag for Async function tests
	public boolean m_hiveAsyncQueryTest;

	// Feature flag for host name in Subject Alternative Names during SSL handshake
	public boolean m_hostNameInSAN;
	
	public String m_delegationToken;

	// SSP additional properties
	public boolean m_fastConnect;
	/**
	 * Property names handled as non-SSP, such as "driver" and "url".
	 */
	public List<String> m_nonSSPs;
	public boolean m_socketTimeoutAfterConnected;

	// Advanced Properties
	public ServiceDiscoveryMode m_serviceDiscoveryMode;
	/**
	 * Endpoints used when a service discovery mode is set.
	 */
	public String[] m_serviceDiscoveryEndpoints;

	//AOSS properties
	public int m_AOSSSocketTimeout;

	//ALTUS properties
	public String m_altusClusterName;
	public String m_altusCredFile;
	public String m_altusProfileName;

}
