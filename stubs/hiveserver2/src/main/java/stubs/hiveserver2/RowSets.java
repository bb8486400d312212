// Part of the HiveServer2 stand-in (stubs/hiveserver2).
package stubs.hiveserver2;

import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hive.service.rpc.thrift.TBinaryColumn;
import org.apache.hive.service.rpc.thrift.TBoolColumn;
import org.apache.hive.service.rpc.thrift.TBoolValue;
import org.apache.hive.service.rpc.thrift.TByteColumn;
import org.apache.hive.service.rpc.thrift.TByteValue;
import org.apache.hive.service.rpc.thrift.TCLIServiceConstants;
import org.apache.hive.service.rpc.thrift.TColumn;
import org.apache.hive.service.rpc.thrift.TColumnDesc;
import org.apache.hive.service.rpc.thrift.TColumnValue;
import org.apache.hive.service.rpc.thrift.TDoubleColumn;
import org.apache.hive.service.rpc.thrift.TDoubleValue;
import org.apache.hive.service.rpc.thrift.TI16Column;
import org.apache.hive.service.rpc.thrift.TI16Value;
import org.apache.hive.service.rpc.thrift.TI32Column;
import org.apache.hive.service.rpc.thrift.TI32Value;
import org.apache.hive.service.rpc.thrift.TI64Column;
import org.apache.hive.service.rpc.thrift.TI64Value;
import org.apache.hive.service.rpc.thrift.TPrimitiveTypeEntry;
import org.apache.hive.service.rpc.thrift.TRow;
import org.apache.hive.service.rpc.thrift.TRowSet;
import org.apache.hive.service.rpc.thrift.TStringColumn;
import org.apache.hive.service.rpc.thrift.TStringValue;
import org.apache.hive.service.rpc.thrift.TTableSchema;
import org.apache.hive.service.rpc.thrift.TTypeDesc;
import org.apache.hive.service.rpc.thrift.TTypeEntry;
import org.apache.hive.service.rpc.thrift.TTypeId;
import org.apache.hive.service.rpc.thrift.TTypeQualifierValue;
import org.apache.hive.service.rpc.thrift.TTypeQualifiers;

/**
 * Part of the HiveServer2 stand-in: the Hive types of H2's columns, and rows of a JDBC result set as
 * a TRowSet, by columns from protocol V6 on and by rows below, values in the member that the Hive
 * type takes (dates, timestamps, decimals and character types as text).
 */
final class RowSets {

    /** Longest VARCHAR that Hive has; a longer one is a STRING. */
    private static final int MAX_VARCHAR = 65535;

    private RowSets() {
    }

    static TTypeId hiveType(int jdbcType, int precision) {
        switch (jdbcType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return TTypeId.BOOLEAN_TYPE;
            case Types.TINYINT:
                return TTypeId.TINYINT_TYPE;
            case Types.SMALLINT:
                return TTypeId.SMALLINT_TYPE;
            case Types.INTEGER:
                return TTypeId.INT_TYPE;
            case Types.BIGINT:
                return TTypeId.BIGINT_TYPE;
            case Types.REAL:
                return TTypeId.FLOAT_TYPE;
            case Types.FLOAT:
            case Types.DOUBLE:
                return TTypeId.DOUBLE_TYPE;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return TTypeId.DECIMAL_TYPE;
            case Types.CHAR:
                return TTypeId.CHAR_TYPE;
            case Types.VARCHAR:
                return precision > 0 && precision <= MAX_VARCHAR ? TTypeId.VARCHAR_TYPE : TTypeId.STRING_TYPE;
            case Types.DATE:
                return TTypeId.DATE_TYPE;
            case Types.TIMESTAMP:
                return TTypeId.TIMESTAMP_TYPE;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return TTypeId.BINARY_TYPE;
            case Types.NULL:
                return TTypeId.NULL_TYPE;
            default:
                return TTypeId.STRING_TYPE;
        }
    }

    /** The name of a Hive type as GetColumns gives it, e.g. "VARCHAR". */
    static String typeName(TTypeId type) {
        return TCLIServiceConstants.TYPE_NAMES.get(type);
    }

    /** The name of a Hive type as DESCRIBE gives it, with its qualifiers, e.g. "varchar(20)" or "decimal(10,2)". */
    static String qualifiedTypeName(TTypeId type, int precision, int scale) {
        String name = typeName(type).toLowerCase();
        switch (type) {
            case CHAR_TYPE:
            case VARCHAR_TYPE:
                return name + "(" + precision + ")";
            case DECIMAL_TYPE:
                return name + "(" + precision + "," + scale + ")";
            default:
                return name;
        }
    }

    static TTableSchema schema(ResultSetMetaData md) throws SQLException {
        TTableSchema schema = new TTableSchema(new ArrayList<TColumnDesc>());
        for (int i = 1; i <= md.getColumnCount(); i++) {
            TTypeId type = hiveType(md.getColumnType(i), md.getPrecision(i));
            TPrimitiveTypeEntry entry = new TPrimitiveTypeEntry(type);
            Map<String, TTypeQualifierValue> qualifiers = new HashMap<String, TTypeQualifierValue>();
            if (type == TTypeId.CHAR_TYPE || type == TTypeId.VARCHAR_TYPE) {
                qualifiers.put(TCLIServiceConstants.CHARACTER_MAXIMUM_LENGTH, TTypeQualifierValue.i32Value(md.getPrecision(i)));
            } else if (type == TTypeId.DECIMAL_TYPE) {
                qualifiers.put(TCLIServiceConstants.PRECISION, TTypeQualifierValue.i32Value(md.getPrecision(i)));
                qualifiers.put(TCLIServiceConstants.SCALE, TTypeQualifierValue.i32Value(md.getScale(i)));
            }
            if (!qualifiers.isEmpty()) {
                entry.setTypeQualifiers(new TTypeQualifiers(qualifiers));
            }
            TTypeDesc desc = new TTypeDesc(new ArrayList<TTypeEntry>());
            desc.addToTypes(TTypeEntry.primitiveEntry(entry));
            schema.addToColumns(new TColumnDesc(md.getColumnLabel(i), desc, i));
        }
        return schema;
    }

    /**
     * Reads up to maxRows rows of rs from where it stands (onRow: rs is already on an unread row) and
     * leaves rs on the next unread row, if any; returns whether one is left.
     */
    static boolean fetch(ResultSet rs, boolean onRow, TTableSchema schema, long maxRows, List<Object[]> into) throws SQLException {
        int n = schema.getColumnsSize();
        boolean more = onRow;
        while (more && into.size() < maxRows) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                row[i] = value(rs, i + 1, schema.getColumns().get(i).getTypeDesc().getTypes().get(0).getPrimitiveEntry().getType());
            }
            into.add(row);
            more = rs.next();
        }
        return more;
    }

    private static Object value(ResultSet rs, int i, TTypeId type) throws SQLException {
        Object value;
        switch (type) {
            case BOOLEAN_TYPE:
                value = rs.getBoolean(i);
                break;
            case TINYINT_TYPE:
                value = rs.getByte(i);
                break;
            case SMALLINT_TYPE:
                value = rs.getShort(i);
                break;
            case INT_TYPE:
                value = rs.getInt(i);
                break;
            case BIGINT_TYPE:
                value = rs.getLong(i);
                break;
            case FLOAT_TYPE:
            case DOUBLE_TYPE:
                value = rs.getDouble(i);
                break;
            case BINARY_TYPE:
                value = rs.getBytes(i);
                break;
            case DECIMAL_TYPE:
                value = rs.getBigDecimal(i) == null ? null : rs.getBigDecimal(i).toPlainString();
                break;
            case TIMESTAMP_TYPE:
                LocalDateTime time = rs.getObject(i, LocalDateTime.class);
                // Hive writes no fraction for whole seconds
                value = time == null ? null : Timestamp.valueOf(time).toString().replaceFirst("\\.0$", "");
                break;
            default:
                value = rs.getString(i);
        }
        return rs.wasNull() ? null : value;
    }

    static TRowSet rowSet(TTableSchema schema, List<Object[]> rows, long startRow, boolean columnar) {
        TRowSet set = new TRowSet(startRow, new ArrayList<TRow>());
        int n = schema.getColumnsSize();
        if (!columnar) {
            for (Object[] row : rows) {
                TRow out = new TRow(new ArrayList<TColumnValue>());
                for (int i = 0; i < n; i++) {
                    out.addToColVals(cell(type(schema, i), row[i]));
                }
                set.addToRows(out);
            }
            return set;
        }
        set.setColumns(new ArrayList<TColumn>());
        for (int i = 0; i < n; i++) {
            List<Object> values = new ArrayList<Object>();
            byte[] nulls = new byte[(rows.size() + 7) / 8];
            for (int r = 0; r < rows.size(); r++) {
                values.add(rows.get(r)[i]);
                if (rows.get(r)[i] == null) {
                    nulls[r / 8] |= 1 << (r % 8);
                }
            }
            set.addToColumns(column(type(schema, i), values, ByteBuffer.wrap(nulls)));
        }
        return set;
    }

    private static TTypeId type(TTableSchema schema, int i) {
        return schema.getColumns().get(i).getTypeDesc().getTypes().get(0).getPrimitiveEntry().getType();
    }

    /** A null's place holds the type's zero, as the bitmap tells it apart. */
    @SuppressWarnings("unchecked")
    private static TColumn column(TTypeId type, List<Object> values, ByteBuffer nulls) {
        List<?> list = values;
        switch (type) {
            case BOOLEAN_TYPE:
                values.replaceAll(v -> v == null ? Boolean.FALSE : v);
                return TColumn.boolVal(new TBoolColumn((List<Boolean>) list, nulls));
            case TINYINT_TYPE:
                values.replaceAll(v -> v == null ? (byte) 0 : v);
                return TColumn.byteVal(new TByteColumn((List<Byte>) list, nulls));
            case SMALLINT_TYPE:
                values.replaceAll(v -> v == null ? (short) 0 : v);
                return TColumn.i16Val(new TI16Column((List<Short>) list, nulls));
            case INT_TYPE:
                values.replaceAll(v -> v == null ? 0 : v);
                return TColumn.i32Val(new TI32Column((List<Integer>) list, nulls));
            case BIGINT_TYPE:
                values.replaceAll(v -> v == null ? 0L : v);
                return TColumn.i64Val(new TI64Column((List<Long>) list, nulls));
            case FLOAT_TYPE:
            case DOUBLE_TYPE:
                values.replaceAll(v -> v == null ? 0d : v);
                return TColumn.doubleVal(new TDoubleColumn((List<Double>) list, nulls));
            case BINARY_TYPE:
                values.replaceAll(v -> ByteBuffer.wrap(v == null ? new byte[0] : (byte[]) v));
                return TColumn.binaryVal(new TBinaryColumn((List<ByteBuffer>) list, nulls));
            default:
                values.replaceAll(v -> v == null ? "" : v);
                return TColumn.stringVal(new TStringColumn((List<String>) list, nulls));
        }
    }

    /** A null is the type's value with nothing set. */
    private static TColumnValue cell(TTypeId type, Object v) {
        switch (type) {
            case BOOLEAN_TYPE:
                TBoolValue b = new TBoolValue();
                if (v != null) b.setValue((Boolean) v);
                return TColumnValue.boolVal(b);
            case TINYINT_TYPE:
                TByteValue t = new TByteValue();
                if (v != null) t.setValue((Byte) v);
                return TColumnValue.byteVal(t);
            case SMALLINT_TYPE:
                TI16Value s = new TI16Value();
                if (v != null) s.setValue((Short) v);
                return TColumnValue.i16Val(s);
            case INT_TYPE:
                TI32Value i = new TI32Value();
                if (v != null) i.setValue((Integer) v);
                return TColumnValue.i32Val(i);
            case BIGINT_TYPE:
                TI64Value l = new TI64Value();
                if (v != null) l.setValue((Long) v);
                return TColumnValue.i64Val(l);
            case FLOAT_TYPE:
            case DOUBLE_TYPE:
                TDoubleValue d = new TDoubleValue();
                if (v != null) d.setValue((Double) v);
                return TColumnValue.doubleVal(d);
            default:
                TStringValue text = new TStringValue();
                if (v != null) text.setValue(v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : (String) v);
                return TColumnValue.stringVal(text);
        }
    }
}
