// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.exceptions.ExceptionType;

/**
 * Stand-in (driver SDK): the javax.sql data source entry of a driver; connects to its URL the way
 * the driver's AbstractDriver does, with the user and password set on it as "user"/"password".
 */
public abstract class AbstractDataSource implements DataSource, ConnectionPoolDataSource
{
    private static String s_driverClassName;

    private String m_url;
    private String m_user;
    private String m_password;
    private int m_loginTimeout;
    private PrintWriter m_logWriter;

    private final AbstractDriver m_driver = new AbstractDriver()
    {
        @Override
        protected String getSubProtocol()
        {
            return AbstractDataSource.this.getSubProtocol();
        }

        @Override
        protected boolean parseSubName(String subName, Properties connectionProperties)
        {
            return AbstractDataSource.this.parseSubName(subName, connectionProperties);
        }

        @Override
        protected JDBCObjectFactory createJDBCObjectFactory()
        {
            return AbstractDataSource.this.createJDBCObjectFactory();
        }
    };

    /** The data source connects through the DSI driver that this JDBC driver class registers. */
    public static void initialize(String driverClassName)
    {
        s_driverClassName = driverClassName;
    }

    protected abstract String getSubProtocol();

    protected abstract boolean parseSubName(String subName, Properties connectionProperties);

    protected abstract JDBCObjectFactory createJDBCObjectFactory();

    public void setURL(String url)
    {
        m_url = url;
    }

    public String getURL()
    {
        return m_url;
    }

    public void setUserID(String user)
    {
        m_user = user;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        return getConnection(m_user, m_password);
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException
    {
        Properties info = new Properties();
        if (null != user)
        {
            info.setProperty("user", user);
        }
        if (null != password)
        {
            info.setProperty("password", password);
        }
        AbstractDriver.setDSIDriverClassName(m_driver, AbstractDriver.getDSIDriverClassName(s_driverClassName));
        Connection connection = m_driver.connect(m_url, info);
        if (null == connection)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_URL, null, ExceptionType.NON_TRANSIENT, m_url);
        }
        return connection;
    }

    @Override
    public PooledConnection getPooledConnection() throws SQLException
    {
        return getPooledConnection(m_user, m_password);
    }

    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
        return m_driver.getJDBCObjectFactory().createPooledConnection((SConnection) getConnection(user, password));
    }

    @Override
    public PrintWriter getLogWriter()
    {
        return m_logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter out)
    {
        m_logWriter = out;
    }

    @Override
    public void setLoginTimeout(int seconds)
    {
        m_loginTimeout = seconds;
    }

    @Override
    public int getLoginTimeout()
    {
        return m_loginTimeout;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface)
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
