/*
 * Builds the Spark flavour of the common Hive connection by filling platform defaults into the
 * shared m_settings, supplying product and licence details, and picking a log. It also checks
 * connection settings against the chosen server type and authentication mechanism.
 * updateConnectionSettings changes the settings object in place (server type, auth mechanism, SSL
 * flag) while recording in nextMap which keys are required or optional. doReset calls
 * setImplementationDefaultSettings again, so a reset restores the same platform values.
 */
package com.ralrerix.spark.spark.core;

import com.ralrerix.spark.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.spark.dsi.core.utilities.ConnSettingResponseMap;
import com.ralrerix.spark.dsi.core.utilities.Variant;
import com.ralrerix.spark.dsi.exceptions.BadAuthException;
import com.ralrerix.spark.hivecommon.AuthMech;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.HiveServerType;
import com.ralrerix.spark.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.dataengine.IHiveCustomScalarFnFactory;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.jdbc.common.ProductInfoHandler;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.LogUtilities;
import com.ralrerix.spark.support.exceptions.ErrorException;

/**
 * JDBC implementation of Spark-specific connection.
 */
public class SparkJDBCConnection
             extends HiveJDBCCommonConnection
{
  /**
   * SparkJDBCConnection constructor
   */
  public SparkJDBCConnection(
      SparkJDBCEnvironment environment) throws ErrorException
  {
    // Initialize the superclass
    super(environment);

    // getConnectionLog falls back to the environment's log while m_log is unset, so logging here
    // works even if the connection log does not exist yet.
    LogUtilities.logFunctionEntrance(getConnectionLog(), environment);
  }

  /**
   * Establish a connection to a Spark server for the given settings
   */
  @Override
  public void establishConnection(ConnSettingRequestMap connSettingRequest, int loginTimeout) throws ErrorException, BadAuthException {
      // Passes the call to the common connection unchanged; Spark adds no steps of its own.
      super.establishConnection(connSettingRequest, loginTimeout);
  }

  /**
   * Writes Spark-specific values into the shared m_settings. It runs both when defaults are set up
   * and from doReset, so every value set here must be safe to assign again.
   */
  @Override
  protected void setImplementationDefaultSettings()
  {
    // Set the implementation-specific classes
    m_settings.m_platformVersionUtils = new SparkJDBCServerVersionUtils();

    m_settings.m_platformDefaultUID = "Spark";
    m_settings.m_platformCatalog = "Spark";
    // This is the key under which a delegated user name is passed to the server: the HiveServer2
    // proxy-user option.
    m_settings.m_platformDelegationUIDPropertyKey = "hive.server2.proxy.user";

    m_settings.m_dbmsName = "SparkSQL";
  }

  @Override
  protected ProductInfoHandler getProductInfoHandler()
  {
     // Any failure while reading the version leaves driverVersion as an empty string, so a handler
     // is still built. This includes getProperty returning null, which makes getString throw a
     // NullPointerException.
     String driverVersion = null;
     try
     {
         // Property 170 holds the driver version
         driverVersion = getProperty(170).getString();
     }
     catch(Exception e)
     {
         driverVersion = "";
     }
     return new ProductInfoHandler(
         "SimbaApacheSparkJDBCDriver.lic",
         "Simba Apache Spark JDBC Driver",
         driverVersion,
         HiveJDBCCommonDriver.class);
  }

  @Override
  public ILogger getConnectionLog()
  {
    // Returns the connection's own log once it is set. Otherwise the parent environment's log is
    // used, and the cast assumes that parent is a SparkJDBCEnvironment.
    if (null == m_log)
    {
      return ((SparkJDBCEnvironment)getParentEnvironment()).getLog();
    }
    return m_log;
  }

  /**
   * Returns the prefix of the connection log file name.
   */
  @Override
  protected String getConnectionLogFileName()
  {
    return "SparkJDBC_connection_";
  }

  /**
   * Verifies the connection settings required or optional for the chosen
   * server type and authentication mechanism.
   */
  @Override
  public ConnSettingResponseMap updateConnectionSettings(
      HiveJDBCSettings settings,
      ConnSettingRequestMap prevMap,
      ConnSettingResponseMap nextMap)
  {
    // The whole check depends on what is decided at the top: the server type, then the
    // authentication mechanism. It returns the same nextMap it was given, after adding the keys
    // reported here.
    verifyOptionalSetting("DecimalColumnScale", prevMap, nextMap);

    verifyRequiredSetting("HiveServerType", prevMap, nextMap);


    // AOSS service discovery always uses HiveServer2.
    if (settings.m_serviceDiscoveryMode == ServiceDiscoveryMode.AOSS)
    {
      // Forcing HiveServer2 makes the authentication and SSL checks below always run in AOSS mode,
      // whatever server type was requested.
      settings.m_hiveServerType = HiveServerType.HiveServer2;
    }

    // Authentication mechanism
    boolean inputAuthMech = false;
    // Authentication mechanism settings
    if (null != settings.m_authMech)
    {
      // Whether the user picked a mechanism decides whether UID and PWD are required or only
      // optional. With no mechanism given, the default is SASL_PLAIN_UID, so UID is only reported
      // as optional.
      inputAuthMech = true;
    }
    else
    {
      settings.m_authMech = AuthMech.SASL_PLAIN_UID;
    }

    // Verify the settings based on the auth mechanism
    if (HiveServerType.HiveServer2 == settings.m_hiveServerType) {
      // Apache HiveServer2
      if (AuthMech.NOAUTH_SSL == settings.m_authMech)
      {
        // NOAUTH_SSL keeps its mechanism but turns SSL on, so the SSL key-store and certificate
        // settings further down are reported.
        settings.m_serverSSLSettings.m_enableSSL = true;
      }

      if (AuthMech.SASL_PLAIN_UIDPWD_SSL == settings.m_authMech)
      {
        settings.m_serverSSLSettings.m_enableSSL = true;
        // Changing the mechanism to UIDPWD sends it into the next block. Because inputAuthMech is
        // true here, UID and PWD both become required.
        settings.m_authMech = AuthMech.UIDPWD;
      }

      // User name and password
      if (AuthMech.UIDPWD == settings.m_authMech)
      {
        if (inputAuthMech)
        {
          verifyRequiredSetting("UID", prevMap, nextMap);
          verifyRequiredSetting("PWD", prevMap, nextMap);
        }
        else
        {
          verifyOptionalSetting("UID", prevMap, nextMap);
          verifyOptionalSetting("PWD", prevMap, nextMap);
        }
      }

      // User name
      if (AuthMech.SASL_PLAIN_UID == settings.m_authMech)
      {
        if (inputAuthMech)
        {
          verifyRequiredSetting("UID", prevMap, nextMap);
        }
        else
        {
          verifyOptionalSetting("UID", prevMap, nextMap);
        }
      }

      // Kerberos
      if (AuthMech.SASL_KERBEROS == settings.m_authMech)
      {
        verifyOptionalSetting("KrbRealm", prevMap, nextMap);
        // Kerberos needs the host FQDN and the service name; the realm and the Kerberos auth type
        // are optional.
        verifyRequiredSetting("KrbHostFQDN", prevMap, nextMap);
        verifyRequiredSetting("KrbServiceName", prevMap, nextMap);
        verifyOptionalSetting("krbAuthType", prevMap, nextMap);
      }
      
      // Secure Socket Layer
      if (settings.m_serverSSLSettings.m_enableSSL)
      {
        // Key store and trust store settings
        verifyOptionalSetting("SSLKeyStore", prevMap, nextMap);
        // This block is reached when SSL was enabled in the input or was forced on above by
        // NOAUTH_SSL or SASL_PLAIN_UIDPWD_SSL.
        verifyOptionalSetting("SSLKeyStorePwd", prevMap, nextMap);
        verifyOptionalSetting("SSLTrustStore", prevMap, nextMap);
        verifyOptionalSetting("SSLTrustStorePwd", prevMap, nextMap);

        // Certificate checks
        verifyOptionalSetting("AllowSelfSignedCerts", prevMap, nextMap);
        verifyOptionalSetting("CAIssuedCertNamesMismatch", prevMap, nextMap);
      }
    }

    // For server types other than HiveServer2, the only keys reported are DecimalColumnScale and
    // HiveServerType.
    return nextMap;
  }    

  /**
   * Sets default values of Spark connection properties.
   */
  @Override
  protected void setDefaultProperties() throws ErrorException
  {
    // Any exception, whether from setting the Spark property or from the superclass defaults, is
    // turned into a general ErrorException that carries the original message.
    try
    {
      setProperty(40, new Variant(0, "N"));
      // Initialize our superclass
      super.setDefaultProperties();
    }
    catch(Exception e)
    {
      throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(), e.getMessage());
    }
  }

  @Override
  protected void doReset() throws ErrorException
  {
    // Only the platform fields in m_settings are restored here; connection properties are left
    // unchanged.
    setImplementationDefaultSettings();
  }

  // Platforms switched Scalar Function Calls Helper
  @Override
  public IHiveCustomScalarFnFactory getScalarFnHelper()
  {
    // No custom scalar function helper for Spark
    return null;
  }

  /**
   * JDBC sets no default port for new connections.
   */ 
  @Override
  protected void setDefaultPort() 
  {
    // Only logs the call; no port is assigned.
    LogUtilities.logFunctionEntrance(getConnectionLog());
  }
}
