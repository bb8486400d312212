package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.core.impl.DSIDriver;
import com.ralrerix.googlebigquery.dsi.core.impl.DSILogger;
import com.ralrerix.googlebigquery.dsi.core.interfaces.IEnvironment;
import com.ralrerix.googlebigquery.dsi.core.utilities.Variant;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.jdbc.common.ProductInfoHandlerContext;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;
import com.ralrerix.googlebigquery.support.exceptions.ExceptionBuilder;
import com.ralrerix.googlebigquery.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**
 * Driver for BigQuery DB.
 */
public class BQDriver extends DSIDriver
{
  /** The name of the driver log. */
  private static final String LOG_NAME         = "BigQueryJDBC_driver";
  /** The BigQuery database name for this driver. */
  public static final String DATABASE_NAME     = "Google BigQuery";
  /** The major version of the driver. */
  public static final int DRIVER_MAJOR_VERSION  = 1;
  /** The minor version of the driver. */
  public static final int DRIVER_MINOR_VERSION  = 2;
  /** The build number of the driver. */
  public static final int DRIVER_BUILD_NUMBER  = Integer.parseInt("1001");
  /** The hotfix version of the driver. */
  public static final int DRIVER_HOTFIX_VERSION  = Integer.parseInt("1");            
  /** The shortened version of the driver e.g.: 1.2. */
  public static final String s_shortProductVersion = DRIVER_MAJOR_VERSION + "." + DRIVER_MINOR_VERSION;

  /** The name of this driver. */
  public static final String DRIVER_NAME       = "RalreRixJDBCDriverforGoogleBigQuery";
  /** The full version of the driver e.g.: 1.2.1.1001. */
  public static final String DRIVER_VERSION    = DRIVER_MAJOR_VERSION + "."
                                                  + DRIVER_MINOR_VERSION + "."
                                                  + DRIVER_HOTFIX_VERSION +"."
                                                  + DRIVER_BUILD_NUMBER;

  /** resource name for error messages. */
  public static final String RESOURCE_NAME     = "messages";

  /** Map for all error messages. */
  public static ExceptionBuilder s_BQMessages = new ExceptionBuilder(101);

	/** The vendor name of the driver. */
	public static String VENDOR_NAME = "RalreRix";

  /**
   * Reported database version string, separate from the driver's own version numbers.
   */
  public static final String DATABASE_VERSION  = "2.0";     

  /** The BigQuery driver license information. */
  public static final String DRIVER_LICENSE_FILE_NAME = "SimbaJDBCDriverforGoogleBigQuery.lic";
  public static final String DRIVER_LICENSE_PRODUCT_NAME = "Simba JDBC Driver for Google BigQuery";

  /** The logger for this class. */
  private DSILogger           m_log;

  /**
   * This method sets the default properties and loads the messages.
   * @throws ErrorException
   */
  public BQDriver() throws ErrorException {
      // Default properties are set before messages are registered; any failure here surfaces as
      // DRIVER_DEFAULT_PROP_ERR.
      setDefaultProperties();
      //register the error messages with the message source
      StringBuilder builder = new StringBuilder(ExceptionUtilities.getPackageName(getClass()) );
      builder.append( "." );
      builder.append( RESOURCE_NAME );
      // Registers "<package of the runtime class>.messages" under id 101, the same id s_BQMessages
      // is built with.
      m_msgSrc.registerMessages( builder.toString(), 101, "BigQueryJDBCDriver" );

      /* Set the vendor name for context and message retrieval. */
      m_msgSrc.setVendorName(VENDOR_NAME);

      //Set the msgSrc to be the default
      ProductInfoHandlerContext.setDefaultMsgSource(m_msgSrc, "BigQueryJDBCDriver");
  }

  /**
   * Sets the driver default properties.
   * @throws ErrorException
   */
  private void setDefaultProperties() throws ErrorException
  {
      // Any Throwable, including runtime errors, is replaced by a general DRIVER_DEFAULT_PROP_ERR,
      // so the original cause is not carried on.
      try{
          setProperty(3, new Variant(0, DRIVER_NAME));
          // Zero-padded form of the same numbers as DRIVER_VERSION: 1, 2, 1, 1001 gives
          // "01.02.01.1001", while DRIVER_VERSION reads "1.2.1.1001".
          final String version = MessageFormat.format("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}",
              DRIVER_MAJOR_VERSION, DRIVER_MINOR_VERSION, DRIVER_HOTFIX_VERSION, DRIVER_BUILD_NUMBER);
          setProperty( 5, new Variant(0, version));
          setProperty( 10, new Variant(6, Integer.valueOf(0)));
          setProperty( 1000, new Variant(5, Short.valueOf((short)1)));
      } catch ( Throwable e) {
          throw s_BQMessages.createGeneralException(BQMessageKey.DRIVER_DEFAULT_PROP_ERR.name());
      }
  }

  @Override
  public IEnvironment createEnvironment() throws  ErrorException
  {
      // Each call returns a new environment bound to this driver.
      return new BQEnvironment( this );
  }

  @Override
  public DSILogger getDriverLog()
  {
      // The logger is created on first use and reused after that.
      if ( null == m_log ) {
          m_log = new DSILogger( LOG_NAME );
      }
     return m_log;
  }

  public void unload()
  {
      // Dropping the logger means the next getDriverLog call creates a fresh one.
      m_log = null;
  }
}
