/*
 * Represents one BigQuery connection in the DSI driver layer. The constructor seeds default
 * connection properties, and updateConnectionSettings checks which keys a caller supplied. connect
 * validates the license, turns the request map into a BQConnectionOptions object through
 * getConnectionOptions, and then authenticates a BQClient with the chosen OAuth mechanism. The
 * options object in m_settings is shared state: getConnectionOptions fills it in place, BQClient
 * is given it at creation, getSettings hands it out, and close reads its high-throughput flags to
 * decide whether to shut down the storage client. A process-wide timestamp fallback flag held in
 * BQCoreUtils ties connections together, so the first connect fixes it for every later one.
 */
package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.core.impl.DSIConnection;
import com.ralrerix.googlebigquery.dsi.core.impl.DSILogger;
import com.ralrerix.googlebigquery.dsi.core.interfaces.IStatement;
import com.ralrerix.googlebigquery.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.googlebigquery.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.googlebigquery.dsi.core.utilities.Variant;
import com.ralrerix.googlebigquery.dsi.exceptions.BadAttrValException;
import com.ralrerix.googlebigquery.dsi.exceptions.BadAuthException;
import com.ralrerix.googlebigquery.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.googlebigquery.dsi.exceptions.NumericOverflowException;
import com.ralrerix.googlebigquery.dsi.exceptions.UtilsException;
import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.googlebigquery.utils.BQCoreUtils;
import com.ralrerix.googlebigquery.jdbc.common.ProductInfoHandler;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.TimeZone;

public class BQConnection  extends DSIConnection
{
    /**
     * Prefix of each connection's logger name; getConnectionLog appends the value of
     * s_connectionID at the moment the logger is built.
     */
    private static final String LOG_PREFIX_NAME = "BigQuery_connection_";
    /**
     * Static counter shared by every instance and bumped once in each constructor; it only feeds
     * logger names and is never decremented when a connection closes.
     */
    private static int s_connectionID = 0;

    /**
     * Client that performs authentication and owns the storage client; it is only assigned in
     * connect, so it is null until connect runs.
     */
    private BQClient m_client;
    /**
     * The initializer calls getConnectionLog, which builds a DSILogger because the field is still
     * null at that point. This happens before the constructor body increments s_connectionID, so
     * the first connection logs as BigQuery_connection_0, the second as BigQuery_connection_1, and
     * so on.
     */
    private ILogger m_conn_logger = getConnectionLog();
    /**
     * Built in connect, where validateLicense runs before any client exists.
     */
    private ProductInfoHandler m_productInfoHandler;
    /**
     * Parsed connection options: created empty in the constructor, then rewritten in place by
     * getConnectionOptions on each connect.
     */
    private BQConnectionOptions m_settings;

    /**
     * Runs the DSIConnection constructor, creates the empty options object, counts the connection
     * and then seeds default properties. setDefaultProperties must come after m_settings is
     * assigned, because it reads m_settings.m_projectId for property 22 while that field still
     * holds whatever a fresh BQConnectionOptions starts with.
     */
    protected
    BQConnection(   BQEnvironment a_environment
    )   throws  IncorrectTypeException,
                NumericOverflowException,
                ErrorException
    {
        super(a_environment);
        LogUtilities.logFunctionEntrance(m_conn_logger,
                                         a_environment
        );
        m_settings = new BQConnectionOptions();
        s_connectionID++;
        setDefaultProperties();
    }

    /**
     * Only logs entry; no options, client or properties are cleared on reset.
     */
    @Override
    protected
    void doReset()
            throws  ErrorException
    {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    /**
     * Releases the storage client only when the high-throughput path was enabled or forced in the
     * parsed options; nothing else is shut down here.
     */
    @Override
    public
    void close()
    {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // if Force HT API or HTAPI is enabled and the BQ Storage client is not terminated then shutdown the client.
        if (( m_settings.m_forceHTAPI ||  m_settings.m_enableHighThroughPutAPI) && !m_client.getBigQueryStorageClient().isTerminated())  {
            m_client.getBigQueryStorageClient().shutdown();
        }
    }

    /**
     * Order matters here. The license is checked first, then the client is built around
     * m_settings, then the options are parsed, then the timestamp fallback is reconciled. Only
     * after all of that does authentication run, using the parsed values.
     */
    @Override
    public
    void connect(   ConnSettingRequestMap a_connSettings
    )   throws  ErrorException,
                BadAuthException
    {
        LogUtilities.logFunctionEntrance(m_conn_logger,
                                         a_connSettings
        );
        m_productInfoHandler = new ProductInfoHandler("SimbaJDBCDriverforGoogleBigQuery.lic","Simba JDBC Driver for Google BigQuery", "1.2", BQDriver.class   );
        // Runs before m_client is created, so no client exists yet while the license is checked.
        m_productInfoHandler.validateLicense();
        // The client receives the same m_settings reference that getConnectionOptions fills on the
        // next step, since that method writes into m_settings and returns it.
        m_client = new BQClient(m_conn_logger, m_settings);

        try
        {
            // A UtilsException raised while reading settings is rewrapped here as a general
            // exception carrying its message. Bad option values already arrive as general
            // exceptions from getConnectionOptions itself.
            m_settings = this.getConnectionOptions(a_connSettings);
        }
        catch    (UtilsException e) 
        {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_OPTION_GET_ERR.name(), e.getMessage());
        }

        // The timestamp fallback flag is static BQCoreUtils state shared by the whole process. The
        // first connection to reach this point records its value. For example, if it passes
        // TimestampFallback=1, every later connection must also pass 1, and one passing 0 fails
        // with CONN_TIMESTAMP_FALLBACK_MISMATCH.
        if  (!BQCoreUtils.isTimestampFallbackSet())
        {
            BQCoreUtils.setTimestampFallbackValue(  m_settings.m_timestampFallback);

            if  (m_settings.m_timestampFallback)
            {
                // Changes the JVM-wide default time zone to UTC, which affects all code in the
                // process, not just this connection. It runs at most once because this branch is
                // only taken while the flag is still unset.
                TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            }
        }
        else if (   BQCoreUtils.getTimestampFallbackValue() != m_settings.m_timestampFallback)
        {
            throw   BQDriver.s_BQMessages.createGeneralException(  BQMessageKey.CONN_TIMESTAMP_FALLBACK_MISMATCH.name());
        }

        // Picks the authentication call from the parsed mechanism, which is SERVICE_ACCOUNT when
        // OAuthType is absent. USER_ACCOUNT passes no option values, and m_proxySettings is only
        // assigned by getConnectionOptions when ProxyHost was supplied.
        switch  (m_settings.m_OAuthType)
        {
            case    SERVICE_ACCOUNT:
                m_client.serviceAccountOAuth(   m_settings.m_OAuthServiceAcctEmail, m_settings.m_OAuthPvtKeyFilePath, m_settings.m_proxySettings
                );
                break;

            case    USER_ACCOUNT:
                m_client.userAccountOAuth();
                break;

            case    TOKEN:
                m_client.tokenMethodOAuth(  m_settings.m_OAuthAccessToken, m_settings.m_OAuthRefreshToken, m_settings.m_OAuthClientId, m_settings.m_OAuthClientSecret, m_settings.m_proxySettings
                );
                break;
            case    APPLICATION_DEFAULT_CREDENTIALS:
                m_client.applicationDefaultOAuth(       m_settings.m_proxySettings
                );
                break;
            // Any mechanism other than the four handled above leaves the client unauthenticated
            // without raising an error.
            default:
                break;
        }
    }

    /**
     * Each call returns a new BQStatement constructed with this connection; nothing is cached or
     * counted here.
     */
    @Override
    public
    IStatement  createStatement()
            throws  ErrorException
    {
        LogUtilities.logFunctionEntrance(getConnectionLog()
        );
        return    new BQStatement(this
        );
    }

    /**
     * Only logs entry; the storage client is released in close, not here.
     */
    @Override
    public
    void disconnect()
    {
        LogUtilities.logFunctionEntrance(getConnectionLog()
        );
    }

    /**
     * Returns null until connect has run, since m_client is only assigned there.
     */
    public
    BQClient    getClient()
    {
        return  m_client;
    }

    /**
     * Builds the logger lazily on the first call and returns the same instance afterwards. The
     * name's numeric suffix and the logger's locale are both taken at that first call.
     */
    @Override
    public
    ILogger getConnectionLog()
    {
        if (null == m_conn_logger)
        {
            m_conn_logger   = new DSILogger(LOG_PREFIX_NAME + Integer.toString(    s_connectionID
            )
            );
            m_conn_logger.setLocale(getLocale()
            );
        }

        return  m_conn_logger;
    }

    /**
     * Returns the live options object rather than a snapshot, so any change a caller makes to it
     * is seen by this connection, including by close.
     */
    public
    BQConnectionOptions getSettings()
    {
        return  m_settings;
    }

    /**
     * Checks the presence of keys rather than parsing their values. Each key is passed, along with
     * one shared response map, to verifyRequiredSetting or verifyOptionalSetting, and that map is
     * returned. Which keys count as required depends on other keys: the service-account ones
     * depend on OAuthType, ProxyPort on ProxyHost, and so on.
     */
    @Override
    public
    ConnSettingResponseMap  updateConnectionSettings(   ConnSettingRequestMap a_connSettings
    )   throws  BadAuthException,
                ErrorException
    {
        // The keys that carry secrets are marked hidden before the map is handed to the entry log
        // below. Moving that logging call above this one would log the map before these keys are
        // marked.
        a_connSettings.setHiddenKey(    "OAuthAccessToken",
                                        "OAuthRefreshToken",
                                        "OAuthClientId",
                                        "OAuthClientSecret",
                                        "OAuthPvtKeyPath",
                                        "ProxyPwd"
        );
        LogUtilities.logFunctionEntrance(   getConnectionLog(), a_connSettings
        );
        ConnSettingResponseMap  asResponseMap   = new ConnSettingResponseMap(
        );
        // ProjectId, Host and Port are checked outside the try block, so failures for these three
        // propagate as thrown instead of being rewrapped as CONN_OPTION_GET_ERR.
        verifyRequiredSetting(  "ProjectId", a_connSettings, asResponseMap
        );
        verifyRequiredSetting(  "Host", a_connSettings, asResponseMap
        );
        verifyRequiredSetting(  "Port", a_connSettings, asResponseMap
        );

        try
        {
            verifyOptionalSetting(  "OAuthType", a_connSettings, asResponseMap
            );

            // The enum ordinal is compared with the raw integer, so this only works while
            // SERVICE_ACCOUNT's ordinal equals 0, the code getConnectionOptions maps to
            // SERVICE_ACCOUNT. With that ordering, OAuthType=0 makes the email and key path
            // required, while OAuthType=2 leaves both optional.
            if (    a_connSettings.containsKey( "OAuthType" )   &&
                    BQConnectionOptions.OAuthMechanism.SERVICE_ACCOUNT.ordinal()  ==
                    a_connSettings.getProperty( "OAuthType" ).getInt()
            )
            {
                verifyRequiredSetting(  "OAuthServiceAcctEmail",
                                        a_connSettings,
                                        asResponseMap
                );
                verifyRequiredSetting(  "OAuthPvtKeyPath", a_connSettings, asResponseMap
                );
            }
            else
            {
                verifyOptionalSetting(  "OAuthServiceAcctEmail",
                                        a_connSettings,
                                        asResponseMap
                );
                verifyOptionalSetting(  "OAuthPvtKeyPath", a_connSettings, asResponseMap
                );
            }

            verifyOptionalSetting(  "AllowLargeResults", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "LargeResultDataset", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "LargeResultTable", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "AdditionalProjects", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "FetchThreadsPerResultSet", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "Language", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "MaxResults", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "StringColumnLength", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "Timeout", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "OAuthAccessToken", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "OAuthRefreshToken", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "OAuthClientId", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "OAuthClientSecret", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "TimestampFallback", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "useQueryCache", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "ProxyHost",a_connSettings, asResponseMap
            );

            // Proxy keys nest: ProxyPort becomes required only once ProxyHost is present, and
            // ProxyPwd is only checked when ProxyUid is also present. This mirrors how
            // getConnectionOptions reads them.
            if  (a_connSettings.containsKey("ProxyHost"))
            {
                verifyRequiredSetting(   "ProxyPort", a_connSettings, asResponseMap
                );
                verifyOptionalSetting(   "ProxyUid", a_connSettings, asResponseMap
                );

                if  (a_connSettings.containsKey("ProxyUid"))
                {
                    verifyOptionalSetting(   "ProxyPwd", a_connSettings, asResponseMap
                    );
                }
            }
            verifyOptionalSetting(  "KMSKeyName", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "DefaultDataset", a_connSettings, asResponseMap
            );

            // FilterTablesOnDefaultDataset is checked only alongside DefaultDataset, the same
            // condition under which getConnectionOptions honours it.
            if  (a_connSettings.containsKey("DefaultDataset"))
            {
                verifyOptionalSetting(   "FilterTablesOnDefaultDataset", a_connSettings, asResponseMap
                );
            }
            verifyOptionalSetting(  "RequestGoogleDriveScope", a_connSettings, asResponseMap
            );

            // High Throughput API settings
            verifyOptionalSetting(  "EnableHighThroughPutAPI", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "HighThroughPutMinTableSize", a_connSettings, asResponseMap
            );
            verifyOptionalSetting(  "ForceHTAPI", a_connSettings, asResponseMap
            );
        }
        catch   (Exception  e
        )
        {
            // Any exception from the checks inside the try, including the getInt call on
            // OAuthType, becomes a general exception carrying CONN_OPTION_GET_ERR and the original
            // message.
            throw   BQDriver.s_BQMessages.createGeneralException(  BQMessageKey.CONN_OPTION_GET_ERR, e.getMessage()
            );
        }
        return  asResponseMap;
    }

    /**
     * First resets the fields assigned below to driver defaults, then overlays each supplied key,
     * and returns m_settings itself rather than a new object. Flag keys accept only 0 or 1, and
     * enum keys only their listed codes. A bad value throws IllegalArgumentException with the key
     * name as its message, which the final catch turns into CONN_OPTION_GET_ERR.
     */
    private
    BQConnectionOptions getConnectionOptions(   ConnSettingRequestMap a_connSettingRequestMap
    )   throws  UtilsException, ErrorException
    {
        LogUtilities.logFunctionEntrance(   getConnectionLog(), a_connSettingRequestMap
        );
        // Initialize Driver default connection settings.
        m_settings.m_timeout    = 10L;

        m_settings.m_queryDialect = BQConnectionOptions.QueryDialect.SQL;

        m_settings.m_OAuthType  = BQConnectionOptions.OAuthMechanism.SERVICE_ACCOUNT;

        m_settings.m_port       = "443";

        // 0xFFFF is 65535, the string column length used when StringColumnLength is absent.
        m_settings.m_stringColumnLength = 0xFFFF;

        // Four fetch threads per result set unless FetchThreadsPerResultSet overrides it; the
        // supplied value is copied without a range check.
        m_settings.m_fetchThreadCount   = 4;

        m_settings.m_allowLargeResults  = false;

        m_settings.m_timestampFallback  = false;

        m_settings.m_useQueryCache      = true;
        m_settings.m_requestGoogleDriveScope  = false;

        m_settings.m_enableHighThroughPutAPI    = false;
        m_settings.m_highThroughPutMinTableSize = 100;
        m_settings.m_forceHTAPI    = false;
        // Default for the ratio read later from the HighThroughPutActivationRatio key, whose name
        // differs from this field's.
        m_settings.m_highThroughPutTotalRowsToFirstPageRowsRatio    = 3;

        // Host and ProjectId are read with getRequiredSetting outside the try block, so their
        // errors bypass the IllegalArgumentException handler and reach connect unchanged.
        m_settings.m_host       = getRequiredSetting(   "Host", a_connSettingRequestMap
        ).getString();

        m_settings.m_projectId  = getRequiredSetting(   "ProjectId", a_connSettingRequestMap
        ).getString();

        try
        {
            // Port stays "443" unless supplied; it is kept as a string, not parsed as a number.
            Variant variant = getOptionalSetting(   "Port", a_connSettingRequestMap
            );
            if  (null != variant)
            {
                m_settings.m_port   = variant.getString(
                );
            }
            // Numeric options are copied as-is with getLong or getInt, with no range check; for
            // example, Timeout=30 simply replaces the default 10.
            variant = getOptionalSetting(   "StringColumnLength", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_stringColumnLength = variant.getLong(
                );
            }
            variant = getOptionalSetting(   "Timeout", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_timeout    = variant.getLong(
                );
            }
            variant = getOptionalSetting(   "MaxResults", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_maxResults = variant.getLong(
                );
            }
            // Credential strings are copied only when present; absent keys leave the fields at
            // whatever m_settings already held, since the reset above does not touch them.
            variant = getOptionalSetting(   "OAuthServiceAcctEmail", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthServiceAcctEmail  = variant.getString(
                );
            }
            variant = getOptionalSetting(   "OAuthPvtKeyPath", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthPvtKeyFilePath    = variant.getString(
                );
            }
            variant = getOptionalSetting(   "OAuthAccessToken", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthAccessToken   = variant.getString(
                );
            }
            variant = getOptionalSetting(   "OAuthRefreshToken", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthRefreshToken  = variant.getString(
                );
            }
            variant = getOptionalSetting(   "OAuthClientId", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthClientId  = variant.getString(
                );
            }
            variant = getOptionalSetting(   "OAuthClientSecret", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_OAuthClientSecret  = variant.getString(
                );
            }
            // QueryDialect is matched by exact, case-sensitive comparison with the enum constants'
            // toString output. Text differing in case or spelling from both constants throws
            // IllegalArgumentException("QueryDialect").
            variant = getOptionalSetting(   "QueryDialect", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                String  queryDialectString  = variant.getString(
                );
                if  (BQConnectionOptions.QueryDialect.BIG_QUERY.toString().equals(  queryDialectString)
                )
                {
                    m_settings.m_queryDialect = BQConnectionOptions.QueryDialect.BIG_QUERY;
                }
                else if  (BQConnectionOptions.QueryDialect.SQL.toString().equals(  queryDialectString)
                )
                {
                    m_settings.m_queryDialect = BQConnectionOptions.QueryDialect.SQL;
                }
                else
                {
                    throw   new IllegalArgumentException(   "QueryDialect"
                    );
                }
            }
            variant = getOptionalSetting(   "OAuthType", a_connSettingRequestMap
            );

            // Codes map 0 to SERVICE_ACCOUNT, 1 to USER_ACCOUNT, 2 to TOKEN and 3 to
            // APPLICATION_DEFAULT_CREDENTIALS; for example, 4 throws
            // IllegalArgumentException("OAuthType"). This mapping must stay in step with the
            // ordinal comparison in updateConnectionSettings.
            if  (null != variant)
            {
                int oauthType   = variant.getInt(
                );
                if  (0 == oauthType
                )
                {
                    m_settings.m_OAuthType = BQConnectionOptions.OAuthMechanism.SERVICE_ACCOUNT;
                }
                else if (1 == oauthType
                )
                {
                    m_settings.m_OAuthType = BQConnectionOptions.OAuthMechanism.USER_ACCOUNT;
                }
                else if (2 == oauthType
                )
                {
                    m_settings.m_OAuthType = BQConnectionOptions.OAuthMechanism.TOKEN;
                }
                else if (3 == oauthType)
                {
                    m_settings.m_OAuthType = BQConnectionOptions.OAuthMechanism.APPLICATION_DEFAULT_CREDENTIALS;
                }
                else
                {
                    throw   new IllegalArgumentException(   "OAuthType"
                    );
                }
            }
            variant = getOptionalSetting(   "AllowLargeResults", a_connSettingRequestMap
            );

            // Same 0/1 pattern used by the other flags: 0 clears, 1 sets, and anything else throws
            // with the key name as the message.
            if  (null != variant)
            {
                int allowLargeRequestSize   = variant.getInt(
                );
                if  (0 == allowLargeRequestSize
                )
                {
                    m_settings.m_allowLargeResults  = false;
                }
                else if (1 == allowLargeRequestSize
                )
                {
                    m_settings.m_allowLargeResults  = true;
                }
                else
                {
                    throw   new IllegalArgumentException(   "AllowLargeResults"
                    );
                }
            }
            variant = getOptionalSetting(   "LargeResultDataset", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_largeResultDataset = variant.getString(
                );
            }
            variant = getOptionalSetting(   "LargeResultTable", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_largeResultTable   = variant.getString(
                );
            }
            variant = getOptionalSetting(   "AdditionalProjects", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_additionalProjects = variant.getString(
                );
            }
            variant = getOptionalSetting(   "FetchThreadsPerResultSet", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_fetchThreadCount   = variant.getInt(
                );
            }
            variant = getOptionalSetting(   "TimestampFallback", a_connSettingRequestMap
            );

            // Parsed here but only acted on in connect, which compares it with the process-wide
            // value in BQCoreUtils.
            if  (null != variant)
            {
                int timestampFallback   = variant.getInt(
                );
                if  (0 == timestampFallback)
                {
                    m_settings.m_timestampFallback  = false;
                }
                else if (1 == timestampFallback)
                {
                    m_settings.m_timestampFallback  = true;
                }
                else
                {
                    throw   new IllegalArgumentException(   "TimestampFallback"
                    );
                }
            }
            variant = getOptionalSetting(   "useQueryCache", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                int useQueryCache   = variant.getInt(
                );
                if  (0 == useQueryCache)
                {
                    m_settings.m_useQueryCache  = false;
                }
                else if (1 == useQueryCache)
                {
                    m_settings.m_useQueryCache  = true;
                }
                else
                {
                    throw   new IllegalArgumentException(   "useQueryCache"
                    );
                }
            }
            // Do initial setProperty on vital project values
            setProperty(    22, new Variant(  0, m_settings.m_projectId
                        )
            );

            // Property 22 was set from the project id just above because the constructor stored it
            // before the id was known. With the BIG_QUERY dialect, property 58 is also replaced
            // with an empty string, overriding the backtick that setDefaultProperties stored under
            // that id; with SQL the backtick stays.
            if  (BQConnectionOptions.QueryDialect.BIG_QUERY == m_settings.m_queryDialect
            )
            {
                setProperty(    58, new Variant(   ""
                            )
                );
            }
            variant = getOptionalSetting(   "DefaultDataset", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_defaultDataSet = variant.getString(
                );
            }

            // FilterTablesOnDefaultDataset is only read when a default dataset is set; otherwise
            // the flag is forced to false, even if that key was supplied.
            if  (null != m_settings.m_defaultDataSet)
            {
                variant = getOptionalSetting(   "FilterTablesOnDefaultDataset", a_connSettingRequestMap
                );

                if  (null != variant)
                {
                    int filterTablesOnDefaultDataset    = variant.getInt(
                    );
                    if  (0 == filterTablesOnDefaultDataset)
                    {
                        m_settings.m_filterTablesOnDefaultDataset   = false;
                    }
                    else if (1 == filterTablesOnDefaultDataset)
                    {
                        m_settings.m_filterTablesOnDefaultDataset   = true;
                    }
                    else
                    {
                        throw   new IllegalArgumentException(   "FilterTablesOnDefaultDataset"
                        );
                    }
                }
            }
            else
            {
                m_settings.m_filterTablesOnDefaultDataset   = false;
            }
            variant = getOptionalSetting(   "KMSKeyName", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_KMSKeyName = variant.getString(
                );
            }
            variant = getOptionalSetting(   "ProxyHost",a_connSettingRequestMap
            );

            // A ProxySettings object is built only when ProxyHost is given; ProxyPort then becomes
            // mandatory through getRequiredSetting. ProxyPwd is read only when ProxyUid is
            // present, so a password supplied without a user name is ignored.
            if  (null != variant)
            {
                BQConnectionOptions.ProxySettings   proxySettings   = new BQConnectionOptions.ProxySettings(
                );
                proxySettings.m_host    = variant.getString(
                );
                variant = getRequiredSetting(   "ProxyPort", a_connSettingRequestMap
                );

                if  (null != variant)
                {
                    proxySettings.m_port    = variant.getInt(
                    );
                }
                variant = getOptionalSetting(   "ProxyUid", a_connSettingRequestMap
                );

                if  (null != variant)
                {
                    proxySettings.m_uid = variant.getString(
                    );
                    variant = getOptionalSetting(   "ProxyPwd", a_connSettingRequestMap
                    );

                    if  (null != variant)
                    {
                        proxySettings.m_pwd = variant.getString(
                        );
                    }
                }
                m_settings.m_proxySettings  = proxySettings;
            }
            variant = getOptionalSetting(   "RequestGoogleDriveScope", a_connSettingRequestMap
            );

            // Depends on m_OAuthType having been parsed earlier, so the OAuthType block must stay
            // above this one. With OAuthType=2 (TOKEN), supplying RequestGoogleDriveScope at all,
            // even as 0, fails with CONN_GDRIVE_SCOPE_OPTION_ERR.
            if  (null != variant)
            {
                if  (BQConnectionOptions.OAuthMechanism.TOKEN == m_settings.m_OAuthType
                )
                {
                    throw   BQDriver.s_BQMessages.createGeneralException(  BQMessageKey.CONN_GDRIVE_SCOPE_OPTION_ERR
                    );
                }
                int requestGoogleDriveScope     = variant.getInt(
                );
                if  (0 == requestGoogleDriveScope)
                {
                    m_settings.m_requestGoogleDriveScope    = false;
                }
                else if (1 == requestGoogleDriveScope)
                {
                    m_settings.m_requestGoogleDriveScope    = true;
                }
                else
                {
                    throw   new IllegalArgumentException(   "RequestGoogleDriveScope"
                    );
                }
            }

            variant = getOptionalSetting(   "EnableHighThroughPutAPI", a_connSettingRequestMap
            );

            // Values other than 0 and 1 are not rejected for this key; they leave the value in
            // place, which is false after the reset above.
            if  (null != variant)
            {
                int enableHighThroughPutAPI     = variant.getInt(
                );

                if  (0 == enableHighThroughPutAPI)
                {
                    m_settings.m_enableHighThroughPutAPI    = false;
                }
                else if (1 == enableHighThroughPutAPI)
                {
                    m_settings.m_enableHighThroughPutAPI    = true;
                }
            }

            variant = getOptionalSetting(   "HighThroughPutMinTableSize", a_connSettingRequestMap
            );

            if  (null != variant)
            {
                m_settings.m_highThroughPutMinTableSize    = variant.getInt(
                );
            }

            variant = getOptionalSetting(   "ForceHTAPI", a_connSettingRequestMap
            );

            // ForceHTAPI=1 also switches on m_enableHighThroughPutAPI, so forcing implies
            // enabling. Because this runs after the EnableHighThroughPutAPI block, ForceHTAPI=1
            // with EnableHighThroughPutAPI=0 still ends with enabling on, while ForceHTAPI=0 never
            // turns enabling off.
            if  (null != variant)
            {
                int forceHtApi     = variant.getInt(
                );

                if  (0 == forceHtApi)
                {
                    m_settings.m_forceHTAPI    = false;
                }
                else if (1 == forceHtApi)
                {
                    m_settings.m_forceHTAPI    = true;
                    m_settings.m_enableHighThroughPutAPI = true;
                }
            }

            variant = getOptionalSetting(   "HighThroughPutActivationRatio", a_connSettingRequestMap
            );

            // Replaces the default ratio of 3 with the supplied integer, unchecked.
            if  (null != variant)
            {
                m_settings.m_highThroughPutTotalRowsToFirstPageRowsRatio    = variant.getInt(
                );
            }
        }
        catch   (IllegalArgumentException   e
        )
        {
            // Only IllegalArgumentException is caught here. Its message is the offending key name,
            // for example "OAuthType" when OAuthType=7, and that name becomes the detail of the
            // CONN_OPTION_GET_ERR exception.
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_OPTION_GET_ERR, e.getMessage()
            );
        }
        return  m_settings;
    }

    /**
     * Stores fixed defaults under numeric property ids through the inherited setProperty.
     * Throughout, the Variant's first argument pairs with the value's Java type: 0 with String, 2
     * with Character, 3 with Long. It is called from the constructor, so these values hold before
     * connect, and getConnectionOptions later overwrites ids 22 and 58.
     */
    private
    void    setDefaultProperties()
            throws  BadAttrValException,
                    IncorrectTypeException,
                    NumericOverflowException,
                    ErrorException
    {
        LogUtilities.logFunctionEntrance(getConnectionLog()
        );

        //  Default connection property values, keyed by property id
        setProperty(    22, new Variant(  0,
                                          m_settings.m_projectId
                        )
        );
        setProperty(    1, new Variant(    0, "N"
                        )
        );
        setProperty(    40, new Variant( 0, "N"
                        )
        );
        setProperty(    16, new Variant( 3, Long.valueOf(  0L)
                        )
        );
        setProperty(    11, new Variant(   0, "Project"
                        )
        );
        // Character values are built by casting an int to char, so each must fit in 16 bits; for
        // example, 0x80 is 128 and 0x400 is 1024.
        setProperty(    28, new Variant(   2, Character.valueOf(  ((char) (0x2)
                                            )
                                        )
                        )
        );
        setProperty(    43, new Variant(   3, Long.valueOf(  4L)
                        )
        );
        setProperty(    41, new Variant(    0, "Google BigQuery"
                        )
        );
        setProperty(    42, new Variant( 0, "2.0"
                        )
        );
        setProperty(    66, new Variant(   2, Character.valueOf(  ((char) (0x80)
                                            )
                                        )
                        )
        );
        setProperty(    68, new Variant(    2, Character.valueOf(  ((char) (0x80)
                                            )
                                        )
                        )
        );
        setProperty(    81, new Variant( 2, Character.valueOf(  ((char) (0x400)
                                          )
                                      )
                        )
        );
        // 0x2710 is 10000 and, two entries below, 0x3e8 is 1000; both fit comfortably within the
        // 16-bit char range the cast requires.
        setProperty(    73, new Variant(   2, Character.valueOf(  ((char) (0x2710)
                                            )
                                        )
                        )
        );
        setProperty(    83, new Variant(  2, Character.valueOf(  ((char) (0x400)
                                           )
                                       )
                        )
        );
        setProperty(    84, new Variant(   2, Character.valueOf(  ((char) (0x3e8)
                                            )
                                        )
                        )
        );
        // Overwritten with an empty string by getConnectionOptions when the BIG_QUERY dialect is
        // selected.
        setProperty(    58, new Variant(  0, "`"
                        )
        );
        setProperty(    99, new Variant(  0, "Dataset"
                        )
        );
        setProperty(    101, new Variant(    0, "Google BigQuery"
                        )
        );
        setProperty(    97, new Variant(    0, "N"
                        )
        );
        setProperty(    27, new Variant(    3, Long.valueOf(  2L)
                        )
        );
        setProperty(    92, new Variant(    3, Long.valueOf(  39L)
                        )
        );
        setProperty(    106, new Variant(  3, Long.valueOf(  20864L)  )
        );
        setProperty(    108, new Variant(   3, Long.valueOf(  20736L)
                        )
        );
        setProperty(    127, new Variant(  3, Long.valueOf(  153984L)
                        )
        );
        setProperty(    113, new Variant( 3, Long.valueOf(  16768L)
                        )
        );
        setProperty(    124, new Variant(    3, Long.valueOf(  33024L)
                        )
        );
        setProperty(    126, new Variant(   3, Long.valueOf(  2304L)
                        )
        );
        // From here a run of ids is each given a Long zero with type code 3; a new id added to
        // this block needs the same pairing.
        setProperty(    111, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    123, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    107, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    109, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    110, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    112, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    114, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    115, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    116, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    117, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    118, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    119, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    120, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    121, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    122, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    125, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    128, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    129, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    130, new Variant(  3, Long.valueOf(0L)
                        )
        );
        // The three large Long values here are stored exactly as written, with type code 3 like
        // the other numeric entries.
        setProperty(    104, new Variant(  3, Long.valueOf(  8159231L)
                        )
        );
        setProperty(    90, new Variant( 3, Long.valueOf(  8388607L)
                        )
        );
        setProperty(    135, new Variant(    3, Long.valueOf(  2097151L)
                        )
        );
        setProperty(    131, new Variant(   3, Long.valueOf(  0L)
                        )
        );
        setProperty(    134, new Variant(  3, Long.valueOf(0L)
                        )
        );
        setProperty(    133, new Variant( 3, Long.valueOf(0L)
                        )
        );
    }
}
