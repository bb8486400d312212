// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.jdbc41;

import java.sql.ResultSet;
import java.sql.SQLException;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.dataengine.interfaces.IArray;
import sdk.exceptions.ExceptionConverter;
import sdk.jdbc.common.SArray;
import sdk.support.ILogger;
import sdk.support.IWarningListener;

/** Stand-in (driver SDK): the JDBC 4.1 array; its elements as an S41 result set. */
public class S41Array extends SArray
{
    public S41Array(IArray array, IConnection parentConnection, ILogger logger, IWarningListener warningListener)
    {
        super(array, parentConnection, logger, warningListener);
    }

    @Override
    protected ResultSet createResultSet(long fromIndex, int count) throws SQLException
    {
        try
        {
            return new S41ForwardResultSet(null, getDSIArray().createResultSet(fromIndex - 1, count), getLogger());
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }
}
