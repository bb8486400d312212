// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import sdk.dsi.core.impl.DSIDriverSingleton;
import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IDriver;
import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.dsi.core.utilities.ConnSettingResponseMap;
import sdk.dsi.core.utilities.Variant;
import sdk.exceptions.ExceptionConverter;

/**
 * Stand-in (driver SDK): the java.sql.Driver entry of a driver. A URL "jdbc:&lt;sub-protocol&gt;:&lt;sub-name&gt;"
 * is parsed into connection settings by the driver's parseSubName; the DSI driver (created once from
 * the class name given at registration), an environment and a connection are made, the connection
 * connects with those settings, and the driver's JDBC object factory wraps it.
 */
public abstract class AbstractDriver implements Driver
{
    private String m_dsiDriverClassName;

    private JDBCObjectFactory m_objectFactory;

    /** Registers the driver with the DriverManager, over the DSI driver of the given class. */
    public static void initialize(AbstractDriver driver, String dsiDriverClassName) throws SQLException
    {
        setDSIDriverClassName(driver, dsiDriverClassName);
        DriverManager.registerDriver(driver);
    }

    static void setDSIDriverClassName(AbstractDriver driver, String dsiDriverClassName)
    {
        driver.m_dsiDriverClassName = dsiDriverClassName;
    }

    /** The DSI driver class the registered driver of the given class runs over (loading the class registers it). */
    static String getDSIDriverClassName(String driverClassName) throws SQLException
    {
        try
        {
            Class<?> driverClass = Class.forName(driverClassName, true, AbstractDriver.class.getClassLoader());
            for (Driver driver : java.util.Collections.list(DriverManager.getDrivers()))
            {
                if (driverClass.isInstance(driver))
                {
                    return ((AbstractDriver) driver).m_dsiDriverClassName;
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new SQLException(e.getMessage(), "08001", e);
        }
        throw new SQLException("No registered driver of class " + driverClassName, "08001");
    }

    protected abstract String getSubProtocol();

    protected abstract boolean parseSubName(String subName, Properties connectionProperties);

    protected abstract JDBCObjectFactory createJDBCObjectFactory();

    /** The connection settings of a URL (null where the URL is not this driver's), those given beside it included. */
    protected Properties parseURL(String url, Properties info)
    {
        String prefix = "jdbc:" + getSubProtocol() + ":";
        if (null == url || !url.regionMatches(true, 0, prefix, 0, prefix.length()))
        {
            return null;
        }
        Properties settings = new Properties();
        if (null != info)
        {
            settings.putAll(info);
        }
        return parseSubName(url.substring(prefix.length()), settings) ? settings : null;
    }

    protected synchronized IDriver getDSIDriver() throws Exception
    {
        if (null == DSIDriverSingleton.getInstance())
        {
            Object driver = Class.forName(m_dsiDriverClassName, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
            DSIDriverSingleton.setInstance((IDriver) driver);
        }
        return DSIDriverSingleton.getInstance();
    }

    protected synchronized JDBCObjectFactory getJDBCObjectFactory()
    {
        if (null == m_objectFactory)
        {
            m_objectFactory = createJDBCObjectFactory();
        }
        return m_objectFactory;
    }

    private static ConnSettingRequestMap toRequestMap(Properties settings)
    {
        ConnSettingRequestMap map = new ConnSettingRequestMap();
        for (String name : settings.stringPropertyNames())
        {
            map.setProperty(name, new Variant(settings.getProperty(name)));
        }
        return map;
    }

    private IConnection newDSIConnection() throws Exception
    {
        return getDSIDriver().createEnvironment().createConnection();
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        Properties settings = parseURL(url, info);
        if (null == settings)
        {
            return null;
        }
        IConnection connection = null;
        try
        {
            connection = newDSIConnection();
            ConnSettingRequestMap request = toRequestMap(settings);
            connection.updateConnectionSettings(request);
            connection.connect(request);
            return getJDBCObjectFactory().newConnection(connection, url);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, null == connection ? null : connection.getWarningListener());
        }
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException
    {
        return null != parseURL(url, null);
    }

    /** The settings the DSI connection still asks for, given the URL's and the properties'. */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        Properties settings = parseURL(url, info);
        if (null == settings)
        {
            return new DriverPropertyInfo[0];
        }
        try
        {
            ConnSettingResponseMap response = newDSIConnection().updateConnectionSettings(toRequestMap(settings));
            DriverPropertyInfo[] result = new DriverPropertyInfo[null == response ? 0 : response.size()];
            int i = 0;
            for (java.util.Iterator<String> keys = null == response ? null : response.getKeysIterator(); null != keys && keys.hasNext(); i++)
            {
                String key = keys.next();
                result[i] = new DriverPropertyInfo(key, settings.getProperty(key));
                result[i].required = true;
                result[i].description = String.valueOf(response.getProperty(key));
            }
            return result;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, null);
        }
    }

    @Override
    public int getMajorVersion()
    {
        return 1;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
