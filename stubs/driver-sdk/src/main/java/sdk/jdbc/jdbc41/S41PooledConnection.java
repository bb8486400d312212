package sdk.jdbc.jdbc41;

import sdk.jdbc.common.SConnection;
import sdk.jdbc.common.SPooledConnection;

/** Stand-in (driver SDK): the JDBC 4.1 pooled connection. */
public class S41PooledConnection extends SPooledConnection
{
    public S41PooledConnection(SConnection connection)
    {
        super(connection);
    }
}
