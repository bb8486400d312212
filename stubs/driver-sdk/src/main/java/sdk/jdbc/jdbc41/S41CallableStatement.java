// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.jdbc41;

import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.interfaces.IArray;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.ExecutionResult;
import sdk.dsi.dataengine.utilities.ExecutionResultType;
import sdk.exceptions.ExceptionConverter;
import sdk.jdbc.common.SArray;
import sdk.jdbc.common.SCallableStatement;
import sdk.jdbc.common.SConnection;
import sdk.jdbc.common.SResultSetMetaData;
import sdk.utilities.JDBCVersion;

/** Stand-in (driver SDK): the JDBC 4.1 callable statement; results and metadata as S41PreparedStatement makes them. */
public class S41CallableStatement extends SCallableStatement
{
    public S41CallableStatement(String sql, IStatement statement, SConnection connection, int resultSetConcurrency)
        throws SQLException
    {
        super(sql, statement, connection, resultSetConcurrency);
        m_jdbcVersion = JDBCVersion.JDBC41;
    }

    @Override
    protected ResultSet createResultSet(IResultSet resultSet, boolean updatable, int fetchSize) throws SQLException
    {
        ResultSet result = updatable ? new S41UpdatableForwardResultSet(this, resultSet, getLogger())
            : new S41ForwardResultSet(this, resultSet, getLogger());
        result.setFetchSize(fetchSize);
        return result;
    }

    @Override
    protected SResultSetMetaData createResultSetMetaData(IResultSet resultSet) throws SQLException
    {
        try
        {
            return null == resultSet.getSelectColumns() ? null : new S41ResultSetMetaData(resultSet.getSelectColumns(), getLogger(), getWarningListener());
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    protected SArray createArray(IArray array) throws SQLException
    {
        return new S41Array(array, getParentConnection().getConnection(), getLogger(), getWarningListener());
    }

    @Override
    public synchronized ResultSetMetaData getMetaData() throws SQLException
    {
        checkIfOpen();
        try
        {
            Iterator<ExecutionResult> results = currentResults().getResultItr();
            if (null == getResultSetMetaData() && results.hasNext())
            {
                ExecutionResult first = results.next();
                if (ExecutionResultType.RESULT_SET == first.getType())
                {
                    setResultSetMetadata(createResultSetMetaData((IResultSet) first.getResult()));
                }
            }
            return getResultSetMetaData();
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

    @Override
    public synchronized ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkIfOpen();
        if (null == getOpenParamMetaData())
        {
            setOpenParamMetaData(new S41ParameterMetaData(getParameterMetadataList(), getLogger(), getWarningListener()));
        }
        return getOpenParamMetaData();
    }

    @Override
    public <T> T getObject(int index, Class<T> type) throws SQLException
    {
        return type.cast(getObject(index));
    }

    @Override
    public <T> T getObject(String name, Class<T> type) throws SQLException
    {
        return getObject(getParameterIndex(name), type);
    }
}
