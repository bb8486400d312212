/*
 * Runs the cloud driver's connection lifecycle. The constructor builds a numbered per-connection
 * logger and a CLConnectionContext from the environment's data source and the parent driver's
 * metadata, then applies the branding default properties. connect validates the license, copies
 * the request settings into the context, which also computes the base URL, and authenticates
 * against the metadata test URL; only after that does it register the warning listener. Statements
 * created here, and any caller of getContext, share that one context, so its settings must be
 * filled by connect before they are used.
 */
package com.ralrerix.eloqua.cloud.core;

import com.google.common.base.Verify;
import com.ralrerix.eloqua.cloud.core.commons.BrandingPreferences;
import com.ralrerix.eloqua.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.eloqua.cloud.core.commons.Version;
import com.ralrerix.eloqua.cloud.core.data.CLURIBuilder;
import com.ralrerix.eloqua.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.eloqua.dsi.core.impl.DSIConnection;
import com.ralrerix.eloqua.dsi.core.impl.DSILogger;
import com.ralrerix.eloqua.dsi.core.interfaces.IStatement;
import com.ralrerix.eloqua.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.eloqua.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.eloqua.dsi.core.utilities.Variant;
import com.ralrerix.eloqua.dsi.exceptions.BadAuthException;
import com.ralrerix.eloqua.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.eloqua.dsi.exceptions.NumericOverflowException;
import com.ralrerix.eloqua.jdbc.common.CommonCoreUtils;
import com.ralrerix.eloqua.support.ILogger;
import com.ralrerix.eloqua.support.LogLevel;
import com.ralrerix.eloqua.support.LogUtilities;
import com.ralrerix.eloqua.support.exceptions.ErrorException;
import com.ralrerix.eloqua.support.exceptions.ExceptionUtilities;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cloud-specific implementation of DSIConnection.
 */
public class CLConnection extends DSIConnection {

    /**
     * Shared by all connections in the process: each new logger takes the next value, so the first
     * connection logs under suffix 0, the next under 1, and log names never collide.
     */
    private static final AtomicInteger s_connectionID = new AtomicInteger(0);

    private static final String LOG_PREFIX_NAME = BrandingPreferences.getInstance().getDriverName()
        + "_connection_";

    /**
     * Created once in the constructor; its host, port, scheme and URL stay at their defaults until
     * connect runs updateContext.
     */
    private final CLConnectionContext m_context;

    /**
     * Volatile so that the double-checked creation in getConnectionLog hands other threads a fully
     * built logger.
     */
    private volatile ILogger m_log;

    /**
     * Stays null until connect; the license check runs through it.
     */
    private ProductInfoHandler m_productInfoHandler;

    /**
     * @param environment ODBC environment that manages this connection
     * @throws ErrorException
     */
    public CLConnection(final CLEnvironment environment) throws ErrorException {
        super(environment);
        // Aligns the log's message locale with the connection locale before anything is logged.
        getConnectionLog().setLocale(getLocale());
        LogUtilities.logFunctionEntrance(getConnectionLog(), environment);

        // The context receives the same logger as the connection. The cast assumes the parent
        // driver is a CLDriver and fails with ClassCastException otherwise.
        m_context = new CLConnectionContext(getConnectionLog(), environment.getDriver()
            .getCloudDataSource(), ((CLDriver) environment.getParentDriver()).getMetadata());

        // Runs last because it logs and sets properties on the connection that super has already
        // built; any failure surfaces as CONN_DEFAULT_PROP_ERR.
        setDefaultProperties();
    }

    /**
     * Only logs entry; no context state or factory is released here.
     */
    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    @Override
    public void connect(final ConnSettingRequestMap cscfgRequestList) throws ErrorException {
        final BrandingPreferences driverPrefs = BrandingPreferences.getInstance();
        final Version driverVersion = driverPrefs.getDriverVersion();
        CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), cscfgRequestList,
            driverVersion.getMajorVersion(), driverVersion.getMinorVersion(),
            driverVersion.getHotFixVersion(), driverVersion.getBuildNumber());

        m_productInfoHandler =
            new ProductInfoHandler(driverPrefs.getLicenseFileName(),
                driverPrefs.getLicenseProductName(), driverVersion.getVersionString(),
                CLDriver.class);
        // Runs before any setting is read or any request is sent, so a license problem stops
        // connect before authentication.
        m_productInfoHandler.validateLicense();

        // Must come before the URI is built: updateContext sets host, port, scheme and realm and
        // then calls setBaseURL, whose result getBaseURL returns below.
        updateContext(cscfgRequestList);

        // verifyNotNull throws a VerifyException if the factory yields no builder, rather than
        // passing null to the authenticator.
        final CLURIBuilder baseURI =
            Verify.verifyNotNull(m_context.getURIBuilderFactory().create(m_context.getUseHttps(),
                m_context.getBaseURL(), m_context.getMetadata().getTestUrl()));

        // Authenticate against the test URL of the data source
        m_context.getAuthenticationHandler().authenticate(baseURI);

        // Reached only if authentication did not throw, so a failed connect leaves the context
        // without a listener.
        m_context.registerWarningListener(getWarningListener());

        getConnectionLog().setLocale(getLocale());
    }

    /**
     * Generates a statement for ODBC
     */
    @Override
    public IStatement createStatement() throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        // Each call returns a new statement bound to this connection and, through it, to the
        // shared context.
        return new CLStatement(this);
    }

    @Override
    public void disconnect() throws ErrorException {
        // Only logs entry; the connection keeps its context and settings.
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    /**
     * Retrieves the log for the connection
     */
    @Override
    public ILogger getConnectionLog() {
        // Avoid synchronizing once the log exists
        if (null == m_log) {
            // The lock is taken only while the log is still null; the second check stops two
            // racing threads from each creating a logger and consuming two counter values.
            synchronized (this) {
                if (null == m_log) {
                    m_log =
                        new DSILogger(LOG_PREFIX_NAME
                            + Integer.toString(s_connectionID.getAndIncrement()));
                }
            }
        }
        return m_log;
    }

    public ICLConnectionContext getContext() {
        return m_context;
    }

    @Override
    public ConnSettingResponseMap updateConnectionSettings(final ConnSettingRequestMap requestMap)
        throws BadAuthException, ErrorException {
        // Builds a fresh response map on every call; keys come from the branding connection
        // config, not from the request.
        LogUtilities.logFunctionEntrance(getConnectionLog());
        final BrandingPreferences prefs = BrandingPreferences.getInstance();
        final ConnSettingResponseMap responseMap = new ConnSettingResponseMap();

        for (final Variant required : prefs.getConnectionConfig().getRequired()) {
            verifyRequiredSetting(required.getString(), requestMap, responseMap);
        }
        for (final Variant optional : prefs.getConnectionConfig().getOptional()) {
            // Here the value is parsed with Boolean.parseBoolean, so only the text "true" in any
            // letter case enables encryption; for example "1" disables it. The value is still
            // passed to verifyOptionalSetting afterwards.
            if (optional.getString().equals("UseEncryptedEndpoints")
                && requestMap.containsKey(optional.getString())) {
                m_context.setSecureConnection(Boolean.parseBoolean(requestMap
                    .getProperty(optional.getString()).getString()));
            }
            verifyOptionalSetting(optional.getString(), requestMap, responseMap);
        }
        return responseMap;
    }

    private void setDefaultProperties() throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        final BrandingPreferences prefsConfig = BrandingPreferences.getInstance();
        try {
            // The defaults map is expected to hold Variant keys carrying an integer property id
            // and Variant values; any other type fails the cast.
            final Map<?, ?> defaults =
                prefsConfig.getConnectionConfig().getDefault();
            if (null != defaults) {
                final Iterator<? extends Map.Entry<?, ?>> it =
                    defaults.entrySet().iterator();
                while (it.hasNext()) {
                    final Map.Entry<?, ?> entry = it.next();
                    setProperty(((Variant) entry.getKey()).getInt(), (Variant) entry.getValue());
                }
            }

            // default database name
            setProperty(41, new Variant(
                prefsConfig.getDatabaseName()));

        } catch (final Exception e) {
            // Wraps every exception from the block, including cast failures and errors from
            // setProperty, in one general error.
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
        }
    }

    @Override
    protected void doReset() throws ErrorException {
    // nothing to reset
    }

    /**
     * Copies settings into the context in a fixed order; setBaseURL depends on everything set
     * before it.
     */
    private void updateContext(final ConnSettingRequestMap requestMap) throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        m_context.initSettings(requestMap);

        /* Remember the properties that failed */
        String failedProperty = new String();
        String failedValue = new String();
        try {
            // Host is the only setting read through getRequiredSetting; the others are read only
            // when present.
            Variant property = getRequiredSetting("Host", requestMap);
            m_context.setHost(property.getString());

            if (requestMap.containsKey("Port")) {
                property = getOptionalSetting("Port", requestMap);
                failedProperty = "Port";
                failedValue = property.toString();
                m_context.setPort(property.getInt());
            }

            if (requestMap.containsKey("UseEncryptedEndpoints")) {
                property = getOptionalSetting("UseEncryptedEndpoints", requestMap);
                failedProperty = "UseEncryptedEndpoints";
                failedValue = property.toString();
                // Read as an integer here: 1 enables https and any other integer disables it; when
                // the key is absent, https is the default.
                m_context.setSecureConnection(property.getInt() == 1 ? true : false);
            } else {
                m_context.setSecureConnection(true);
            }

            if (requestMap.containsKey("Realm")) {
                property = getOptionalSetting("Realm", requestMap);
                final String realmId = property.getString();
                m_context.setRealmId(realmId);
            }

            // Must follow the host, port, encryption and realm settings because it snapshots all
            // four into the base URL.
            m_context.setBaseURL();

            if (requestMap.containsKey("SequentialLimit")) {
                property = getOptionalSetting("SequentialLimit", requestMap);
                failedProperty = "SequentialLimit";
                failedValue = property.toString();
                // Replaces the context's default sequential limit of 10000.
                m_context.setSequentialLimit(property.getInt());
            }

            if (requestMap.containsKey("LogLevel")) {
                property = getOptionalSetting("LogLevel", requestMap);
                failedProperty = "LogLevel";
                failedValue = property.toString();

                // LogLevel may be given either as a number or as a name
                try {
                    // Tries a numeric level first; if the variant cannot be read as an integer,
                    // the catch below looks the level up by its name instead.
                    final LogLevel level = LogLevel.getLogLevel(property.getInt());

                    m_context.getLog().setLogLevel(level);
                } catch (final IncorrectTypeException exp) {
                    final LogLevel level = LogLevel.getLogLevel(property.getString());
                    m_context.getLog().setLogLevel(level);
                }
            }

            if (requestMap.containsKey("LogPath")) {
                // LogPath is ignored
            }

            if (requestMap.containsKey("DriverLocale")) {
                property = getOptionalSetting("DriverLocale", requestMap);
                final Locale locale =
                    ExceptionUtilities.createLocale(property.getString());
                m_context.getLog().setLocale(locale);
            }
        } catch (NumericOverflowException | IncorrectTypeException e) {
            // Reports the setting name and raw value recorded above, with the conversion error
            // attached.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                new String[] { failedProperty, failedValue }, e);
        }
    }
}
