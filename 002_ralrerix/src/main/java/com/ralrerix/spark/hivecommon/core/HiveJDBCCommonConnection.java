/*
 * Implements the shared part of a Hive JDBC connection. The constructor sets default connection
 * properties, builds a thread pool and takes the client factory from the driver singleton.
 * establishConnection reads the connection-string settings from the request map into a new
 * HiveJDBCSettings, picks a service discovery mode, and resolves transport mode and auth mechanism
 * against each other. It then creates the Hive client through the factory, sometimes twice to
 * change the socket timeout, and sends each key not consumed locally to the server as a SET
 * command. m_definedSettings records which keys were consumed, and the statement, delegation-token
 * and disconnect methods all act on the client that establishConnection stores, so it must run
 * first. Subclasses supply license handling, log naming, the default port and driver-specific
 * settings.
 */
package com.ralrerix.spark.hivecommon.core;

import com.ralrerix.spark.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.spark.dsi.core.impl.DSILogger;
import com.ralrerix.spark.dsi.core.interfaces.IEnvironment;
import com.ralrerix.spark.dsi.core.interfaces.IStatement;
import com.ralrerix.spark.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.spark.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.spark.dsi.core.utilities.Variant;
import com.ralrerix.spark.dsi.exceptions.BadAuthException;
import com.ralrerix.spark.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.spark.hivecommon.AuthMech;
import com.ralrerix.spark.hivecommon.BrandingPreferences;
import com.ralrerix.spark.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.HiveServerType;
import com.ralrerix.spark.hivecommon.IServerVersion;
import com.ralrerix.spark.hivecommon.KrbAuthType;
import com.ralrerix.spark.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.spark.hivecommon.TransportMode;
import com.ralrerix.spark.hivecommon.api.HS2Client;
import com.ralrerix.spark.hivecommon.api.IHiveClient;
import com.ralrerix.spark.hivecommon.api.IHiveClientFactory;
import com.ralrerix.spark.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.hivecommon.utils.HiveCommonGSSCredentialMap;
import com.ralrerix.spark.jdbc.common.CommonCoreUtils;
import com.ralrerix.spark.jdbc.common.ProductInfoHandler;
import com.ralrerix.spark.jdbc.core.LoginTimeoutConnection;
import com.ralrerix.spark.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.spark.jdbc.utils.ParseQueryUtils;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.LogLevel;
import com.ralrerix.spark.support.LogUtilities;
import com.ralrerix.spark.support.Warning;
import com.ralrerix.spark.support.WarningCode;
import com.ralrerix.spark.support.exceptions.DiagState;
import com.ralrerix.spark.support.exceptions.ErrorException;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.ietf.jgss.GSSCredential;

/**
 * Common Connection for Hive Driver.
 *
 */
public abstract class HiveJDBCCommonConnection extends LoginTimeoutConnection 
{
	/**
	 * Constructor.
	 * 
	 * @param environment
	 *            - the environment that this connection is created from.
	 * 
	 * @throws ErrorException
	 */
	protected HiveJDBCCommonConnection(IEnvironment environment) throws ErrorException 
	{
		// The base class is initialized first because setDefaultProperties, called next, writes
		// through setProperty, which this class does not define.
		super(environment);

		// Set default connection properties.
		setDefaultProperties();

		// The pool has a core size of 0, an unbounded maximum, a 60-second keep-alive for idle
		// threads and a SynchronousQueue, which holds no elements, so a submitted task is handed
		// straight to a thread instead of waiting in a queue.
		m_threadPool = new ThreadPoolExecutorExt(0, Integer.MAX_VALUE, 60,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		
		// The cast requires the driver singleton to be a HiveJDBCCommonDriver. The factory stored
		// here also decides, in both establishConnection and updateConnectionSettings, which
		// service discovery modes may be chosen.
		m_factory = ((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getClientFactory();
	}

	/**
	 * Only an HS2Client can cancel a delegation token. Any other client type gets an
	 * unsupported-operation error, and so does a connection whose client is still null. Errors
	 * from the client are rethrown as CANCEL_DELEGATION_TOKEN_ERR, carrying the client's message
	 * and the token string.
	 */
	public void cancelDelegationToken(
			String tokenStr)
			throws ErrorException 
	{
		// instanceof is false for null, so calling this before establishConnection has created
		// m_hiveClient takes the unsupported-operation branch instead of throwing a
		// NullPointerException.
		if (m_hiveClient instanceof HS2Client) 
		{
			try 
			{
				((HS2Client) m_hiveClient).cancelDelegationToken(tokenStr);
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CANCEL_DELEGATION_TOKEN_ERR
										.name(), new String[] {
										e.getMessage(), tokenStr });

				// The client's exception is chained as the cause so callers can still reach the
				// transport-level failure.
				exep.initCause(e);
				throw exep;
			}
		} 
		else 
		{
			throw HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR
									.name(), "cancelDelegationToken");
		}
	}

	/**
	 * Only the thread pool is shut down here, and the Hive session is left to disconnect. shutdown
	 * stops new tasks from being accepted but lets tasks already running finish.
	 */
	@Override
	public void close() {
		// Prepare for destruction...
		LogUtilities.logFunctionEntrance(getConnectionLog());

		// Shutdown thread pool.
		m_threadPool.shutdown();
	}

	@Override
	public IStatement createStatement() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());

		// Each statement receives this connection and the request map saved by
		// establishConnection, so statements created before a connection is established get a null
		// map.
		return new HiveJDBCStatement(this, m_requestMap);
	}

	/**
	 * Closes the server-side session, which drops all server state tied to it, but keeps the
	 * client reference, so getHiveClient still returns the closed client afterwards.
	 */
	@Override
	public void disconnect() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());

		// NOTE: All state on the server associated with this session is closed.
		if (null != m_hiveClient) {
			m_hiveClient.closeSession();
		}
	}

	/**
	 * Settings are read in a fixed order because later ones depend on earlier ones. The discovery
	 * mode fills host, port and endpoints. ssl and transportMode feed auth-mechanism resolution,
	 * and AuthMech can itself rewrite transport mode and SSL. The final auth mechanism decides
	 * whether UID and PWD are required, and UseNativeQuery must be known before StripCatalogName
	 * is read. A bad value for most numeric settings falls back to its default with a warning,
	 * while ssl, UseSasl, SubjectAlternativeNamesHostNames, UseNativeQuery and several others
	 * throw instead. connTimeout is in seconds.
	 */
	@Override
	public void establishConnection(
			ConnSettingRequestMap requestMap,	
			int connTimeout)
			throws ErrorException, BadAuthException 
	{
		// Begin logging this function call.
		CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(),
				requestMap, 2, 6, 4, 1004);

		// Save the request map for use when creating statements.
		m_requestMap = requestMap;

		// Create a new settings object.
		m_settings = new HiveJDBCSettings();

		// Set implementation-related default values for driver settings
		setImplementationDefaultSettings();

		// Load settings from the request map.
		m_definedSettings.put("Host", true);
        // Host is marked as defined just above, before it is actually read further down, and
        // DatabaseType is required. Every key put into m_definedSettings is held back from the SET
        // commands sent after the session opens.
        m_settings.m_connDBType = getRequiredSetting("DatabaseType", requestMap).getString();
        m_definedSettings.put("DatabaseType", true);

		// These defaults are assigned after setImplementationDefaultSettings, so any of these
		// fields that a subclass sets there is overwritten here. The port is replaced again by the
		// discovery-mode helpers, and a timeout of 0 ms means no socket timeout.
		m_settings.m_port = 10000;
		m_settings.m_timeout = 0;
		m_settings.m_rowsFetchedPerBlock = 10000;
		m_settings.m_stringColumnSize = 255;
		m_settings.m_asyncExecPollInterval = 10;
		m_settings.m_authMech = AuthMech.NOAUTH;
		m_settings.m_useNativeQuery = false;
		m_settings.m_decimalColumnScale = 10;
		// The catalog/schema switch default comes from branding. When it ends up true,
		// m_stripCatalogName is forced to false further down.
		m_settings.m_switchCataANDSchema = BrandingPreferences.defaultCatalogSchemaSwitch;
		m_settings.m_preparedStmtGetMetadataLimitZero = false;
		m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.SERVER_DETERMINED;
		m_settings.m_enableSSL = false;

		// By default, push down catalog function filters.
		m_settings.m_pushdownCatalogFunctionFilters = true;

		// Validate the license, and throw an exception if it is invalid.
		validateLicenseFile();

		// Initialize method parameter-specific information to default value.
		m_settings.m_optimizedInsert = false;
		// OptimizedInsert is marked as defined without being read, so a value given in the
		// connection string is never forwarded to the server.
		m_definedSettings.put("OptimizedInsert", true);
		m_settings.m_stripCatalogName = true;
		m_settings.m_supportTimeOnlyTimestamp = false;
		m_settings.m_automaticColumnRename = false;
		// These column indices are placeholders; after the client is created they are replaced by
		// the values for the detected server version and then by any user overrides.
		m_settings.m_tableNameColIndex = 0;
		m_settings.m_isTemporaryColIndex = 1;

		m_settings.m_fetchEndWaitTime = 5;

		// NonSSPs
		m_settings.m_nonSSPs = new ArrayList<String>();
		// driver and url are always excluded from the forwarded SET commands; the NonSSPs setting
		// adds more names to this list later.
		m_settings.m_nonSSPs.add("driver");
		m_settings.m_nonSSPs.add("url");

		// Default is to Auto-Detect the Server Version
		m_settings.m_serverVersion = m_settings.m_platformVersionUtils.parseServerVersion("AUTO", m_log);
		Variant serverVersionSetting = getOptionalSetting("ServerVersion", requestMap);
		m_definedSettings.put("ServerVersion", true);

		// If parsing fails, m_strServerVersion already holds the raw string while m_serverVersion
		// keeps the AUTO result, and only a warning is posted.
		if (null != serverVersionSetting) {
			try {
				m_settings.m_strServerVersion = serverVersionSetting.getString();
				IServerVersion serverVersion = m_settings.m_platformVersionUtils
						.parseServerVersion(serverVersionSetting.getString(), m_log);
				m_settings.m_serverVersion = serverVersion;

			} catch (Exception e) {
				// Warnings here and throughout are posted only when a warning listener is
				// registered; otherwise the fallback happens silently.
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
													.name(), new String[] {
													serverVersionSetting.getString(),
													"ServerVersion" }));
				}
			}
		}

		// FastConnection
		m_settings.m_fastConnect = false;
		Variant fastConnectionSetting = getOptionalSetting("FastConnection",
				requestMap);
		m_definedSettings.put("FastConnection", true);
		if (null != fastConnectionSetting) {
			try {
				// Only the exact value 1 turns fast connection on; 0, 2 or any other integer
				// leaves it off, and a non-integer keeps the default and posts a warning.
				final boolean fastConnect = fastConnectionSetting.getInt() == 1 ? true
						: false;
				m_settings.m_fastConnect = fastConnect;
			} catch (Exception e) {
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
													.name(), new String[] {
													fastConnectionSetting
															.getString(),
													"FastConnection", "0, 1" }));
				}
			}
		}

		// Host is a required field.
		// We need to set host name or zk host name.
		Variant hostSetting = getRequiredSetting("Host", requestMap);

		// Check service discovery mode setting for explicitly no_service_discovery.
		Variant serviceDiscoveryModeSetting = getOptionalSetting("ServiceDiscoveryMode", requestMap);
		// The discovery mode string stays null when the setting is absent, which sends control to
		// the detection chain below.
		String serviceDiscoveryMode = null;
		if(null != serviceDiscoveryModeSetting) {
			serviceDiscoveryMode = serviceDiscoveryModeSetting.getString();
		}

		// No service
		if (null != serviceDiscoveryMode && serviceDiscoveryMode.equalsIgnoreCase(ServiceDiscoveryMode.NO_SERVICE_DISCOVERY.name())) {
			// Always set to NOSERVICE mode if set explicitly.
			setNoServiceDiscovery(requestMap, hostSetting);
		} else {
			// Check all other service discovery mode.
			Variant aossStatusEndpointsSetting = getOptionalSetting("AOSSStatusEndpoints", requestMap);
			// An explicit NO_SERVICE_DISCOVERY has already been handled; otherwise the order of
			// precedence is zk, then AOSSStatusEndpoints, then Altus, then none. Each branch also
			// requires the factory to support that mode, so a zk key on a factory without
			// ZooKeeper support falls through to the next check.
			Variant zkSetting = getOptionalSetting("zk", requestMap);

			// Zookeeper
			if (null != zkSetting && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ZOOKEEPER, getConnectionLog())) {
				// ZooKeeper mode takes its endpoints from the zk value and forces HiveServer2.
				setZookeeperServiceDiscovery(requestMap, zkSetting);
			}

			// AOSS
			else if (null != aossStatusEndpointsSetting && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.AOSS, getConnectionLog())) {
				// AOSS mode takes its endpoints from AOSSStatusEndpoints and forces HiveServer2.
				setAOSSServiceDiscovery(requestMap, aossStatusEndpointsSetting);
			}

			// Altus
			else if (((null != hostSetting && isAltusCluster(hostSetting)) || (null != serviceDiscoveryMode && ServiceDiscoveryMode.ALTUS.name().equalsIgnoreCase(serviceDiscoveryMode)))
					&& m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ALTUS, getConnectionLog())) {
				// Altus is chosen when the host name does not resolve through DNS (isAltusCluster)
				// or the mode is given explicitly as ALTUS. Either way the factory must support
				// it, and the DNS lookup runs on every connection attempt that reaches this test.
				setAltusServiceDiscovery(requestMap, hostSetting);
			}

			// NoService
			else {
				// No ZK/AOSS/ALTUS is found, set to NO_SERVICE_DISCOVERY mode.
				setNoServiceDiscovery(requestMap, hostSetting);
			}
		}

		// Load setting for ssl.
		Variant sslSetting = getOptionalSetting("ssl", requestMap);
		// ssl is read before AuthMech because the NOAUTH_SSL and SASL_PLAIN_UIDPWD_SSL mechanisms
		// can still switch SSL on afterwards.
		m_definedSettings.put("ssl", true);
		if (null != sslSetting) {
			try {
				// The local named fastConnect holds the ssl choice here: 1 enables SSL, any other
				// integer disables it, and a non-integer value throws CONN_CONF_ERROR instead of
				// posting a warning.
				final boolean fastConnect = sslSetting.getInt() == 1 ? true
						: false;
				if (fastConnect) {
					m_settings.m_enableSSL = true;
				} else {
					m_settings.m_enableSSL = false;
				}
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
								.name(), new String[] { "ssl",
								sslSetting.getString(), "0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}

		// Load settings for transport mode.
		if (m_settings.m_platformVersionUtils.usesTransportMode()) {
			// We get the transport mode according to the setting.
			Variant transportModeSetting = getOptionalSetting("transportMode",
					requestMap);
			// transportMode is read only when the platform utilities say this server uses a
			// transport mode; otherwise SASL is fixed and UseSasl is read instead.
			m_definedSettings.put("transportMode", true);
			if (transportModeSetting != null) {
				try {
					final String settingStr = transportModeSetting.getString();
					// The flag is set before the value is matched and cleared again for an
					// unrecognized value, so only http, binary or sasl count as a user choice when
					// the auth mechanism is checked later.
					m_transportModeSpecifiedByUser = true;
					// http is accepted only if the server version supports HTTP transport. For
					// example, transportMode=http against a version without it falls to the last
					// branch, which sets SASL, clears the user flag and posts an invalid-transport
					// warning.
					if (settingStr.equalsIgnoreCase("http") && m_settings.m_platformVersionUtils.supportsHttpTransportMode(m_settings.m_serverVersion) ) {
						m_settings.m_transportMode = TransportMode.HTTP;
					} else if (settingStr.equalsIgnoreCase("binary")) {
						m_settings.m_transportMode = TransportMode.BINARY;
					} else if (settingStr.equalsIgnoreCase("sasl")) {
						m_settings.m_transportMode = TransportMode.SASL;
					} else {
						// Use SASL as default transport mode/
						m_settings.m_transportMode = TransportMode.SASL;
						m_transportModeSpecifiedByUser = false;
						// If setting string is invalid, post warning
						if (null != getWarningListener()) {
							getWarningListener()
									.postWarning(
											new Warning(
													WarningCode.GENERAL_WARNING,
													101,
													HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR
															.name(),
													new String[] { transportModeSetting
															.getString() }));
						}
					}
				} catch (Exception e) {
					// Use SASL as default transport mode/
					m_settings.m_transportMode = m_settings.m_transportMode = TransportMode.SASL;
					// A failure reading the value has the same outcome as an unrecognized string:
					// SASL with the user flag cleared.
					m_transportModeSpecifiedByUser = false;
					// If getting the setting fails, post warning
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR
														.name(),
												new String[] { transportModeSetting
														.getString() }));
					}
				}
			} else {
				// Transport mode is not set, use SASL.
				m_settings.m_transportMode = TransportMode.SASL;
			}
		} else {
			// The server doesn't use transport mode.
			m_settings.m_transportMode = TransportMode.SASL;
			// If UseSasl is set to 0, user name and password authentication
			// uses the binary transport.
			Variant useSaslSetting = getOptionalSetting("UseSasl", requestMap);
			// UseSasl matters only on servers without a transport mode. There m_useSasl, which
			// starts true, decides whether a defaulted UIDPWD mechanism switches to BINARY.
			m_definedSettings.put("UseSasl", true);
			if (useSaslSetting != null) {
				try {
					// Only 1 keeps SASL; 0 or any other integer sets m_useSasl false, and a
					// non-integer value throws a configuration error.
					m_useSasl = (useSaslSetting.getInt() == 1 ? true : false);
				} catch (Exception e) {
					ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
							.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
									.name(), new String[] { "UseSasl",
									useSaslSetting.getString(), "0 , 1" });
					exep.initCause(e);
					throw exep;
				}
			}

		}
		// Load settings for HTTP path.
		if (TransportMode.HTTP == m_settings.m_transportMode) {
			// httpPath is read only after the transport mode is settled on HTTP.
			Variant httpPathSetting = getOptionalSetting("httpPath", requestMap);
			m_definedSettings.put("httpPath", true);
			if (httpPathSetting != null) {
				m_settings.m_httpPath = httpPathSetting.getString();
			}
		}

		Variant authMechSetting = getOptionalSetting("AuthMech", requestMap);
		m_definedSettings.put("AuthMech", true);
		if (null != authMechSetting) {
			try {
				int authMechInt = authMechSetting.getInt();
				// The integer is an index into AuthMech.values(). A value outside 0 to length-1
				// leaves the NOAUTH default in place and m_authMechSpecifiedByUser false, with no
				// warning.
				if (authMechInt < AuthMech.values().length && authMechInt >= 0) {
					m_settings.m_authMech = AuthMech.values()[authMechInt];
					m_authMechSpecifiedByUser = true;

					// Remove the special options for Nonauth ssl
					// in favor of transport mode settings
					if (AuthMech.NOAUTH_SSL == m_settings.m_authMech) {
						// The two SSL-suffixed mechanisms are split into a plain mechanism plus a
						// transport mode and SSL on: NOAUTH_SSL becomes NOAUTH over BINARY, and
						// SASL_PLAIN_UIDPWD_SSL becomes UIDPWD over SASL. This overrides any
						// transport mode read above.
						m_settings.m_authMech = AuthMech.NOAUTH;
						m_settings.m_transportMode = TransportMode.BINARY;
						m_settings.m_enableSSL = true;
					} else if (AuthMech.SASL_PLAIN_UIDPWD_SSL == m_settings.m_authMech) {
						m_settings.m_authMech = AuthMech.UIDPWD;
						m_settings.m_transportMode = TransportMode.SASL;
						m_settings.m_enableSSL = true;
					}

					// Auth mech is invalid for the transport mode if
					// transport mode is http, but auth mech is neither pwd
					// nor sasl
					if ((TransportMode.HTTP == m_settings.m_transportMode)
							&& (AuthMech.UIDPWD != m_settings.m_authMech)
							&& (AuthMech.SASL_KERBEROS != m_settings.m_authMech)) {
						// Over HTTP only UIDPWD and SASL_KERBEROS are usable. Any other mechanism
						// produces two warnings, one for the invalid mechanism and one for the
						// fallback, and is replaced by UIDPWD, which then counts as a default
						// rather than a user choice.
						if (null != getWarningListener()) {
							getWarningListener()
									.postWarning(
											new Warning(
													WarningCode.GENERAL_WARNING,
													101,
													HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR
															.name(),
													new String[] { m_settings.m_authMech
															.toString() }));
						}
						m_settings.m_authMech = AuthMech.UIDPWD;
						m_authMechSpecifiedByUser = false;

						if (null != getWarningListener()) {
							getWarningListener()
									.postWarning(
											new Warning(
													WarningCode.GENERAL_WARNING,
													101,
													HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT
															.name(),
													new String[] { m_settings.m_authMech
															.toString() }));
						}
					}

					// When the user chose the transport mode, the mechanism must fit it according
					// to isAuthMechValid. For example, transportMode=binary with SASL_KERBEROS is
					// rejected and replaced by the platform default, with a warning.
					if (m_transportModeSpecifiedByUser) {
						if (!isAuthMechValid(m_settings)) {
							m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
							m_authMechSpecifiedByUser = false;

							if (null != getWarningListener()) {
								getWarningListener()
										.postWarning(
												new Warning(
														WarningCode.GENERAL_WARNING,
														101,
														HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT
																.name(),
														new String[] { m_settings.m_authMech
																.toString() }));
							}
						}
					}
					// If transport mode is not specified by user, the
					// transport mode depends on the auth mech
					else if ((AuthMech.NOAUTH == m_settings.m_authMech)
							|| ((AuthMech.UIDPWD == m_settings.m_authMech) && !m_useSasl)) {
						// When the transport mode was not chosen by the user, it follows the
						// mechanism: NOAUTH, or UIDPWD with UseSasl=0, uses BINARY, and everything
						// else keeps the mode set above.
						m_settings.m_transportMode = TransportMode.BINARY;
					}
				}
			} catch (Exception e) {
				// A non-integer AuthMech falls back to the platform default and is treated as not
				// user-specified, so UID and PWD become optional below.
				m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
				m_authMechSpecifiedByUser = false;

				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT
													.name(),
											new String[] { m_settings.m_authMech
													.toString() }));
				}
			}
		} else {
			// With no AuthMech at all, the platform default is used and a default-mechanism
			// warning is always posted when a listener exists.
			m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
			m_authMechSpecifiedByUser = false;
			if (null != getWarningListener()) {
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT
												.name(),
										new String[] { m_settings.m_authMech
												.toString() }));
			}
			// No authentication uses the binary transport mode
			if (AuthMech.NOAUTH == m_settings.m_authMech) {
				m_settings.m_transportMode = TransportMode.BINARY;
			}
		}

		// The literal string "NULL" is treated like an absent value: the schema becomes "default"
		// and a warning is posted.
		Variant connSchemaSetting = getOptionalSetting("ConnSchema", requestMap);
		m_definedSettings.put("ConnSchema", true);
		if (null != connSchemaSetting
				&& !connSchemaSetting.getString().equals("NULL")) {
			m_settings.m_Schema = connSchemaSetting.getString();
		} else {
			m_settings.m_Schema = "default";
			if (null != getWarningListener()) {
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_DEFAULT_PROP_ERR_SCHEMA_NAME_NOT_DEFINED
												.name()));
			}
		}

		Variant krbHostFQDNSetting = getOptionalSetting("KrbHostFQDN",
				requestMap);
		m_definedSettings.put("KrbHostFQDN", true);
		if (krbHostFQDNSetting != null) {
			m_settings.m_krbHostFQDN = krbHostFQDNSetting.getString();
			// The _HOST placeholder is replaced by the host only in no-discovery mode, because
			// m_host is assigned only by setNoServiceDiscovery; in discovery modes it is kept as
			// is.
			if ((ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == m_settings.m_serviceDiscoveryMode)
					&& (m_settings.m_krbHostFQDN.equals("_HOST"))) {
				m_settings.m_krbHostFQDN = m_settings.m_host;
			}
		}

		Variant krbRealmSetting = getOptionalSetting("KrbRealm", requestMap);
		m_definedSettings.put("KrbRealm", true);
		if (krbRealmSetting != null) {
			m_settings.m_krbRealm = krbRealmSetting.getString();
		}

		Variant krbServiceNameSetting = getOptionalSetting("KrbServiceName",
				requestMap);
		m_definedSettings.put("KrbServiceName", true);
		if (krbServiceNameSetting != null) {
			m_settings.m_krbServiceName = krbServiceNameSetting.getString();
		}

		// AUTO_DETECT stays in place when krbAuthType is out of range or not an integer; both
		// cases post the same warning.
		m_settings.m_krbAuthType = KrbAuthType.AUTO_DETECT;
		Variant krbTypeSetting = getOptionalSetting("krbAuthType", requestMap);
		m_definedSettings.put("krbAuthType", true);
		if (null != krbTypeSetting) {
			try {
				int krbTypeInt = krbTypeSetting.getInt();
				if (krbTypeInt < KrbAuthType.values().length && krbTypeInt >= 0) {
					m_settings.m_krbAuthType = KrbAuthType.values()[krbTypeInt];

				} else {
					// If authType is NOT valid, post warning
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_KERBEROS_AUTHENTICATION_INVALID_KRB_AUTH_TYPE
														.name()));
					}
				}
			} catch (Exception e) {
				// If getting authType fails, post warning
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_KERBEROS_AUTHENTICATION_INVALID_KRB_AUTH_TYPE
													.name()));
				}
			}

		}

		// Credentials are cleared first so that mechanisms other than SASL_PLAIN_UID and UIDPWD
		// always connect with a null user and password.
		m_settings.m_username = null;
		m_settings.m_password = null;
		// UID and PWD are marked as defined whatever the mechanism, so credentials given in the
		// connection string are never sent to the server as SET commands.
		m_definedSettings.put("UID", true);
		if ((AuthMech.SASL_PLAIN_UID == m_settings.m_authMech)
				|| (AuthMech.UIDPWD == m_settings.m_authMech)) {
			// A mechanism chosen by the user makes UID required. A defaulted mechanism reads it as
			// optional, and a missing or empty value becomes "anonymous" with a warning.
			if (m_authMechSpecifiedByUser) {
				Variant uidSetting = getRequiredSetting("UID", requestMap);
				m_settings.m_username = uidSetting.getString();
			} else {
				Variant uidSetting = getOptionalSetting("UID", requestMap);
				if (uidSetting != null) {
					m_settings.m_username = uidSetting.getString();
				}
				if ((null == m_settings.m_username)
						|| (0 == m_settings.m_username.length())) {
					m_settings.m_username = "anonymous";
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET
														.name(), new String[] {
														"UID", "anonymous" }));
					}
				}
			}
		}

		m_definedSettings.put("PWD", true);
		// A password is read only for UIDPWD. It follows the same rule as UID: required when the
		// mechanism was chosen by the user, otherwise optional with an "anonymous" fallback.
		if (AuthMech.UIDPWD == m_settings.m_authMech) {
			if (m_authMechSpecifiedByUser) {
				Variant pwdSetting = getRequiredSetting("PWD", requestMap);
				m_settings.m_password = pwdSetting.getString();
			} else {
				Variant pwdSetting = getOptionalSetting("PWD", requestMap);
				if (pwdSetting != null) {
					m_settings.m_password = pwdSetting.getString();
				}
				if ((null == m_settings.m_password)
						|| (0 == m_settings.m_password.length())) {
					m_settings.m_password = "anonymous";
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET
														.name(), new String[] {
														"PWD", "anonymous" }));
					}
				}
			}
		}

		// SSL key store and trust store local file path and PWD

		m_definedSettings.put("SSLKeyStore", true);
		// All SSL keys are marked as defined even when SSL is off, so none of them is forwarded to
		// the server.
		m_definedSettings.put("SSLKeyStorePwd", true);
		m_definedSettings.put("SSLTrustStore", true);
		m_definedSettings.put("SSLTrustStorePwd", true);
		m_definedSettings.put("AllowSelfSignedCerts", true);
		m_definedSettings.put("CAIssuedCertNamesMismatch", true);
		m_definedSettings.put("SubjectAlternativeNamesHostNames", true);

		// SSL material is read only when SSL is enabled, which includes the case where AuthMech
		// switched it on above.
		if (m_settings.m_enableSSL) {
			Variant sslKeyStore = getOptionalSetting("SSLKeyStore", requestMap);
			if (null != sslKeyStore) {
				m_settings.m_sslKeyStore = sslKeyStore.getString();
			}

			Variant sslKeyStorePwd = getOptionalSetting("SSLKeyStorePwd",
					requestMap);
			if (null != sslKeyStorePwd) {
				m_settings.m_sslKeyStorePwd = sslKeyStorePwd.getString();
			}

			Variant sslTrustStore = getOptionalSetting("SSLTrustStore",
					requestMap);
			if (null != sslTrustStore) {
				m_settings.m_sslTrustStore = sslTrustStore.getString();
			}

			Variant sslTrustStorePwd = getOptionalSetting("SSLTrustStorePwd",
					requestMap);
			if (null != sslTrustStorePwd) {
				m_settings.m_sslTrustStorePwd = sslTrustStorePwd.getString();
			}

			// Self-signed certificates default to allowed only in Altus discovery mode; an
			// explicit AllowSelfSignedCerts setting below can override this either way.
			if (ServiceDiscoveryMode.ALTUS != m_settings.m_serviceDiscoveryMode) {
				m_settings.m_allowSelfSigned = false;
			} else {
				m_settings.m_allowSelfSigned = true;
			}

			Variant allowSelfSigned = getOptionalSetting("AllowSelfSignedCerts",
					requestMap);

			// Can overwrite the above setting
			if (allowSelfSigned != null) {
				try {
					// 1 allows and 0 forbids self-signed certificates, while any other integer
					// keeps the mode default. For example, 2 under Altus stays allowed.
					if (1 == allowSelfSigned.getInt()) {
						m_settings.m_allowSelfSigned = true;
					}

					if (0 == allowSelfSigned.getInt()) {
						m_settings.m_allowSelfSigned = false;
					}

				} catch (Exception e) {
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
														.name(),
												new String[] {
														allowSelfSigned
																.getString(),
														"AllowSelfSignedCerts",
														"false" }));
					}
				}
			}

			// By default, certificate name mismatches are not allowed.
			m_settings.m_certNamesMismatch = false;

			// AllowAllHostNames=1 permits a certificate name mismatch and then skips
			// CAIssuedCertNamesMismatch entirely; any other integer leaves the decision to that
			// setting.
			Variant allowAllHostNames = getOptionalSetting("AllowAllHostNames",
					requestMap);
			m_definedSettings.put("AllowAllHostNames", true);

			// The below setting has the highest precedence.
			if (allowAllHostNames != null) {
				try {
					if (1 == allowAllHostNames.getInt()) {
						m_settings.m_certNamesMismatch = true;
					}
				} catch (Exception e) {
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
														.name(),
												new String[] {
														allowAllHostNames
																.getString(),
														"AllowAllHostNames",
														"false" }));
					}
				}
			}

			// Since AllowAllHostNames was not set to enabled try and retrieve
			// CAIssuedCertNamesMismatch
			if (!m_settings.m_certNamesMismatch) {
				// CAIssuedCertNamesMismatch is consulted only while no mismatch is allowed yet;
				// only the value 1 allows one.
				Variant caIssuedCertMismatch = getOptionalSetting(
						"CAIssuedCertNamesMismatch", requestMap);

				if (caIssuedCertMismatch != null) {
					try {
						if (1 == caIssuedCertMismatch.getInt()) {
							m_settings.m_certNamesMismatch = true;
						}
					} catch (Exception e) {
						if (null != getWarningListener()) {
							getWarningListener()
									.postWarning(
											new Warning(
													WarningCode.GENERAL_WARNING,
													101,
													HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
															.name(),
													new String[] {
															caIssuedCertMismatch
																	.getString(),
															"CAIssuedCertNamesMismatch",
															"false" }));
						}
					}
				}
			}

			// Host names are checked against subject alternative names by default; only 1 keeps
			// this on when the setting is present, and a non-integer value throws.
			m_settings.m_hostNameInSAN = true;

			Variant hostNameInSAN = getOptionalSetting("SubjectAlternativeNamesHostNames",
					requestMap);
			if (hostNameInSAN != null) {
				try {
					m_settings.m_hostNameInSAN = hostNameInSAN.getInt() == 1 ? true
							: false;
				} catch (Exception e) {
					ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
							.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
									.name(), new String[] {
									"SubjectAlternativeNamesHostNames",
									hostNameInSAN.getString(), "0 , 1" });
					exep.initCause(e);
					throw exep;
				}
			}
		}

		Variant useNativeQuerySetting = getOptionalSetting("UseNativeQuery",
				requestMap);
		m_definedSettings.put("UseNativeQuery", true);
		if (null != useNativeQuerySetting) {
			try {
				// Only 1 enables native queries. The result must be known before StripCatalogName
				// is read and before toNativeSQL runs.
				final boolean useNativeQueryInt = useNativeQuerySetting.getInt() == 1 ? true
						: false;
				m_settings.m_useNativeQuery = useNativeQueryInt;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_NATIVEMODE_ERR.name(),
								e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		Variant delegationUIDSetting = getOptionalSetting("DelegationUID",
				requestMap);
		m_definedSettings.put("DelegationUID", true);
		if (null != delegationUIDSetting) {
			try {
				m_settings.m_delegationUID = delegationUIDSetting.getString();
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_DELEGATIONUID_ERR
										.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		Variant defaultStringSizeSetting = getOptionalSetting(
				"DefaultStringColumnLength", requestMap);
		m_definedSettings.put("DefaultStringColumnLength", true);
		if (null != defaultStringSizeSetting) {
			try {
				// The valid range is 1 to 32767. For example, 0 or -5 resets the size to 255 with
				// a value warning, and a value that cannot be read as a short resets it to 255
				// with a type warning.
				m_settings.m_stringColumnSize = defaultStringSizeSetting
						.getShort();

				if (m_settings.m_stringColumnSize <= 0
						|| m_settings.m_stringColumnSize > 32767) {
					m_settings.m_stringColumnSize = 255;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR
														.name(), new String[] { "Column size value is invalid." }));
					}
				}
			} catch (Exception e) {
				m_settings.m_stringColumnSize = 255;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR
													.name(), new String[] { "Column size data type is invalid." }));
				}
			}
		}

		Variant asynExecPollIntervalSetting = getOptionalSetting(
				"AsyncExecPollInterval", requestMap);
		m_definedSettings.put("AsyncExecPollInterval", true);
		if (null != asynExecPollIntervalSetting) {
			try {
				m_settings.m_asyncExecPollInterval = asynExecPollIntervalSetting
						.getInt();
				// The poll interval must be positive; 0 or a negative value becomes 10 with a
				// warning.
				if (0 >= m_settings.m_asyncExecPollInterval) {
					m_settings.m_asyncExecPollInterval = 10;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_ASYNCEXECPOLLINTERVAL_ERR
														.name()));
					}
				}
			} catch (Exception e) {
				m_settings.m_asyncExecPollInterval = 10;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_ASYNCEXECPOLLINTERVAL_ERR
													.name()));
				}
			}
		}

		// Fetch end wait time
		Variant fetchEndWaitTimeSetting = getOptionalSetting("FetchEndWaitTime",
				requestMap);
		m_definedSettings.put("FetchEndWaitTime", true);
		if (null != fetchEndWaitTimeSetting) {
			try {
				// The value is taken as a long with no range check; only a read failure restores 5
				// and posts a warning.
				m_settings.m_fetchEndWaitTime = fetchEndWaitTimeSetting
						.getLong();
			} catch (Exception e) {
				m_settings.m_fetchEndWaitTime = 5;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
													.name(),
											new String[] {
													fetchEndWaitTimeSetting
															.getString(),
													"FetchEndWaitTime",
													String.valueOf(5) }));
				}
			}
		}

		Variant timeoutSetting = getOptionalSetting("SocketTimeOut", requestMap);
		m_definedSettings.put("SocketTimeOut", true);
		if (null != timeoutSetting) {
			try {
				// The setting is in seconds and stored in milliseconds, so 30 becomes 30000. int
				// overflow also lands here: 2147484 seconds gives -2147483296 after wrapping,
				// which is negative and is reset to 0 with a warning.
				m_settings.m_timeout = timeoutSetting.getInt() * 1000;
				if (m_settings.m_timeout < 0) {
					m_settings.m_timeout = 0;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.SET_SOCKETTIMEOUT_ERR
														.name(),
												new String[] { "Timeout value cannot be negative." }));
					}
				}
			} catch (Exception e) {
				m_settings.m_timeout = 0;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.SET_SOCKETTIMEOUT_ERR
													.name(),
											new String[] { "Timeout value must be an integer." }));
				}
			}
		}

		Variant rowsFetchedPerBlockSetting = getOptionalSetting(
				"RowsFetchedPerBlock", requestMap);
		m_definedSettings.put("RowsFetchedPerBlock", true);
		if (null != rowsFetchedPerBlockSetting) {
			try {
				m_settings.m_rowsFetchedPerBlock = rowsFetchedPerBlockSetting
						.getInt();
				// Only negative values are rejected and reset to 10000; 0 is accepted as given.
				if (m_settings.m_rowsFetchedPerBlock < 0) {
					m_settings.m_rowsFetchedPerBlock = 10000;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR
														.name(),
												new String[] { "Value of RowsFetchedPerBlock cannot be negative." }));
					}
				}
			} catch (Exception e) {
				m_settings.m_rowsFetchedPerBlock = 10000;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR
													.name(),
											new String[] { "Value of RowsFetchedPerBlock must be an integer." }));
				}
			}
		}

		Variant decimalColumnScaleSetting = getOptionalSetting(
				"DecimalColumnScale", requestMap);
		m_definedSettings.put("DecimalColumnScale", true);
		if (null != decimalColumnScaleSetting) {
			try {
				m_settings.m_decimalColumnScale = decimalColumnScaleSetting
						.getShort();
				// The scale must lie between 0 and 38 inclusive. For example, 39 or -1 resets it
				// to 10 with a warning.
				if (m_settings.m_decimalColumnScale < 0
						|| m_settings.m_decimalColumnScale > 38) {
					m_settings.m_decimalColumnScale = 10;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR
														.name(),
												new String[] { "Value of Decimal Column Scale must be less than 38 and greater or equal to 0." }));
					}
				}
			} catch (Exception e) {
				m_settings.m_decimalColumnScale = 10;
				if (null != getWarningListener()) {
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR
													.name(),
											new String[] { "Value of DecimalColumnScale must be an integer." }));
				}
			}
		}

		// Read SwitchCatalogAndSchema from connection string.
		Variant catalogSchemaSetting = getOptionalSetting("CatalogSchemaSwitch",
				requestMap);
		m_definedSettings.put("CatalogSchemaSwitch", true);
		if (null != catalogSchemaSetting) {
			try {
				// Only 0 changes the branded default, by turning the switch off; type errors and
				// other failures throw under separate message keys.
				if (catalogSchemaSetting.getInt() == 0) {
					m_settings.m_switchCataANDSchema = false;
				}
			} catch (IncorrectTypeException e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_TYPE_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		Variant preparedMetaLimitZeroSetting = getOptionalSetting(
				"PreparedMetaLimitZero", requestMap);
		m_definedSettings.put("PreparedMetaLimitZero", true);
		if (null != preparedMetaLimitZeroSetting) {
			try {
				// 1 enables the limit-zero metadata behaviour for prepared statements and any
				// other integer disables it.
				if (preparedMetaLimitZeroSetting.getInt() == 1) {
					m_settings.m_preparedStmtGetMetadataLimitZero = true;
				} else {
					m_settings.m_preparedStmtGetMetadataLimitZero = false;
				}
			} catch (IncorrectTypeException e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_TYPE_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		Variant lowerCaseSetting = getOptionalSetting(
				"LowerCaseResultSetColumnName", requestMap);
		m_definedSettings.put("LowerCaseResultSetColumnName", true);
		if (null != lowerCaseSetting) {
			try {
				// 0 preserves case and 1 lowercases aliases; any other integer keeps
				// SERVER_DETERMINED.
				if (lowerCaseSetting.getInt() == 0) {
					m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.PRESERVE_CASE;
				} else if (lowerCaseSetting.getInt() == 1) {
					m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.LOWERCASE;
				}
			} catch (Exception e) {
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_LOWERCASE_COLUMNNAME_ALIASE_ERROR
												.name()));
			}
		}

		// handle setting: PushdownCatalogFunctionFilters
		Variant pushdownCatalogFunctionFilters = getOptionalSetting(
				"PushdownCatalogFunctionFilters", requestMap);
		m_definedSettings.put("PushdownCatalogFunctionFilters", true);
		if (null != pushdownCatalogFunctionFilters) {
			try {
				// 1 keeps pushdown on and any other integer turns it off; a read failure restores
				// true with a warning.
				if (pushdownCatalogFunctionFilters.getInt() == 1) {
					m_settings.m_pushdownCatalogFunctionFilters = true;
				} else {
					m_settings.m_pushdownCatalogFunctionFilters = false;
				}
			} catch (Exception e) {
				// Default to true
				m_settings.m_pushdownCatalogFunctionFilters = true;
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_PUSHDOWN_CATALOG_FUNCTION_FILTERS_ERROR
												.name()));
			}
		}

		// StripCatalogName
		Variant stripCatalogNameSetting = getOptionalSetting(
				"StripCatalogName", requestMap);
		m_definedSettings.put("StripCatalogName", true);
		if (null != stripCatalogNameSetting) {
			try {
				// Only honored when native query mode is off.
				if (0 == stripCatalogNameSetting.getInt()
						&& !m_settings.m_useNativeQuery) {
					// Stripping is turned off only for the value 0 while native query mode is off,
					// which is why UseNativeQuery is read earlier.
					m_settings.m_stripCatalogName = false;
				}
			} catch (IncorrectTypeException e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_TYPE_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_ERR
								.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		if (m_settings.m_switchCataANDSchema) {
			// An enabled catalog/schema switch always disables stripping, overriding
			// StripCatalogName.
			m_settings.m_stripCatalogName = false;
		}

		// kerberos credential
		Variant userGSSCredentialIDSetting = getOptionalSetting(
				"userGSSCredentialID", requestMap);
		m_definedSettings.put("userGSSCredentialID", true);
		if (null != userGSSCredentialIDSetting) {
			// The credential is looked up by ID in a static map and removed once taken, so it is
			// handed over only once. A second connection with the same ID finds nothing and keeps
			// the settings default.
			GSSCredential cred = HiveCommonGSSCredentialMap
					.get(userGSSCredentialIDSetting.getString());
			if (null != cred) {
				m_settings.m_userGSSCredential = cred;
				HiveCommonGSSCredentialMap.remove(userGSSCredentialIDSetting
						.getString());
			}
		}

		// Defaults to true; when the setting is present only 1 keeps it, so 0 or 2 turns the
		// custom coercion map off.
		m_settings.m_useCustomCoercionMap = true;
		Variant useCustomTypeCoercionMapSetting = getOptionalSetting(
				"UseCustomTypeCoercionMap", requestMap);
		m_definedSettings.put("UseCustomTypeCoercionMap", true);
		if (null != useCustomTypeCoercionMapSetting) {
			try {
				final boolean useCustomTypeCoercionMapInt = useCustomTypeCoercionMapSetting
						.getInt() == 1 ? true : false;
				m_settings.m_useCustomCoercionMap = useCustomTypeCoercionMapInt;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
								.name(), new String[] {
								"UseCustomTypeCoercionMap",
								useCustomTypeCoercionMapSetting.getString(),
								"0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}

		// Automatic rename.
		Variant automaticColumnRename = getOptionalSetting(
				"AutomaticColumnRename", requestMap);
		m_definedSettings.put("AutomaticColumnRename", true);
		if (null != automaticColumnRename) {
			try {
				final boolean isAutomaticColumnRename = automaticColumnRename
						.getInt() == 1 ? true : false;
				m_settings.m_automaticColumnRename = isAutomaticColumnRename;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
								.name(), new String[] {
								"AutomaticColumnRename",
								automaticColumnRename.getString(), "0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}

		m_settings.m_hiveAsyncQueryTest = false;
		Variant hiveAsyncQueryTest = getOptionalSetting("HiveAsyncQueryTest",
				requestMap);
		m_definedSettings.put("HiveAsyncQueryTest", true);
		if (null != hiveAsyncQueryTest) {
			try {
				final boolean isHiveAsyncQueryTest = hiveAsyncQueryTest
						.getInt() == 1 ? true : false;
				m_settings.m_hiveAsyncQueryTest = isHiveAsyncQueryTest;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
								.name(), new String[] { "HiveAsyncQueryTest",
								hiveAsyncQueryTest.getString(), "0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}

		// Delegation token
		Variant delegationTokenSetting = getOptionalSetting("DelegationToken",
				requestMap);
		m_definedSettings.put("DelegationToken", true);
		if (null != delegationTokenSetting) {
			try {
				m_settings.m_delegationToken = delegationTokenSetting
						.getString();
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
										.name(), new String[] { "DelegationToken",
										delegationTokenSetting.getString() });
				exep.initCause(e);
				throw exep;
			}
		}

		// Non SSP
		Variant nonSspsSetting = getOptionalSetting("NonSSPs", requestMap);
		m_definedSettings.put("NonSSPs", true);
		if (null != nonSspsSetting) {
			try {
				// Names are split on commas and added to driver and url without trimming, so "a,
				// b" adds "a" and " b", and the second will not match a key "b".
				String[] nonSspsStr = nonSspsSetting.getString().split(",");
				m_settings.m_nonSSPs.addAll(Arrays.asList(nonSspsStr));
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR
								.name(), new String[] { "NonSSPs",
								nonSspsSetting.getString() });
				exep.initCause(e);
				throw exep;
			}
		}

		// socketTimeoutAfterConnected
		m_settings.m_socketTimeoutAfterConnected = true;
		Variant socketTimeoutAfterConnectedSetting = getOptionalSetting(
				"SocketTimeoutAfterConnected", requestMap);
		m_definedSettings.put("SocketTimeoutAfterConnected", true);
		if (null != socketTimeoutAfterConnectedSetting) {
			try {
				// Unlike most flags here, any nonzero value enables this one; 2 counts as true.
				m_settings.m_socketTimeoutAfterConnected = (0 != socketTimeoutAfterConnectedSetting.getInt()) ? true
						: false;
			} catch (Exception e) {
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
								new String[] { "SocketTimeoutAfterConnected",
										socketTimeoutAfterConnectedSetting
												.getString(), "0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}

		// Subclass settings are applied after all common settings and before the client is
		// created, so they can adjust anything the client will use.
		setDriverSpecificSettings();

		// Without fast connect, the first client is created with a test timeout and then, if
		// needed, recreated with the timeout meant for use. Example: loginTimeout 10 s and
		// SocketTimeOut 60 give a 10000 ms test. If the timeout is kept after connecting and the
		// server supports async operations, 60000 differs from 10000 and the client is recreated
		// with 60000. With neither value set, the test uses 30000 ms and the client is then
		// recreated with 0.
		if (!m_settings.m_fastConnect) {
			LogUtilities.logDebug(
					"socketTimeout = "
							+ m_settings.m_timeout
							/ 1000 + ", loginTimeout = " + connTimeout, m_log);
			// If socketTimeout is specified and loginTimeout is not specified
			// or socketTimeoutAfterConnected is true, change socketTimeout to 0, then change it
			// to loginTimeout.
			int setSocketTimeout = m_settings.m_timeout;
			// loginTimeout is set in seconds.
			int tempConnLoginTimeout = connTimeout * 1000;
			// If loginTimeout is specified, and using socketTimeout before
			// connected results in longer socketTimeout,
			// use socketTimeout equal to loginTimeout when testing the
			// connection.
			if ((0 != connTimeout)) {
				// With a login timeout, the test uses it unless a user socket timeout is set,
				// nonzero and no longer than it. For example, SocketTimeOut=5 with loginTimeout=10
				// keeps 5000.
				if ((0 == m_settings.m_timeout)
						|| (m_settings.m_timeout > tempConnLoginTimeout)
						|| (null == timeoutSetting)) {
					m_settings.m_timeout = tempConnLoginTimeout;
					LogUtilities.logDebug(
							"SocketTimeout is: " + m_settings.m_timeout / 1000
									+ " seconds for test", m_log);
				}
			} else if (null == timeoutSetting) {
				// If no timeout at all, set a default socketTimeout for test
				LogUtilities.logDebug(
						"SocketTimeout is: "
								+ m_settings.m_timeout
								/ 1000 + " seconds for test", m_log);
				// With no login timeout and no socket timeout, the test falls back to
				// DEFAULT_CONNECTION_TIMEOUT milliseconds.
				m_settings.m_timeout = DEFAULT_CONNECTION_TIMEOUT;
			}
			IHiveClientFactory factory = getClientFactory();
			m_hiveClient = factory.createClient(m_settings, m_log,
					getWarningListener());
			// If SocketTimeout is not set from connection string,
			// SocketTimeoutAfterConnected is false, or HiveServer version does not support
			// asynchronous execution, change it back to 0.
			if (null == timeoutSetting
					|| !m_settings.m_socketTimeoutAfterConnected
					|| !m_settings.m_platformVersionUtils.supportsAsynchronousOperations(m_settings.m_serverVersion)) {
				// The timeout meant for use drops to 0 when the user gave none, disabled keeping
				// it after connecting, or the server version lacks asynchronous operations.
				setSocketTimeout = 0;
			}
			// When the test timeout differs from the timeout meant for use, the session is closed
			// and a second client is created. Discovery mode is forced to NO_SERVICE_DISCOVERY for
			// that call and restored afterwards, so m_settings ends with the mode that was chosen.
			if (setSocketTimeout != m_settings.m_timeout) {
				// Set timeout to 0 for user specified timeout
				ServiceDiscoveryMode svcDiscMode = m_settings.m_serviceDiscoveryMode;
				m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
				m_settings.m_timeout = setSocketTimeout;
				m_hiveClient.closeSession();
				m_hiveClient = factory.createClient(m_settings, m_log, getWarningListener());
				// Set back m_timeout
				LogUtilities.logDebug("socketTimeout is set back to "
						+ m_settings.m_timeout + " seconds", m_log);
				m_settings.m_serviceDiscoveryMode = svcDiscMode;
			}
		} else {
			// Fast connect creates one client with the timeout exactly as configured, skipping the
			// test-timeout steps.
			IHiveClientFactory factory = getClientFactory();
			m_hiveClient = factory.createClient(m_settings, m_log,
					getWarningListener());
		}

		// In ZooKeeper service discovery mode the port is not passed on to
		// the server as a setting.
		if (ServiceDiscoveryMode.ZOOKEEPER == m_settings.m_serviceDiscoveryMode)
			m_definedSettings.put("Port", true);

		// Load settings (other than defined settings within the map), after
		// creating the session.
		TreeMap<String, String> hs2Properties = new TreeMap<String, String>();
		// A key is forwarded unless m_definedSettings holds it, ignoring case, or the non-SSP list
		// holds it exactly, or it is one of the four logging keys.
		Iterator<String> keysIterator = m_requestMap.getKeysIterator();
		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			if (!m_definedSettings.containsKey(key)
					&& !m_settings.m_nonSSPs.contains(key)
					&& !key.equals("DriverLocale") && !key.equals("LogLevel")
					&& !key.equals("LogPath") && !key.equals("LogNamespace")) {
				String value = m_requestMap.getProperty(key).getString();
				// The TreeMap orders keys, so the SET commands run in sorted key order.
				hs2Properties.put(key, value);
			}
		}
		LogUtilities.logDebug(hs2Properties.toString(), m_log);
		Set<String> keys = hs2Properties.keySet();
		for (String key : keys) {
			// For example, key hive.exec.parallel with value true becomes "SET
			// hive.exec.parallel=true". A failing command only posts a warning, and the remaining
			// commands still run.
			String command = "SET " + key + "=" + hs2Properties.get(key);


			try {
				m_hiveClient.executeUpdate(command, null);
			} catch (ErrorException e) {
				if (null != getWarningListener()) {
					getWarningListener().postWarning(
							new Warning(WarningCode.GENERAL_WARNING, 101, e
									.getMessageKeyOrText(), e.getMessageParams()));
				}
			}

		}

        // Column indices come from the detected or configured server version, which is why they
        // are set only after the client exists.
        m_settings.m_tableNameColIndex = m_settings.m_platformVersionUtils.getTableNameColIndex(m_settings.m_serverVersion);
		m_settings.m_isTemporaryColIndex = m_settings.m_platformVersionUtils.getIsTemporaryColIndex(m_settings.m_serverVersion);

		// Read ShowTables Table Name ColIdx and IsTempTable ColIdx from
		// connection string.
		Variant showTablesTableNameColIdxSetting = getOptionalSetting(
				"ShowTablesTableNameColIdx", requestMap);
		if (null != showTablesTableNameColIdxSetting) {
			try {
				final int showTablesTableNameColIdx = showTablesTableNameColIdxSetting
						.getInt();
				// A negative override such as -1 keeps the version-derived index; 0 and above
				// replace it.
				m_settings.m_tableNameColIndex = (0 <= showTablesTableNameColIdx) ? showTablesTableNameColIdx
						: m_settings.m_tableNameColIndex;
			} catch (Exception e) {
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_SHOW_TABLES_TABLE_NAME_COL_IDX
												.name()));
			}
		}

		Variant showTablesIsTempTableColIdxSetting = getOptionalSetting(
				"ShowTablesIsTempTableColIdx", requestMap);
		if (null != showTablesIsTempTableColIdxSetting) {
			try {
				final int showTablesIsTempTableColIdx = showTablesIsTempTableColIdxSetting
						.getInt();
				m_settings.m_isTemporaryColIndex = (0 <= showTablesIsTempTableColIdx) ? showTablesIsTempTableColIdx
						: m_settings.m_isTemporaryColIndex;
			} catch (Exception e) {
				getWarningListener()
						.postWarning(
								new Warning(
										WarningCode.GENERAL_WARNING,
										101,
										HiveJDBCMessageKey.CONN_SHOW_TABLES_IS_TEMP_TABLE_COL_IDX
												.name()));
			}
		}
	}


	/**
	 * Returns the same client as getHiveClient, which is null until establishConnection has
	 * created it.
	 */
	public IHiveClient getClient() {
		return m_hiveClient;
	}

	public IHiveClientFactory getClientFactory() {
		return m_factory;
	}

	/**
	 * The returned token has "=" removed and "+" and "/" replaced by "-" and "_", the same mapping
	 * used by URL-safe Base64. For example, "ab+/cd==" becomes "ab-_cd". Only an HS2Client
	 * supports this; any other client, or a null one, gets an unsupported-operation error.
	 */
	public String getDelegationToken(String ownerStr,
			String renewerStr) throws ErrorException 
	{
		if (m_hiveClient instanceof HS2Client) 
		{
			try 
			{
				// Encoding
				String handleStr = ((HS2Client) m_hiveClient)
						.getDelegationToken(ownerStr, renewerStr);

				String handleStrDst = handleStr.replace("=", "");
				handleStrDst = handleStrDst.replace("+", "-");
				handleStrDst = handleStrDst.replace("/", "_");
				return handleStrDst;
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.GET_DELEGATION_TOKEN_ERR
										.name(), new String[] {
										e.getMessage(), ownerStr, renewerStr });
				exep.initCause(e);
				throw exep;
			}
		} else 
		{
			throw HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR
									.name(), "getDelegationToken");
		}
	}

	public IHiveClient getHiveClient() {
		return m_hiveClient;
	}

	public HiveJDBCSettings getSettings() {
		return m_settings;
	}

	public ExecutorService getThreadPool() {
		return m_threadPool;
	}

	/**
	 * Maps login timeouts to DIAG_CONN_TIMEOUT_EXPIRED. It looks for an ErrorException caused by a
	 * TTransportException whose own cause is a SocketTimeoutException, or a ConnectException whose
	 * message mentions a timeout. Every other exception, including TimeoutException itself, goes
	 * to the base class.
	 */
	@Override
	public void handleException(Exception exception) throws ErrorException 
	{
		if( null != exception )
		{
			if( !(exception instanceof TimeoutException) )
			{
				//For login timeout.
				Throwable exepLevel1 = exception.getCause();
				if(null != exepLevel1 && exepLevel1 instanceof ErrorException)
				{
					Throwable exepLevel2 = exepLevel1.getCause();
					if(null != exepLevel2 && exepLevel2 instanceof TTransportException)
					{
						Throwable t = exepLevel2.getCause();
						if(null != t)
						{
							if(t instanceof SocketTimeoutException)
							{
								// The transport exception's message, or "Unknown" when it has
								// none, becomes the message parameter, and the transport exception
								// is chained as the cause.
								ErrorException errExep = new ErrorException(DiagState.DIAG_CONN_TIMEOUT_EXPIRED, 105, CommonJDBCMessageKey.CONN_LOGINTIMEOUT_ERR.name(), new String[]{null != exepLevel2.getMessage() ? exepLevel2.getMessage() : "Unknown"});
								errExep.initCause(exepLevel2);
								throw errExep;
							}
							else if(t instanceof ConnectException)
							{
								t = exepLevel2.getCause();
								String msg = t.getMessage();
								if(null != msg)
								{
									// Lowercasing makes the "connection timed out" match ignore
									// case in the socket message.
									String compareStr = msg.toLowerCase();
									if(compareStr.contains("connection timed out"))
									{
										ErrorException errExep = new ErrorException(DiagState.DIAG_CONN_TIMEOUT_EXPIRED, 105, CommonJDBCMessageKey.CONN_LOGINTIMEOUT_ERR.name(), new String[]{null != exepLevel2.getMessage() ? exepLevel2.getMessage() : "Unknown"});
										errExep.initCause(exepLevel2);
										throw errExep;
									}
								}
							}
						}
					}
				}
			}
		}
		super.handleException(exception);
	}
	
	/**
	 * Called at the start of establishConnection, right after the settings object is created and
	 * before this class assigns its own defaults.
	 */
	protected abstract void setImplementationDefaultSettings();

	/**
	 * Renewal follows the same HS2Client-only rule as cancellation, but reports the client's
	 * localized message.
	 */
	public void renewDelegationToken(String tokenStr)
			throws ErrorException 
	{
		if (m_hiveClient instanceof HS2Client) 
		{
			try 
			{
				((HS2Client) m_hiveClient).renewDelegationToken(tokenStr);
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.RENEW_DELEGATION_TOKEN_ERR
										.name(), 
								new String[] {
										e.getLocalizedMessage(), 
										tokenStr });
				exep.initCause(e);
				throw exep;
			}
		} 
		else 
		{
			throw HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR
									.name(), "renewDelegationToken");
		}
	}
	
	/**
	 * With native queries off, the SQL goes through ParseQueryUtils with comment hints enabled
	 * only if the server version supports them; with native queries on it is returned unchanged.
	 * It reads m_settings, so it depends on establishConnection having run.
	 */
	@Override
	public String toNativeSQL(
			String sql) 
	{
        LogUtilities.logFunctionEntrance(getConnectionLog(), sql);

        // If UseNativeQuery set to false, parse query.
        if (false == m_settings.m_useNativeQuery) {
            // Each quote character maps to itself, pairing the character that opens a quoted
            // section with the one that closes it: single quote, double quote and backtick.
            Map<Character, Character> quoteMap = new HashMap<Character, Character>();
            quoteMap.put('\'', '\'');
            quoteMap.put('"', '"');
            quoteMap.put('`', '`');

            return ParseQueryUtils.parseCommentsOnSingleQuery(
            	sql, 
            	m_settings.m_platformVersionUtils.supportsQueryCommentHints(m_settings.m_serverVersion),
            	quoteMap);
        }

        return sql;
	}
	
	/**
	 * Checks a request map before connecting. It first creates the connection log, then loads a
	 * few settings into a separate HiveJDBCSettings that never touches m_settings. It records
	 * required and optional keys in the response map and passes both to the overload below for
	 * subclass checks. The discovery choice mirrors establishConnection, except that Host is
	 * required in every mode.
	 */
	@Override
	public ConnSettingResponseMap updateConnectionSettings(
			ConnSettingRequestMap requestMap) throws ErrorException 
	{
		LogUtilities.logFunctionEntrance(getConnectionLog());
		
		// Without logging settings the log is created with level OFF, a null path and an empty
		// namespace.
		String logPath = null, logNamespace = "";
    	LogLevel logLevel = LogLevel.OFF;

		// Check for logging parameters.
		Variant logPathSetting = getOptionalSetting("LogPath", requestMap);
		Variant logLevelSetting = getOptionalSetting("LogLevel", requestMap);
		Variant logNamespaceSetting = getOptionalSetting("LogNamespace", requestMap);

		if (null != logPathSetting)
			logPath = logPathSetting.getString();

		if (null != logLevelSetting)
			logLevel = LogLevel.getLogLevel(logLevelSetting.getString());

		if (null != logNamespaceSetting)
			logNamespace = logNamespaceSetting.getString();

		// Only the first call per connection creates the log, so logging settings sent on a later
		// update are ignored.
		createConnectionLog(logLevel, logPath, logNamespace);
		
		// A new class to load settings from the request map.
		HiveJDBCSettings reqSettings = new HiveJDBCSettings();
		ConnSettingResponseMap responseMap = new ConnSettingResponseMap();

		// Load auth mech setting
		Variant authMechSetting = getOptionalSetting("AuthMech", requestMap);
		if (null != authMechSetting) 
		{
			try 
			{
				// An out-of-range AuthMech is ignored silently here, while a non-integer value
				// throws a configuration error.
				if (authMechSetting.getInt() < AuthMech.values().length
						&& authMechSetting.getInt() >= 0) 
				{
					reqSettings.m_authMech = AuthMech.values()[authMechSetting.getInt()];
				}
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_CONF_ERROR.toString(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

		Variant dsserverTypeSetting = getOptionalSetting("HiveServerType",
				requestMap);
		if (null != dsserverTypeSetting) 
		{
			try 
			{
				if (1 == dsserverTypeSetting.getInt()) 
				{
					reqSettings.m_hiveServerType = HiveServerType.HiveServer1;
				} 
				else if (2 == dsserverTypeSetting.getInt()) 
				{
					reqSettings.m_hiveServerType = HiveServerType.HiveServer2;
				}
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR
										.name(), e.getMessage());
				exep.initCause(e);
				throw exep;
			}
		}

			
		// ssl is explicitly set by user	    	
		Variant sslSetting = getOptionalSetting("ssl", requestMap);
		// This also marks ssl as defined on the connection, a side effect shared with
		// establishConnection.
		m_definedSettings.put("ssl", true);
		if (sslSetting != null) 
		{
			try 
			{
				final boolean fastConnect = sslSetting.getInt() == 1 ? true
							: false;
				if (fastConnect) 
				{
					reqSettings.m_enableSSL = true;
				} 
				else 
				{
					reqSettings.m_enableSSL = false;
				}
			} 
			catch (Exception e) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.CONN_CONF_ERROR
										.name(), new String[] {
										"ssl",
										sslSetting.getString(), "0 , 1" });
				exep.initCause(e);
				throw exep;
			}
		}
	    	
	    Variant transportModeSetting = getOptionalSetting("transportMode",
				requestMap);
	    // If settings contains transport mode        
		if (null != transportModeSetting) 
		{
			String transportMode = transportModeSetting.getString();
			// Unlike establishConnection, http is accepted here without checking server support,
			// and any unknown value becomes SASL without a warning.
			if (transportMode.equalsIgnoreCase("http")) 
			{
				reqSettings.m_transportMode = TransportMode.HTTP;
			} 
			else if (transportMode.equalsIgnoreCase("binary")) 
			{
				reqSettings.m_transportMode = TransportMode.BINARY;
			} 
			else 
			{
				reqSettings.m_transportMode = TransportMode.SASL;
			}
		}

		// Service discovery mode
		verifyOptionalSetting("ServiceDiscoveryMode", requestMap, responseMap);
	    Variant svcDiscModeVar = getOptionalSetting("ServiceDiscoveryMode", requestMap);
		if (null != svcDiscModeVar && ServiceDiscoveryMode.NO_SERVICE_DISCOVERY.name().equalsIgnoreCase(svcDiscModeVar.getString())) 
		{
			reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
		}
		else
		{
			// Extract zk setting.
			Variant zkVar = getOptionalSetting("zk", requestMap);

			// AOSS service endpoints
			Variant svcEndPointsVar = getOptionalSetting("AOSSStatusEndpoints", requestMap);	
			
			// Get host
	    	Variant hostSetting = getRequiredSetting("Host",
					requestMap);
			
			// The discovery mode follows the same precedence as establishConnection: zk, then
			// AOSS, then Altus.
			if (null != zkVar && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ZOOKEEPER, getConnectionLog())) 
			{
				reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ZOOKEEPER;
			} 
			// If Connection String contains service discovery mode of AOSS.
			else if (null != svcEndPointsVar && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.AOSS, getConnectionLog())) 
			{
				reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.AOSS;
			}
			// If Connection String contains service discovery mode Altus.
			else if ((null != hostSetting && isAltusCluster(hostSetting))
				|| (null != svcDiscModeVar && ServiceDiscoveryMode.ALTUS.name().equalsIgnoreCase(svcDiscModeVar.getString())))
			{
				// Altus support is checked inside this branch, so an unresolvable host on a
				// factory without Altus support ends in no discovery instead of falling through.
				// Only in Altus mode are AltusCredFile, AltusProfileName and Port verified, all as
				// optional.
				if(m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ALTUS, getConnectionLog()))
				{
					reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ALTUS;
					// Optional Altus Credential File.
					verifyOptionalSetting("AltusCredFile", requestMap, responseMap);
					// Optional Altus Profile Name.
					verifyOptionalSetting("AltusProfileName", requestMap, responseMap);
					// Optional Port.
					verifyOptionalSetting("Port", requestMap, responseMap);
				}
				else
				{
					reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
				}
			}
			// No supported service discovery mode applies.
			else
			{
				reqSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
			}
		}
			
		// Port is required only without service discovery, since the discovery modes locate the
		// server through their endpoints.
		if (ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == reqSettings.m_serviceDiscoveryMode)
		{
			// Required settings.
			verifyRequiredSetting("Host", requestMap,
					responseMap);
				
			// Only verify port number when service discovery off.
			verifyRequiredSetting("Port", requestMap,
					responseMap);			
		}

		verifyRequiredSetting("DatabaseType", requestMap,
				responseMap);

		// Optional settings
		verifyOptionalSetting("DefaultStringColumnLength", requestMap,
				responseMap);
		verifyOptionalSetting("AsyncExecPollInterval", requestMap,
				responseMap);
		verifyOptionalSetting("RowsFetchedPerBlock", requestMap,
				responseMap);
		verifyOptionalSetting("AuthMech", requestMap, responseMap);
		verifyOptionalSetting("SocketTimeOut", requestMap, responseMap);
		verifyOptionalSetting("DelegationUID", requestMap, responseMap);
		verifyOptionalSetting("ConnSchema", requestMap, responseMap);
		verifyOptionalSetting("ssl", requestMap, responseMap);
		verifyOptionalSetting("CatalogSchemaSwitch", requestMap,
				responseMap);
		verifyOptionalSetting("PreparedMetaLimitZero", requestMap,
				responseMap);
		verifyOptionalSetting("UseNativeQuery", requestMap, responseMap);
		verifyOptionalSetting("UseCustomTypeCoercionMap", requestMap,
				responseMap);
		verifyOptionalSetting("StripCatalogName", requestMap,
				responseMap);
		verifyOptionalSetting("AutomaticColumnRename", requestMap,
				responseMap);
		
		verifyOptionalSetting("DelegationToken", requestMap, responseMap); 
		
		verifyOptionalSetting("ServerVersion", requestMap, responseMap);
		
		verifyOptionalSetting("FastConnection", requestMap, responseMap);
		
		verifyOptionalSetting("NonSSPs", requestMap, responseMap);
	    
	    // The request map, the partly filled settings and the response map go to the overload,
	    // which subclasses override to add checks.
	    return updateConnectionSettings(reqSettings, requestMap, responseMap);
	}
	
	/**
	 * The base version returns the response map unchanged; subclasses override it to verify their
	 * own settings.
	 */
	public ConnSettingResponseMap updateConnectionSettings(
			HiveJDBCSettings reqSettings,
			ConnSettingRequestMap requestMap, 
			ConnSettingResponseMap responseMap)
	{
		// Child class to override in order to verify driver/connection specific Settings. 
		return responseMap;
	}
	
	// The implementation of connection object should also have a utility class to help manage the scalar functions.
	public abstract IHiveCustomScalarFnFactory getScalarFnHelper();

	/**
	 * Set driver specific settings in addition to common settings set above in
	 * HiveJDBCCommonConnection.establishConnection
	 */
	protected void setDriverSpecificSettings() {

	}

	/**
	 * Create connection log file.
	 * 
	 * @param logLevel
	 *            - the log level to create the log with.
	 * 
	 * @param logPath
	 *            - the path to which the log files will be created.
	 * 
	 * @param logNamespace
	 *            - the namespace of the log.
	 */
	protected void createConnectionLog(LogLevel logLevel, String logPath, String logNamespace) 
	{
		// The lock guards both the shared connection counter and the check on m_log, so concurrent
		// connections get distinct log names. For example, a base name "X" gives "X0", then "X1".
		// A log that already exists is kept as is.
		String logFileName = getConnectionLogFileName();

		synchronized (s_loggerLock) 
		{
			if (null == m_log) 
			{
				m_log = new DSILogger(logFileName + Integer.toString(s_connectionID++), logLevel, logPath, logNamespace);
				m_log.setLocale(getLocale());
			}
		}
	}

	/**
	 * Concrete connection object implement this method to create a name for
	 * connection log.
	 * 
	 */
	protected abstract String getConnectionLogFileName();

	protected abstract ProductInfoHandler getProductInfoHandler();

	/**
	 * Allowed pairs: BINARY takes NOAUTH or UIDPWD; SASL takes SASL_KERBEROS, SASL_PLAIN_UID or
	 * UIDPWD; HTTP takes UIDPWD or SASL_KERBEROS. Any other transport mode rejects every
	 * mechanism.
	 */
	protected boolean isAuthMechValid(HiveJDBCSettings settings) {
		switch (settings.m_transportMode) {
		case BINARY:
			return (AuthMech.NOAUTH == settings.m_authMech)
					|| (AuthMech.UIDPWD == settings.m_authMech);
		case SASL:
			return (AuthMech.SASL_KERBEROS == settings.m_authMech)
					|| (AuthMech.SASL_PLAIN_UID == settings.m_authMech)
					|| (AuthMech.UIDPWD == settings.m_authMech);
		case HTTP:
			return (AuthMech.UIDPWD == settings.m_authMech)
					|| (AuthMech.SASL_KERBEROS == settings.m_authMech);
		default:
			// Invalid transport mode
			return false;
		}
	}

	/**
	 * Sets the default connection properties for the driver.
	 * 
	 * @throws ErrorException
	 */
	protected void setDefaultProperties() throws ErrorException 
	{
		// Any failure while setting these properties is rethrown as CONN_DEFAULT_PROP_SETTING_ERR
		// carrying the failure's message.
		try 
		{
			setProperty(101, new Variant(
					0, "SparkJDBC"));
			setProperty(139, new Variant(
					0, "User"));
			// This property takes the catalog name reported by the driver singleton, which must
			// therefore be a HiveJDBCCommonDriver.
			setProperty(
					22,
					new Variant(0,
							((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance())
									.getCatalogName()));
			setProperty(58,
					new Variant(0, "`"));

			// Maximum sizes default to 128.
			final char maxByte = 128;
			// The same value, 128, is stored in five properties.
			setProperty(66, new Variant(
					2, maxByte));
			setProperty(68, new Variant(
					2, maxByte));
			setProperty(76, new Variant(
					2, maxByte));
			setProperty(81, new Variant(
					2, maxByte));
			setProperty(83, new Variant(
					2, maxByte));
			
			setProperty(80, new Variant(
					0, "N"));
            
		} 
		catch (Exception e) 
		{
			throw HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR
									.name(), e.getMessage());
		}

	}

	/**
	 * Set default port number when port is not specified.
	 */
	protected abstract void setDefaultPort();

	/**
	 * Validate License File and throw an exception if it is invalid.
	 * 
	 * @throws ErrorException
	 *             - an exception occurs during the licensing check.
	 */

	private void validateLicenseFile() throws ErrorException 
	{
		// An exception that is not an ErrorException becomes LICENSE_VALIDATION_ERROR with the
		// exception chained as cause. An ErrorException whose message matches one of the three
		// license keys is rethrown as a new exception with that key and the same parameters.
		try 
		{
			getProductInfoHandler().validateLicense();
		} 
		catch (Exception e) 
		{
			if (!(e instanceof ErrorException)) 
			{
				ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR
										.name());
				exep.initCause(e);
				throw exep;
			} 
			else 
			{
				if (HiveJDBCMessageKey.LICENSE_FILE_LOCATION_ERROR.name() == ((ErrorException) e)
						.getLocalizedMessage())
					throw HiveJDBCCommonDriver.s_HiveMessages
							.createGeneralException(
									HiveJDBCMessageKey.LICENSE_FILE_LOCATION_ERROR
											.name(),
									((ErrorException) e).getMessageParams());
				else if (HiveJDBCMessageKey.LICENSE_FILE_READ_ERROR.name() == ((ErrorException) e)
						.getLocalizedMessage())
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
									HiveJDBCMessageKey.LICENSE_FILE_READ_ERROR
											.name(),
									((ErrorException) e).getMessageParams());
				else if(HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR.name() == ((ErrorException) e)
						.getLocalizedMessage())
					throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
							HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR.name(),
							((ErrorException) e).getMessageParams());
			}

		}
	}

	/**
	 * Connection object private member.
	 */

	/**
	 * Connection log file specific
	 */
	protected static int s_connectionID = 0;

	/**
	 * Shared by all connections to guard s_connectionID and the creation of each connection's log.
	 */
	protected static Object s_loggerLock = new Object();
	
	/**
	 * In milliseconds; used as the test socket timeout when neither a login timeout nor a socket
	 * timeout is given.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;

	/**
	 * The logger for the connection.
	 */
	protected ILogger m_log;

	/**
	 * The connection settings. This is only set on a real connection (not a
	 * fake one).
	 */
	protected HiveJDBCSettings m_settings;
	/**
	 * The connection to the Hive server.
	 */
	protected IHiveClient m_hiveClient;

	/**
	 * Thread pool.
	 */
	private ExecutorService m_threadPool;
	/**
	 * Stores the connection settings from the last connection attempt. Used
	 * as context to create statements with the corresponding settings.
	 */
	private ConnSettingRequestMap m_requestMap;
	/*
	 * Indicate whether or not the Auth Mech is specified by user. If not,
	 * default value is set
	 */
	private boolean m_authMechSpecifiedByUser = false;
	/*
	 * Indicate whether or not the transport Mode is specified by user. If not,
	 * default value is set
	 */
	private boolean m_transportModeSpecifiedByUser = false;
	/*
	 * If setting UseSasl=0, user name and password authentication uses the
	 * binary transport.
	 */
	private boolean m_useSasl = true;
	
	/**
	 * Map of connection region specific settings which are explicitly defined. 
	 * The purpose is to indicate these properties are expected. Other properties
	 * not defined here could be considered as not expected in connection string. 
	 */
	protected Map<String , Boolean> m_definedSettings = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);	
	
	/**
	 * Set once in the constructor from the driver singleton and returned by getClientFactory.
	 */
	protected IHiveClientFactory m_factory;
	
	/**
	 * Check if the host is Altus cluster.
	 *
	 * @param hostSetting is the host settings from Connection String.
	 * @return true if host is Altus cluster, otherwise false.
	 */
	private boolean isAltusCluster(Variant hostSetting)
	{
		// The host counts as an Altus cluster only when DNS lookup throws UnknownHostException;
		// any name that resolves gives false. Other exceptions from reading the setting propagate
		// to the caller.
		boolean isAltusCluster = false;
		try
		{
			InetAddress.getByName(hostSetting.getString());
		}
		catch (UnknownHostException e)
		{
			isAltusCluster = true;
		}
		return isAltusCluster;
	}

	/**
	 * Set Altus service discovery.
	 *
	 * @param requestMap is the connection string settings.
	 * @param hostSetting is the host name.
	 */
	private void setAltusServiceDiscovery(
		ConnSettingRequestMap requestMap,  
		Variant hostSetting)
		throws ErrorException
	{
		// In Altus mode the port is optional: a value that cannot be read as an integer falls back
		// to setDefaultPort with a warning, and a missing one uses setDefaultPort directly.
		m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ALTUS;
		
		// Get port and set to default if not in connection string.
		Variant portSetting = getOptionalSetting("Port", requestMap);
		if (null != portSetting) 
		{
			try
			{
				m_settings.m_port = portSetting.getInt();
			} 
			catch (Exception e) 
			{
				this.setDefaultPort();
				if (null != getWarningListener()) 
				{
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
													.name(), new String[] { portSetting
													.getString() }));
				}
			}
		} 
		else 
		{
			this.setDefaultPort();
		}
		
		// Get host
		try 
		{
			// The host becomes the only endpoint, and m_host is left unset in this mode.
			String hostStr = hostSetting.getString();			
			String temp[] = new String[1];
			temp[0] = hostStr;
			m_settings.m_serviceDiscoveryEndpoints = temp;

		} 
		catch (Exception e) 
		{
			ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR
									.name(), e.getMessage());
			exep.initCause(e);
			throw exep;
		}
		
		// Load settings AltusCredFile and set settings.		
		Variant altusCredFileSetting = getOptionalSetting("AltusCredFile", requestMap);
		if(null != altusCredFileSetting)
		{
	        // AltusCredFile is marked as defined only when present; otherwise the credential file
	        // stays null.
	        m_definedSettings.put("AltusCredFile", true);
		    m_settings.m_altusCredFile = altusCredFileSetting.getString();
		}
		else
		{
			m_settings.m_altusCredFile = null;
		}
		
		// Load settings AltusProfileName and set settings. When it is not
		// present, the profile name is empty.
		Variant altusProfileNameSetting = getOptionalSetting("AltusProfileName", requestMap);
		if(null == altusProfileNameSetting)
		{
			// A missing profile name is stored as an empty string, not null.
			m_settings.m_altusProfileName = "";
		}
		else
		{
			// Load setting from connection string.
			m_settings.m_altusProfileName = altusProfileNameSetting.getString();
			m_definedSettings.put("AltusProfileName", true);
		}
	}
	
	
	/**
	 * Set AOSS service discovery.
	 *
	 * @param requestMap is the connection string settings.
	 * @param svcEndPointsSetting is the AOSS status endpoints setting.
	 */
	private void setAOSSServiceDiscovery(
		ConnSettingRequestMap requestMap,  
		Variant svcEndPointsSetting)
		throws ErrorException
	{
		// AOSSStatusEndpoints is a required for AOSS discovery.
		m_definedSettings.put("AOSSStatusEndpoints", true);	

		// AOSS mode forces HiveServer2 and marks HiveServerType as defined, so any HiveServerType
		// in the connection string is neither used nor forwarded.
		m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.AOSS;
		String endPointsStr = svcEndPointsSetting.getString();

		// For AOSS HiveServer2 support only.
		m_settings.m_hiveServerType = HiveServerType.HiveServer2;
		m_definedSettings.put("HiveServerType", true);		
			
		// Get the locations of Hive Server instances to use for service
		// discovery from connection string.
		try 
		{
			// Endpoints are split on commas without trimming, so "h1:80,h2:80" gives two entries.
			String[] endpointList = endPointsStr.split(",");
			m_settings.m_serviceDiscoveryEndpoints = endpointList;
		} 
		catch (Exception e) 
		{
			ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR
									.name(), new String[] {
									ServiceDiscoveryMode.AOSS.toString(),
									e.getMessage() });
			exep.initCause(e);
			throw exep;
		}
		
		// Load settings AOSSStatusRequestTimeout and set settings.		
		Variant aossStatusRequestTimeoutSetting = getOptionalSetting("AOSSStatusRequestTimeout", requestMap);
		if(null != aossStatusRequestTimeoutSetting)
		{
			try
			{
				// The setting is in seconds; negative values fall back to
				// the default.
				if(aossStatusRequestTimeoutSetting.getInt() >= 0)
				{
					// The timeout is given in seconds and stored in milliseconds, so 5 becomes
					// 5000 and 0 is kept. A negative or unreadable value becomes 30000 with a
					// warning, as does an absent one, without the warning.
					m_settings.m_AOSSSocketTimeout = aossStatusRequestTimeoutSetting.getInt() * 1000;
				}
				else
				{
					if (null != getWarningListener()) 
					{
						getWarningListener()
								.postWarning(
										new Warning(
												WarningCode.GENERAL_WARNING,
												101,
												HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
														.name(),
												new String[] {
														aossStatusRequestTimeoutSetting
																.getString(),
														"AOSSStatusRequestTimeout",
														String.valueOf(30000) }));
					}
					m_settings.m_AOSSSocketTimeout = 30000;				
				}
			}
			catch(Exception e)
			{
				if (null != getWarningListener()) 
				{
					getWarningListener()
							.postWarning(
									new Warning(
											WarningCode.GENERAL_WARNING,
											101,
											HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR
													.name(),
											new String[] {
													aossStatusRequestTimeoutSetting
															.getString(),
													"AOSSStatusRequestTimeout",
													String.valueOf(30000) }));
				}
				m_settings.m_AOSSSocketTimeout = 30000;		
			}
		}
		else
		{
			// Default timeout in milliseconds.
			m_settings.m_AOSSSocketTimeout = 30000;
		}
	}
	
	/**
	 * Set service discovery logic to none.
	 *
	 * @param requestMap is the connection string settings.
	 * @param hostSetting is the host name.
	 */
	private void setNoServiceDiscovery(
		ConnSettingRequestMap requestMap, 
		Variant hostSetting) 
		throws ErrorException
	{
		// Without service discovery, Host, Port and HiveServerType are all required. A non-integer
		// port or server type raises CONN_HIVESERVERTYPE_ERR, even when only the port was bad.
		m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
		
		// Get host.
		m_settings.m_host = hostSetting.getString();
		
		// Get port number from connection string.
		Variant portSetting = getRequiredSetting("Port", requestMap);
		m_definedSettings.put("Port", true);
		
		// Get HiveServerType from connection string.
		Variant hiveServerTypeSetting = getRequiredSetting("HiveServerType", requestMap);
		m_definedSettings.put("HiveServerType", true);
		
		try
		{
			m_settings.m_port = portSetting.getInt();
			
			// Only 1 and 2 set the server type; any other integer leaves m_hiveServerType at its
			// settings default.
			if (1 == hiveServerTypeSetting.getInt()) 
			{
				m_settings.m_hiveServerType = HiveServerType.HiveServer1;
			} 
			else if (2 == hiveServerTypeSetting.getInt()) 
			{
				m_settings.m_hiveServerType = HiveServerType.HiveServer2;
			}
		
		} 
		catch (Exception e) 
		{
			ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
				.createGeneralException(
					HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR
						.name(), e.getMessage());
			exep.initCause(e);
			throw exep;
		}
	}

	/**
	 * Set ZooKeeper discovery service.
	 *
	 * @param requestMap is the connection string settings.
	 * @param zkSetting is the zookeeper setting.
	 */
	private void setZookeeperServiceDiscovery(
		ConnSettingRequestMap requestMap, 
		Variant zkSetting)
		throws ErrorException
	{
		// ZooKeeper mode marks zk as defined so it is not forwarded, and does not read the port;
		// establishConnection marks Port as defined only after the client is created.
		m_definedSettings.put("zk", true);			
		m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ZOOKEEPER;
		String zkEndPoints = zkSetting.getString();

		// Service discovery works only for HS2.
		m_settings.m_hiveServerType = HiveServerType.HiveServer2;
		m_definedSettings.put("HiveServerType", true);

		// Get the locations of Hive Server instances to use for service
		// discovery from connection string.
		try 
		{
			// Each comma-separated entry of the zk value becomes one discovery endpoint,
			// untrimmed.
			String[] zkEndpointList = zkEndPoints.split(",");
			m_settings.m_serviceDiscoveryEndpoints = zkEndpointList;

		} 
		catch (Exception e) 
		{
			ErrorException exep = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR
									.name(), e.getMessage());
			exep.initCause(e);
			throw exep;
		}
	}
}
