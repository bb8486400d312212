package com.ralrerix.concur.cloud.core;

import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.commons.BrandingPreferences;
import com.ralrerix.concur.cloud.core.commons.ProductInfoHandler;
import com.ralrerix.concur.cloud.core.commons.Version;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.impl.DSIConnection;
import com.ralrerix.concur.dsi.core.impl.DSILogger;
import com.ralrerix.concur.dsi.core.interfaces.IStatement;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.dsi.exceptions.BadAuthException;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.concur.dsi.exceptions.NumericOverflowException;
import com.ralrerix.concur.jdbc.common.CommonCoreUtils;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogLevel;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;
import com.ralrerix.concur.support.exceptions.ExceptionUtilities;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection object which manages the life cycle of a connection used to
 * access a single cloud.
 */
public class CLConnection extends DSIConnection {

	/**
	 * Count to identify each connection.
	 */
	private static final AtomicInteger s_connectionID = new AtomicInteger(0);

	/**
	 * The Connection's log prefix.
	 */
	private static final String LOG_PREFIX_NAME = BrandingPreferences.getInstance().getDriverName() + "_connection_";

	/**
	 * The connection context associated with the connection.
	 */
	private final CLConnectionContext m_context;

	/**
	 * The Connection's log, created lazily on first use.
	 */
	private volatile ILogger m_log = null;

	/**
	 * Product info handler that manages the loading and validation of license
	 * keys.
	 */
	private ProductInfoHandler m_productInfoHandler;

	/**
	 * Creates a new CLConnection instance.
	 * 
	 * @param environment
	 *            CLEnvironment associated with this connection.
	 * @throws ErrorException
	 */
	public CLConnection(CLEnvironment environment) throws ErrorException {
		super(environment);

		// The logger is created here on first use and gets the connection locale before anything
		// is logged.
		getConnectionLog().setLocale(getLocale());

		LogUtilities.logFunctionEntrance(getConnectionLog(), environment);

		// The context needs the log, the driver's cloud data source and the parent driver's
		// metadata; the parent driver must be a CLDriver or the cast fails.
		m_context = new CLConnectionContext(getConnectionLog(), environment.getDriver().getCloudDataSource(),
				((CLDriver) environment.getParentDriver()).getMetadata());

		// Defaults are set last so they are applied to the finished connection; any failure there
		// becomes a general connection-default error.
		setDefaultProperties();
	}

	/**
	 * Close this connection. Only logs the call.
	 */
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(getConnectionLog());
	}

	/**
	 * Connect using the connection setting request map.
	 * 
	 * @param requestMap
	 *            A connection setting request map.
	 * @throws ErrorException
	 */
	@Override
	public void connect(ConnSettingRequestMap requestMap) throws ErrorException {
		BrandingPreferences brandingInfo = BrandingPreferences.getInstance();
		Version driverVerInfo = brandingInfo.getDriverVersion();

		CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), requestMap,
				driverVerInfo.getMajorVersion(), driverVerInfo.getMinorVersion(), driverVerInfo.getHotFixVersion(),
				driverVerInfo.getBuildNumber());

		m_productInfoHandler = new ProductInfoHandler(brandingInfo.getLicenseFileName(),
				brandingInfo.getLicenseProductName(), driverVerInfo.getVersionString(), CLDriver.class);

		// The license is checked before settings are read or any network call is made, so a bad
		// license stops the connect early.
		m_productInfoHandler.validateLicense();

		// The context must hold host, port, security and realm before the URI builder below reads
		// the base URL from it.
		updateContext(requestMap);

		CLURIBuilder uribuild = Verify.verifyNotNull(m_context.getURIBuilderFactory().create(m_context.getUseHttps(),
				m_context.getBaseURL(), m_context.getMetadata().getTestUrl()));

		// Authentication is tried against the metadata's test URL; a failure here ends connect
		// before the views are initialized.
		m_context.getAuthenticationHandler().authenticate(uribuild);

		m_context.registerWarningListener(getWarningListener());
		// The locale is applied again because the settings read above may have changed it.
		getConnectionLog().setLocale(getLocale());

		// Views are initialized only after authentication succeeds.
		m_context.getCloudDataSource().initializeViews(m_context);
	}

	/**
	 * Create statement object.
	 * 
	 * @return Statement object to execute query text.
	 */
	@Override
	public IStatement createStatement() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
		return new CLStatement(this);
	}

	/**
	 * Disconnect the connection. Only logs the call.
	 */
	@Override
	public void disconnect() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
	}

	/**
	 * Nothing to reset for this connection.
	 */
	@Override
	protected void doReset() throws ErrorException {

	}

	/**
	 * 
	 * getContext returns the ICLConnectionContext.
	 * 
	 * @return ICLConnectionContext
	 */
	public ICLConnectionContext getContext() {
		return m_context;
	}

	/**
	 * Obtain the log for this connection.
	 */
	@Override
	public ILogger getConnectionLog() {
		// Double-checked locking on the volatile field makes sure only one logger and one ID are
		// created, even with concurrent first calls.
		if (m_log == null) {
			synchronized (this) {
				if (m_log == null) {
					m_log = new DSILogger(LOG_PREFIX_NAME + Integer.toString(s_connectionID.getAndIncrement()));
				}
			}
		}
		return m_log;
	}

	/**
	 * Update the Connection Setting based on the given connection settings.
	 * 
	 * @param requestMap
	 *            The ConnSettingRequestMap.
	 * @return ConnSettingResponseMap containing the response to the request.
	 * @throws BadAuthException
	 * @throws ErrorException
	 */
	@Override
	public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap requestMap) throws BadAuthException,
			ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
		BrandingPreferences brandingInfo = BrandingPreferences.getInstance();
		ConnSettingResponseMap responseMap = new ConnSettingResponseMap();

		// Verify required connection properties
		for (Variant currentKey : brandingInfo.getConnectionConfig().getRequired()) {
			verifyRequiredSetting(currentKey.getString(), requestMap, responseMap);
		}

		// Verify optional connection properties
		for (Variant currentKey : brandingInfo.getConnectionConfig().getOptional()) {
			if (currentKey.getString().equals("UseEncryptedEndpoints")
					&& requestMap.getProperty(currentKey.getString()) != null) {
				m_context.setSecureConnection(Boolean
						.parseBoolean(requestMap.getProperty(currentKey.getString()).getString()));
			}
			verifyOptionalSetting(currentKey.getString(), requestMap, responseMap);
		}
		return responseMap;
	}

	/**
	 * Set the Connection properties to their default values.
	 * 
	 */
	private void setDefaultProperties() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());

		BrandingPreferences brandingInfo = BrandingPreferences.getInstance();
		try {
			// Set default values for all connection properties in connection
			// config file
			Map<Variant, Variant> defaultProp = brandingInfo.getConnectionConfig().getDefault();
			if (null != defaultProp) {
				for (Map.Entry<Variant, Variant> entryObj : defaultProp.entrySet()) {
					// Default keys are stored as Variants and read as integer property IDs.
					setProperty(entryObj.getKey().getInt(), entryObj.getValue());
				}
			}
			// Set the default value for the DatabaseName connection prop
			setProperty(41, new Variant(brandingInfo.getDatabaseName()));
		} catch (Exception e) {
			throw CLDriver.s_DriverMessages.createGeneralException(
					CLMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
		}
	}

	/**
	 * Update the current ConnectionContext with the given connection settings.
	 * 
	 * @param requestMap
	 *            The ConnSettingRequestMap for this connection.
	 * @throws ErrorException
	 */
	private void updateContext(ConnSettingRequestMap requestMap) throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
		m_context.initSettings(requestMap);
		// Key and value track the setting being parsed, so a type or overflow error names it in
		// the message.
		String key = new String();
		String value = new String();

		try {
			// Update host name
			String host = getRequiredSetting("Host", requestMap).getString();
			m_context.setHost(host);

			// Update port
			if (requestMap.containsKey("Port")) {
				Variant variant = getOptionalSetting("Port", requestMap);
				key = "Port";
				value = variant.toString();
				m_context.setPort(variant.getInt());
			}

			// Checks to see if user specified secure connection
			if (requestMap.containsKey("UseEncryptedEndpoints")) {
				Variant useEncryptedEndpoints = getOptionalSetting("UseEncryptedEndpoints", requestMap);
				key = "UseEncryptedEndpoints";
				value = useEncryptedEndpoints.toString();
				// Only the value 1 turns on encrypted endpoints; if the setting is absent, they
				// default to on.
				m_context.setSecureConnection(useEncryptedEndpoints.getInt() == 1);
			} else {
				m_context.setSecureConnection(true);
			}

			// Update realm id
			if (requestMap.containsKey("Realm")) {
				String realm = getOptionalSetting("Realm", requestMap).getString();
				m_context.setRealmId(realm);
			}

			// The base URL is built from the host, port, security flag and realm set above, so it
			// must come after all of them.
			m_context.setBaseURL();

			// Update SetSequentialLimit value
			if (requestMap.containsKey("SequentialLimit")) {
				Variant sequentialLimit = getOptionalSetting("SequentialLimit", requestMap);
				key = "SequentialLimit";
				value = sequentialLimit.toString();
				m_context.setSequentialLimit(sequentialLimit.getInt());
			}

			// Update LogLevel value
			if (requestMap.containsKey("LogLevel")) {
				Variant logLevel = getOptionalSetting("LogLevel", requestMap);
				key = "LogLevel";
				value = logLevel.toString();
				try {
					// The log level is read as an integer first and then as a level name; a name
					// that does not parse still ends in the general invalid-setting error.
					LogLevel level = LogLevel.getLogLevel(logLevel.getInt());
					m_context.getLog().setLogLevel(level);
				} catch (IncorrectTypeException ex) {
					// If the parameter is not an Integer, try parsing it as a String level, e.g. "ALL", or "INFO" 
					LogLevel level = LogLevel.getLogLevel(logLevel.getString());
					m_context.getLog().setLogLevel(level);
				}
			}

			// LogPath is accepted but not applied
			if (requestMap.containsKey("LogPath")) {
			}

			// Update Driver locale
			if (requestMap.containsKey("DriverLocale")) {
				Locale loc = ExceptionUtilities.createLocale(getOptionalSetting("DriverLocale", requestMap).getString());
				m_context.getLog().setLocale(loc);
			}
		} catch (NumericOverflowException | IncorrectTypeException e) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS,
					new String[] { key, value }, e);
		}
	}
}
