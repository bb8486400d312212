package sdk.jdbc.jdbc41;

import java.sql.SQLException;
import java.util.concurrent.Executor;

import sdk.dsi.core.interfaces.IConnection;
import sdk.jdbc.common.SConnection;

/** Stand-in (driver SDK): the JDBC 4.1 connection: schema, abort and network timeout. */
public class S41Connection extends SConnection
{
    protected String m_schema;
    protected int m_networkTimeout;

    public S41Connection(IConnection connection, String url) throws SQLException
    {
        super(connection, url);
    }

    @Override
    public void setSchema(String schema) throws SQLException
    {
        checkIfOpen();
        m_schema = schema;
    }

    @Override
    public String getSchema() throws SQLException
    {
        checkIfOpen();
        return m_schema;
    }

    @Override
    public void abort(Executor executor) throws SQLException
    {
        if (!isClosed())
        {
            executor.execute(() ->
            {
                try
                {
                    close();
                }
                catch (SQLException e)
                {
                    sdk.support.LogUtilities.logError(e, m_logger);
                }
            });
        }
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        checkIfOpen();
        // Only stored here; JDBC demands SQLException for a null executor or negative value.
        m_networkTimeout = milliseconds;
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        checkIfOpen();
        return m_networkTimeout;
    }
}
