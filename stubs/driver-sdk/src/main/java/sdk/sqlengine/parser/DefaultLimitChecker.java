// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser;

import sdk.dsi.core.interfaces.IConnection;

/** Stand-in (driver SDK): the limits a parsed query is held to, as the connection states them. */
public class DefaultLimitChecker
{
    private IConnection m_connection;

    public void initLimitCheckValues(IConnection connection)
    {
        m_connection = connection;
    }

    public IConnection getConnection()
    {
        return m_connection;
    }
}
