/*
 * Hive connection built on the common connection class. setImplementationDefaultSettings writes
 * platform defaults into the shared m_settings, and doReset reapplies them.
 * updateConnectionSettings validates the requested keys and fills gaps: it defaults the transport
 * to SASL and picks an auth mechanism when none was given. For HiveServer2 it then adjusts SSL and
 * marks which credential, Kerberos and SSL keys are required or optional. It returns the response
 * map it was given. getConnectionLog falls back to the environment's log while this connection has
 * none of its own.
 */
package com.ralrerix.hiveserver1.hive.core;

import com.ralrerix.hiveserver1.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.hiveserver1.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.hiveserver1.hivecommon.AuthMech;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver1.hivecommon.HiveServerType;
import com.ralrerix.hiveserver1.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.hiveserver1.hivecommon.TransportMode;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver1.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.hiveserver1.jdbc.common.ProductInfoHandler;
import com.ralrerix.hiveserver1.support.ILogger;
import com.ralrerix.hiveserver1.support.LogUtilities;
import com.ralrerix.hiveserver1.support.exceptions.ErrorException;

public class HiveJDBCConnection extends HiveJDBCCommonConnection
{

	/**
	 * Default Constructor
	 *
	 * @param in_environment
	 *            Environment.
	 * @throws ErrorException
	 */
	public HiveJDBCConnection(HiveJDBCEnvironment in_environment) throws ErrorException
	{
		super(in_environment);
		// The entrance is logged through getConnectionLog, which uses the environment's log if
		// m_log is not yet set at this point.
		LogUtilities.logFunctionEntrance(getConnectionLog(), in_environment);
	}

	@Override
	protected void setImplementationDefaultSettings()
	{
		// These version utilities decide feature support per server version and supply the default
		// auth mechanism for this platform.
		m_settings.m_platformVersionUtils = new HiveJDBCServerVersionUtils();

		// Hive uses the "hive" user name by default.
		m_settings.m_platformDefaultUID = "hive";

		// Property key to support Proxy Authentication.
		m_settings.m_platformDelegationUIDPropertyKey = "hive.server2.proxy.user";

		// Catalog name reported for the platform.
		m_settings.m_platformCatalog = "Hive";

		// DBMS name reported by the driver.
		m_settings.m_dbmsName = "Apache Hive";

        // Direct results, HTTP session tags, and the result sets for SET key-value and CTE queries
        // are all switched off here, and doReset restores these same values.
        m_settings.m_enableDirectResults = false;

		m_settings.m_thriftHTTPSettings.m_enableSessionTag = false;

		m_settings.m_setKeyValueQueryResultSet = false;

		m_settings.m_cteQueryResultSet = false;
	}

	@Override
	protected ProductInfoHandler getProductInfoHandler()
	{

		String environmentLicInvariantVersion = null;
		try
		{
			// Any exception while reading this property leaves the version as an empty string
			// instead of aborting creation of the handler.
			environmentLicInvariantVersion = getProperty(170).getString();
		}
		catch (Exception ex)
		{
			environmentLicInvariantVersion = "";
		}
		// Create the product info handler for the Hive JDBC Driver.
		return new ProductInfoHandler(
				"SimbaApacheHiveJDBCDriver.lic",
				"Simba Apache Hive JDBC Driver",
				environmentLicInvariantVersion,
				HiveJDBCCommonDriver.class);
	}

	@Override
	protected String getConnectionLogFileName()
	{
		// Prefix used when naming per-connection log files.
		return "HiveJDBC_connection_";
	}

	@Override
	public ILogger getConnectionLog() {
		// A connection without its own log writes to the parent environment's log instead.
		if (null == m_log) {
			return ((HiveJDBCEnvironment)getParentEnvironment()).getLog();
		}
		return m_log;
	}

	/*
	 * Verifies the connection settings and, if AuthMech isn't set by the user, picks a default
	 * Authentication Mechanism based on the transport mode.
	 * @param settings Settings.
	 */
	@Override
	public ConnSettingResponseMap updateConnectionSettings(HiveJDBCSettings settings,
														   ConnSettingRequestMap requestMap,
														   ConnSettingResponseMap responseMap)
	{
		/**
		 * Client authentication mechanisms
		 * if AuthMech is set by user, we don't have to worry about default auth mech
		 */
		boolean userSetAuth = false;

		verifyOptionalSetting("HiveServerType", requestMap, responseMap);
		verifyOptionalSetting("DecimalColumnScale", requestMap, responseMap);
		verifyOptionalSetting("zk", requestMap, responseMap);
		verifyOptionalSetting("transportMode", requestMap, responseMap);
		// ZooKeeper discovery implies HiveServer2, so HiveServerType need not be supplied; in
		// every other mode it is required.
		if(ServiceDiscoveryMode.ZOOKEEPER == settings.m_serviceDiscoveryMode) {
			settings.m_hiveServerType = HiveServerType.HiveServer2;
		}
		else {
			verifyRequiredSetting("HiveServerType", requestMap, responseMap);
		}

		// Defaulting to SASL guarantees m_transportMode is non-null before the equals calls below.
		if (null == settings.m_transportMode) {
			settings.m_transportMode = TransportMode.SASL;
		}

		// userSetAuth later decides whether UID and PWD are required or merely optional.
		if (null != settings.m_authMech) {
			// if AuthMech is set by user,
			// we don't have to worry about default auth mech.
			userSetAuth = true;
		} else if (settings.m_transportMode.equals(TransportMode.HTTP)) {
			// With HTTP and no mechanism given, the mechanism falls back to user name and
			// password. Transport modes other than HTTP or SASL leave it null.
			if ((AuthMech.UIDPWD != settings.m_authMech) && (AuthMech.SASL_KERBEROS != settings.m_authMech)) {
				settings.m_authMech = AuthMech.UIDPWD;
			}
		} else if (settings.m_transportMode.equals(TransportMode.SASL)) {
			settings.m_authMech = AuthMech.SASL_PLAIN_UID;
		}

		// HTTP needs a path whatever the server type.
		if (settings.m_transportMode.equals(TransportMode.HTTP)) {
			verifyRequiredSetting("httpPath", requestMap, responseMap);
		}

		// Everything below applies only to HiveServer2; for other server types no auth or SSL keys
		// are verified here.
		if (HiveServerType.HiveServer2 == settings.m_hiveServerType) {
			if(AuthMech.NOAUTH_SSL == settings.m_authMech) {
				// NOAUTH_SSL only enables SSL and keeps its mechanism.
				settings.m_serverSSLSettings.m_enableSSL = true;
			}

			/*
			 * SSL user name/password mech: turn on SSL and
			 * continue as plain user name/password.
			 */
			if(AuthMech.SASL_PLAIN_UIDPWD_SSL == settings.m_authMech) {
				settings.m_serverSSLSettings.m_enableSSL = true;
				settings.m_authMech = AuthMech.UIDPWD;
			}


			// Example: a user who chose UIDPWD must supply UID and PWD. UIDPWD reached by the HTTP
			// default leaves both optional.
			if (AuthMech.UIDPWD == settings.m_authMech) {
				if (userSetAuth) {
					verifyRequiredSetting("UID", requestMap, responseMap);
					verifyRequiredSetting("PWD", requestMap, responseMap);
				} else {
					verifyOptionalSetting("UID", requestMap, responseMap);
					verifyOptionalSetting("PWD", requestMap, responseMap);
				}
			}

			// The SASL default path lands here with userSetAuth false, so UID stays optional.
			if(AuthMech.SASL_PLAIN_UID == settings.m_authMech) {
				if (userSetAuth) {
					verifyRequiredSetting("UID", requestMap, responseMap);
				} else {
					verifyOptionalSetting("UID", requestMap, responseMap);
				}
			}

			// Kerberos needs the host FQDN and service name, while realm and auth type are
			// optional.
			if(AuthMech.SASL_KERBEROS == settings.m_authMech) {
				verifyOptionalSetting("KrbRealm", requestMap, responseMap);
				verifyRequiredSetting("KrbHostFQDN", requestMap, responseMap);
				verifyRequiredSetting("KrbServiceName", requestMap, responseMap);
				verifyOptionalSetting("krbAuthType", requestMap, responseMap);
			}

			// This also covers SSL that was switched on above by NOAUTH_SSL or
			// SASL_PLAIN_UIDPWD_SSL.
			if (settings.m_serverSSLSettings.m_enableSSL) {
				verifyOptionalSetting("SSLKeyStore", requestMap, responseMap);
				verifyOptionalSetting("SSLKeyStorePwd", requestMap, responseMap);
				verifyOptionalSetting("SSLTrustStore", requestMap, responseMap);
				verifyOptionalSetting("SSLTrustStorePwd", requestMap, responseMap);
				verifyOptionalSetting("AllowSelfSignedCerts", requestMap, responseMap);
				verifyOptionalSetting("CAIssuedCertNamesMismatch", requestMap, responseMap);
				verifyOptionalSetting("AllowAllHostNames", requestMap, responseMap);
			}
		}

		return responseMap;
	}

	@Override
	protected void doReset() throws ErrorException
	{
		// Resetting reapplies the platform defaults, overwriting any of these fields changed since
		// the connection was created.
		setImplementationDefaultSettings();
	}

	@Override
	protected void setDefaultPort()
	{
		// No port is assigned here; the method only logs its entrance.
		LogUtilities.logFunctionEntrance(getConnectionLog());
	}

	@Override
	public IHiveCustomScalarFnFactory getScalarFnHelper()
	{
		// This connection has no custom scalar function factory.
		return null;
	}

}
