package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.core.impl.DSIDriver;
import com.ralrerix.googlebigquery.dsi.core.impl.DSILogger;
import com.ralrerix.googlebigquery.dsi.core.interfaces.IEnvironment;
import com.ralrerix.googlebigquery.dsi.core.utilities.Variant;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;
import com.ralrerix.googlebigquery.support.exceptions.ExceptionBuilder;
import com.ralrerix.googlebigquery.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**
 * BigQuery DSI driver object, implements the base IDriver interface
 */
public class BQDriver extends DSIDriver
{
	/**
	 * Log name for driver logger
	 */
	private static final String LOG_NAME = "BigQueryJDBC_driver"; //$NON-NLS-1$
	
	// General driver information.
	
	public static final String DATABASE_NAME = "Google BigQuery"; //$NON-NLS-1$
	public static final String DATABASE_VERSION = "2.0"; //$NON-NLS-1$
	
	/**
	 * DRIVER_VERSION joins the four parts with dots in the order major, minor, hotfix, build, so
	 * these values give "1.1.6.1006".
	 */
	public static final int DRIVER_BUILD_NUMBER = 1006;
	public static final int DRIVER_HOTFIX_VERSION = 6;
	public static final String DRIVER_LICENSE_FILE_NAME = "SimbaJDBCDriverforGoogleBigQuery.lic"; //$NON-NLS-1$
	public static final String DRIVER_LICENSE_PRODUCT_NAME = "Simba JDBC Driver for Google BigQuery"; //$NON-NLS-1$
	public static final int DRIVER_MAJOR_VERSION = 1;
	public static final int DRIVER_MINOR_VERSION = 1;
	public static final String DRIVER_NAME = "RalreRixJDBCDriverforGoogleBigQuery"; //$NON-NLS-1$
	/**
	 * The version string is built at class load from the constants above, so changing any of them
	 * changes it with no other edit needed.
	 */
	public static final String DRIVER_VERSION = DRIVER_MAJOR_VERSION + "." + 
	                                            DRIVER_MINOR_VERSION + "." + 
	                                            DRIVER_HOTFIX_VERSION + "." + 
	                                            DRIVER_BUILD_NUMBER; //$NON-NLS-1$
	
	/**
	 * Location of messages for driver, relative to package
	 */
	public static final String RESOURCE_NAME = "messages"; //$NON-NLS-1$
	
	/**
	 * Vendor name set on the driver's message source
	 */
	public static String VENDOR_NAME = "RalreRix"; //$NON-NLS-1$
	
	/**
	 * Message manager for the driver, containing all messages
	 */
	public static ExceptionBuilder s_BQMessages = new ExceptionBuilder(101);
	   
	/**
	 * Logger interface for internal tracing
	 */
	private DSILogger m_log;

	/**
	 * Creates a new BigQuery driver instance and
	 * registers messages
	 * 
	 * @throws ErrorException
	 */
	public BQDriver() throws ErrorException
	{
		// The base driver is set up first because setDefaultProperties writes into properties that
		// super() creates.
		super();
		setDefaultProperties();
		
	    // Register driver messages - so they'll be available in this process space
        StringBuilder resourcePath = new StringBuilder( ExceptionUtilities.getPackageName(getClass()) );
        resourcePath.append(".").append(RESOURCE_NAME); //$NON-NLS-1$
        // The id 101 here must match the one passed to s_BQMessages, or message keys thrown by
        // this driver will not resolve against this resource.
        m_msgSrc.registerMessages( resourcePath.toString() , 101, "BigQueryJDBCDriver");
        m_msgSrc.setVendorName(VENDOR_NAME);
	}
	
	/**
	 * Configures default properties for the driver. 
	 * End-users won't see these, these are internal strings.
	 * 
	 * @throws ErrorException 
	 */
	private void setDefaultProperties() throws ErrorException
	{		
		try
		{
	        // Set driver name
	        setProperty(
	            3, new Variant(0, DRIVER_NAME) );
	        
	         // Each part is zero-padded, so the current values give "01.01.06.1006"; a build
	         // number above 9999 would print with more digits rather than being cut off.
	         String apiVerStr = MessageFormat.format(
	                "{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}",
					DRIVER_MAJOR_VERSION , DRIVER_MINOR_VERSION, 
	                DRIVER_HOTFIX_VERSION, DRIVER_BUILD_NUMBER );	         
	        // Set driver version
	        setProperty(
	            5, new Variant(0, apiVerStr) );
	         
	        setProperty(
	            10, new Variant(6, 0) );
	        
	        setProperty(
	            1000, new Variant(5, (short) 1) );
		}
		
		catch (Throwable ex)
		{
			// Any failure while setting defaults, even an unchecked one, becomes a single general
			// error, and the original cause is dropped.
			throw s_BQMessages.createGeneralException( BQMessageKey.DRIVER_DEFAULT_PROP_ERR.name() );
		}
	}
	
	@Override
	public IEnvironment createEnvironment() throws ErrorException
	{

		return new BQEnvironment(this);
	}

	@Override
	public DSILogger getDriverLog()
	{
		// The logger is created lazily on first use and is created again after unload() clears it.
		if (null == m_log)
			m_log = new DSILogger(LOG_NAME);
		
		return m_log;
	}

	/**
	 * Clearing the logger only drops the reference; a later getDriverLog() call gives a new logger
	 * under the same name.
	 */
	public void unload() {
		// Destroy any internal resources here
		m_log = null;
	}
		
}
