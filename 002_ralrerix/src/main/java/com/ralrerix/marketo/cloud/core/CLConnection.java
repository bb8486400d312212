/*
 * Driver connection that builds a per-connection context and then configures and authenticates it.
 * The constructor sets the logger's locale, creates the context from the driver's data source and
 * metadata, and applies default properties. connect validates the license, copies host, port,
 * scheme, realm, limits and logging settings into the context, derives the base URL, and builds a
 * URI for the metadata's test URL. It then authenticates against that URI and registers the
 * warning listener. Each connection gets its own lazily created logger with a sequential ID.
 */
package com.ralrerix.marketo.cloud.core;

import com.ralrerix.marketo.cloud.core.commons.BrandingPreferences;
import com.ralrerix.marketo.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.marketo.cloud.core.commons.Version;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.marketo.dsi.core.impl.DSIConnection;
import com.ralrerix.marketo.dsi.core.impl.DSILogger;
import com.ralrerix.marketo.dsi.core.interfaces.IStatement;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.dsi.exceptions.BadAuthException;
import com.ralrerix.marketo.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.marketo.dsi.exceptions.NumericOverflowException;
import com.ralrerix.marketo.jdbc.common.CommonCoreUtils;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogLevel;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;
import com.ralrerix.marketo.support.exceptions.ExceptionUtilities;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CLConnection
  extends DSIConnection
{
  /**
   * Shared by all connections so each logger name gets a distinct suffix: the first logger created
   * ends in 0, the next in 1, and so on.
   */
  private static final AtomicInteger s_connectionID = new AtomicInteger(0);
  private static final String LOG_PREFIX_NAME = BrandingPreferences.getInstance().getDriverName() + "_connection_";
  private final CLConnectionContext m_context;
  /**
   * volatile so the double-checked creation in getConnectionLog publishes a fully built logger to
   * other threads.
   */
  private volatile ILogger m_log;
  private ProductInfoHandler m_productInfoHandler;
  
  public CLConnection(CLEnvironment parent)
    throws ErrorException
  {
    super(parent);
    
    // This first call creates the logger, before m_context exists. The context later receives this
    // same logger.
    getConnectionLog().setLocale(getLocale());
    
    LogUtilities.logFunctionEntrance(getConnectionLog(), new Object[] { parent });
    
    ICLDatasource dataSource = parent.getDriver().getCloudDataSource();
    // The parent driver must be a CLDriver, or the cast throws ClassCastException.
    this.m_context = new CLConnectionContext(getConnectionLog(), dataSource, ((CLDriver)parent.getParentDriver()).getMetadata());
    
    // Runs last, once the context exists. Any exception inside is reported as
    // CONN_DEFAULT_PROP_ERR.
    setDefaultProperties();
  }
  
  public void close()
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
  }
  
  protected void doReset()
    throws ErrorException
  {}
  
  public void connect(ConnSettingRequestMap settings)
    throws ErrorException
  {
    BrandingPreferences preferences = BrandingPreferences.getInstance();
    Version driverVersion = preferences.getDriverVersion();
    
    CommonCoreUtils.logConnectionFunctionEntrance(
    		getConnectionLog(),
    		settings,
    		driverVersion.getMajorVersion(),
    		driverVersion.getMinorVersion(),
    		driverVersion.getHotFixVersion(),
    		driverVersion.getBuildNumber());
    
    this.m_productInfoHandler =
    new ProductInfoHandler(preferences.getLicenseFileName(), preferences.getLicenseProductName(), driverVersion.getVersionString(), CLDriver.class);
    
      // Runs before any setting is read, so if it throws, the context is left as the constructor
      // made it.
      this.m_productInfoHandler.validateLicense();

    // Must precede the URI builder: it fills host, port, scheme and realm and then builds the base
    // URL that the builder receives.
    updateContext(settings);
    // verifyNotNull throws VerifyException if the factory returns no builder, so authenticate
    // always gets a non-null URI builder.
    CLURIBuilder uriBuilder = Verify.verifyNotNull(this.m_context.getURIBuilderFactory().create(this.m_context.getUseHttps(),
    		this.m_context.getBaseURL(), this.m_context.getMetadata().getTestUrl()));
    
    this.m_context.getAuthenticationHandler().authenticate(uriBuilder);
    
    // Reached only if authenticate returns normally.
    this.m_context.registerWarningListener(getWarningListener());
    getConnectionLog().setLocale(getLocale());
  }
  
  public IStatement createStatement()
    throws ErrorException
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    
    return new CLStatement(this);
  }
  
  public void disconnect()
    throws ErrorException
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
  }
  
  public ILogger getConnectionLog()
  {
    // Double-checked locking: the unsynchronized read is the fast path, and the second check under
    // the lock makes racing threads create one logger and use one ID.
    if (this.m_log == null) {
      synchronized (this)
      {
        if (this.m_log == null) {
          this.m_log = new DSILogger(LOG_PREFIX_NAME + Integer.toString(s_connectionID.getAndIncrement()));
        }
      }
    }
    return this.m_log;
  }
  
  public ICLConnectionContext getContext()
  {
    return this.m_context;
  }
  
  public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap settings)
    throws BadAuthException, ErrorException
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    
    BrandingPreferences preferences = BrandingPreferences.getInstance();
    ConnSettingResponseMap updatedSettings = new ConnSettingResponseMap();
    
    // Each required and optional setting named in the branding connection config goes through the
    // base class checks, which fill the map that is returned.
    for (Variant prop : preferences.getConnectionConfig().getRequired()) {
      verifyRequiredSetting(prop.getString(), settings, updatedSettings);
    }
    for (Variant var : preferences.getConnectionConfig().getOptional()) { 
      // Boolean.parseBoolean is true only for the text "true" in any case. "TRUE" gives HTTPS,
      // while "1" or "yes" gives false.
      if (var.getString().equals("UseEncryptedEndpoints") && settings.containsKey(var.getString())) {    
            this.m_context.setSecureConnection(Boolean.parseBoolean(settings.getProperty(var.getString()).getString()));
      }
      verifyOptionalSetting(var.getString(), settings, updatedSettings);
    }
    
    return updatedSettings;
  }
  
  private void setDefaultProperties()
    throws ErrorException
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    
    BrandingPreferences preferences = BrandingPreferences.getInstance();
    try
    {
      // Each key is a Variant read as an int property ID. A key that cannot be read as int, or any
      // other exception here, becomes CONN_DEFAULT_PROP_ERR.
      Map<Variant, Variant> defaultProps = preferences.getConnectionConfig().getDefault();
      // A null default map skips straight to the database name.
      if (defaultProps != null) {
        for (Map.Entry<Variant, Variant> defaultEntry : defaultProps.entrySet()) {
          setProperty(defaultEntry.getKey().getInt(), defaultEntry.getValue());
        }
      }
      // property 41 carries the database name
      setProperty(41, new Variant(preferences.getDatabaseName()));
    }
    catch (Exception e)
    {
      throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.CONN_DEFAULT_PROP_ERR
        .name(), e);
    }
  }
  
  private void updateContext(ConnSettingRequestMap settings)
    throws ErrorException
  {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    
    this.m_context.initSettings(settings);
    
    // These hold the last setting read so a conversion error can name it. Host, Realm and
    // DriverLocale are not recorded, so an error before Port is reported with empty strings.
    String propertyName = new String();
    String propertyValue = new String();
    
    try
    {
      // Host is the only setting read with getRequiredSetting. The others are read only when
      // present.
      Variant hostSetting = getRequiredSetting("Host", settings);
      String hostStr = hostSetting.getString();
      this.m_context.setHost(hostStr);


      if (settings.containsKey("Port"))
      {
        Variant portSetting = getOptionalSetting("Port", settings);
        propertyName = "Port";
        propertyValue = portSetting.toString();
        this.m_context.setPort(portSetting.getInt());
      }

      if (settings.containsKey("UseEncryptedEndpoints"))
      {
      Variant useSSL = getOptionalSetting("UseEncryptedEndpoints", settings);
      propertyName = "UseEncryptedEndpoints";
      propertyValue = useSSL.toString();
      // An integer 1 selects HTTPS and any other integer selects HTTP. When the key is absent, the
      // else branch defaults to HTTPS.
      this.m_context.setSecureConnection(useSSL.getInt() == 1);
    }
    else
    {
      this.m_context.setSecureConnection(true);
    }

      if (settings.containsKey("Realm"))
      {
      String realmName = getOptionalSetting("Realm", settings).getString();
      
      this.m_context.setRealmId(realmName);
    }
    
    
      // Must follow host, port, scheme and realm because it reads all four. The settings read
      // after it do not affect the URL.
      this.m_context.setBaseURL();
      
      if (settings.containsKey("SequentialLimit"))
      {
      Variant sequentialLimit = getOptionalSetting("SequentialLimit", settings);
      propertyName = "SequentialLimit";
      propertyValue = sequentialLimit.toString();
      this.m_context.setSequentialLimit(sequentialLimit.getInt());
    }

    
    if (settings.containsKey("LogLevel")) {
      Variant logLevel = getOptionalSetting("LogLevel", settings);
      propertyName = "LogLevel";
      propertyValue = logLevel.toString();
      LogLevel level;
      try {
        // LogLevel is first read as a number. If getInt throws IncorrectTypeException, it is read
        // again as a level name string.
        level = LogLevel.getLogLevel(logLevel.getInt());
        this.m_context.getLog().setLogLevel(level);
      } catch (IncorrectTypeException e) {
        level = LogLevel.getLogLevel(logLevel.getString());
        this.m_context.getLog().setLogLevel(level);
      }
    }
    
    if (settings.containsKey("LogPath")) {
    }
    
    if (settings.containsKey("DriverLocale")) {
      // The context's logger is this connection's logger, since the constructor passed
      // getConnectionLog() into the context.
      Locale driver_localeId = ExceptionUtilities.createLocale(getOptionalSetting("DriverLocale", settings).getString());
      
        this.m_context.getLog().setLocale(driver_localeId);
      }
    }
    catch (NumericOverflowException | IncorrectTypeException cce)
    {
      throw CLDriver.s_DriverMessages.createGeneralException(
          CLMessageKey.INVALID_CONN_SETTINGS, new String[] { propertyName,
          propertyValue }, cce);
    } 
  }
}
