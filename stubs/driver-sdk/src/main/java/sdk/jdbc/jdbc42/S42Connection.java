package sdk.jdbc.jdbc42;

import java.sql.SQLException;

import sdk.dsi.core.interfaces.IConnection;
import sdk.jdbc.jdbc41.S41Connection;

/** Stand-in (driver SDK): the JDBC 4.2 connection. */
public class S42Connection extends S41Connection
{
    public S42Connection(IConnection connection, String url) throws SQLException
    {
        super(connection, url);
    }
}
