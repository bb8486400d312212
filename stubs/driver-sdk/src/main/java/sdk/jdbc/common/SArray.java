// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.dataengine.interfaces.IArray;
import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ExceptionType;

/** Stand-in (driver SDK): the JDBC array over a DSI array; JDBC indexes start at 1. */
public abstract class SArray implements Array
{
    private final IArray m_array;
    private final IConnection m_parentConnection;
    private final ILogger m_logger;
    private final IWarningListener m_warningListener;
    private boolean m_freed;

    protected SArray(IArray array, IConnection parentConnection, ILogger logger, IWarningListener warningListener)
    {
        m_array = array;
        m_parentConnection = parentConnection;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    /** The elements from fromIndex (1-based) on, count of them (all where negative), as a result set. */
    protected abstract ResultSet createResultSet(long fromIndex, int count) throws SQLException;

    protected IArray getDSIArray() throws SQLException
    {
        if (m_freed)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        return m_array;
    }

    protected IConnection getParentConnection()
    {
        return m_parentConnection;
    }

    protected ILogger getLogger()
    {
        return m_logger;
    }

    protected IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    private SQLException notSupported()
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    @Override
    public String getBaseTypeName() throws SQLException
    {
        String name = getDSIArray().getBaseColumn().getTypeMetadata().getTypeName();
        return null == name ? TypeUtilities.getTypeName(getBaseType()) : name;
    }

    @Override
    public int getBaseType() throws SQLException
    {
        return getDSIArray().getBaseColumn().getTypeMetadata().getType();
    }

    @Override
    public Object getArray(long index, int count) throws SQLException
    {
        try
        {
            return getDSIArray().createArray(index - 1, count);
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public Object getArray() throws SQLException
    {
        return getArray(1, -1);
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) throws SQLException
    {
        if (null != map && !map.isEmpty())
        {
            throw notSupported();
        }
        return getArray();
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
    {
        if (null != map && !map.isEmpty())
        {
            throw notSupported();
        }
        return getArray(index, count);
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        return createResultSet(1, -1);
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
    {
        return getArray(map) == null ? null : getResultSet();
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLException
    {
        return createResultSet(index, count);
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
    {
        getArray(index, count, map);
        return createResultSet(index, count);
    }

    @Override
    public void free()
    {
        m_freed = true;
    }
}
