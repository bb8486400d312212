package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.oraclebase.ColumnMeta;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.oraclebase.QueryResult;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

/**
 * The result sets of the driver's statements (the base's QueryResult): the columns and rows of a
 * call, read forward, fetched from the protocol statement as they are reached (or given whole, for
 * metadata: a row may hold more values than the columns, or fewer, then null). A getter reads the
 * current row's value as the type it returns; read-only. Made as proxies, like the statement the
 * connection makes for its own use.
 */
public class BaseResultSet implements InvocationHandler {
    private static String footprint = "$Revision: #1 $";

    private final BasePreparedStatement statement;
    private final ColumnList columns;
    private final BaseImplStatement source;
    private final ErrorFactory errors;
    private List<Object[]> rows;
    /**
     * Position in the rows at hand, not the row number. -1 before the first next, then reset to 0
     * by each new fetch.
     */
    private int index = -1;
    /** The number of the current row, 0 when there is none. */
    private int row;
    private int fetchSize;
    private boolean closed, ended, wasNull;

    BaseResultSet(BasePreparedStatement statement, ColumnList columns, List<Object[]> rows, BaseImplStatement source) {
        this.statement = statement;
        this.columns = columns;
        this.rows = rows;
        this.source = source;
        this.errors = statement.errors();
        // Copied once, so later changes on the statement do not reach this result set.
        this.fetchSize = statement.fetchSize;
    }

    /** A result set of the statement over the columns: the rows given, then those the source fetches (none when null). */
    static ResultSet create(BasePreparedStatement statement, ColumnList columns, List<Object[]> rows, BaseImplStatement source) {
        // Only QueryResult is implemented. Calls dispatch by method name in invoke, so every
        // overload of a name lands in the same case.
        return (ResultSet) Proxy.newProxyInstance(BaseResultSet.class.getClassLoader(), new Class<?>[] {QueryResult.class},
                new BaseResultSet(statement, columns, rows, source));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        switch (name) {
        case "next":
            return next();
        case "close":
            // Only sets the flag. The protocol statement stays open until the statement closes.
            closed = true;
            return null;
        case "isClosed":
            return closed;
        case "wasNull":
            return wasNull;
        case "getMetaData":
            return Proxy.newProxyInstance(BaseResultSet.class.getClassLoader(), new Class<?>[] {ResultSetMetaData.class},
                    (p, m, a) -> describe(m.getName(), a != null && a[0] instanceof Integer ? (Integer) a[0] : 0));
        case "findColumn":
            return column(args[0]);
        case "getStatement":
            return statement;
        case "getRow":
            return row;
        case "getWarnings":
        case "clearWarnings":
            return null;
        case "getType":
            return ResultSet.TYPE_FORWARD_ONLY;
        case "getConcurrency":
            return ResultSet.CONCUR_READ_ONLY;
        case "getHoldability":
            return statement.getResultSetHoldability();
        case "getFetchDirection":
            return ResultSet.FETCH_FORWARD;
        case "getFetchSize":
            return fetchSize;
        case "setFetchSize":
            fetchSize = (Integer) args[0];
            return null;
        case "isWrapperFor":
            return WrapperSupport.isWrapperFor((Class<?>) args[0], proxy);
        case "unwrap":
            return WrapperSupport.unwrap((Class<?>) args[0], proxy);
        case "hashCode":
            return System.identityHashCode(proxy);
        case "equals":
            return proxy == args[0];
        case "toString":
            return "ResultSet of " + columns.size() + " columns";
        }
        // Any other getter called with a column number or label is a typed read. Its return type
        // picks the conversion, unless a Class is given as second argument. Other methods report
        // 6137.
        if (name.startsWith("get") && args != null && (args[0] instanceof Integer || args[0] instanceof String))
            return get(column(args[0]), args.length == 2 && args[1] instanceof Class ? (Class<?>) args[1] : method.getReturnType());
        throw errors.create(6137, new String[] {"ResultSet." + name});
    }

    private void checkOpen() throws SQLException {
        if (closed)
            throw errors.create(6008, "HY010");
    }

    /** The next row, fetched when the rows at hand are read; none past the statement's row limit. */
    private boolean next() throws SQLException {
        checkOpen();
        // Once ended, nothing more is fetched or advanced. With fetch size 0, rows come 1000 at a
        // time: after the 1000th row index reaches 1000, and a fresh batch replaces the rows with
        // index back at 0.
        if (!ended && ++index >= rows.size() && source != null) {
            rows = source.fetch(fetchSize > 0 ? fetchSize : BaseImplStatement.FETCH_SIZE);
            index = 0;
        }
        // Ends on an empty batch or at the row limit. With maxRows 5, the sixth next sees row 5
        // and ends. Row then reads 0, so getters fail.
        ended = ended || index >= rows.size() || (statement.maxRows > 0 && row == statement.maxRows);
        row = ended ? 0 : row + 1;
        return !ended;
    }

    /** The number of a column given by number or label. */
    private int column(Object column) throws SQLException {
        // Numbers run 1 to the column count. Labels match without regard to case, and the first
        // match wins.
        if (column instanceof Integer) {
            if ((Integer) column < 1 || (Integer) column > columns.size())
                throw errors.create(6013, new String[] {column.toString()}, "07009");
            return (Integer) column;
        }
        for (int i = 1; i <= columns.size(); i++)
            if (columns.get(i).label.equalsIgnoreCase((String) column))
                return i;
        throw errors.create(6020, new String[] {(String) column}, "42S22");
    }

    /** The current row's value of the column as the type: null as null, or as 0 / false for a primitive. */
    private Object get(int column, Class<?> type) throws SQLException {
        checkOpen();
        if (row == 0)
            throw errors.create(6015, "24000");
        Object[] values = rows.get(index);
        // A row shorter than the columns reads null for the missing ones.
        Object v = column <= values.length ? values[column - 1] : null;
        wasNull = v == null;
        // No conversion happens when the value already has the type, or is null and the type is
        // not primitive.
        if (type == Object.class || type.isInstance(v) || (v == null && !type.isPrimitive()))
            return v;
        try {
            if (v == null)
                v = type == boolean.class ? Boolean.FALSE : BigDecimal.ZERO;
            String text = v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString().trim();
            if (type == String.class)
                return text;
            if (type == boolean.class || type == Boolean.class)
                return v instanceof Number ? ((Number) v).doubleValue() != 0 : text.equalsIgnoreCase("true") || text.equals("1");
            if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
                // Goes through BigDecimal, so "12.7" read as int gives 12. Text that is not a
                // number throws NumberFormatException, which the catch below takes.
                BigDecimal n = v instanceof Boolean ? ((Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(text);
                if (type == int.class || type == Integer.class)
                    return n.intValue();
                if (type == long.class || type == Long.class)
                    return n.longValue();
                if (type == double.class || type == Double.class)
                    return n.doubleValue();
                if (type == float.class || type == Float.class)
                    return n.floatValue();
                if (type == short.class || type == Short.class)
                    return n.shortValue();
                if (type == byte.class || type == Byte.class)
                    return n.byteValue();
                if (type == BigDecimal.class)
                    return n;
            }
            if (type == Timestamp.class)
                return v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : Timestamp.valueOf(text);
            if (type == Date.class)
                return v instanceof java.util.Date ? new Date(((java.util.Date) v).getTime()) : Date.valueOf(text.split(" ")[0]);
            if (type == Time.class)
                return v instanceof java.util.Date ? new Time(((java.util.Date) v).getTime()) : Time.valueOf(text);
            if (type == byte[].class)
                return text.getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not a value of the type
        }
        // Reached when a conversion fails, or when the requested type has no branch above.
        throw errors.create(6011, "22018");
    }

    /** ResultSetMetaData of the columns. */
    private Object describe(String method, int column) throws SQLException {
        if (method.equals("getColumnCount"))
            return columns.size();
        // The number is checked here, so a column outside 1 to the count fails.
        ColumnMeta c = columns.get(column(column));
        switch (method) {
        case "getColumnName":
            return c.columnName;
        case "getColumnLabel":
            return c.label;
        case "getColumnType":
            return c.sqlType;
        case "getColumnTypeName":
            // JDBCType.valueOf throws for a type code it does not know.
            return JDBCType.valueOf(c.sqlType).getName();
        case "getPrecision":
        case "getColumnDisplaySize":
            return c.precision;
        case "getScale":
            // Scale is always 0, while precision and display size share one value.
            return 0;
        case "isNullable":
            return c.nullability;
        case "isSigned":
            return c.signed;
        case "isCaseSensitive":
            return c.caseSensitive;
        case "isAutoIncrement":
            return c.autoIncrement;
        case "isReadOnly":
            return true;
        case "getTableName":
        case "getSchemaName":
        case "getCatalogName":
            return "";
        }
        throw errors.create(6137, new String[] {"ResultSetMetaData." + method});
    }
}
