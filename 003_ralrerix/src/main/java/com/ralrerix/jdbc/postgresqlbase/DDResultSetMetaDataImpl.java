package com.ralrerix.jdbc.postgresqlbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * java.sql.ResultSetMetaData from the column descriptions of a result.
 */
public class DDResultSetMetaDataImpl implements ResultSetMetaData {

    public final ColumnList columns;
    /** The connection's resultSetMetaDataOptions bit mask. */
    final int options;

    public DDResultSetMetaDataImpl(ColumnInfo[] columns, int options) {
        this.columns = new ColumnList(columns);
        this.options = options;
    }

    /**
     * Maps a 1-based JDBC index to the array. An index of 0, or one past the count, throws
     * SQLState 07009.
     */
    private ColumnInfo col(int column) throws SQLException {
        if (column < 1 || column > columns.columns.length)
            throw new SQLException("Column index out of range: " + column, "07009");
        return columns.columns[column - 1];
    }

    public int getColumnCount() {
        return columns.columns.length;
    }

    public String getColumnName(int column) throws SQLException {
        return col(column).name;
    }

    public String getColumnLabel(int column) throws SQLException {
        // There is no separate alias, so the label is always the column name.
        return col(column).name;
    }

    public int getColumnType(int column) throws SQLException {
        return col(column).sqlType;
    }

    public String getColumnTypeName(int column) throws SQLException {
        return col(column).typeName;
    }

    public int getPrecision(int column) throws SQLException {
        return col(column).precision;
    }

    public int getScale(int column) throws SQLException {
        return col(column).scale;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return col(column).displaySize;
    }

    public boolean isSigned(int column) throws SQLException {
        return col(column).signed;
    }

    public boolean isSearchable(int column) throws SQLException {
        // Any nonzero searchability counts as searchable.
        return col(column).searchability != 0;
    }

    public int isNullable(int column) throws SQLException {
        // Every index answers columnNullableUnknown, even one outside the column range.
        return columnNullableUnknown;
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        // Only the character types are case-sensitive. All other types, including binary ones,
        // answer false.
        int t = col(column).sqlType;
        return t == java.sql.Types.CHAR || t == java.sql.Types.VARCHAR || t == java.sql.Types.LONGVARCHAR;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    public boolean isReadOnly(int column) throws SQLException {
        // PostgreSQL sends table OID 0 for a field that is not a plain table column, so such a
        // column counts as read-only.
        return col(column).tableOid == 0;
    }

    public boolean isWritable(int column) throws SQLException {
        return !isReadOnly(column);
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    public String getSchemaName(int column) throws SQLException {
        return "";
    }

    public String getTableName(int column) throws SQLException {
        return "";
    }

    public String getCatalogName(int column) throws SQLException {
        return "";
    }

    public String getColumnClassName(int column) throws SQLException {
        // Types not listed here, CHAR and VARCHAR among them, report java.lang.String. Binary
        // types report "[B", the class name of byte[].
        switch (col(column).sqlType) {
        case java.sql.Types.BOOLEAN:
        case java.sql.Types.BIT:
            return "java.lang.Boolean";
        case java.sql.Types.SMALLINT:
        case java.sql.Types.INTEGER:
            return "java.lang.Integer";
        case java.sql.Types.BIGINT:
            return "java.lang.Long";
        case java.sql.Types.REAL:
            return "java.lang.Float";
        case java.sql.Types.DOUBLE:
            return "java.lang.Double";
        case java.sql.Types.NUMERIC:
            return "java.math.BigDecimal";
        case java.sql.Types.DATE:
            return "java.sql.Date";
        case java.sql.Types.TIME:
            return "java.sql.Time";
        case java.sql.Types.TIMESTAMP:
            return "java.sql.Timestamp";
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            return "[B";
        default:
            return "java.lang.String";
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only unwraps to types this object itself is. Nothing sits underneath it.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
