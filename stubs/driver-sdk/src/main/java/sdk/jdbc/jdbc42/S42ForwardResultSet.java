// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.jdbc42;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import sdk.dsi.dataengine.interfaces.IArray;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.exceptions.ExceptionConverter;
import sdk.jdbc.common.SArray;
import sdk.jdbc.common.SStatement;
import sdk.jdbc.jdbc41.S41ForwardResultSet;
import sdk.support.ILogger;
import sdk.utilities.JDBCVersion;

/** Stand-in (driver SDK): the JDBC 4.2 forward-only result set. */
public class S42ForwardResultSet extends S41ForwardResultSet
{
    public S42ForwardResultSet(SStatement parentStatement, IResultSet resultSet, ILogger logger) throws SQLException
    {
        super(parentStatement, resultSet, logger);
        m_jdbcVersion = JDBCVersion.JDBC42;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkIfOpen();
        if (null == getResultSetMetaData())
        {
            initializeResultSetColumns();
            setResultSetMetadata(new S42ResultSetMetaData(getResultSetColumns(), getLogger(), getWarningListener()));
        }
        return getResultSetMetaData();
    }

    @Override
    protected SArray createArrayResult(IArray array) throws SQLException
    {
        try
        {
            return new S42Array(array, getParentConnection(), getLogger(), getWarningListener());
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }
}
