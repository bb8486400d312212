package sdk.jdbc.jdbc42;

import java.sql.SQLException;

import sdk.jdbc.common.SConnection;
import sdk.jdbc.common.SPooledConnection;
import sdk.jdbc.jdbc41.S41ConnectionHandle;

/** Stand-in (driver SDK): the JDBC 4.2 connection handle. */
public class S42ConnectionHandle extends S41ConnectionHandle
{
    public S42ConnectionHandle(SConnection connection, SPooledConnection pooledConnection) throws SQLException
    {
        super(connection, pooledConnection);
    }
}
