/*
 * Reads the driver's identity once from a classpath properties file into an eagerly created
 * singleton. That identity is its name, vendor, log name, subprotocol, database name, license
 * names and version. Getters expose these values, and two factory methods wrap them in fresh
 * configuration adapters on each call. The resource name depends on how many dot-separated parts
 * CLDriver's fully qualified name has. A missing or unreadable file makes the constructor throw,
 * so class initialization fails and the singleton is never available.
 */
package com.ralrerix.concur.cloud.core.commons;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.ICDriverConfiguration;
import com.ralrerix.concur.cloud.core.config.IConfiguration;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.concur.dsi.exceptions.NumericOverflowException;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BrandingPreferences
{
    private static final String BRANDING_PROPERTIES_FILE = "brandingPreferences.properties";
    private static final String DRIVER_MAJOR_VERSION_PROP_FIELD = "cloudjdbc.branding.drivermajorversion";
    private static final String DRIVER_MINOR_VERSION_PROP_FIELD = "cloudjdbc.branding.driverminorversion";
    private static final String DRIVER_HOTFIX_NUMBER_PROP_FIELD = "cloudjdbc.branding.driverhotfixnumber";
    private static final String DRIVER_BUILD_NUMBER_PROP_FIELD = "cloudjdbc.branding.driverbuildnumber";
    private static final String DRIVER_NAME_PROP_FIELD = "cloudjdbc.branding.drivername";
    private static final String DATABASE_NAME_PROP_FIELD = "cloudjdbc.branding.databasename";
    private static final String DRIVER_LOGNAME_PROP_FIELD = "cloudjdbc.branding.driverlogname";
    private static final String DRIVER_VENDOR_PROP_FIELD = "cloudjdbc.branding.vendorname";
    private static final String DRIVER_SUBPROTOCOL_PROP_FIELD = "cloudjdbc.branding.subprotocol";
    private static final String DRIVER_LICENSE_FILENAME_FIELD = "cloudjdbc.license.filename";
    private static final String DRIVER_LICENSE_PRODUCTNAME_FIELD = "cloudjdbc.license.productname";

    /**
     * Built during class initialization, so a RuntimeException from the constructor surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    private static final BrandingPreferences INSTANCE = new BrandingPreferences();

    /**
     * Only set from the properties file; unlike the string fields it has no preset value.
     */
    private Version m_version;
    private String m_vendorName;
    private String m_driverName;
    private String m_driverLogName;
    private String m_subProtocol;
    private String m_databaseName;
    private String m_licenseFileName;
    private String m_licenseProductName;

    /**
     * Hidden default constructor for singleton.
     */
    private BrandingPreferences()
    {
        // Each of these is overwritten below by getProperty, which returns null for any key the
        // file lacks, so a missing key leaves null rather than this preset.
        m_vendorName = "EXAMPLEVENDOR";
        m_driverName = "CLOUDJDBC";
        m_driverLogName = "CLOUDJDBC_LOG";
        m_subProtocol = "CLOUD";
        m_databaseName = "CLOUD_DB";
        m_licenseFileName = "SAMPLE_LICENSE";
        m_licenseProductName = "CloudJDBC";

        Properties driverProperty = new Properties();
        try {
            String pkgName = CLDriver.class.getName();
            String fileName = BRANDING_PROPERTIES_FILE;
            // The plain file name is used only when the name has exactly five parts. Here
            // "com.ralrerix.concur.cloud.core.CLDriver" has six, so the third part, lower-cased,
            // gives "concurjdbc_brandingPreferences.properties".
            if (pkgName.split("\\.").length != 5) {
                fileName = pkgName.split("\\.")[2].toLowerCase() + "jdbc_" + BRANDING_PROPERTIES_FILE;
            }
            // The class loader resolves the name from the classpath root. A null stream is turned
            // into an IOException so that a missing file and a read error share the same failure
            // path.
            InputStream in = this.getClass().getClassLoader().getResourceAsStream(fileName);
            if (null == in) {
                throw new IOException(fileName + " not found");
            }
            driverProperty.load(in);

            // The four raw strings are passed as read, and any of them may be null if its key is
            // absent.
            m_version = new Version(
                driverProperty.getProperty(DRIVER_MAJOR_VERSION_PROP_FIELD),
                driverProperty.getProperty(DRIVER_MINOR_VERSION_PROP_FIELD),
                driverProperty.getProperty(DRIVER_HOTFIX_NUMBER_PROP_FIELD),
                driverProperty.getProperty(DRIVER_BUILD_NUMBER_PROP_FIELD));

            m_driverName = driverProperty.getProperty(DRIVER_NAME_PROP_FIELD);
            m_vendorName = driverProperty.getProperty(DRIVER_VENDOR_PROP_FIELD);
            m_driverLogName = driverProperty.getProperty(DRIVER_LOGNAME_PROP_FIELD);
            m_subProtocol = driverProperty.getProperty(DRIVER_SUBPROTOCOL_PROP_FIELD);
            m_databaseName = driverProperty.getProperty(DATABASE_NAME_PROP_FIELD);
            m_licenseFileName = driverProperty.getProperty(DRIVER_LICENSE_FILENAME_FIELD);
            m_licenseProductName = driverProperty.getProperty(DRIVER_LICENSE_PRODUCTNAME_FIELD);

        }
        catch (IOException e) {
            throw new RuntimeException("Failed to read branding properties file.", e);
        }
    }

    /**
     * Returns the singleton instance of the CloudJDBC driver branding preferences.
     *
     * @return
     *     the CloudJDBC driver branding preferences singleton
     */
    public static BrandingPreferences getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the CloudJDBC driver version information.
     *
     * @return
     *     the CloudJDBC driver version information
     */
    public Version getDriverVersion()
    {
        return m_version;
    }

    /**
     * Returns the CloudJDBC driver vendor name.
     *
     * @return
     *     the CloudJDBC driver vendor name
     */
    public String getVendorName()
    {
        return m_vendorName;
    }

    /**
     * Returns the CloudJDBC driver name.
     *
     * @return
     *     the CloudJDBC driver name
     */
    public String getDriverName()
    {
        return m_driverName;
    }

    /**
     *  Returns the CloudJDBC sub protocol name that is supported by the driver
     *
     *  @return CloudJDBC sub protocol
     */
    public String getSubProtocol()
    {
        return m_subProtocol;
    }

    /**
     * Returns the CloudJDBC driver database name.
     *
     * @return
     *     the CloudJDBC driver database name
     */
    public String getDatabaseName()
    {
        return m_databaseName;
    }

    /**
     * Returns the CloudJDBC driver log file name.
     *
     * @return
     *     the CloudJDBC driver log file name
     */
    public String getLogFileName()
    {
        return m_driverLogName;
    }

    /**
     * Returns the CloudJDBC driver license file name.
     * @return Driver license file name
     */
    public String getLicenseFileName()
    {
        return m_licenseFileName;
    }

    /**
     * Returns the CloudJDBC driver license product name.
     * @return CloudJDBC driver license product name
     */
    public String getLicenseProductName()
    {
        return m_licenseProductName;
    }

    /**
     * Gets the configuration for the component that implements the driver.
     *
     * @return
     *     The driver component configuration.
     */
    public ICDriverConfiguration getDriverConfig()
    {
        // Each call returns a new anonymous adapter that reads the singleton's fields when its
        // methods are called.
        return new ICDriverConfiguration() {
            @Override
            public String getSubProtocolName()
            {
                return m_subProtocol;
            }

            @Override
            public String getLogFileName()
            {
                return m_driverLogName;
            }

            @Override
            public String getComponentName()
            {
                return m_driverName;
            }

            @Override
            public int getComponentId()
            {
                // Computed on every call. If getBuildNumber returns a String, text that is not a
                // decimal int makes Integer.valueOf throw NumberFormatException.
                return Integer.valueOf(m_version.getBuildNumber());
            }

            @Override
            public Map<Variant, Variant> getDefault()
            {
                // The driver component declares no default, required or optional settings.
                return Collections.emptyMap();
            }

            @Override
            public Iterable<Variant> getRequired()
            {
                return Collections.emptyList();
            }

            @Override
            public Iterable<Variant> getOptional()
            {
                return Collections.emptyList();
            }
        };
    }

    /**
     * Gets the configuration for a connection.
     *
     * @return
     *     The connection configuration.
     */
    public IConfiguration getConnectionConfig()
    {
        // As with getDriverConfig, each call builds a new adapter.
        return new IConfiguration() {
            @Override
            public Iterable<Variant> getRequired()
            {
                return Collections.emptyList();
            }

            @Override
            public Iterable<Variant> getOptional()
            {
                return Collections.emptyList();
            }

            @Override
            public Map<Variant, Variant> getDefault()
                throws ErrorException
            {
                // A fresh map is built on every call, so a caller that changes it does not affect
                // later calls.
                Map<Variant, Variant> defaultProp = new HashMap<Variant, Variant>();

                try {
                    // Five fixed entries are added, each keyed by a Variant built from type 6 and
                    // an Integer. The first four map to string Variants and the last maps to a
                    // Variant built from type 3 and Long zero.
                    defaultProp.put(new Variant(6, Integer.valueOf(1)), new Variant("N"));
                    defaultProp.put(new Variant(6, Integer.valueOf(81)), new Variant("256"));
                    defaultProp.put(new Variant(6, Integer.valueOf(74)), new Variant("1"));
                    defaultProp.put(new Variant(6, Integer.valueOf(40)), new Variant("Y"));
                    defaultProp.put(new Variant(6, Integer.valueOf(16)), new Variant(3, Long.valueOf(0)));
                }
                catch (IncorrectTypeException | NumericOverflowException e) {
                    // Any Variant construction failure is wrapped in the driver's general
                    // ErrorException under CONN_DEFAULT_PROP_ERR, which matches this method's
                    // throws clause.
                    throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.CONN_DEFAULT_PROP_ERR, e);
                }

                return defaultProp;
            }
        };
    }
}
