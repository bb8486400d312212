/*
 * Implements the shared connection logic of a JDBC driver for HiveServer-style servers.
 * establishConnection reads every connection property from the request map into a HiveJDBCSettings
 * object, checking and defaulting each value and posting warnings as it goes. It then asks the
 * client factory for an IHiveClient and finally sends each property it did not consume to the
 * server as a SET statement. m_definedSettings is the shared registry that ties these steps
 * together, because every key the driver consumes is recorded there so setServersideProperties can
 * skip it. updateConnectionSettings does a lighter pass that only records which settings are
 * required or optional, and the delegation-token methods work only when the client is a plain
 * HS2Client.
 */
package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.core.impl.DSILogger;
import com.ralrerix.impala.dsi.core.interfaces.IEnvironment;
import com.ralrerix.impala.dsi.core.interfaces.IStatement;
import com.ralrerix.impala.dsi.core.utilities.ClientInfoData;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.dsi.exceptions.BadAuthException;
import com.ralrerix.impala.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.BrandingPreferences;
import com.ralrerix.impala.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.HiveServerType;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.KrbAuthType;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.api.HS2Client;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.api.IHiveClientFactory;
import com.ralrerix.impala.hivecommon.api.TEHTTPSettings;
import com.ralrerix.impala.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.utils.HiveCommonGSSCredentialMap;
import com.ralrerix.impala.jdbc.common.CommonCoreUtils;
import com.ralrerix.impala.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.impala.jdbc.common.OAuthFlow;
import com.ralrerix.impala.jdbc.common.OAuthSettings;
import com.ralrerix.impala.jdbc.common.ProductInfoHandler;
import com.ralrerix.impala.jdbc.common.ProxySettings;
import com.ralrerix.impala.jdbc.common.SSLSettings;
import com.ralrerix.impala.jdbc.core.DSConnectionUtils;
import com.ralrerix.impala.jdbc.core.LoginTimeoutConnection;
import com.ralrerix.impala.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.impala.jdbc.utils.ParseQueryUtils;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogLevel;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ClientInfoException;
import com.ralrerix.impala.support.exceptions.DiagState;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.ietf.jgss.GSSCredential;

/**
 * Abstract base for the driver's connections. Subclasses supply getScalarFnHelper,
 * getConnectionLogFileName, getProductInfoHandler, setDefaultPort and
 * setImplementationDefaultSettings. They may also override isPortRequired and
 * setDriverSpecificSettings to change how Port is treated and to add their own property reads in
 * the middle of establishConnection.
 */
public abstract class HiveJDBCCommonConnection extends LoginTimeoutConnection
{
    
    /**
     * Value shown for the Auth_AccessToken client info property in place of the real token when
     * MaskAccessTokenClientInfoValue is on, which is its default in setOAuthProperties.
     */
    private static final String MASKED_FIELD_VAL = "****";

    /**
     * Prefix used when reading and registering the connection's own SSL properties, so those keys
     * are used bare, unlike the AOSS_ and OAuth_ prefixed copies read for the other endpoints.
     */
    private static final String NO_PROP_KEY_PREFIX = "";

    /**
     * Milliseconds. Used as the socket timeout while connecting when neither a login timeout nor
     * SocketTimeOut is given, and as the AOSS status request timeout when that setting is absent,
     * negative or not an integer.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 1000 * 30; // 30 seconds
    
    /**
     * Key prefix for the AOSS endpoint's own credentials and SSL settings, for example AOSS_UID
     * and AOSS_PWD, read by readAOSSSettings.
     */
    private static final String AOSS_PREFIX = "AOSS_";
    
    /**
     * Default for MaxBytesPerFetchRequest when Arrow stays enabled; a missing, zero, negative or
     * non-integer value falls back to it through readOptionalPositiveIntegerSetting.
     */
    private static final int DEFAULT_ARROW_FETCH_MAX_BYTES = 10_000_000;
    /**
     * Compared with the major number parsed from java.version; only a larger major version turns
     * the Netty reflection property on by default.
     */
    private static final int JDK_8_MAJOR_VER = 8;
    
    
    /**
     * Shared by every connection in the process and incremented only under s_loggerLock, so each
     * connection's logger name gets its own numeric suffix.
     */
    protected static int s_connectionID = 0;
    /**
     * Guards s_connectionID and the one-time creation of m_log in createConnectionLog across all
     * connection instances.
     */
    protected static Object s_loggerLock = new Object();
    protected ILogger m_log;
    /**
     * Built afresh on each establishConnection call and null before it, so methods that read it,
     * such as toNativeSQL and setClientInfoProperty, need an established connection.
     */
    protected HiveJDBCSettings m_settings;
    /**
     * Created by the client factory near the end of establishConnection; setServersideProperties,
     * disconnect and the delegation-token methods all go through it.
     */
    protected IHiveClient m_hiveClient;
    
    /**
     * Created once in the constructor, handed out through getThreadPool, and only shut down in
     * close.
     */
    private ExecutorService m_threadPool;
    /**
     * The request map captured at the start of establishConnection and passed on to every
     * statement created afterwards.
     */
    private ConnSettingRequestMap m_requestMap;
    /**
     * True only while the user's AuthMech parsed to a known mechanism and was not reset later.
     * When true, UID (and PWD for UIDPWD) become required instead of falling back to "anonymous".
     */
    private boolean m_authMechSpecifiedByUser = false;
    /**
     * True when transportMode names http, binary or sasl. rectifyAuthMech then checks the
     * mechanism against that mode instead of adjusting the mode to suit the mechanism.
     */
    private boolean m_transportModeSpecifiedByUser = false;
    /**
     * Read by rectifyAuthMech when no transport mode was given; UIDPWD is switched to BINARY only
     * while this is false.
     */
    private boolean m_useSasl = true;
    /**
     * Ordered case-insensitively, so "host" and "Host" count as the same key. Only the presence of
     * a key matters, not its Boolean value: any key here is kept out of the server-side SET
     * statements.
     */
    protected Map<String, Boolean> m_definedSettings = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);
    protected IHiveClientFactory m_factory;
    
    /**
     * Default properties are set before the pool and factory exist, so setDefaultProperties must
     * not depend on either.
     */
    protected HiveJDBCCommonConnection(IEnvironment i_env) throws ErrorException
    {
        super(i_env);
        setDefaultProperties();
        // The arguments read as core size 0, maximum Integer.MAX_VALUE and a 60-second keep-alive,
        // with a SynchronousQueue, which has no capacity to hold waiting tasks.
        m_threadPool = new ThreadPoolExecutorExt(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        // The cast assumes the driver singleton is a HiveJDBCCommonDriver; the factory is needed
        // during establishConnection to check service discovery support and to create the client.
        m_factory = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getClientFactory();
    }

    /**
     * Asks the server to cancel the delegation token named by the handle. This works only when
     * m_hiveClient is an HS2Client instance itself; a proxy wrapping one, another client type, or
     * a null client before connecting all get UNSUPPORTED_OPERATION_ERR.
     */
    public void cancelDelegationToken(String deleTokensessHandle) throws ErrorException
    {
        // The driver may be using a proxy, requiring IHiveClient; however,
        // the updated HS2 RPC can only be made by an HS2Client client instance.
        if (m_hiveClient instanceof HS2Client) 
        {
            try 
            {
                ((HS2Client) m_hiveClient).cancelDelegationToken(deleTokensessHandle);
            }
            catch (ErrorException ee)
            {
                // Driver errors pass through unchanged so their message key and state survive. Any
                // other exception is wrapped in CANCEL_DELEGATION_TOKEN_ERR with its message and
                // the handle, and is kept as the cause.
                throw ee;
            }
            catch (Exception e) 
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.
                        createGeneralException(HiveJDBCMessageKey.CANCEL_DELEGATION_TOKEN_ERR.name(),
                        new String[] {e.getMessage(), deleTokensessHandle});
                ee.initCause(e);
                throw ee;
            }
        } 
        else 
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.
                    createGeneralException(HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR.name(),
                    "cancelDelegationToken");
        }
    }
    
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // Under the ExecutorService contract this accepts no new tasks and does not wait for
        // running ones. The server session is closed separately by disconnect.
        m_threadPool.shutdown();
    }

    @Override
    public IStatement createStatement() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // Each statement shares the request map captured by establishConnection; a statement
        // created before that call receives null.
        return new HiveJDBCStatement(this, m_requestMap);
    }

    @Override
    public void disconnect() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // The null check covers a connection whose establishConnection failed before the client
        // was created.
        if (null != m_hiveClient) 
        {
            m_hiveClient.closeSession();
        }
    }

    /**
     * Properties are read in a fixed order because later steps depend on earlier ones. Transport
     * mode precedes AuthMech, which rectifyAuthMech checks against it; service discovery precedes
     * KrbHostFQDN, whose _HOST substitution needs m_host; AuthMech precedes UID, PWD and OAuth;
     * and SSL follows rectifyAuthMech, which may set m_forceSSL. The client is created after all
     * client-facing settings, and setServersideProperties runs last so that m_definedSettings is
     * complete.
     */
    @Override
    public void establishConnection(ConnSettingRequestMap i_requestMap, int i_loginTimeout) throws ErrorException,
            BadAuthException
    {
        // Keep the access token out of the connection log
        i_requestMap.setHiddenKey("Auth_AccessToken");
        // Logs the call together with the request map, after the token key has been hidden.
        CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), i_requestMap, 2, 6, 18, 1021);
        m_requestMap = i_requestMap;

        m_settings = new HiveJDBCSettings();
        m_settings.m_thriftHTTPSettings = new TEHTTPSettings();
        // Arrow starts from the driver's own capability, and EnableArrow can only override it
        // later in this method.
        m_settings.m_enableArrow = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance())
                .supportsArrowSerialization();
        // Zero unless Arrow is still enabled after EnableArrow is read, in which case a positive
        // byte limit replaces it.
        m_settings.m_arrowMaxBytesPerFetch = 0;
        m_settings.m_arrowTimestampAsString = true;
        // Runs before the common defaults below, so any field it sets that is also assigned below
        // ends up with the value assigned below.
        setImplementationDefaultSettings();

        // Host is registered up front because several branches may read it; either way it never
        // becomes a SET statement.
        m_definedSettings.put("Host", true);
        m_settings.m_connDBType = getRequiredSetting("DatabaseType", i_requestMap).getString();
        m_definedSettings.put("DatabaseType", true);

        // Default settings
        m_settings.m_port = 10000;
        m_settings.m_timeout = 0;
        m_settings.m_rowsFetchedPerBlock = 10000;
        m_settings.m_stringColumnSize = 255;
        m_settings.m_asyncExecPollInterval = 10;
        m_settings.m_authMech = AuthMech.NOAUTH;
        m_settings.m_useNativeQuery = false;
        m_settings.m_decimalColumnScale = 10;
        m_settings.m_switchCataANDSchema = BrandingPreferences.defaultCatalogSchemaSwitch;
        m_settings.m_preparedStmtGetMetadataLimitZero = false;
        m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.SERVER_DETERMINED;
        m_settings.m_pushdownCatalogFunctionFilters = true;

        // The license check runs before almost all property parsing, and a failure aborts the
        // connection with an error from validateLicenseFile.
        validateLicenseFile();

        m_settings.m_optimizedInsert = false;
        m_definedSettings.put("OptimizedInsert", true);
        m_settings.m_stripCatalogName = true;
        m_settings.m_supportTimeOnlyTimestamp = false;
        m_settings.m_upperCaseResultSetColName = false;
        m_settings.m_automaticColumnRename = false;
        m_settings.m_tableNameColIndex = 0;
        m_settings.m_isTemporaryColIndex = 1;
        m_settings.m_fetchEndWaitTime = 5L;
        m_settings.m_protocolVersion = TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V1;
        // Keys in this list are compared by exact, case-sensitive List.contains in
        // setServersideProperties and are never sent as SET statements. NonSSPs appends more
        // entries to it.
        m_settings.m_nonSSPs = new ArrayList<String>();
        m_settings.m_nonSSPs.add("driver");
        m_settings.m_nonSSPs.add("url");
        m_settings.m_nonSSPs.add("http.header.");
        m_settings.m_setFetchSizeTakesPrecedence = true;
        m_settings.m_enableSetFetchSizeTesting = false;
        m_settings.m_expectedFetchSize = 0;
        // The version starts as whatever "AUTO" parses to and is replaced only when a given
        // ServerVersion parses without an exception.
        m_settings.m_serverVersion = m_settings.m_platformVersionUtils.parseServerVersion("AUTO", m_log);

        Variant oServerVersion = getOptionalSetting("ServerVersion", i_requestMap);
        m_definedSettings.put("ServerVersion", true);
        if (oServerVersion != null)
        {
            try
            {
                // The raw text is stored before parsing, so after a parse failure
                // m_strServerVersion holds the bad text while m_serverVersion keeps the AUTO
                // result and a warning is posted.
                m_settings.m_strServerVersion = oServerVersion.getString();
                IServerVersion version = m_settings.m_platformVersionUtils.parseServerVersion(oServerVersion.getString(),
                        m_log);
                m_settings.m_serverVersion = version;
            }
            catch (Exception e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                    new String[] { oServerVersion.getString(), "ServerVersion" }));
                }
            }
        }

        m_settings.m_fastConnect = false;
        Variant oFastConnection = getOptionalSetting("FastConnection", i_requestMap);
        m_definedSettings.put("FastConnection", true);
        if (oFastConnection != null)
        {
            try
            {
                // Only 1 turns fast connect on; any other integer leaves it off, and a non-integer
                // posts a warning. Fast connect skips the socket-timeout adjustment around client
                // creation.
                boolean fastConnect = oFastConnection.getInt() == 1;
                m_settings.m_fastConnect = fastConnect;
            }
            catch (Exception e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                    new String[] { oFastConnection.getString(), "FastConnection", "0, 1" }));
                }
            }
        }

        Variant oTransportMode = getOptionalSetting("transportMode", i_requestMap);
        m_definedSettings.put("transportMode", true);
        if (oTransportMode != null)
        {
            try
            {
                // Matching is case-insensitive. Unknown text or a read failure falls back to SASL
                // with a warning and counts as not user-specified, just like an absent value, so
                // rectifyAuthMech may still switch the mode. For example, transportMode=https
                // gives SASL plus CONN_INVALID_TRANSPORT_MODE_ERROR.
                String transportMode = oTransportMode.getString();
                m_transportModeSpecifiedByUser = true;
                if (transportMode.equalsIgnoreCase("http"))
                {
                    m_settings.m_transportMode = TransportMode.HTTP;
                }
                else if (transportMode.equalsIgnoreCase("binary"))
                {
                    m_settings.m_transportMode = TransportMode.BINARY;
                }
                else if (transportMode.equalsIgnoreCase("sasl"))
                {
                    m_settings.m_transportMode = TransportMode.SASL;
                }
                else
                {
                    m_settings.m_transportMode = TransportMode.SASL;
                    m_transportModeSpecifiedByUser = false;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(),
                                        new String[] { oTransportMode.getString() }));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_transportMode = TransportMode.SASL;
                m_transportModeSpecifiedByUser = false;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(),
                                    new String[] { oTransportMode.getString() }));
                }
            }
        }
        else
        {
            m_settings.m_transportMode = TransportMode.SASL;
        }

        // HTTP-only keys are read and registered only in HTTP mode. In other modes, keys such as
        // httpPath or UserAgentEntry stay unregistered, and setServersideProperties treats them as
        // server-side properties unless NonSSPs lists them.
        if (TransportMode.HTTP == m_settings.m_transportMode)
        {
            Variant oHttpPath = getOptionalSetting("httpPath", i_requestMap);
            m_definedSettings.put("httpPath", true);
            if (oHttpPath != null)
            {
                m_settings.m_httpPath = oHttpPath.getString();
            }

            Variant oLegacyUserAgent = getOptionalSetting("UseLegacyUserAgent", i_requestMap);
            m_definedSettings.put("UseLegacyUserAgent", true);
            // The presence of UseLegacyUserAgent alone selects the legacy user agent; its value is
            // not read, and UserAgentEntry is then ignored.
            if (oLegacyUserAgent != null)
            {
                m_settings.m_thriftHTTPSettings.setLegacyUserAgent();
            }
            else
            {
                Variant oUserAgentEntry = getOptionalSetting("UserAgentEntry", i_requestMap);
                m_definedSettings.put("UserAgentEntry", true);
                if (null != oUserAgentEntry)
                {
                    m_settings.m_thriftHTTPSettings.setUserAgentEntry(oUserAgentEntry);
                }
            }

            m_settings.m_thriftHTTPSettings.m_enableSessionTag = readOptionalBooleanSetting(i_requestMap,
                    "EnableThriftSessionTag", m_settings.m_thriftHTTPSettings.m_enableSessionTag,
                    HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);
            // Each request key beginning with http.header. becomes a custom HTTP header on the
            // HTTP transport.
            setCustomHTTPHeaders(i_requestMap);
        }

        Variant oHost = getOptionalSetting("Host", i_requestMap);
        Variant oServiceDiscoveryMode = getOptionalSetting("ServiceDiscoveryMode", i_requestMap);
        String serviceDiscoveryMode = null;
        if (null != oServiceDiscoveryMode)
        {
            serviceDiscoveryMode = oServiceDiscoveryMode.getString();
        }

        // An explicit NO_SERVICE_DISCOVERY wins over zk, AOSSStatusEndpoints and the host lookup,
        // and Host is then read as required.
        if (null != serviceDiscoveryMode
                && serviceDiscoveryMode.equalsIgnoreCase(ServiceDiscoveryMode.NO_SERVICE_DISCOVERY.name()))
        {
            setNoServiceDiscovery(i_requestMap, getRequiredSetting("Host", i_requestMap));
        }
        else
        {
            // Infer the service discovery to use from the properties provided - ZOOKEEPER, AOSS, ALTUS or NONE.
            Variant oAOSSEndpoints = getOptionalSetting("AOSSStatusEndpoints", i_requestMap);
            Variant oZookeeper = getOptionalSetting("zk", i_requestMap);
            // Precedence is ZOOKEEPER, then AOSS, then ALTUS, then a direct host. Each branch is
            // taken only when the factory supports that mode, so an unsupported mode falls through
            // to the next. For example, with zk set, ZOOKEEPER unsupported and no
            // AOSSStatusEndpoints, the decision moves on to the ALTUS host check.
            if ((null != oZookeeper || (null != serviceDiscoveryMode
                    && ServiceDiscoveryMode.ZOOKEEPER.name().equalsIgnoreCase(serviceDiscoveryMode)))
                    && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ZOOKEEPER, getConnectionLog()))
            {
                setZookeeperServiceDiscovery(i_requestMap, oZookeeper);
            }
            else if ((null != oAOSSEndpoints || (null != serviceDiscoveryMode
                    && ServiceDiscoveryMode.AOSS.name().equalsIgnoreCase(serviceDiscoveryMode)))
                    && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.AOSS, getConnectionLog()))
            {
                setAOSSServiceDiscovery(i_requestMap, oAOSSEndpoints);
            }
            else if (((null != oHost && isAltusCluster(oHost)) || (null != serviceDiscoveryMode
                    && ServiceDiscoveryMode.ALTUS.name().equalsIgnoreCase(serviceDiscoveryMode)))
                    && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ALTUS, getConnectionLog()))
            {
                setAltusServiceDiscovery(i_requestMap, oHost);
            }
            else
            {
                setNoServiceDiscovery(i_requestMap, getRequiredSetting("Host", i_requestMap));
            }
            // HiveServerType is registered here for every inferred mode, including the direct-host
            // fallback.
            m_definedSettings.put("HiveServerType", true);
        }

        Variant oAuthMech = getOptionalSetting("AuthMech", i_requestMap);
        m_definedSettings.put("AuthMech", true);
        if (oAuthMech != null)
        {
            // A known code sets the mechanism, marks it user-specified and rectifies it at once. A
            // code for which getAuthMech returns null leaves the NOAUTH default in place, marks
            // nothing, and skips rectification.
            try
            {
                AuthMech authMech = AuthMech.getAuthMech(oAuthMech.getInt());
                if (null != authMech)
                {
                    m_settings.m_authMech = authMech;
                    m_authMechSpecifiedByUser = true;
                    rectifyAuthMech(m_settings);
                }
            }
            catch (Exception e)
            {
                // An ErrorException from rectifyAuthMech, such as unsupported OAuth, aborts the
                // connection. Other failures, such as a non-integer AuthMech, fall back to the
                // platform default with a warning.
                if (e instanceof ErrorException)
                {
                    throw (ErrorException) e;
                }
                m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
                m_authMechSpecifiedByUser = false;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                                    new String[] { m_settings.m_authMech.toString() }));
                }
            }
        }
        else
        {
            m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
            m_authMechSpecifiedByUser = false;
            LogUtilities.logInfo("Auth Mech is set to default: " + m_settings.m_authMech, m_log);
            // With no AuthMech given and a NOAUTH default, BINARY is forced even when
            // transportMode was given, unlike the user-specified path through rectifyAuthMech.
            if (AuthMech.NOAUTH == m_settings.m_authMech)
            {
                m_settings.m_transportMode = TransportMode.BINARY;
            }
        }

        m_settings.m_proxySettings = new ProxySettings();
        DSConnectionUtils.readProxySettings(i_requestMap, m_settings.m_proxySettings);

        m_settings.m_useResolvedHostname = false;
        // Registered with false, but setServersideProperties checks only whether the key is
        // present, so UseResolvedHostname is still kept out of the SET statements.
        m_definedSettings.put("UseResolvedHostname", false);
        Variant oUseResolvedHostname = getOptionalSetting("UseResolvedHostname", i_requestMap);
        if (null != oUseResolvedHostname)
        {
            int useResolvedHostname = 0;
            try
            {
                useResolvedHostname = oUseResolvedHostname.getInt();
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "UseResolvedHostname",
                                oUseResolvedHostname.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
            // Only 1 enables the resolved hostname; other integers leave it off, while a
            // non-integer aborts with CONN_CONF_ERROR.
            if (1 == useResolvedHostname)
            {
                m_settings.m_useResolvedHostname = true;
            }
        }

        Variant oSchema = getOptionalSetting("ConnSchema", i_requestMap);
        m_definedSettings.put("ConnSchema", true);
        // An absent ConnSchema, or the text NULL in any letter case, gives the schema "default".
        if (null != oSchema && !oSchema.getString().equalsIgnoreCase("NULL"))
        {
            m_settings.m_Schema = oSchema.getString();
        }
        else
        {
            m_settings.m_Schema = "default";
            LogUtilities.logInfo("Schema is set to default: " + m_settings.m_Schema, m_log);
        }

        Variant oKrbHostFQDN = getOptionalSetting("KrbHostFQDN", i_requestMap);
        m_definedSettings.put("KrbHostFQDN", true);
        if (oKrbHostFQDN != null)
        {
            // _HOST is replaced only on the direct path because only setNoServiceDiscovery sets
            // m_host; in ZOOKEEPER, AOSS and ALTUS modes it is kept as given.
            m_settings.m_krbHostFQDN = oKrbHostFQDN.getString();
            // "_HOST" resolves to the connection host when no service discovery is used
            if (ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == m_settings.m_serviceDiscoveryMode
                    && m_settings.m_krbHostFQDN.equals("_HOST"))
            {
                m_settings.m_krbHostFQDN = m_settings.m_host;
            }
        }

        Variant oKrbRealm = getOptionalSetting("KrbRealm", i_requestMap);
        m_definedSettings.put("KrbRealm", true);
        if (oKrbRealm != null)
        {
            m_settings.m_krbRealm = oKrbRealm.getString();
        }

        Variant oKrbServiceName = getOptionalSetting("KrbServiceName", i_requestMap);
        m_definedSettings.put("KrbServiceName", true);
        if (oKrbServiceName != null)
        {
            m_settings.m_krbServiceName = oKrbServiceName.getString();
        }

        m_settings.m_krbAuthType = KrbAuthType.AUTO_DETECT;
        Variant oKrbAuthType = getOptionalSetting("krbAuthType", i_requestMap);
        m_definedSettings.put("krbAuthType", true);
        if (oKrbAuthType != null)
        {
            try
            {
                int krbAuthType = oKrbAuthType.getInt();
                // The integer indexes KrbAuthType in declaration order. An out-of-range or
                // non-integer value keeps AUTO_DETECT and posts a warning; for example, with three
                // constants, 3 and -1 are both rejected.
                if (krbAuthType < KrbAuthType.values().length && krbAuthType >= 0)
                {
                    m_settings.m_krbAuthType = KrbAuthType.values()[krbAuthType];
                }
                else if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101,
                                    HiveJDBCMessageKey.CONN_KERBEROS_AUTHENTICATION_INVALID_KRB_AUTH_TYPE.name()));
                }
            }
            catch (Exception e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101,
                                    HiveJDBCMessageKey.CONN_KERBEROS_AUTHENTICATION_INVALID_KRB_AUTH_TYPE.name()));
                }
            }
        }

        Variant oKrbJAASFile = getOptionalSetting("krbJAASFile", i_requestMap);
        m_definedSettings.put("krbJAASFile", true);
        if (null != oKrbJAASFile)
        {
            m_settings.m_krbJaasConfigFile = oKrbJAASFile.getString();
        }

        // Reset so that only the mechanism checks below can supply credentials for this
        // connection.
        m_settings.m_username = null;
        m_settings.m_password = null;

        m_definedSettings.put("UID", true);
        // UID is read optionally for the plain-UID mechanisms and for any mechanism the platform
        // sends in the open-session request; otherwise the username stays null.
        if (AuthMech.SASL_PLAIN_UID == m_settings.m_authMech || AuthMech.UIDPWD == m_settings.m_authMech
                || m_settings.m_platformVersionUtils.sendUidViaOpenSessionReq(m_settings.m_authMech))
        {
            Variant oUID = getOptionalSetting("UID", i_requestMap);
            if (oUID != null)
            {
                m_settings.m_username = oUID.getString();
            }
        }
        if (AuthMech.SASL_PLAIN_UID == m_settings.m_authMech || AuthMech.UIDPWD == m_settings.m_authMech)
        {
            // A user-chosen SASL_PLAIN_UID or UIDPWD needs UID. A defaulted one falls back to
            // "anonymous" with a warning when UID is missing or empty.
            if (m_authMechSpecifiedByUser)
            {
                Variant oUID = getRequiredSetting("UID", i_requestMap);
                m_settings.m_username = oUID.getString();
            }
            else if (m_settings.m_username == null || m_settings.m_username.length() == 0)
            {
                m_settings.m_username = "anonymous";
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(),
                                    new String[] { "UID", "anonymous" }));
                }
            }
        }

        m_definedSettings.put("PWD", true);
        // The password follows the same rule, but only for UIDPWD. For example, a defaulted UIDPWD
        // with PWD="" ends with the password "anonymous" and a warning.
        if (AuthMech.UIDPWD == m_settings.m_authMech)
        {
            if (m_authMechSpecifiedByUser)
            {
                Variant oPWD = getRequiredSetting("PWD", i_requestMap);
                m_settings.m_password = oPWD.getString();
            }
            else
            {
                Variant oPWD = getOptionalSetting("PWD", i_requestMap);
                if (oPWD != null)
                {
                    m_settings.m_password = oPWD.getString();
                }
                if (m_settings.m_password == null || m_settings.m_password.length() == 0)
                {
                    m_settings.m_password = "anonymous";
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(),
                                        new String[] { "PWD", "anonymous" }));
                    }
                }
            }
        }

        m_settings.m_serverSSLSettings = new SSLSettings();
        // Read after AuthMech so that m_forceSSL, set by rectifyAuthMech for NOAUTH_SSL or
        // SASL_PLAIN_UIDPWD_SSL, takes effect; the bare SSL keys are then registered.
        DSConnectionUtils.readSSLSettings(i_requestMap, null, m_settings.m_serverSSLSettings, m_settings.m_forceSSL,
                NO_PROP_KEY_PREFIX, getWarningListener());
        addSslPropertiesToDefinedSettings(NO_PROP_KEY_PREFIX);

        // AOSS credentials may fall back to the connection's UID and PWD, so this must come after
        // those are read; m_AOSS_authMech was resolved earlier in setAOSSServiceDiscovery.
        if (ServiceDiscoveryMode.AOSS == m_settings.m_serviceDiscoveryMode)
        {
            readAOSSSettings(i_requestMap);
        }

        // OAuth is read after the server SSL settings because UseServerSSLConfigsForOAuthEndPoint
        // can reuse m_serverSSLSettings for the token endpoint.
        if (AuthMech.OAUTH_2 == m_settings.m_authMech)
        {
            setOAuthProperties(i_requestMap);
        }

        Variant oNativeQuery = getOptionalSetting("UseNativeQuery", i_requestMap);
        m_definedSettings.put("UseNativeQuery", true);
        if (null != oNativeQuery)
        {
            try
            {
                // Only 1 enables native queries; other integers disable them, and a non-integer
                // aborts with CONN_NATIVEMODE_ERR. StripCatalogName below depends on this value.
                m_settings.m_useNativeQuery = oNativeQuery.getInt() == 1;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_NATIVEMODE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        m_definedSettings.put("UpperCaseResultSetColName", true);
        m_settings.m_upperCaseResultSetColName = readOptionalBooleanSetting(i_requestMap, "UpperCaseResultSetColName",
                false, HiveJDBCMessageKey.CONN_CONF_ERROR);

        Variant oDelegationUID = getOptionalSetting("DelegationUID", i_requestMap);
        m_definedSettings.put("DelegationUID", true);
        if (null != oDelegationUID)
        {
            try
            {
                m_settings.m_delegationUID = oDelegationUID.getString();
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_DELEGATIONUID_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oStringColumnLength = getOptionalSetting("DefaultStringColumnLength", i_requestMap);
        m_definedSettings.put("DefaultStringColumnLength", true);
        if (null != oStringColumnLength)
        {
            try
            {
                m_settings.m_stringColumnSize = oStringColumnLength.getShort();
                // The accepted range is 1 to 32767. Zero, negative values or a read failure give
                // 255 with a warning that separates a bad value from a bad type.
                if (m_settings.m_stringColumnSize <= 0 || m_settings.m_stringColumnSize > 32767)
                {
                    m_settings.m_stringColumnSize = 255;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
                                        new String[] { "Column size value is invalid." }));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_stringColumnSize = 255;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
                                    new String[] { "Column size data type is invalid." }));
                }
            }
        }

        Variant oAsyncPollInterval = getOptionalSetting("AsyncExecPollInterval", i_requestMap);
        m_definedSettings.put("AsyncExecPollInterval", true);
        if (null != oAsyncPollInterval)
        {
            try
            {
                m_settings.m_asyncExecPollInterval = oAsyncPollInterval.getInt();
                // Zero or negative intervals fall back to 10 with a warning, as does a
                // non-integer.
                if (0 >= m_settings.m_asyncExecPollInterval)
                {
                    m_settings.m_asyncExecPollInterval = 10;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101,
                                        HiveJDBCMessageKey.CONN_ASYNCEXECPOLLINTERVAL_ERR.name()));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_asyncExecPollInterval = 10;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101,
                                    HiveJDBCMessageKey.CONN_ASYNCEXECPOLLINTERVAL_ERR.name()));
                }
            }
        }

        Variant oFetchEndWaitTime = getOptionalSetting("FetchEndWaitTime", i_requestMap);
        m_definedSettings.put("FetchEndWaitTime", true);
        if (null != oFetchEndWaitTime)
        {
            try
            {
                // Any long is accepted without a range check; a non-integer keeps 5 and posts a
                // warning that names 5 as the default.
                m_settings.m_fetchEndWaitTime = oFetchEndWaitTime.getLong();
            }
            catch (Exception e)
            {
                m_settings.m_fetchEndWaitTime = 5L;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                    new String[] { oFetchEndWaitTime.getString(), "FetchEndWaitTime", String.valueOf(5L) }));
                }
            }
        }

        Variant oSocketTimeout = getOptionalSetting("SocketTimeOut", i_requestMap);
        m_definedSettings.put("SocketTimeOut", true);
        if (null != oSocketTimeout)
        {
            try
            {
                // Seconds are converted to milliseconds, so 45 becomes 45000. A negative result
                // becomes 0 with a warning, and a non-integer also gives 0.
                m_settings.m_timeout = oSocketTimeout.getInt() * 1000;
                if (m_settings.m_timeout < 0)
                {
                    m_settings.m_timeout = 0;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.SET_SOCKETTIMEOUT_ERR.name(),
                                        new String[] { "Timeout value cannot be negative." }));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_timeout = 0;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.SET_SOCKETTIMEOUT_ERR.name(),
                                    new String[] { "Timeout value must be an integer." }));
                }
            }
        }

        Variant oRowsFetchedPerBlock = getOptionalSetting("RowsFetchedPerBlock", i_requestMap);
        m_definedSettings.put("RowsFetchedPerBlock", true);
        if (null != oRowsFetchedPerBlock)
        {
            try
            {
                m_settings.m_rowsFetchedPerBlock = oRowsFetchedPerBlock.getInt();
                // Negative values fall back to 10000 with a warning, while zero is accepted as
                // given.
                if (m_settings.m_rowsFetchedPerBlock < 0)
                {
                    m_settings.m_rowsFetchedPerBlock = 10000;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
                                        new String[] { "Value of RowsFetchedPerBlock cannot be negative." }));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_rowsFetchedPerBlock = 10000;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
                                    new String[] { "Value of RowsFetchedPerBlock must be an integer." }));
                }
            }
        }

        m_definedSettings.put("SetFetchSizeTakesPrecedence", true);
        m_settings.m_setFetchSizeTakesPrecedence = readOptionalBooleanSetting(i_requestMap,
                "SetFetchSizeTakesPrecedence", true, HiveJDBCMessageKey.CONN_CONF_ERROR);

        m_definedSettings.put("EnableSetFetchSizeTesting", true);
        m_settings.m_enableSetFetchSizeTesting = readOptionalBooleanSetting(i_requestMap, "EnableSetFetchSizeTesting",
                false, HiveJDBCMessageKey.CONN_CONF_ERROR);
        if (m_settings.m_enableSetFetchSizeTesting)
        {
            LogUtilities.logWarning("EnableSetFetchSizeTesting is enabled. This should only be turned on for testing purposes.",
                    m_log);
        }

        m_definedSettings.put("ExpectedFetchSize", true);
        // The default is RowsFetchedPerBlock as read above, so this must follow it. For example,
        // RowsFetchedPerBlock=5000 with no ExpectedFetchSize gives 5000.
        m_settings.m_expectedFetchSize = readOptionalPositiveIntegerSetting(i_requestMap, "ExpectedFetchSize",
                m_settings.m_rowsFetchedPerBlock);

        Variant oDecimalColumnScale = getOptionalSetting("DecimalColumnScale", i_requestMap);
        m_definedSettings.put("DecimalColumnScale", true);
        if (null != oDecimalColumnScale)
        {
            try
            {
                m_settings.m_decimalColumnScale = oDecimalColumnScale.getShort();
                // Scales from 0 to 38 inclusive are accepted; anything else, or a non-integer,
                // becomes 10 with a warning.
                if (m_settings.m_decimalColumnScale < 0 || m_settings.m_decimalColumnScale > 38)
                {
                    m_settings.m_decimalColumnScale = 10;
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
                                        new String[] { "Value of Decimal Column Scale must be less than 38 and greater or equal to 0." }));
                    }
                }
            }
            catch (Exception e)
            {
                m_settings.m_decimalColumnScale = 10;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
                                    new String[] { "Value of Decimal Column Scale must be an integer." }));
                }
            }
        }

        Variant oCatalogSchemaSwitch = getOptionalSetting("CatalogSchemaSwitch", i_requestMap);
        m_definedSettings.put("CatalogSchemaSwitch", true);
        if (null != oCatalogSchemaSwitch)
        {
            try
            {
                // Only 0 changes the branding default, turning the switch off; other integers keep
                // the default. Type errors and other failures abort under different message keys.
                if (oCatalogSchemaSwitch.getInt() == 0)
                {
                    m_settings.m_switchCataANDSchema = false;
                }
            }
            catch (IncorrectTypeException e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_TYPE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oPreparedMetaLimitZero = getOptionalSetting("PreparedMetaLimitZero", i_requestMap);
        m_definedSettings.put("PreparedMetaLimitZero", true);
        if (null != oPreparedMetaLimitZero)
        {
            try
            {
                // 1 turns the zero-limit metadata query on; any other integer turns it off.
                if (oPreparedMetaLimitZero.getInt() == 1)
                {
                    m_settings.m_preparedStmtGetMetadataLimitZero = true;
                }
                else
                {
                    m_settings.m_preparedStmtGetMetadataLimitZero = false;
                }
            }
            catch (IncorrectTypeException e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_TYPE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oLowerCaseColumnName = getOptionalSetting("LowerCaseResultSetColumnName", i_requestMap);
        m_definedSettings.put("LowerCaseResultSetColumnName", true);
        if (null != oLowerCaseColumnName)
        {
            try
            {
                // 0 preserves case and 1 lowercases; other integers keep SERVER_DETERMINED, and a
                // read failure posts a warning.
                if (oLowerCaseColumnName.getInt() == 0)
                {
                    m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.PRESERVE_CASE;
                }
                else if (oLowerCaseColumnName.getInt() == 1)
                {
                    m_settings.m_columnNameAliaseCase = HiveJDBCCasePreservingAlias.LOWERCASE;
                }
            }
            catch (Exception e)
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101,
                                HiveJDBCMessageKey.CONN_LOWERCASE_COLUMNNAME_ALIASE_ERROR.name()));
            }
        }

        Variant oPushdownFilters = getOptionalSetting("PushdownCatalogFunctionFilters", i_requestMap);
        m_definedSettings.put("PushdownCatalogFunctionFilters", true);
        if (null != oPushdownFilters)
        {
            try
            {
                // 1 turns pushdown on and any other integer turns it off; a read failure restores
                // it to on with a warning.
                if (oPushdownFilters.getInt() == 1)
                {
                    m_settings.m_pushdownCatalogFunctionFilters = true;
                }
                else
                {
                    m_settings.m_pushdownCatalogFunctionFilters = false;
                }
            }
            catch (Exception e)
            {
                m_settings.m_pushdownCatalogFunctionFilters = true;
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101,
                                HiveJDBCMessageKey.CONN_PUSHDOWN_CATALOG_FUNCTION_FILTERS_ERROR.name()));
            }
        }

        Variant oStripCatalogName = getOptionalSetting("StripCatalogName", i_requestMap);
        m_definedSettings.put("StripCatalogName", true);
        if (null != oStripCatalogName)
        {
            try
            {
                // StripCatalogName=0 takes effect only when native queries are off. Whatever was
                // read, the catalog and schema switch below forces stripping off.
                if (0 == oStripCatalogName.getInt() && !m_settings.m_useNativeQuery)
                {
                    m_settings.m_stripCatalogName = false;
                }
            }
            catch (IncorrectTypeException e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_TYPE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }
        if (m_settings.m_switchCataANDSchema)
        {
            m_settings.m_stripCatalogName = false;
        }

        Variant oGSSCredentialID = getOptionalSetting("userGSSCredentialID", i_requestMap);
        m_definedSettings.put("userGSSCredentialID", true);
        if (null != oGSSCredentialID)
        {
            // The credential is removed from the shared map once found, so one credential ID
            // serves a single connection. An unknown ID is ignored without a warning.
            GSSCredential credential = HiveCommonGSSCredentialMap.get(oGSSCredentialID.getString());
            if (null != credential)
            {
                m_settings.m_userGSSCredential = credential;
                HiveCommonGSSCredentialMap.remove(oGSSCredentialID.getString());
            }
        }

        m_settings.m_useCustomCoercionMap = true;
        Variant oCustomCoercionMap = getOptionalSetting("UseCustomTypeCoercionMap", i_requestMap);
        m_definedSettings.put("UseCustomTypeCoercionMap", true);
        if (null != oCustomCoercionMap)
        {
            try
            {
                // Custom type coercion defaults to on; when the setting is given, only 1 keeps it
                // on and any other integer turns it off.
                m_settings.m_useCustomCoercionMap = oCustomCoercionMap.getInt() == 1;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "UseCustomTypeCoercionMap",
                                oCustomCoercionMap.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oAutomaticColumnRename = getOptionalSetting("AutomaticColumnRename", i_requestMap);
        m_definedSettings.put("AutomaticColumnRename", true);
        if (null != oAutomaticColumnRename)
        {
            try
            {
                m_settings.m_automaticColumnRename = oAutomaticColumnRename.getInt() == 1;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "AutomaticColumnRename",
                                oAutomaticColumnRename.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
        }

        m_settings.m_hiveAsyncQueryTest = false;
        Variant oAsyncQueryTest = getOptionalSetting("HiveAsyncQueryTest", i_requestMap);
        m_definedSettings.put("HiveAsyncQueryTest", true);
        if (null != oAsyncQueryTest)
        {
            try
            {
                m_settings.m_hiveAsyncQueryTest = oAsyncQueryTest.getInt() == 1;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "HiveAsyncQueryTest",
                                oAsyncQueryTest.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oDelegationToken = getOptionalSetting("DelegationToken", i_requestMap);
        m_definedSettings.put("DelegationToken", true);
        if (null != oDelegationToken)
        {
            try
            {
                m_settings.m_delegationToken = oDelegationToken.getString();
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "DelegationToken",
                                oDelegationToken.getString() });
                ee.initCause(e);
                throw ee;
            }
        }

        Variant oNonSSPs = getOptionalSetting("NonSSPs", i_requestMap);
        m_definedSettings.put("NonSSPs", true);
        if (null != oNonSSPs)
        {
            try
            {
                // The value is split on commas without trimming, so "a, b" adds "a" and " b", and
                // because the later match is exact, " b" does not match a key named b. The entries
                // are appended to driver, url and http.header.
                String[] nonSSPs = oNonSSPs.getString().split(",");
                m_settings.m_nonSSPs.addAll(Arrays.asList(nonSSPs));
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "NonSSPs", oNonSSPs.getString() });
                ee.initCause(e);
                throw ee;
            }
        }

        m_settings.m_customNetworkHooksSettings = new CustomNetworkHooksSettings();
        DSConnectionUtils.readCustomNetworkHooksProperties(i_requestMap, m_settings.m_customNetworkHooksSettings);
        m_definedSettings.put("SocketFactory", true);
        m_definedSettings.put("SocketFactoryArg", true);
        m_definedSettings.put("DnsResolver", true);
        m_definedSettings.put("DnsResolverArg", true);

        m_settings.m_socketTimeoutAfterConnected = true;
        Variant oSocketTimeoutAfterConnected = getOptionalSetting("SocketTimeoutAfterConnected", i_requestMap);
        m_definedSettings.put("SocketTimeoutAfterConnected", true);
        if (null != oSocketTimeoutAfterConnected)
        {
            try
            {
                // Any non-zero integer enables it; it only matters at client creation, when
                // SocketTimeOut was given.
                m_settings.m_socketTimeoutAfterConnected = oSocketTimeoutAfterConnected.getInt() != 0;
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "SocketTimeoutAfterConnected",
                                oSocketTimeoutAfterConnected.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
        }

        // Retry settings are read into the HTTP settings whatever the transport mode, and their
        // keys are registered so they never become SET statements.
        DSConnectionUtils.readHttpRetrySettings(i_requestMap, m_settings.m_thriftHTTPSettings.m_httpErrorRetrySettings,
                getWarningListener());
        m_definedSettings.put("TemporarilyUnavailableRetry", true);
        m_definedSettings.put("TemporarilyUnavailableRetryTimeout", true);
        m_definedSettings.put("RateLimitRetry", true);
        m_definedSettings.put("RateLimitRetryTimeout", true);
        m_definedSettings.put("EnableHttpErrorTesting", true);
        m_definedSettings.put("HttpErrorBegin", true);
        m_definedSettings.put("HttpErrorEnd", true);
        m_definedSettings.put("HttpErrorCode", true);

        // Hook for subclasses, empty here. It runs after the common settings, so it can read or
        // override them, and before EnableDirectResults, Arrow and client creation, which take
        // their defaults or values from the current m_settings.
        setDriverSpecificSettings();

        m_definedSettings.put("EnableDirectResults", true);
        // The default is the current value, as left by setImplementationDefaultSettings or the
        // hook above.
        m_settings.m_enableDirectResults = readOptionalBooleanSetting(i_requestMap, "EnableDirectResults",
                m_settings.m_enableDirectResults, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("EnableArrow", true);
        m_settings.m_enableArrow = readOptionalBooleanSetting(i_requestMap, "EnableArrow", m_settings.m_enableArrow,
                HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);
        // Arrow-only keys are read and registered only while Arrow is enabled; otherwise
        // MaxBytesPerFetchRequest and ArrowTimestampAsString pass on to setServersideProperties.
        if (m_settings.m_enableArrow)
        {
            m_definedSettings.put("MaxBytesPerFetchRequest", true);
            m_settings.m_arrowMaxBytesPerFetch = readOptionalPositiveIntegerSetting(i_requestMap,
                    "MaxBytesPerFetchRequest", DEFAULT_ARROW_FETCH_MAX_BYTES);
            m_definedSettings.put("ArrowTimestampAsString", true);
            m_settings.m_arrowTimestampAsString = readOptionalBooleanSetting(i_requestMap, "ArrowTimestampAsString",
                    m_settings.m_arrowTimestampAsString, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);
        }

        // Fast connect creates the client with m_timeout exactly as read, skipping the temporary
        // login-timeout bound and the later restore.
        if (!m_settings.m_fastConnect)
        {
            LogUtilities.logDebug("socketTimeout = " + m_settings.m_timeout / 1000 + ", loginTimeout = " + i_loginTimeout,
                    m_log);
            // Keeps the value derived from SocketTimeOut so it can be restored once connected.
            int socketTimeout = m_settings.m_timeout;
            int loginTimeoutMillis = i_loginTimeout * 1000;

            // While connecting, the socket timeout is bounded by the login timeout
            if (0 != i_loginTimeout)
            {
                // With a login timeout, connecting uses it unless a smaller non-zero SocketTimeOut
                // was given. For example, with a 10 s login timeout, SocketTimeOut=60 gives 60000
                // > 10000, so the connection uses 10000, while SocketTimeOut=5 keeps 5000.
                if (0 == m_settings.m_timeout || m_settings.m_timeout > loginTimeoutMillis || null == oSocketTimeout)
                {
                    m_settings.m_timeout = loginTimeoutMillis;
                    LogUtilities.logDebug("SocketTimeout is: " + m_settings.m_timeout / 1000 + " seconds for test",
                            m_log);
                }
            }
            else if (null == oSocketTimeout)
            {
                // With no login timeout and no SocketTimeOut, the connection attempt uses 30000
                // ms; a given SocketTimeOut without a login timeout is used as is.
                m_settings.m_timeout = DEFAULT_CONNECTION_TIMEOUT;
                LogUtilities.logDebug("SocketTimeout is: " + m_settings.m_timeout / 1000 + " seconds for test", m_log);
            }

            m_hiveClient = getClientFactory().createClient(m_settings, m_log, getWarningListener());

            // After connecting, the SocketTimeOut value is kept only if the user gave it,
            // SocketTimeoutAfterConnected is on, and the server version supports asynchronous
            // operations; otherwise the socket timeout becomes 0.
            if (null == oSocketTimeout || !m_settings.m_socketTimeoutAfterConnected
                    || !m_settings.m_platformVersionUtils.supportsAsynchronousOperations(m_settings.m_serverVersion))
            {
                socketTimeout = 0;
            }

            // Restore the socket timeout for the established connection
            if (socketTimeout != m_settings.m_timeout)
            {
                // The discovery mode reads NO_SERVICE_DISCOVERY only while setSocketTimeout runs
                // and is restored right after. For example, with a 10 s login timeout and no
                // SocketTimeOut, the connection uses 10000, then socketTimeout is 0, which
                // differs, so the client is set to 0.
                ServiceDiscoveryMode discoveryMode = m_settings.m_serviceDiscoveryMode;
                m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
                m_settings.m_timeout = socketTimeout;
                m_hiveClient.setSocketTimeout(socketTimeout);
                LogUtilities.logDebug("socketTimeout is set back to " + m_settings.m_timeout / 1000 + " seconds", m_log);
                m_settings.m_serviceDiscoveryMode = discoveryMode;
            }
        }
        else
        {
            m_hiveClient = getClientFactory().createClient(m_settings, m_log, getWarningListener());
        }

        // ZOOKEEPER mode never reads Port, but registering it keeps it out of the SET statements.
        if (ServiceDiscoveryMode.ZOOKEEPER == m_settings.m_serviceDiscoveryMode)
        {
            m_definedSettings.put("Port", true);
        }

        m_definedSettings.put("DisableTranslatedToOriginalQueryFallback", true);
        m_settings.m_disableTranslatedToOriginalQueryFallback = readOptionalBooleanSetting(i_requestMap,
                "DisableTranslatedToOriginalQueryFallback", false, HiveJDBCMessageKey.CONN_CONF_ERROR);

        // Column indexes default by server version. Overrides below apply only when they are 0 or
        // more; negative values are ignored silently, and a non-integer posts a warning.
        m_settings.m_tableNameColIndex = m_settings.m_platformVersionUtils.getTableNameColIndex(m_settings.m_serverVersion);
        m_settings.m_isTemporaryColIndex = m_settings.m_platformVersionUtils.getIsTemporaryColIndex(m_settings.m_serverVersion);

        m_definedSettings.put("ShowTablesTableNameColIdx", true);
        Variant oTableNameColIdx = getOptionalSetting("ShowTablesTableNameColIdx", i_requestMap);
        if (null != oTableNameColIdx)
        {
            try
            {
                int colIdx = oTableNameColIdx.getInt();
                m_settings.m_tableNameColIndex = 0 <= colIdx ? colIdx : m_settings.m_tableNameColIndex;
            }
            catch (Exception e)
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101,
                                HiveJDBCMessageKey.CONN_SHOW_TABLES_TABLE_NAME_COL_IDX.name()));
            }
        }

        m_definedSettings.put("ShowTablesIsTempTableColIdx", true);
        Variant oIsTempTableColIdx = getOptionalSetting("ShowTablesIsTempTableColIdx", i_requestMap);
        if (null != oIsTempTableColIdx)
        {
            try
            {
                int colIdx = oIsTempTableColIdx.getInt();
                m_settings.m_isTemporaryColIndex = 0 <= colIdx ? colIdx : m_settings.m_isTemporaryColIndex;
            }
            catch (Exception e)
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101,
                                HiveJDBCMessageKey.CONN_SHOW_TABLES_IS_TEMP_TABLE_COL_IDX.name()));
            }
        }

        m_definedSettings.put("RenameJoinColumn", true);
        m_settings.m_renameJoinColumn = readOptionalBooleanSetting(i_requestMap, "RenameJoinColumn", false,
                HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("GetTablesWithQuery", true);
        // The default is true when the server version lacks the GetTables API, so the metadata
        // falls back to a query; an explicit 0 or 1 overrides this. The same pattern applies to
        // schemas and columns.
        m_settings.m_getTablesWithQuery = readOptionalBooleanSetting(i_requestMap, "GetTablesWithQuery",
                !m_settings.m_platformVersionUtils.supportsGetTablesAPI(m_settings.m_serverVersion),
                HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("GetSchemasWithQuery", true);
        m_settings.m_getSchemasWithQuery = readOptionalBooleanSetting(i_requestMap, "GetSchemasWithQuery",
                !m_settings.m_platformVersionUtils.supportsGetSchemasAPI(m_settings.m_serverVersion),
                HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("GetColumnsWithQuery", true);
        m_settings.m_getColumnsWithQuery = readOptionalBooleanSetting(i_requestMap, "GetColumnsWithQuery",
                !m_settings.m_platformVersionUtils.supportsGetColumnsAPI(m_settings.m_serverVersion),
                HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("CteReturnsQueryResultSet", true);
        m_settings.m_cteQueryResultSet = readOptionalBooleanSetting(i_requestMap, "CteReturnsQueryResultSet",
                m_settings.m_cteQueryResultSet, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        m_definedSettings.put("SetKeyValueQueryResultSet", true);
        m_settings.m_setKeyValueQueryResultSet = readOptionalBooleanSetting(i_requestMap, "SetKeyValueQueryResultSet",
                m_settings.m_setKeyValueQueryResultSet, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

        // Asks the created client, so this must follow client creation; a client with Arrow
        // disabled skips the reflection property entirely.
        if (m_hiveClient.isArrowEnabled())
        {
            boolean defaultReflectionSetting = true;
            m_definedSettings.put("ArrowNettyReflectionProperty", true);
            boolean enableNettyReflection;
            if (null != getOptionalSetting("ArrowNettyReflectionProperty", i_requestMap))
            {
                enableNettyReflection = readOptionalBooleanSetting(i_requestMap, "ArrowNettyReflectionProperty",
                        defaultReflectionSetting, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);
            }
            else
            {
                // Netty reflection access is only needed on Java versions after 8
                try
                {
                    // For example, "1.8.0_292" parses to 8, giving false, and "11.0.2" parses to
                    // 11, giving true; any parse failure counts as true.
                    enableNettyReflection = parseJavaMajorVersion() > JDK_8_MAJOR_VER;
                }
                catch (Exception e)
                {
                    enableNettyReflection = true;
                }
            }
            if (enableNettyReflection)
            {
                // A system property is process-wide, so it affects every connection and library in
                // the JVM, and nothing here clears it.
                System.setProperty("io.netty.tryReflectionSetAccessible", "true");
            }
        }

        m_definedSettings.put("ConvertUnionToUnionAll", true);
        m_settings.m_convertUnionToUnionAll = readOptionalBooleanSetting(i_requestMap, "ConvertUnionToUnionAll", false,
                HiveJDBCMessageKey.CONN_CONF_ERROR);

        m_definedSettings.put("SupportsDefaultOrderBy", true);
        m_settings.m_supportsDefaultOrderBy = readOptionalBooleanSetting(i_requestMap, "SupportsDefaultOrderBy",
                m_settings.m_platformVersionUtils.hqlSupportsDefaultOrderBy(m_settings.m_serverVersion),
                HiveJDBCMessageKey.CONN_CONF_ERROR);

        // Must come last: it needs m_hiveClient and a complete m_definedSettings to decide which
        // keys become SET statements.
        setServersideProperties(i_requestMap);
    }

    /**
     * Retrieve an instance of HS2Client to perform a RPC to retrieve a delegation token. 
     * **The HS2Client instance may be wrapped in an IHiveClient proxy, or null if the 
     * connection instance has not yet been established.
     */
    public IHiveClient getClient() {
        // Returns the same field as getHiveClient.
        return m_hiveClient;
    }

    public IHiveClientFactory getClientFactory() {
        return m_factory;
    }
    
    /**
     * The delegation-token methods share the same HS2Client-only rule. The token is turned into
     * the URL-safe Base64 alphabet without padding, so "ab+c/d==" becomes "ab-c_d". Failures other
     * than ErrorException are wrapped with the message, user and owner.
     */
    public String getDelegationToken(String deleUser, String deleTokenOwner) throws ErrorException 
    {
        // The driver may be using a proxy, requiring IHiveClient; however,
        // the updated HS2 RPC can only be made by an HS2Client client instance.
        if (m_hiveClient instanceof HS2Client)
        {
            try {
                return ((HS2Client) m_hiveClient).getDelegationToken(deleUser, deleTokenOwner).replace("=", "").replace("+",
                        "-").replace("/", "_");
            }
            catch (ErrorException ee)
            {
                throw ee;
            }
            catch (Exception e) 
            {
                ErrorException ee =  HiveJDBCCommonDriver.s_HiveMessages
                        .createGeneralException(HiveJDBCMessageKey.GET_DELEGATION_TOKEN_ERR.name(),
                                new String[] { e.getMessage(), deleUser, deleTokenOwner });
                ee.initCause(e);
                throw ee;
            } 
        } 
        else 
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                    HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR.name(), "getDelegationToken");
        }
    }
    
    public IHiveClient getHiveClient()
    {
        return m_hiveClient;
    }
    
    public HiveJDBCSettings getSettings() {
        return m_settings;
    }

    /**
     * @return the threadPool
     */
    public ExecutorService getThreadPool()
    {
        return m_threadPool;
    }

    @Override

    public void handleException(Exception i_ex) throws ErrorException
    {
        // Convert socket timeout to the login timeout error message.
        if (null != i_ex && !(i_ex instanceof TimeoutException))
        {
            // The expected chain is i_ex, then an ErrorException, then a TTransportException, then
            // a SocketTimeoutException or ConnectException. Either leaf ends as
            // DIAG_CONN_TIMEOUT_EXPIRED with CONN_LOGINTIMEOUT_ERR, carrying the transport message
            // or "Unknown". A TimeoutException itself, or any other chain, goes to the superclass
            // unchanged.
            Throwable cause = i_ex.getCause();

            if (null != cause && cause instanceof ErrorException)
            {
                cause = cause.getCause();

                if (null != cause && cause instanceof TTransportException)
                {
                    if (null != cause.getCause() && cause.getCause() instanceof SocketTimeoutException)
                    {
                        ErrorException ee = new ErrorException(DiagState.DIAG_CONN_TIMEOUT_EXPIRED, 105, CommonJDBCMessageKey.CONN_LOGINTIMEOUT_ERR.name(),
                                new String[] { null != cause.getMessage() ? cause.getMessage() : "Unknown" });
                        ee.initCause(cause);
                        throw ee;
                    }else if(null != cause.getCause() && cause.getCause() instanceof ConnectException 
                            && null != cause.getCause().getMessage()){
                        String connErrorMsg = cause.getCause().getMessage();
                        // The message is matched case-insensitively for "connection timed out"; a
                        // ConnectException such as "Connection refused" falls through to the
                        // superclass.
                        if(connErrorMsg.toLowerCase().contains("connection timed out")){
                            ErrorException ee = new ErrorException(DiagState.DIAG_CONN_TIMEOUT_EXPIRED, 105, CommonJDBCMessageKey.CONN_LOGINTIMEOUT_ERR.name(),
                                    new String[] { null != cause.getMessage() ? cause.getMessage() : "Unknown" });
                            ee.initCause(cause);
                            throw ee;
                        }
                    }
                }
            }

        }

        super.handleException(i_ex);
    }

    @Override
    public void setClientInfoProperty(String i_name, final String i_value) throws ClientInfoException
    {
        LogUtilities.logFunctionEntrance(m_log, i_name);

        // The property name is matched case-insensitively, and m_settings with its OAuth settings
        // must already exist. The new token is stored and flagged for refresh. When masking is on,
        // the superclass value is not updated, so the client info keeps whatever was set before.
        if ("Auth_AccessToken".equalsIgnoreCase(i_name))
        {
            m_settings.m_oAuthSettings.m_accessToken = i_value;
            m_settings.m_oAuthSettings.m_refreshAccessToken = true;
            if
            (!m_settings.m_oAuthSettings.m_maskClientInfoAccessToken)
            {
                super.setClientInfoProperty("Auth_AccessToken", i_value);
            }
        } else 
        {
            super.setClientInfoProperty(i_name, i_value);
        }
    
    }
    
    /**
     * Follows the same HS2Client-only rule as cancelDelegationToken, but wraps failures with the
     * localized message and the handle under RENEW_DELEGATION_TOKEN_ERR.
     */
    public void renewDelegationToken(String deleTokensessHandle) throws ErrorException
    {
        // The driver may be using a proxy, requiring IHiveClient; however,
        // the updated HS2 RPC can only be made by an HS2Client client instance.
        if (m_hiveClient instanceof HS2Client) 
        {
            try {
                ((HS2Client) m_hiveClient).renewDelegationToken(deleTokensessHandle);
            }
            catch (ErrorException ee)
            {
                throw ee;
            }
            catch (Exception e) 
            {
                ErrorException ee =  HiveJDBCCommonDriver.s_HiveMessages
                        .createGeneralException(HiveJDBCMessageKey.RENEW_DELEGATION_TOKEN_ERR.name(),
                                new String[] { e.getLocalizedMessage(), deleTokensessHandle });
                ee.initCause(e);
                throw ee;
            }
        } 
        else 
        {
            // Handle a call to renewDelegationToken when this connection is that of a different type
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR.name(), "renewDelegationToken");
        }
    }
    

    @Override
    public String toNativeSQL(String sql)
    {
        LogUtilities.logFunctionEntrance(getConnectionLog(), sql);
        // When UseNativeQuery is off, the SQL goes through ParseQueryUtils with single quote,
        // double quote and backtick each closed by the same character, along with whether the
        // server version supports comment hints. With native queries on, the text is returned
        // unchanged.
        if(!m_settings.m_useNativeQuery)
        {
            Map<Character, Character> quotes = new HashMap<>();
            quotes.put('\'', '\'');
            quotes.put('"','"');
            quotes.put('`', '`');
            return ParseQueryUtils.parseCommentsOnSingleQuery(sql,m_settings.m_platformVersionUtils.supportsQueryCommentHints(m_settings.m_serverVersion), quotes);
        }
        return sql;
    }

    @Override
    public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap i_requestMap) throws ErrorException
    {
        // Builds a partial HiveJDBCSettings holding only AuthMech, HiveServerType, ssl,
        // transportMode and the discovery mode. Every verify call records in responseMap whether a
        // key is required or optional, then the result is handed to the three-argument overload.
        LogUtilities.logFunctionEntrance(getConnectionLog());
        
        // Read the log settings
        String logPath = null;
        // Logging stays off unless LogLevel is given; LogPath defaults to null and the namespace
        // to "".
        LogLevel logLevel = LogLevel.OFF;
        String logNamespace = "";
        
        Variant oLogPath = getOptionalSetting("LogPath", i_requestMap);
        Variant oLogLevel = getOptionalSetting("LogLevel", i_requestMap);
        Variant oLogNamespace = getOptionalSetting("LogNamespace", i_requestMap);
        if (null != oLogPath)
        {
            logPath = oLogPath.getString();
        }
        if (null != oLogLevel)
        {
            logLevel = LogLevel.getLogLevel(oLogLevel.getString());
        }
        if (null != oLogNamespace)
        {
            logNamespace = oLogNamespace.getString();
        }
        
        // createConnectionLog creates the logger only once, so the log settings from the first
        // call stay in force.
        createConnectionLog(logLevel, logPath, logNamespace);

        HiveJDBCSettings newSettings = new HiveJDBCSettings();
        newSettings.m_serverSSLSettings = new SSLSettings();
        ConnSettingResponseMap responseMap = new ConnSettingResponseMap();

        // Check for authMech and resolve to a valid AuthMech if it's present
        Variant oVal = null;
        oVal = getOptionalSetting("AuthMech", i_requestMap);

        // An unknown code leaves the AuthMech unset in newSettings; a non-integer aborts with
        // CONN_CONF_ERROR.
        if (null != oVal)
        {
            try
            {
                AuthMech authMech = AuthMech.getAuthMech(oVal.getInt());
                if (null == authMech)
                {
                    // authMech setting is invalid so perform no update via
                    // updateConnectionSettings() ...
                }
                else
                {
                    // Perform updateConnectionSettings() for this authMech
                    // setting ...
                    newSettings.m_authMech = authMech;
                }
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.toString(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        oVal = getOptionalSetting("HiveServerType", i_requestMap);
        if (null != oVal)
        {
            try
            {
                // Only 1 and 2 set a server type; other integers leave it unset.
                if (1 == oVal.getInt())
                {
                    newSettings.m_hiveServerType = HiveServerType.HiveServer1;
                }
                else if (2 == oVal.getInt())
                {
                    newSettings.m_hiveServerType = HiveServerType.HiveServer2;
                }
            }
            catch (Exception e)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
        }

        oVal = getOptionalSetting("ssl", i_requestMap);
        m_definedSettings.put("ssl", true);
        if (oVal != null)
        {
            try
            {
                // Only 1 enables SSL, and any other integer disables it; a non-integer aborts with
                // CONN_CONF_ERROR, listing 0 and 1 as allowed.
                boolean sslEnabled = (1 == oVal.getInt());

                if (sslEnabled)
                {
                    newSettings.m_serverSSLSettings.m_enableSSL = true;
                }
                else
                {
                    newSettings.m_serverSSLSettings.m_enableSSL = false;
                }
            }
            catch (Exception e)
            {
                // The value is not an integer, or not one or zero.
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "ssl",
                                oVal.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
        }

        oVal = getOptionalSetting("transportMode", i_requestMap);
        if (null != oVal)
        {
            String transportMode = oVal.getString();

            // Unlike establishConnection, any text other than http or binary maps to SASL here
            // without a warning.
            if (transportMode.equalsIgnoreCase("http"))
            {
                newSettings.m_transportMode = TransportMode.HTTP;
            } 
            else if(transportMode.equalsIgnoreCase("binary"))    
            {
                newSettings.m_transportMode = TransportMode.BINARY;
            }else{
                newSettings.m_transportMode = TransportMode.SASL;
            }
        }

        verifyOptionalSetting("ServiceDiscoveryMode", i_requestMap, responseMap);
        
        oVal = getOptionalSetting("ServiceDiscoveryMode", i_requestMap);
        // Discovery inference mirrors establishConnection; ALTUS additionally records
        // AltusCredFile, AltusProfileName and Port as optional.
        if (null != oVal &&  ServiceDiscoveryMode.NO_SERVICE_DISCOVERY.name().equalsIgnoreCase(oVal.getString())) 
        {
            newSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
        } 
        else
        {
            // Otherwise, infer what kind of service discovery to use based on the properties provided - ZOOKEEPER, AOSS, ALTUS or NONE.
            Variant zkVal = getOptionalSetting("zk", i_requestMap);
            Variant aossVal = getOptionalSetting("AOSSStatusEndpoints", i_requestMap);
            Variant hostVal = getOptionalSetting("Host", i_requestMap);
            if((null != zkVal || (null != oVal && ServiceDiscoveryMode.ZOOKEEPER.name().equalsIgnoreCase(oVal.getString()))) && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ZOOKEEPER, getConnectionLog()))
            {
                newSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ZOOKEEPER;
            } 
            else if(null != aossVal || (null != oVal && ServiceDiscoveryMode.AOSS.name().equalsIgnoreCase(oVal.getString()) && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.AOSS, getConnectionLog())))
            {
                newSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.AOSS;
            }
            else if(((null != hostVal && isAltusCluster(hostVal)) || (null != oVal && ServiceDiscoveryMode.ALTUS.name().equalsIgnoreCase(oVal.getString()))) && m_factory.supportServiceDiscoveryMode(ServiceDiscoveryMode.ALTUS, getConnectionLog()))
            {
                newSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ALTUS;
                
                verifyOptionalSetting("AltusCredFile", i_requestMap, responseMap);
                verifyOptionalSetting("AltusProfileName", i_requestMap, responseMap);
                verifyOptionalSetting("Port", i_requestMap, responseMap);
            }
            else
            {
                newSettings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
            }
        }
        
        // Host and port are required if no service discovery is used
        if (ServiceDiscoveryMode.NO_SERVICE_DISCOVERY == newSettings.m_serviceDiscoveryMode) 
        {
            // Host is always required here, while Port follows isPortRequired, just as in
            // setNoServiceDiscovery.
            verifyRequiredSetting("Host", i_requestMap, responseMap);
            if(isPortRequired()){
                verifyRequiredSetting("Port", i_requestMap, responseMap);
            }else  {
                verifyOptionalSetting("Port", i_requestMap, responseMap);
            }
        }
     
        verifyRequiredSetting("DatabaseType", i_requestMap, responseMap);
        verifyOptionalSetting("DefaultStringColumnLength", i_requestMap, responseMap);
        verifyOptionalSetting("AsyncExecPollInterval", i_requestMap, responseMap);
        verifyOptionalSetting("RowsFetchedPerBlock", i_requestMap, responseMap);
        verifyOptionalSetting("AuthMech", i_requestMap, responseMap);
        verifyOptionalSetting("SocketTimeOut", i_requestMap, responseMap);
        verifyOptionalSetting("DelegationUID", i_requestMap, responseMap);
        verifyOptionalSetting("ConnSchema", i_requestMap, responseMap);
        verifyOptionalSetting("ssl", i_requestMap, responseMap);
        verifyOptionalSetting("CatalogSchemaSwitch", i_requestMap, responseMap);
        verifyOptionalSetting("PreparedMetaLimitZero", i_requestMap, responseMap);
        verifyOptionalSetting("UseNativeQuery", i_requestMap, responseMap);
        verifyOptionalSetting("UseCustomTypeCoercionMap", i_requestMap, responseMap);
        verifyOptionalSetting("StripCatalogName", i_requestMap, responseMap);
        verifyOptionalSetting("AutomaticColumnRename", i_requestMap, responseMap);
        verifyOptionalSetting("DelegationToken", i_requestMap, responseMap);
        verifyOptionalSetting("ServerVersion", i_requestMap, responseMap);
        verifyOptionalSetting("FastConnection", i_requestMap, responseMap);
        verifyOptionalSetting("NonSSPs", i_requestMap, responseMap);
        verifyOptionalSetting("SocketFactory", i_requestMap, responseMap);
        verifyOptionalSetting("SocketFactoryArg", i_requestMap, responseMap);
        verifyOptionalSetting("DnsResolver", i_requestMap, responseMap);
        verifyOptionalSetting("DnsResolverArg", i_requestMap, responseMap);
        verifyOptionalSetting("krbJAASFile", i_requestMap, responseMap);
        
        // The overload in this class returns the response map as given, so newSettings is used
        // only by an overriding implementation.
        return updateConnectionSettings(newSettings, i_requestMap, responseMap);
    }
    
    /**
     * Extension point reached at the end of the property-verification pass, with the partial
     * settings built there.
     */
    public ConnSettingResponseMap updateConnectionSettings(HiveJDBCSettings i_newSettings, ConnSettingRequestMap i_requestMap, ConnSettingResponseMap i_responseMap)
    {
        return i_responseMap;
    }

    public abstract IHiveCustomScalarFnFactory getScalarFnHelper();
    
    /**
     * When true, Port is required in setNoServiceDiscovery and updateConnectionSettings. When
     * false, it is optional, and a missing or bad Port falls back to setDefaultPort.
     */
    protected boolean isPortRequired()
    {
        return true;
    }

    /**
     * Called once in establishConnection, after the common properties and before
     * EnableDirectResults, Arrow, client creation and the server-side SET statements.
     */
    @SuppressWarnings("nls")
    protected void setDriverSpecificSettings(){}

    protected void createConnectionLog(LogLevel i_logLevel, String i_logPath, String i_namespace)
    {
        String loggerName = getConnectionLogFileName();
        synchronized (s_loggerLock)
        {
            // Only the first call creates the logger; later calls with other levels or paths are
            // ignored. The name is the file name plus the counter, so a base of Conn with counter
            // 3 gives Conn3.
            if (null == m_log)
            {
                m_log = new DSILogger(loggerName + Integer.toString(s_connectionID++), i_logLevel, i_logPath, i_namespace);
                m_log.setLocale(getLocale());
            }
        }
    }


    /**
     * @return Connection logger file name
     */
    protected abstract String getConnectionLogFileName();

    /**
     * @return Connection Handler for reading product specific configuration and creating a GeneralException messageText
     */
    protected abstract ProductInfoHandler getProductInfoHandler();
    
    protected boolean isAuthMechValid(HiveJDBCSettings i_settings)
    {
        // BINARY accepts NOAUTH or UIDPWD, and SASL accepts SASL_KERBEROS, SASL_PLAIN_UID or
        // UIDPWD. HTTP defers to the platform utilities, and any other mode is invalid.
        switch(i_settings.m_transportMode){   
        case BINARY:
            return AuthMech.NOAUTH == i_settings.m_authMech
                    || AuthMech.UIDPWD == i_settings.m_authMech;

        case SASL:
            return AuthMech.SASL_KERBEROS == i_settings.m_authMech
                    || AuthMech.SASL_PLAIN_UID == i_settings.m_authMech
                    || AuthMech.UIDPWD == i_settings.m_authMech;                    
        case HTTP:
            return m_settings.m_platformVersionUtils.supportsHttp(i_settings.m_authMech);
        default:
            return false;
        }
    }
    
    protected boolean readOptionalBooleanSetting(ConnSettingRequestMap i_requestMap, String i_key, boolean i_defaultVal,
            HiveJDBCMessageKey i_error)
    {
        // Returns the default when the key is absent. 1 and 0 map directly. Any other integer, or
        // a non-integer, posts a warning and returns the default. For example, EnableArrow=2 with
        // a default of true warns with "2", "EnableArrow", "true" and returns true.
        boolean returnValue = i_defaultVal;
        Variant oValOption = getOptionalSetting(i_key, i_requestMap);
        if (null != oValOption)
        {
            try
            {
                int oFlag = oValOption.getInt();
                if (oFlag == 1)
                {
                    return true;
                }
                if (oFlag == 0)
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                // Not an integer, so report an error that's one of our
                // warnings.
            }

            // The third warning parameter is "0 or 1" for CONN_CONF_ERROR, the default as "true"
            // or "false" for CONN_INVALID_CONN_PROP_VAL_ERR, and empty for any other key.
            String allowedValuesString = "";
            if (HiveJDBCMessageKey.CONN_CONF_ERROR == i_error)
            {
                allowedValuesString = (0 + " or " + 1);
            }
            else if (HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR == i_error)
            {
                allowedValuesString = String.valueOf(i_defaultVal);
            }
            if (null != getWarningListener())
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101, i_error.name(), new String[] { oValOption.getString(), i_key,
                                allowedValuesString }));
            }
        }
        return returnValue;
    }

    protected int readOptionalPositiveIntegerSetting(ConnSettingRequestMap i_requestMap, final String i_key, final int i_defaultVal)
    {
        LogUtilities.logFunctionEntrance(getConnectionLog(), i_key, i_defaultVal);
        // Only values above 0 are returned; zero, negative numbers and non-integers post a warning
        // and return the default. For example, MaxBytesPerFetchRequest=0 gives 10_000_000.
        int returnValue = i_defaultVal;

        Variant oVal = getOptionalSetting(i_key, i_requestMap);

        if (null != oVal)
        {
            try
            {
                int val = oVal.getInt();

                if (val > 0)
                {
                    // Valid value, use as if specified by the client
                    return val;
                }
            }
            catch (Exception e)
            {
                // Not an integer, so report an error that's one of our
                // warnings.
            }
            if (null != getWarningListener())
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                new String[] { oVal.getString(), i_key, "Value must be a positive integer value" }));
            }
        }
        return returnValue;
    }

    protected String readOptionalStringSetting(ConnSettingRequestMap i_requestMap, final String i_name, final String i_defaultValue)
    {
        // No validation is done: a present key's text is returned as is, and an absent key gives
        // the default.
        String retVal = i_defaultValue;
        Variant oString = getOptionalSetting(i_name, i_requestMap);
        if (oString != null)
        {
            retVal = oString.getString();
        }
        return retVal;
    }

    protected void setDefaultProperties() throws ErrorException
    {
        // The catalog name stays null unless the driver singleton is a HiveJDBCCommonDriver. Any
        // failure while setting the defaults surfaces as CONN_DEFAULT_PROP_SETTING_ERR with the
        // underlying message.
        String catalogName = null;
        if (DSIDriverSingleton.getInstance() instanceof HiveJDBCCommonDriver) {
            catalogName = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getCatalogName();
        }
        try
        {
            // Default connection properties, keyed by property ID
            setProperty(101, new Variant(0, "ImpalaJDBC"));
            setProperty(139, new Variant(0, "User"));
            setProperty(22, new Variant(0, catalogName));
            setProperty(58, new Variant(0, "`"));
            setProperty(66, new Variant(2, Character.valueOf('\u0080')));
            setProperty(68, new Variant(2, Character.valueOf('\u0080')));
            setProperty(76, new Variant(2, Character.valueOf('\u0080')));
            setProperty(81, new Variant(2, Character.valueOf('\u0080')));
            setProperty(83, new Variant(2, Character.valueOf('\u0080')));
            setProperty(80, new Variant(0, "N"));
        }
        catch (Exception e)
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(),
                    e.getMessage());
        }
    }
    
    /**
     * Called by the ALTUS path when Port is missing or not an integer, and by the direct path when
     * Port is optional and cannot be read.
     */
    protected abstract void setDefaultPort();
    
    /**
     * Called early in establishConnection, before the common defaults, which overwrite any field
     * the two set in common.
     */
    protected abstract void setImplementationDefaultSettings();

    private void validateLicenseFile() throws ErrorException
    {
        // Failures that are not ErrorException become LICENSE_VALIDATION_ERROR with the cause
        // attached. An ErrorException whose message is one of the three license keys is rebuilt
        // with its parameters, and any other ErrorException is rethrown as is.
        try
        {
            ProductInfoHandler productInfoHandler = getProductInfoHandler();

            productInfoHandler.validateLicense();
        }
        catch (Exception e)
        {
            // Controlled exception
            if (false == e instanceof ErrorException)
            {
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR.name());
                ee.initCause(e);
                throw ee;
            }

            if (HiveJDBCMessageKey.LICENSE_FILE_LOCATION_ERROR.name() == e.getLocalizedMessage())
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.LICENSE_FILE_LOCATION_ERROR.name(), ((ErrorException) e).getMessageParams());
            }
            if (HiveJDBCMessageKey.LICENSE_FILE_READ_ERROR.name() == e.getLocalizedMessage())
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.LICENSE_FILE_READ_ERROR.name(), ((ErrorException) e).getMessageParams());
            }

            if (HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR.name() == e.getLocalizedMessage())
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.LICENSE_VALIDATION_ERROR.name(), ((ErrorException) e).getMessageParams());
            }
            // any other refusal of the check refuses the connection too
            throw (ErrorException) e;
        }
    }

    private boolean isAltusCluster(Variant i_hostVal)
    {
        try
        {
            // A blocking DNS lookup: a resolvable name or an IP literal returns false, and only
            // UnknownHostException marks the host as an ALTUS cluster.
            InetAddress.getByName(i_hostVal.getString());
            return false;
        } catch (UnknownHostException e)
        {
            return true;
        }
    }

    private int parseJavaMajorVersion()
    {

        // "1.x" versions use the single digit after "1.", so "1.8.0" gives 8; others use the text
        // before the first dot. A value with no dot, such as "17", makes substring throw, and the
        // caller then treats reflection as enabled.
        String jverres = System.getProperty("java.version");
        if (jverres.startsWith("1."))
        {
            return Integer.parseInt(jverres.substring(2, 3));
        }
        return Integer.parseInt(jverres.substring(0, jverres.indexOf(".")));

    }
    
    private void rectifyAuthMech(HiveJDBCSettings i_settings) throws ErrorException
    {
        // Combined mechanisms are split into a base mechanism, a transport mode and forced SSL;
        // readSSLSettings later receives m_forceSSL.
        if(AuthMech.NOAUTH_SSL == m_settings.m_authMech)
        {
            m_settings.m_authMech = AuthMech.NOAUTH;
            m_settings.m_transportMode = TransportMode.BINARY;
            m_settings.m_forceSSL = true;
        }
        else if(AuthMech.SASL_PLAIN_UIDPWD_SSL == m_settings.m_authMech)
        {
            m_settings.m_authMech = AuthMech.UIDPWD;
            m_settings.m_transportMode = TransportMode.SASL;
            m_settings.m_forceSSL = true;
        }
        else if(AuthMech.OAUTH_CLIENT_CREDENTIALS == m_settings.m_authMech)
        {
            // A fresh OAuthSettings with the CLIENT_CREDENTIALS flow; setOAuthProperties creates
            // settings only when none exist and applies the platform default flow only when none
            // is set.
            m_settings.m_authMech = AuthMech.OAUTH_2;
            m_settings.m_oAuthSettings = new OAuthSettings();
            m_settings.m_oAuthSettings.m_authFlow = OAuthFlow.CLIENT_CREDENTIALS;
        }
        
        // Verify that the OAUTH auth mech is actually supported by this server
        if(AuthMech.OAUTH_2 == m_settings.m_authMech && !m_settings.m_platformVersionUtils.supportsAuthMech(m_settings.m_authMech))
        {
            // Unsupported OAuth throws rather than warns, and establishConnection rethrows it, so
            // the connection fails.
            throw HiveJDBCCommonDriver.s_HiveMessages.
                    createGeneralException(HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR.name(), "OAuth authentication is not supported for " + m_settings.m_dbmsName);
        }
        
        // Verify that the auth mech can support HTTP.
        if (TransportMode.HTTP == m_settings.m_transportMode && !m_settings.m_platformVersionUtils.supportsHttp(m_settings.m_authMech))
        {
            // A mechanism that cannot use HTTP warns, switches to UIDPWD and counts as not
            // user-specified, so UID and PWD may later default to "anonymous".
            if (null != getWarningListener())
            {
                getWarningListener()
                        .postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR.name(),
                                        new String[] { m_settings.m_authMech.toString() }));
            }   
            
            // Reset authMech to default
            m_settings.m_authMech = AuthMech.UIDPWD;
            m_authMechSpecifiedByUser = false;
            
            if (null != getWarningListener())
            {
                getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                                new String[] { m_settings.m_authMech.toString() }));
            }
        }
        
        // make sure that the authMech and transportMode are compatible
        if(m_transportModeSpecifiedByUser){
            // With a user-given mode, an invalid pairing keeps the mode and swaps the mechanism
            // for the platform default with a warning. For example, binary with SASL_KERBEROS is
            // invalid for BINARY.
            if(isAuthMechValid(m_settings)){
                // Honor the authMech and transportMode the user specified
            }
            else{
                // report error and use default authMech
                m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
                m_authMechSpecifiedByUser = false;
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                                    new String[] { m_settings.m_authMech.toString() }));
                }
            } 
        }
        else
        {
            // Without authentication, or with user name when SASL is not used, switch to BINARY
            if (AuthMech.NOAUTH == m_settings.m_authMech || (AuthMech.UIDPWD == m_settings.m_authMech && !m_useSasl))
            {
                // Only NOAUTH, or UIDPWD while m_useSasl is false, moves a defaulted mode to
                // BINARY; every other mechanism keeps SASL.
                m_settings.m_transportMode = TransportMode.BINARY;
            }
        }
    }
    
    private void setAltusServiceDiscovery(ConnSettingRequestMap i_requestMap, Variant oHost) throws ErrorException
    {
        // ALTUS uses Host as its single discovery endpoint, while m_host itself stays unset.
        m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ALTUS;

        Variant oPort = getOptionalSetting("Port", i_requestMap);

        if (null != oPort)
        {
            try
            {
                // A non-integer Port falls back to setDefaultPort with a warning; an absent Port
                // uses the default without one.
                m_settings.m_port = oPort.getInt();
            }
            catch (Exception e)
            {
                // set to default port
                setDefaultPort();
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                    new String[] { oPort.getString() }));
                }
            }
        } else
        {
            setDefaultPort();
        }

        try
        {
            String host = oHost.getString();
            m_settings.m_serviceDiscoveryEndpoints = new String[] { host };
        }
        catch (Exception e)
        {
            ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(), e.getMessage());
            ee.initCause(e);
            throw ee;
        }

        Variant oAltusCredFileObj = getOptionalSetting("AltusCredFile", i_requestMap);
        if (null != oAltusCredFileObj)
        {
            m_definedSettings.put("AltusCredFile", true);
            // The credential file is null and the profile name is "" when not given; each key is
            // registered only when present.
            m_settings.m_altusCredFile = oAltusCredFileObj.getString();
        }
        else
        {
            m_settings.m_altusCredFile = null;
        }

        Variant oAltusProfileNameObj = getOptionalSetting("AltusProfileName", i_requestMap);
        if (null == oAltusProfileNameObj)
        {
            m_settings.m_altusProfileName = "";
        }
        else
        {

            m_settings.m_altusProfileName = oAltusProfileNameObj.getString();
            m_definedSettings.put("AltusProfileName", true);
        }

        Variant oAltusTrustStoreDirObj = getOptionalSetting("AltusTrustStoreDir", i_requestMap);
        if (null != oAltusTrustStoreDirObj)
        {
            m_settings.m_altusTrustStoreDir = oAltusTrustStoreDirObj.getString();
        }
        m_definedSettings.put("AltusTrustStoreDir", true);
        
        // Give option to use private IP address of Altus LB
        m_settings.m_altusUsePrivateIp = false;
        // Registered before reading; only 1 turns on the private IP, other integers leave it off,
        // and a non-integer aborts with CONN_CONF_ERROR.
        m_definedSettings.put("AltusUsePrivateIP", true); 
        Variant oAltusUsePrivateIpObj = getOptionalSetting("AltusUsePrivateIP", i_requestMap);
        if (null != oAltusUsePrivateIpObj)
        {    
            int usePrvtIP = 0;
            try
            {
                usePrvtIP = oAltusUsePrivateIpObj.getInt();
            }
            catch (Exception e)
            {
                ErrorException ee = 
                        HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                                HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "AltusUsePrivateIP", oAltusUsePrivateIpObj.getString(), "0 , 1" }); //$NON-NLS-1$ //$NON-NLS-2$
                ee.initCause(e);
                throw ee;
            }
            if (usePrvtIP == 1)
            {
                m_settings.m_altusUsePrivateIp = true;
            }
        }
    }

    private void setAOSSServiceDiscovery(ConnSettingRequestMap i_requestMap, Variant oVal) throws ErrorException
    {
        // Endpoints are the comma-split value, so "h1:9000,h2:9000" gives two entries. The server
        // type is forced to HiveServer2 whatever HiveServerType says.
        m_definedSettings.put("AOSSStatusEndpoints", true);
        // Values have the form "host:port,host:port"
        m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.AOSS;

        String endPoint = oVal.getString();
  
        m_settings.m_hiveServerType = HiveServerType.HiveServer2;

        try
        {
            String[] endPointsList = endPoint.split(",");
            m_settings.m_serviceDiscoveryEndpoints = endPointsList;
        }
        catch (Exception e)
        {
            ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
                            new String[] { ServiceDiscoveryMode.AOSS.toString(), e.getMessage() });
            ee.initCause(e);
            throw ee;
        }

        Variant oAOSSSocketTimeout = getOptionalSetting("AOSSStatusRequestTimeout", i_requestMap);
        if (null != oAOSSSocketTimeout)
        {
            try
            {
                // Seconds are converted to milliseconds, so 20 gives 20000. A negative or
                // non-integer value warns and uses 30000 ms, and an absent value uses 30000 ms
                // silently.
                if (oAOSSSocketTimeout.getInt() >= 0)
                {
                    m_settings.m_AOSSSocketTimeout = oAOSSSocketTimeout.getInt() * 1000;
                }
                else
                {
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101,
                                        HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(), new String[] {
                                                oAOSSSocketTimeout.getString(), "AOSSStatusRequestTimeout",
                                                String.valueOf(DEFAULT_CONNECTION_TIMEOUT) }));
                    }
                    m_settings.m_AOSSSocketTimeout = DEFAULT_CONNECTION_TIMEOUT;
                }

            }
            catch (Exception e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR.name(),
                                    new String[] { oAOSSSocketTimeout.getString(), "AOSSStatusRequestTimeout",
                                            String.valueOf(DEFAULT_CONNECTION_TIMEOUT) }));
                }
                m_settings.m_AOSSSocketTimeout = DEFAULT_CONNECTION_TIMEOUT;
            }
        }
        else
        {
            m_settings.m_AOSSSocketTimeout = DEFAULT_CONNECTION_TIMEOUT;
        }

        Variant oAOSS_AuthMech = getOptionalSetting("AOSS_AuthMech", i_requestMap);

        // Resolve the authentication mechanism for the AOSS endpoint.
        if (null != oAOSS_AuthMech)
        {
            // Starts from NOAUTH. The integer indexes AuthMech in declaration order, and an
            // out-of-range value keeps NOAUTH, as does a non-integer, which warns.
            m_settings.m_AOSS_authMech = AuthMech.NOAUTH;
            int authMech = -1; //invalid value
            try{
                authMech = oAOSS_AuthMech.getInt();
            } catch(Exception e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                                    new String[] { m_settings.m_authMech.toString() }));
                }
            }
            if(authMech < AuthMech.values().length && authMech >= 0)
            {
                m_settings.m_AOSS_authMech = AuthMech.values()[authMech];
            }
            if (AuthMech.SASL_KERBEROS == m_settings.m_authMech)
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.UNSUPPORTED_OPERATION_ERR.name(),
                        new String[] { "Authentication via Kerberos is not supported for AOSS endpoint." });
            }
            else if (AuthMech.UIDPWD == m_settings.m_AOSS_authMech || AuthMech.NOAUTH == m_settings.m_AOSS_authMech)
            {
                // Supported for the AOSS endpoint
            }
            else
            {
                // Only UIDPWD or NOAUTH survive for AOSS; any other known mechanism posts two
                // warnings and reverts to NOAUTH.
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR.name(),
                                    new String[] { m_settings.m_authMech.toString() }));
                }
                m_settings.m_AOSS_authMech = AuthMech.NOAUTH;

                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                                    new String[] { m_settings.m_AOSS_authMech.toString() }));
                }
            }
        }
        // AOSS_AuthMech is registered whether or not it was given.
        m_definedSettings.put("AOSS_AuthMech", true);
    }
    
    private void setCustomHTTPHeaders(ConnSettingRequestMap i_requestMap)
    {
        Iterator<String> keyIter = i_requestMap.getKeysIterator();
        // The prefix check is case-sensitive. For example, http.header.X-Trace=abc adds the header
        // "X-Trace" with the value "abc".
        int prefixLength = "http.header.".length();
        while (keyIter.hasNext())
        {
            String key = keyIter.next();
            if (key.startsWith("http.header."))
            {
                // Strip out the prefix and add to HTTP Settings.
                m_settings.m_thriftHTTPSettings.addCustomHeader(key.substring(prefixLength), i_requestMap.getProperty(key)
                        .getString());
            }
        }
    }
    
    private void setNoServiceDiscovery(ConnSettingRequestMap i_requestMap, Variant oHost) throws ErrorException
    {
        // m_host is set only on this path, which the _HOST substitution for KrbHostFQDN relies on.
        m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;

        // Get host.
        m_settings.m_host = oHost.getString();

        // Get port.
        Variant oPort;
        if(isPortRequired()){
            oPort = getRequiredSetting("Port", i_requestMap);
        }else {
            oPort = getOptionalSetting("Port", i_requestMap);
        }
        m_definedSettings.put("Port", true);

        // Get hive server type.
        Variant oHiveServerType = getRequiredSetting("HiveServerType", i_requestMap);

        try
        {
            // Port and server type are read in one try block, and a type other than 1 or 2 leaves
            // it unchanged. With Port required, any failure reports CONN_HIVESERVERTYPE_ERR. With
            // Port optional, a missing Port (null) or bad value reaches setDefaultPort, and the
            // server type is then left unread.
            m_settings.m_port = oPort.getInt();
            if (1 == oHiveServerType.getInt())
            {
                m_settings.m_hiveServerType = HiveServerType.HiveServer1;
            }
            else if (2 == oHiveServerType.getInt())
            {
                m_settings.m_hiveServerType = HiveServerType.HiveServer2;
            }
        }
        catch (Exception e)
        {
            if(isPortRequired()){
                ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), e.getMessage());
                ee.initCause(e);
                throw ee;
            }
            setDefaultPort();
        }
    }
    
    private void setServersideProperties(ConnSettingRequestMap i_requestMap)
    {
        // Natural ordering, so the SET statements run sorted by key, case-sensitively.
        Map<String, String> serversideProps = new TreeMap<String, String>();
        Iterator<String> keyIter = i_requestMap.getKeysIterator();
        while (keyIter.hasNext())
        {
            String key = keyIter.next();
            // The m_definedSettings check is case-insensitive, while the NonSSPs list and the four
            // log keys are matched exactly. For example, a request holding only Host, DatabaseType
            // and foo.bar=1 produces just "SET foo.bar=1".
            if (!(m_definedSettings.containsKey(key)) && !m_settings.m_nonSSPs.contains(key) &&
                    !key.equals("DriverLocale") && !key.equals("LogLevel") &&
                    !key.equals("LogPath") && !key.equals("LogNamespace"))
            {
                    String value = i_requestMap.getProperty(key).getString();
                    serversideProps.put(key, value);
            }
        }
        // The debug log lists every server-side property with its value.
        LogUtilities.logDebug(serversideProps.toString(), m_log);
        for (String key : serversideProps.keySet())
        {
            String value = serversideProps.get(key);
            String queryString = "SET " + key + "=" + value;
            try
            {
                // A failed SET posts a warning with the error's key or text and parameters, and
                // the loop continues with the next key.
                m_hiveClient.executeUpdate(queryString, null);
            }
            catch (ErrorException e)
            {
                if (null != getWarningListener())
                {
                    getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, e.getMessageKeyOrText(), e.getMessageParams()));
                }
            }
        }
    }


    private void setZookeeperServiceDiscovery(ConnSettingRequestMap i_requestMap, Variant oVal) throws ErrorException
    {
        // Endpoints come from splitting zk on commas, and the server type is forced to
        // HiveServer2.
        m_definedSettings.put("zk", true);
        
        // Values have the form "host:port,host:port"
        m_settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.ZOOKEEPER;

        String endPoint = oVal.getString();
  
        m_settings.m_hiveServerType = HiveServerType.HiveServer2;

        try
        {
            String[] endPointsList = endPoint.split(",");
            m_settings.m_serviceDiscoveryEndpoints = endPointsList;
        }
        catch (Exception e)
        {
            ErrorException ee = HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(),
                            e.getMessage());
            ee.initCause(e);
            throw ee;
        }
    }
    
    /**
     * These settings are expressly prefixed with "AOSS_" and only used when AOSS service discovery is in effect.
     * @param i_requestMap
     * @throws ErrorException
     */
    private void readAOSSSettings(ConnSettingRequestMap i_requestMap) throws ErrorException
    {
        // If authentication mechanism specifies a user name / password, then get them, or fall back to the 
        // credentials of the connection.
        if (AuthMech.UIDPWD == m_settings.m_AOSS_authMech)
        {
            // AOSS_UID falls back to the connection's username, and an empty result throws
            // REQUIRED_PROP_NOT_FOUND. For example, with AuthMech NOAUTH the username is null, so
            // a missing AOSS_UID fails.
            Variant aossUid = getOptionalSetting(AOSS_PREFIX + "UID", i_requestMap);
            if (null != aossUid )
            {
                m_settings.m_AOSS_username = aossUid.getString();
            }
            else
            {
                m_settings.m_AOSS_username = m_settings.m_username;
            }

            if(null == m_settings.m_AOSS_username || 0 == m_settings.m_AOSS_username.length())
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.REQUIRED_PROP_NOT_FOUND.name(), new String[]{AOSS_PREFIX + "UID"});
            }
            // AOSS_PWD follows the same fallback, to the connection's password, and fails with
            // REQUIRED_PROP_NOT_FOUND naming AOSS_PWD when the result is empty.
            Variant aossPwd = getOptionalSetting(AOSS_PREFIX + "PWD", i_requestMap);

            if (null != aossPwd)
            {
                m_settings.m_AOSS_password = aossPwd.getString();
            }
            else
            {
                m_settings.m_AOSS_password = m_settings.m_password;
            }

            if(null == m_settings.m_AOSS_password || 0 == m_settings.m_AOSS_password.length())
            {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.REQUIRED_PROP_NOT_FOUND.name(), new String[]{AOSS_PREFIX + "PWD"});
            }
        }
        
        // The AOSS SSL settings are read from AOSS_ keys, passing the connection's SSL settings
        // alongside, without forced SSL.
        m_settings.m_AOSS_SSLSettings = new SSLSettings();

        // Get the custom SSL configuration input for the AOSS endpoint
        DSConnectionUtils.readSSLSettings(i_requestMap, m_settings.m_serverSSLSettings, m_settings.m_AOSS_SSLSettings, false, AOSS_PREFIX, getWarningListener());
    }
    
    private void setOAuthProperties(ConnSettingRequestMap i_requestMap) throws ErrorException
    {
        // Thrift communication will be performed via HTTP
        m_settings.m_thriftHTTPSettings.m_isOAuth = true;
        
        // Settings created by rectifyAuthMech for client credentials are kept, along with their
        // flow.
        if (null == m_settings.m_oAuthSettings)
        {
            m_settings.m_oAuthSettings = new OAuthSettings();
        }
        
        // Setup SSL related configuration for attempts to contact the Token Endpoint by the OAuth SDK.
        m_settings.m_oAuthSettings.m_tokenEndpointSSLSettings = new SSLSettings();
        
        boolean useTokenEndpointSSLSettingsMatchingServerDefault = false;
        m_definedSettings.put("UseServerSSLConfigsForOAuthEndPoint", true);
        
        // Get the custom SSL configuration input for the Token Endpoint
        if(readOptionalBooleanSetting(i_requestMap, "UseServerSSLConfigsForOAuthEndPoint", useTokenEndpointSSLSettingsMatchingServerDefault, HiveJDBCMessageKey.CONN_CONF_ERROR))
        {
            DSConnectionUtils.readOAuthProperties(i_requestMap, m_settings.m_oAuthSettings, m_settings.m_serverSSLSettings, getWarningListener());
        }
        else
        {
            DSConnectionUtils.readOAuthProperties(i_requestMap, m_settings.m_oAuthSettings,
                    null, // Custom SSLSettings
                    getWarningListener());
        }
        // OAuth flow not defined so use platform default
        if(null == m_settings.m_oAuthSettings.m_authFlow)
        {
            
            m_settings.m_oAuthSettings.m_authFlow = m_settings.m_platformVersionUtils.getDefaultOAuthFlow();
        }
        
        // If we are using the token pass through feature set the client info to the initial access token.
        if (OAuthFlow.TOKEN_PASSTHROUGH == m_settings.m_oAuthSettings.m_authFlow)
        {
            if (null != m_settings.m_oAuthSettings.m_accessToken)
            {
                m_settings.m_oAuthSettings.m_maskClientInfoAccessToken = readOptionalBooleanSetting(i_requestMap,
                        "MaskAccessTokenClientInfoValue", true,
                        HiveJDBCMessageKey.CONN_INVALID_CONN_PROP_VAL_ERR);

                // Add the client info setting to allow monitoring of the access token during the session
                setClientInfoProperty(new ClientInfoData("Auth_AccessToken", Integer.MAX_VALUE, m_settings.m_oAuthSettings.m_maskClientInfoAccessToken ? MASKED_FIELD_VAL : m_settings.m_oAuthSettings.m_accessToken, "OAuth access token"));  
            }
        }
        // The OAuth keys and OAuth_ SSL keys are registered so they never become SET statements.
        m_definedSettings.put("Auth_Flow", true);
        m_definedSettings.put("Auth_Client_ID", true);
        m_definedSettings.put("Auth_Client_Secret", true);
        m_definedSettings.put("Auth_Scope", true);
        m_definedSettings.put("AuthorizationUrl", true);
        m_definedSettings.put("Auth_AccessToken", true);
        m_definedSettings.put("MaskAccessTokenClientInfoValue", true);
        addSslPropertiesToDefinedSettings("OAuth_");
    }

    private void addSslPropertiesToDefinedSettings(String i_prefix)
    {
        // Called with the bare prefix for the server's SSL keys and with OAuth_ for the token
        // endpoint's; repeating a key only overwrites the same entry.
        m_definedSettings.put(i_prefix+"AllowAllHostNames", true);
        m_definedSettings.put(i_prefix+"ssl", true);
        m_definedSettings.put(i_prefix+"CAIssuedCertNamesMismatch", true);
        m_definedSettings.put(i_prefix+"SSLKeyStore", true);
        m_definedSettings.put(i_prefix+"SSLKeyStorePwd", true);
        m_definedSettings.put(i_prefix+"SSLTrustStore", true);
        m_definedSettings.put(i_prefix+"SSLTrustStorePwd", true);
        m_definedSettings.put(i_prefix+"AllowSelfSignedCerts", true);
        m_definedSettings.put(i_prefix+"CAIssuedCertNamesMismatch", true);
        m_definedSettings.put(i_prefix+"SubjectAlternativeNamesHostNames", true);
    }
}
