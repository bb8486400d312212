/*
 * Implements a driver connection to a cloud data source on top of DSIConnection. The constructor
 * builds a CLConnectionContext from the driver's data source and metadata, then applies the
 * branded default properties. updateConnectionSettings checks the required and optional settings.
 * connect validates the license, copies the request's settings into the context, builds a URI
 * builder from the context's scheme and base URL, and authenticates with it. After that,
 * statements are created from this connection. Each connection gets its own lazily created,
 * numbered logger.
 */
package com.ralrerix.square.cloud.core;

import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.commons.BrandingPreferences;
import com.ralrerix.square.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.square.cloud.core.commons.Version;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.core.impl.DSIConnection;
import com.ralrerix.square.dsi.core.impl.DSILogger;
import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.square.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.square.dsi.core.utilities.Variant;
import com.ralrerix.square.dsi.exceptions.BadAuthException;
import com.ralrerix.square.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.square.dsi.exceptions.NumericOverflowException;
import com.ralrerix.square.jdbc.common.CommonCoreUtils;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogLevel;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;
import com.ralrerix.square.support.exceptions.ExceptionUtilities;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CLConnection extends DSIConnection {

    /**
     * Shared by all connections. Each new logger takes the next number, starting at 0, so the
     * first logger is named with prefix + "0".
     */
    private static final AtomicInteger s_connectionID = new AtomicInteger(0);
    
    private static final String LOG_PREFIX_NAME =
            BrandingPreferences.getInstance().getDriverName() + "_connection_";
    
    private final CLConnectionContext m_context;

    /**
     * The field is volatile so that the double-checked creation in getConnectionLog publishes a
     * fully built logger to other threads.
     */
    private volatile ILogger m_log;
    
    /**
     * Stays null until connect runs.
     */
    private ProductInfoHandler m_productInfoHandler;
    
    /**
     * The logger is created on the first getConnectionLog call here, before m_context exists. The
     * context then receives that same logger.
     */
    public CLConnection(CLEnvironment env) throws ErrorException {
        super(env);
        getConnectionLog().setLocale(getLocale());
        LogUtilities.logFunctionEntrance(getConnectionLog(), env);

        // setDefaultProperties runs after the context is built, as the last step of construction.
        m_context = new CLConnectionContext(getConnectionLog(), env.getDriver().getCloudDataSource(), ((CLDriver) env.getParentDriver()).getMetadata());

        // Initializes property values, in case client don't set or we can't get them from server, use the default values
        setDefaultProperties();
    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        // Nothing to do.
    }

    @Override
    public void connect(ConnSettingRequestMap requestMap) throws ErrorException {

        BrandingPreferences branding = BrandingPreferences.getInstance();
        Version version = branding.getDriverVersion();

        CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), requestMap,
                version.getMajorVersion(), version.getMinorVersion(), version.getHotFixVersion(), version.getBuildNumber());

        m_productInfoHandler = new ProductInfoHandler(branding.getLicenseFileName(), branding.getLicenseProductName(),
                version.getVersionString(), CLDriver.class);
        // The license is validated before any connection setting is read or any authentication is
        // attempted.
        m_productInfoHandler.validateLicense();

        // This must run before the URI builder is created, because the builder reads the scheme
        // flag and base URL that updateContext stores in the context.
        updateContext(requestMap);

        // A null builder from the factory throws VerifyException rather than reaching
        // authentication.
        CLURIBuilder builder = Verify.verifyNotNull(m_context.getURIBuilderFactory().create(
                m_context.getUseHttps(), m_context.getBaseURL(), m_context.getMetadata().getTestUrl()));

        // Authentication uses the builder made from the test URL in the driver metadata.
        m_context.getAuthenticationHandler().authenticate(builder);

        m_context.registerWarningListener(getWarningListener());

        getConnectionLog().setLocale(getLocale());
    }


    @Override
    public IStatement createStatement() throws ErrorException {

        LogUtilities.logFunctionEntrance(getConnectionLog());

        return new CLStatement(this);
    }

    @Override
    public void disconnect() throws ErrorException {
        LogUtilities.logFunctionEntrance(getConnectionLog());

        //We do not need to do anything here.
    }

    @Override
    public ILogger getConnectionLog() {

        // Double-checked locking on this connection. Only the first caller creates the logger, so
        // a connection takes exactly one number from the counter.
        if (m_log == null) {
            synchronized (this) {
                if (m_log == null) {
                    m_log = new DSILogger(LOG_PREFIX_NAME + Integer.toString(s_connectionID.getAndIncrement()));
                }
            }
        }
        return m_log;
    }

    public ICLConnectionContext getContext() {
        return m_context;
    }

    @Override
    public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap requestMap) throws BadAuthException, ErrorException {

        LogUtilities.logFunctionEntrance(getConnectionLog());

        BrandingPreferences branding = BrandingPreferences.getInstance();

        //Verify required and optional settings.
        ConnSettingResponseMap responseMap = new ConnSettingResponseMap();
        // Each required setting name from the branding configuration is checked against the
        // request and noted in the response map.
        for (Variant req : branding.getConnectionConfig().getRequired()) {
            verifyRequiredSetting(req.getString(), requestMap, responseMap);
        }

        for (Variant opt : branding.getConnectionConfig().getOptional()) {
            // The secure flag here is set before the optional setting is verified.
            if (opt.getString().equals("UseEncryptedEndpoints") && requestMap.containsKey(opt.getString())) {
                // The value is read with Boolean.parseBoolean, so only the text "true", in any
                // case, turns secure connections on. For example, "1" gives false here, whereas
                // updateContext treats the integer 1 as true.
                m_context.setSecureConnection(Boolean.parseBoolean(requestMap.getProperty(opt.getString()).getString()));
            }
            verifyOptionalSetting(opt.getString(), requestMap, responseMap);
        }

        return responseMap;
    }

    /**
     * Each default property's key is read as an integer property id. A null defaults map skips the
     * loop.
     */
    private void setDefaultProperties() throws ErrorException {

        LogUtilities.logFunctionEntrance(getConnectionLog());

        BrandingPreferences branding = BrandingPreferences.getInstance();

        //Default properties
        try {

            Map<Variant, Variant> propertyDefaults = branding.getConnectionConfig().getDefault();
            if (propertyDefaults != null) {
                for (Map.Entry<Variant, Variant> defProp : propertyDefaults.entrySet()) {
                    setProperty(defProp.getKey().getInt(), defProp.getValue());
                }
            }
            // Catalog name setting
            setProperty(41, new Variant(branding.getDatabaseName()));
        } catch (Exception ex) {
            // Any failure while reading or setting the defaults, including the database name, is
            // wrapped in a CONN_DEFAULT_PROP_ERR exception.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.CONN_DEFAULT_PROP_ERR.name(), ex);
        }
    }

    @Override
    protected void doReset() throws ErrorException {
        //No-op
    }

    private void updateContext(ConnSettingRequestMap requestMap) throws ErrorException {

        LogUtilities.logFunctionEntrance(getConnectionLog());

        // The context takes the raw request settings first, before the individual values below are
        // stored.
        m_context.initSettings(requestMap);

        // These record the name and text of the setting being converted, so the
        // INVALID_CONN_SETTINGS message can name it. Only Port, UseEncryptedEndpoints,
        // SequentialLimit and LogLevel update them, and both start empty.
        String settingName = new String();
        String settingValue = new String();
        try {
            //Host, required
            Variant settingVar = getRequiredSetting("Host", requestMap);
            String host = settingVar.getString();
            m_context.setHost(host);


            // Port, optional
            if (requestMap.containsKey("Port")) {
                settingVar = getOptionalSetting("Port", requestMap);
                settingName = "Port";
                settingValue = settingVar.toString();

                int port = settingVar.getInt();
                m_context.setPort(port);
            }

            // Https, optional. Must before base url. Default USEHTTPS is true, unless explicitly pass false.
            if (requestMap.containsKey("UseEncryptedEndpoints")) {
                settingVar = getOptionalSetting("UseEncryptedEndpoints", requestMap);
                settingName = "UseEncryptedEndpoints";
                settingValue = settingVar.toString();
                // Only the integer 1 selects HTTPS. For example, 0 or 2 both give an unencrypted
                // connection.
                boolean useHttps = settingVar.getInt() == 1;
                m_context.setSecureConnection(useHttps);
            } else {
                // When the setting is absent, secure connections are on by default.
                m_context.setSecureConnection(true);
            }

            // Realm id
            if (requestMap.containsKey("Realm")) {
                String realmId = getOptionalSetting("Realm", requestMap).getString();
                m_context.setRealmId(realmId);
            }

            //Construct base URL
            m_context.setBaseURL();

            // set sequential limit
            if (requestMap.containsKey("SequentialLimit")) {
                // This runs after the base URL is built from the host, port, scheme flag and realm
                // stored above.
                settingVar = getOptionalSetting("SequentialLimit", requestMap);
                settingName = "SequentialLimit";
                settingValue = settingVar.toString();
                int sequentialLimit = settingVar.getInt();
                m_context.setSequentialLimit(sequentialLimit);
            }

            // Set driver log level
            if (requestMap.containsKey("LogLevel")) {
                settingVar = getOptionalSetting("LogLevel", requestMap);
                settingName = "LogLevel";
                settingValue = settingVar.toString();

                LogLevel loglevel;
                try {
                    // A numeric level is tried first. If the value is not an integer, it falls
                    // back to reading the level by name from the string.
                    loglevel = LogLevel.getLogLevel(settingVar.getInt());
                }
                catch (IncorrectTypeException e) {
                    loglevel = LogLevel.getLogLevel(settingVar.getString());
                }
                m_context.getLog().setLogLevel(loglevel);
            }

            // Driver log path is currently ignored
            if (requestMap.containsKey("LogPath")) {
            }

            //Set driver locale
            if (requestMap.containsKey("DriverLocale")) {
                settingVar = getOptionalSetting("DriverLocale", requestMap);
                Locale locale = ExceptionUtilities.createLocale(settingVar.getString());
                m_context.getLog().setLocale(locale);
            }

        } catch (NumericOverflowException | IncorrectTypeException ex) {
            // Overflow or a wrong type from any getInt above ends up here. The message carries the
            // last recorded setting name and value.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
                    new String[] {settingName, settingValue}, ex);
        }
    }
}
