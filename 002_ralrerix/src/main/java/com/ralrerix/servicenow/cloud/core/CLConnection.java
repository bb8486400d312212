/*
 * Driver connection that builds a per-connection context from the environment's data source and
 * driver metadata, then applies default properties. On connect it validates the product license,
 * copies the settings into the context, builds a base URI and authenticates with it. Settings flow
 * from connect into updateContext, which must fill host, port, scheme and realm before setBaseURL
 * composes the URL. Each connection gets a numbered log that is created on first use. Statements
 * receive this connection and reach the shared context through getContext.
 */
package com.ralrerix.servicenow.cloud.core;

import com.ralrerix.servicenow.cloud.core.commons.BrandingPreferences;
import com.ralrerix.servicenow.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.servicenow.cloud.core.commons.Version;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilder;
import com.ralrerix.servicenow.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.servicenow.dsi.core.impl.DSIConnection;
import com.ralrerix.servicenow.dsi.core.impl.DSILogger;
import com.ralrerix.servicenow.dsi.core.interfaces.IStatement;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.servicenow.dsi.core.utilities.Variant;
import com.ralrerix.servicenow.dsi.exceptions.BadAuthException;
import com.ralrerix.servicenow.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.servicenow.dsi.exceptions.NumericOverflowException;
import com.ralrerix.servicenow.jdbc.common.CommonCoreUtils;
import com.ralrerix.servicenow.shaded.google.common.base.Verify;
import com.ralrerix.servicenow.support.ILogger;
import com.ralrerix.servicenow.support.LogLevel;
import com.ralrerix.servicenow.support.LogUtilities;
import com.ralrerix.servicenow.support.exceptions.ErrorException;
import com.ralrerix.servicenow.support.exceptions.ExceptionUtilities;

import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

public class CLConnection extends DSIConnection {
    /** Connection ID counter. thread safe. */
    private static final AtomicInteger s_connectionID = new AtomicInteger(0);

    /** Connection log name prefix. */
    private static final String LOG_PREFIX_NAME = BrandingPreferences.getInstance().getDriverName() + "_connection_";

    /** The context for this connection. */
    private final CLConnectionContext m_context;

    /**
     * Log for connection functions. Create only when first used, using getConnectionLog() method.
     */
    private volatile ILogger m_log;

    /** Product info/licensing handler for this product. */
    private ProductInfoHandler m_productInfoHandler;

    /**
     * Initializes the newly created Connection object using the given environment.
     *
     * @param environment
     *            the given environment
     * @throws ErrorException
     */
    public CLConnection(final CLEnvironment environment) throws ErrorException {
        super(environment);

        // The first call to getConnectionLog creates the log, so the connection's number is taken
        // here.
        getConnectionLog().setLocale(getLocale());

        LogUtilities.logFunctionEntrance(getConnectionLog(), environment);

        // The parent driver is cast to CLDriver; any other driver type throws ClassCastException
        // here.
        m_context =
                new CLConnectionContext(getConnectionLog(), environment.getDriver().getCloudDataSource(),
                        ((CLDriver) environment.getParentDriver()).getMetadata());
        setDefaultProperties();
    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    /**
     * Establish the database connection using the given settings map, notifying the product handler and verifying the product license.
     *
     * @param settings
     * @throws ErrorException
     *             caused by connection problem.
     */
    @Override
    public void connect(final ConnSettingRequestMap settings) throws ErrorException {
        final BrandingPreferences prefs = BrandingPreferences.getInstance();
        final Version version = prefs.getDriverVersion();
        CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), settings, version.getMajorVersion(),
                version.getMinorVersion(), version.getHotFixVersion(), version.getBuildNumber());

        // If validateLicense throws, connect stops before any settings reach the context and
        // before authentication.
        m_productInfoHandler = new ProductInfoHandler(prefs.getLicenseFileName(), prefs.getLicenseProductName(),
                version.getVersionString(), CLDriver.class);
        m_productInfoHandler.validateLicense();

        // The context must already hold host, port, scheme and realm, because the URI builder
        // below reads getUseHttps and getBaseURL from it.
        updateContext(settings);

        // verifyNotNull makes a null builder from the factory fail here rather than later inside
        // authenticate.
        final CLURIBuilder baseURIBuilder =
                Verify.verifyNotNull(m_context.getURIBuilderFactory().create(m_context.getUseHttps(), m_context.getBaseURL(),
                        m_context.getMetadata().getTestUrl()));

        m_context.getAuthenticationHandler().authenticate(baseURIBuilder);
        m_context.registerWarningListener(getWarningListener());
        getConnectionLog().setLocale(getLocale());
    }

    /**
     * Creates a new {@link IStatement} object for this connection.
     *
     * @return a new {@link IStatement} object
     */
    @Override
    public IStatement createStatement() throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // Each call returns a new statement bound to this connection, which it uses to reach the
        // shared context.
        return new CLStatement(this);
    }

    @Override
    public void disconnect() throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    @Override
    public ILogger getConnectionLog() {
        // Double-checked locking on the volatile field creates exactly one DSILogger per
        // connection, and so consumes one ID, even when threads race on first use.
        if (null == m_log) {
            synchronized (this) {
                if (null == m_log) {
                    // getAndIncrement hands out 0, 1, 2 and so on across all connections in the
                    // JVM, so the first log is named with the driver name followed by
                    // _connection_0.
                    m_log = new DSILogger(LOG_PREFIX_NAME + Integer.toString(s_connectionID.getAndIncrement()));
                }
            }
        }
        return m_log;
    }

    /**
     * Get the context of this connection. The context is the shared data object for all classes involved with this connection.
     *
     * @return the context for this connection
     */
    public ICLConnectionContext getContext() {
        return m_context;
    }

    /**
     * Updates the connection setting by the given settings.
     *
     * @param settings
     *            the given settings
     *
     * @return the connection setting Response map.
     *
     * @throws BadAuthException
     * @throws ErrorException
     */
    @Override
    public ConnSettingResponseMap updateConnectionSettings(final ConnSettingRequestMap settings)
            throws BadAuthException, ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        final BrandingPreferences prefs = BrandingPreferences.getInstance();
        final ConnSettingResponseMap response = new ConnSettingResponseMap();
        // Every required key from the branding config is checked first, then every optional one,
        // and both loops record their outcomes in the same response map.
        for (final Variant key : prefs.getConnectionConfig().getRequired()) {
            verifyRequiredSetting(key.getString(), settings, response);
        }
        for (final Variant key : prefs.getConnectionConfig().getOptional()) {
            if (key.equals("UseEncryptedEndpoints")) {
                m_context.setSecureConnection(Boolean.parseBoolean(settings.getProperty(key.getString()).getString()));
            }
            verifyOptionalSetting(key.getString(), settings, response);
        }
        return response;
    }

    /**
     * Set the default properties for this connection.
     *
     * @throws ErrorException
     */
    private void setDefaultProperties() throws ErrorException {
        // Default keys are read as integer property IDs; any exception, including a key that
        // cannot convert, is rethrown as CONN_DEFAULT_PROP_ERR.
        LogUtilities.logFunctionEntrance(getConnectionLog());

        final BrandingPreferences prefs = BrandingPreferences.getInstance();
        try {
            final Map<Variant, Variant> defaultSettings = prefs.getConnectionConfig().getDefault();
            // When the config has no defaults, only the database name property is set.
            if (defaultSettings != null) {
                for (final Entry<Variant, Variant> entry : defaultSettings.entrySet()) {
                    setProperty(entry.getKey().getInt(), entry.getValue());
                }
            }

            // Property 41 holds the database name
            setProperty(41, new Variant(prefs.getDatabaseName()));
        } catch (final Exception e) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
        }
    }

    @Override
    protected void doReset() throws ErrorException {}

    /**
     * Update the connection context member: m_context with current connection settings.
     *
     * @throws ErrorException
     */
    private void updateContext(final ConnSettingRequestMap settings) throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // The raw settings are stored first; initSettings throws if settings is null.
        m_context.initSettings(settings);

        // Used for logging to identify which setting caused issues
        String propKey = new String();
        // These track the last numeric setting being read, so that INVALID_CONN_SETTINGS names it;
        // Host, Realm and DriverLocale do not update them.
        String propValue = new String();

        try {
            Variant host;

            host = getRequiredSetting("Host", settings);

            m_context.setHost(host.getString());

            // When Port is absent the context keeps 0, and setBaseURL then appends no port.
            if (settings.containsKey("Port")) {
                final Variant port = getOptionalSetting("Port", settings);
                propKey = "Port";
                propValue = port.toString();
                m_context.setPort(port.getInt());
            }

            if (settings.containsKey("UseEncryptedEndpoints")) {
                final Variant enryptEndpnts =
                        getOptionalSetting("UseEncryptedEndpoints", settings);
                propKey = "UseEncryptedEndpoints";
                propValue = enryptEndpnts.toString();
                // Only the integer 1 selects HTTPS; any other integer, such as 0 or 2, selects
                // HTTP.
                m_context.setSecureConnection(enryptEndpnts.getInt() == 1 ? true : false);
            } else {
                /* DEFAULT CASE: By default always use https and not http */
                m_context.setSecureConnection(true);
            }

            if (settings.containsKey("Realm")) {
                final String realmName = getOptionalSetting("Realm", settings).getString();
                m_context.setRealmId(realmName);
            }

            // This must run after host, port, scheme and realm are set, because the URL is built
            // from them. For example, HTTPS with port 8443 appends ":8443" to the host, while port
            // 443 is left out.
            m_context.setBaseURL();

            if (settings.containsKey("SequentialLimit")) {
                final Variant sequentialLimit =
                        getOptionalSetting("SequentialLimit", settings);
                propKey = "SequentialLimit";
                propValue = sequentialLimit.toString();
                // Without this setting, the context keeps its default limit of 10000.
                m_context.setSequentialLimit(sequentialLimit.getInt());
            }

            // Read log level
            if (settings.containsKey("LogLevel")) {
                final Variant logLvl = getOptionalSetting("LogLevel", settings);
                propKey = "LogLevel";
                propValue = logLvl.toString();
                // The level is read as an integer first; if the Variant is not numeric,
                // IncorrectTypeException triggers a retry that reads it as a level name.
                try {
                    final LogLevel level = LogLevel.getLogLevel(logLvl.getInt());
                    m_context.getLog().setLogLevel(level);
                } catch (final IncorrectTypeException e) {
                    final LogLevel level = LogLevel.getLogLevel(logLvl.getString());
                    m_context.getLog().setLogLevel(level);
                }
            }
            if (settings.containsKey("LogPath")) {
            }
            if (settings.containsKey("DriverLocale")) {
                final Variant localeStr = getOptionalSetting("DriverLocale", settings);
                final Locale locale = ExceptionUtilities.createLocale(localeStr.getString());
                // The context log is this connection's log, passed in by the constructor, so the
                // locale applies to connection logging.
                m_context.getLog().setLocale(locale);
            }
        } catch (NumericOverflowException | IncorrectTypeException e) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, new String[] {
                propKey, propValue
            }, e);
        }
    }
}
