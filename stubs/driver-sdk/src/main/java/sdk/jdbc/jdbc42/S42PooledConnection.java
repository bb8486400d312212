package sdk.jdbc.jdbc42;

import sdk.jdbc.common.SConnection;
import sdk.jdbc.jdbc41.S41PooledConnection;

/** Stand-in (driver SDK): the JDBC 4.2 pooled connection. */
public class S42PooledConnection extends S41PooledConnection
{
    public S42PooledConnection(SConnection connection)
    {
        super(connection);
    }
}
