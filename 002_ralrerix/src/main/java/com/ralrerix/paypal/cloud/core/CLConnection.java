/*
 * Implements a connection of the cloud driver on top of the DSI connection base. Construction
 * builds a per-connection CLConnectionContext and applies the default properties from the branding
 * configuration. connect validates the product license, copies host, port, encryption, paging and
 * logging settings from the request map into that context, and then authenticates with a URI
 * builder made from it. Statements created here share the context, so connect must run before
 * anything relies on its base URL or authenticator. Every log call goes to one lazily created
 * logger whose name carries a process-wide connection number.
 */
package com.ralrerix.paypal.cloud.core;

import com.ralrerix.paypal.cloud.core.commons.BrandingPreferences;
import com.ralrerix.paypal.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.paypal.cloud.core.commons.Version;
import com.ralrerix.paypal.cloud.core.data.CLURIBuilder;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.dsi.core.impl.DSIConnection;
import com.ralrerix.paypal.dsi.core.impl.DSILogger;
import com.ralrerix.paypal.dsi.core.interfaces.IStatement;
import com.ralrerix.paypal.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.paypal.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.paypal.dsi.core.utilities.Variant;
import com.ralrerix.paypal.dsi.exceptions.BadAuthException;
import com.ralrerix.paypal.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.paypal.dsi.exceptions.NumericOverflowException;
import com.ralrerix.paypal.jdbc.common.CommonCoreUtils;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogLevel;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;
import com.ralrerix.paypal.support.exceptions.ExceptionUtilities;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CLConnection
        extends DSIConnection {
    /**
     * Process-wide counter shared by all connections; each new logger takes the next value, so the
     * first connection's logger gets suffix 0 and the second gets 1.
     */
    private static final AtomicInteger s_connectionID = new AtomicInteger(0);
    private static final String LOG_PREFIX_NAME = BrandingPreferences.getInstance().getDriverName() + "_connection_";
    private final CLConnectionContext m_context;
    private ProductInfoHandler m_productInfoHandler;
    /**
     * Volatile so that the double-checked creation in getConnectionLog makes the finished logger
     * visible to other threads.
     */
    private volatile ILogger m_log;

    public CLConnection(CLEnvironment environment)
            throws ErrorException {
        super(environment);
        // The logger is created on first use here, and its locale follows the connection's locale.
        getConnectionLog().setLocale(getLocale());
        LogUtilities.logFunctionEntrance(getConnectionLog(), environment);
        // The context gets this connection's own logger, so log level and locale set on the
        // context's log in updateContext also apply to this connection's log.
        this.m_context = new CLConnectionContext(
                getConnectionLog(), environment.getDriver().getCloudDataSource(),
                ((CLDriver)environment.getParentDriver()).getMetadata(), getWarningListener());
        // Runs only after the context exists; any failure inside it surfaces as
        // CONN_DEFAULT_PROP_ERR.
        setDefaultProperties();
    }

    public void close() {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    public void connect(ConnSettingRequestMap requestMap)
            throws ErrorException {
        BrandingPreferences preferences = BrandingPreferences.getInstance();
        Version version = preferences.getDriverVersion();
        CommonCoreUtils.logConnectionFunctionEntrance(
                getConnectionLog(), requestMap, version.getMajorVersion(),
                version.getMinorVersion(), version.getHotFixVersion(),
                version.getBuildNumber());
        this.m_productInfoHandler = new ProductInfoHandler(
                preferences.getLicenseFileName(),
                preferences.getLicenseProductName(), version.getVersionString(), CLDriver.class);
        // The license is checked before any setting is read or any request is sent; the call sits
        // outside the try, so whatever it throws is not wrapped.
        this.m_productInfoHandler.validateLicense();
        try {
            // Must come before the builder is created, because the base URL and HTTPS flag read on
            // the next line are set only inside updateContext.
            updateContext(requestMap);
            // The URI builder factory is made by the data source on first request and then reused;
            // the builder also receives the metadata's test URL.
            CLURIBuilder builder = this.m_context.getURIBuilderFactory().create(this.m_context.getUseHttps(), this.m_context.getBaseURL(), this.m_context.getMetadata().getTestUrl());

            this.m_context.getAuthenticationHandler().authenticate(builder);
        } catch (Exception e) {
            // An ErrorException keeps its own key; anything else, including type and overflow
            // errors rethrown by updateContext, is wrapped as CONN_GENERAL_ERR.
            throw CLDriver.wrapException(e, CLMessageKey.CONN_GENERAL_ERR);
        }
        // Reapplied after connecting, once settings such as DriverLocale have already been applied
        // to the shared logger.
        getConnectionLog().setLocale(getLocale());
    }

    public IStatement createStatement()
            throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        // Each call yields a new statement bound to this connection and therefore to its shared
        // context.
        IStatement statement = new CLStatement(this);

        return statement;
    }

    public void disconnect()
            throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
    }

    public ILogger getConnectionLog() {
        // Double-checked locking: the unlocked read skips the lock once the logger exists, and the
        // second check stops two threads that both saw null from creating two loggers and using up
        // two counter values.
        if (this.m_log == null) {
            synchronized (this) {
                if (this.m_log == null) {
                    this.m_log = new DSILogger(LOG_PREFIX_NAME + Integer.toString(s_connectionID.getAndIncrement()));
                }
            }
        }
        return this.m_log;
    }

    public ICLConnectionContext getContext() {
        return this.m_context;
    }

    public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap requestMap)
            throws BadAuthException, ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        BrandingPreferences preferences = BrandingPreferences.getInstance();
        ConnSettingResponseMap responseMap = new ConnSettingResponseMap();
        // Required keys are checked first, then optional ones; the results of both loops go into
        // one response map that is returned.
        for (Variant setting : preferences.getConnectionConfig().getRequired()) {
            verifyRequiredSetting(setting.getString(), requestMap, responseMap);
        }
        for (Variant setting : preferences.getConnectionConfig().getOptional()) {
            // updateContext sets the secure flag again during connect.
            if (setting.getString().equals("UseEncryptedEndpoints") && requestMap.containsKey(setting.getString())) {
                // The value is parsed as text here, so only a case-insensitive "true" selects
                // HTTPS, and any other text, including "1", gives plain HTTP.
                this.m_context.setSecureConnection(Boolean.parseBoolean(requestMap.getProperty(setting.getString()).getString()));
            }
            verifyOptionalSetting(setting.getString(), requestMap, responseMap);
        }
        return responseMap;
    }

    private void setDefaultProperties()
            throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());
        BrandingPreferences preferences = BrandingPreferences.getInstance();
        try {
            // Raw map keyed by Variant property ids. A null map is skipped, and then only property
            // 41 is set.
            Map defaults = preferences.getConnectionConfig().getDefault();
            if (defaults != null) {
                for (Iterator iterator = defaults.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    setProperty(((Variant)entry.getKey()).getInt(), (Variant)entry.getValue());
                }
            }
            setProperty(41, new Variant(preferences.getDatabaseName()));
        } catch (Exception e) {
            // Any failure, including a ClassCastException when a map key or value is not a
            // Variant, becomes a single CONN_DEFAULT_PROP_ERR that carries the cause.
            throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
        }
    }

    protected void doReset()
            throws ErrorException {}

    private void updateContext(ConnSettingRequestMap requestMap)
            throws Exception {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        // Stores the whole request map on the context before individual keys are read.
        this.m_context.initSettings(requestMap);
        try {
            // Host is the only key read here as required; the others are read only when present.
            Variant host = getRequiredSetting("Host", requestMap);
            this.m_context.setHost(host.getString());
            // Without Port the context keeps its previous port, which is 0 on a new context, and
            // setBaseURL treats 0 as no explicit port.
            if (requestMap.containsKey("Port")) {
                Variant port = getOptionalSetting("Port", requestMap);
                this.m_context.setPort(port.getInt());
            }
            // Read as an integer: 1 selects HTTPS, any other number gives plain HTTP, and an
            // absent key defaults to HTTPS.
            if (requestMap.containsKey("UseEncryptedEndpoints")) {
                Variant useEncrypted = getOptionalSetting("UseEncryptedEndpoints", requestMap);
                this.m_context.setSecureConnection(useEncrypted.getInt() == 1);
            } else {
                this.m_context.setSecureConnection(true);
            }
            // Must follow setHost, setPort and setSecureConnection, because the URL is computed
            // once from their current values.
            this.m_context.setBaseURL();

            if (requestMap.containsKey("SequentialLimit")) {
                Variant sequentialLimit = getOptionalSetting("SequentialLimit", requestMap);
                // Without this key the context keeps its default of 10000.
                this.m_context.setSequentialLimit(sequentialLimit.getInt());
            }
            if (requestMap.containsKey("LogLevel")) {
                try {
                    // Tries the level as a number first; if the setting is not numeric, the catch
                    // retries with its text form.
                    LogLevel logLevel = LogLevel.getLogLevel(getOptionalSetting("LogLevel", requestMap).getInt());
                    this.m_context.getLog().setLogLevel(logLevel);
                } catch (IncorrectTypeException e) {
                    LogLevel logLevel = LogLevel.getLogLevel(getOptionalSetting("LogLevel", requestMap).toString());
                    this.m_context.getLog().setLogLevel(logLevel);
                }
            }
            if (requestMap.containsKey("LogPath")) {}
            if (requestMap.containsKey("DriverLocale")) {
                // The locale is applied to the shared logger, so it affects this connection's log
                // messages.
                Locale locale = ExceptionUtilities.createLocale(getOptionalSetting("DriverLocale", requestMap).toString());

                this.m_context.getLog().setLocale(locale);
            }
        } catch (NumericOverflowException|IncorrectTypeException e) {
            throw e;
        }
    }
}
