// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.Nullable;
import sdk.dsi.dataengine.utilities.Searchable;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.dsi.dataengine.utilities.Updatable;
import sdk.exceptions.ExceptionConverter;
import sdk.exceptions.JDBCMessageKey;
import sdk.support.ILogger;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ExceptionType;

/** Stand-in (driver SDK): JDBC result set metadata read from the DSI columns. */
public abstract class SResultSetMetaData implements ResultSetMetaData
{
    protected final List<? extends IColumn> m_columns;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;

    protected SResultSetMetaData(List<? extends IColumn> columns, ILogger logger, IWarningListener warningListener)
    {
        m_columns = columns;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    protected IColumn column(int column) throws SQLException
    {
        if (column < 1 || column > m_columns.size())
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_COLUMN_INDEX, m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(column));
        }
        return m_columns.get(column - 1);
    }

    private TypeMetadata type(int column) throws SQLException
    {
        return column(column).getTypeMetadata();
    }

    @Override
    public int getColumnCount()
    {
        return m_columns.size();
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException
    {
        return column(column).isAutoUnique();
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException
    {
        return column(column).isCaseSensitive();
    }

    @Override
    public boolean isSearchable(int column) throws SQLException
    {
        return Searchable.PREDICATE_NONE != column(column).getSearchable();
    }

    @Override
    public boolean isCurrency(int column) throws SQLException
    {
        return type(column).isCurrency();
    }

    @Override
    public int isNullable(int column) throws SQLException
    {
        Nullable nullable = column(column).getNullable();
        return null == nullable ? columnNullableUnknown : nullable.getIntValue();
    }

    @Override
    public boolean isSigned(int column) throws SQLException
    {
        return type(column).isSigned();
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException
    {
        try
        {
            return (int) Math.min(Integer.MAX_VALUE, column(column).getDisplaySize());
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public String getColumnLabel(int column) throws SQLException
    {
        IColumn c = column(column);
        return null == c.getLabel() ? c.getName() : c.getLabel();
    }

    @Override
    public String getColumnName(int column) throws SQLException
    {
        return column(column).getName();
    }

    @Override
    public String getSchemaName(int column) throws SQLException
    {
        return null == column(column).getSchemaName() ? "" : column(column).getSchemaName();
    }

    @Override
    public int getPrecision(int column) throws SQLException
    {
        IColumn c = column(column);
        return (int) Math.min(Integer.MAX_VALUE, TypeUtilities.getColumnSize(c.getTypeMetadata(), c.getColumnLength()));
    }

    @Override
    public int getScale(int column) throws SQLException
    {
        return type(column).getScale();
    }

    @Override
    public String getTableName(int column) throws SQLException
    {
        return null == column(column).getTableName() ? "" : column(column).getTableName();
    }

    @Override
    public String getCatalogName(int column) throws SQLException
    {
        return null == column(column).getCatalogName() ? "" : column(column).getCatalogName();
    }

    @Override
    public int getColumnType(int column) throws SQLException
    {
        return type(column).getType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException
    {
        String name = type(column).getTypeName();
        return null == name ? TypeUtilities.getTypeName(type(column).getType()) : name;
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException
    {
        return Updatable.READ_ONLY == column(column).getUpdatable();
    }

    @Override
    public boolean isWritable(int column) throws SQLException
    {
        return Updatable.READ_ONLY != column(column).getUpdatable();
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return column(column).isDefinitelyWritable();
    }

    @Override
    public String getColumnClassName(int column) throws SQLException
    {
        return javaClass(type(column).getType()).getName();
    }

    /** The Java class a value of an SQL type is handed on as. */
    static Class<?> javaClass(int sqlType)
    {
        if (TypeUtilities.isCharacterType(sqlType))
        {
            return String.class;
        }
        if (TypeUtilities.isBinaryType(sqlType))
        {
            return byte[].class;
        }
        switch (sqlType)
        {
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                return Boolean.class;
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
                return Integer.class;
            case java.sql.Types.INTEGER:
            case java.sql.Types.BIGINT:
                return Long.class;
            case java.sql.Types.REAL:
                return Float.class;
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                return Double.class;
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return java.math.BigDecimal.class;
            case java.sql.Types.DATE:
                return java.sql.Date.class;
            case java.sql.Types.TIME:
                return java.sql.Time.class;
            case java.sql.Types.TIMESTAMP:
                return java.sql.Timestamp.class;
            case java.sql.Types.ARRAY:
                return java.sql.Array.class;
            default:
                return Object.class;
        }
    }
}
