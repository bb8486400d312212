package sdk.jdbc.jdbc42;

import java.sql.SQLException;

import sdk.jdbc.common.SConnection;
import sdk.jdbc.jdbc41.S41DatabaseMetaData;
import sdk.support.ILogger;

/** Stand-in (driver SDK): the JDBC 4.2 database metadata. */
public class S42DatabaseMetaData extends S41DatabaseMetaData
{
    public S42DatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        super(connection, logger);
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException
    {
        checkParentConnection();
        return 2;
    }
}
