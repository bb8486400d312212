// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import sdk.dsi.dataengine.utilities.Nullable;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.dsi.dataengine.utilities.ParameterType;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ExceptionType;

/** Stand-in (driver SDK): JDBC parameter metadata read from the query executor's parameter metadata. */
public abstract class SParameterMetaData implements ParameterMetaData
{
    protected final ArrayList<ParameterMetadata> m_parameters;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;

    protected SParameterMetaData(ArrayList<ParameterMetadata> parameters, ILogger logger, IWarningListener warningListener)
    {
        m_parameters = parameters;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    private ParameterMetadata parameter(int index) throws SQLException
    {
        if (index < 1 || index > m_parameters.size())
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(index));
        }
        return m_parameters.get(index - 1);
    }

    private TypeMetadata type(int index) throws SQLException
    {
        return parameter(index).getTypeMetadata();
    }

    @Override
    public int getParameterCount()
    {
        return m_parameters.size();
    }

    @Override
    public int isNullable(int index) throws SQLException
    {
        Nullable nullable = parameter(index).getNullable();
        return null == nullable ? parameterNullableUnknown : nullable.getIntValue();
    }

    @Override
    public boolean isSigned(int index) throws SQLException
    {
        return type(index).isSigned();
    }

    @Override
    public int getPrecision(int index) throws SQLException
    {
        return (int) Math.min(Integer.MAX_VALUE, TypeUtilities.getColumnSize(type(index), parameter(index).getColumnLength()));
    }

    @Override
    public int getScale(int index) throws SQLException
    {
        return type(index).getScale();
    }

    @Override
    public int getParameterType(int index) throws SQLException
    {
        return type(index).getType();
    }

    @Override
    public String getParameterTypeName(int index) throws SQLException
    {
        String name = type(index).getTypeName();
        return null == name ? TypeUtilities.getTypeName(type(index).getType()) : name;
    }

    @Override
    public String getParameterClassName(int index) throws SQLException
    {
        return SResultSetMetaData.javaClass(type(index).getType()).getName();
    }

    @Override
    public int getParameterMode(int index) throws SQLException
    {
        ParameterType mode = parameter(index).getParameterType();
        if (ParameterType.INPUT == mode)
        {
            return parameterModeIn;
        }
        if (ParameterType.OUTPUT == mode || ParameterType.RETURN_VALUE == mode)
        {
            return parameterModeOut;
        }
        return ParameterType.INPUT_OUTPUT == mode ? parameterModeInOut : parameterModeUnknown;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
