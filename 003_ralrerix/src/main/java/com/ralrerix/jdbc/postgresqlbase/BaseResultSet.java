package com.ralrerix.jdbc.postgresqlbase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * java.sql.ResultSet over rows read whole: each value is handed to its column's accessor when it
 * is asked for, and converted there. Read-only; it can be scrolled.
 */
public class BaseResultSet implements ResultSet {

    /**
     * May be null; getMetaData, getType and getHoldability then use fixed defaults instead of
     * asking it.
     */
    protected final StatementImpl statement;
    protected final ColumnInfo[] columns;
    /**
     * Held as given, not copied. Each entry is one row whose array is indexed by column - 1, so
     * every row needs at least columns.length entries.
     */
    protected final List<byte[][]> rows;
    /**
     * Must not be null, because the constructor reads its message source.
     */
    protected final ErrorFactory errorFactory;
    protected final WarningsHolder warnings;
    /** 0 before the first row, rows.size() + 1 after the last. */
    protected int position;
    protected boolean closed;
    /**
     * Every value() call sets this, so it reflects the last column read through any getter.
     */
    protected boolean wasNull;

    public BaseResultSet(StatementImpl statement, ColumnInfo[] columns, List<byte[][]> rows, ErrorFactory errorFactory) {
        this.statement = statement;
        this.columns = columns;
        this.rows = rows;
        this.errorFactory = errorFactory;
        this.warnings = new WarningsHolder(errorFactory.getMessageSource());
    }

    protected void checkOpen() throws SQLException {
        if (closed)
            throw errorFactory.createException(6008);
    }

    /** The accessor of a column of the current row, holding that row's value. */
    protected DataAccessor value(int column) throws SQLException {
        checkOpen();
        // The column is checked before the position, so a bad index reports 07009 even when no row
        // is current.
        if (column < 1 || column > columns.length)
            throw errorFactory.createException(6013, new String[] {String.valueOf(column)}, "07009");
        // Positions 0 and rows.size() + 1 are valid cursor states but hold no row, so reading
        // there fails with 24000.
        if (position < 1 || position > rows.size())
            throw errorFactory.createException(6015, "24000");
        // Each column has one accessor shared by all rows. It is reloaded on every read, so an
        // accessor returned earlier now holds this row's value.
        DataAccessor a = columns[column - 1].accessor;
        a.setValue(rows.get(position - 1)[column - 1]);
        // This is set before any conversion, so it already describes this read even if the getter
        // then throws.
        wasNull = a.isNull();
        return a;
    }

    public boolean next() throws SQLException {
        checkOpen();
        // Movement stops at rows.size() + 1. With 2 rows, repeated calls go 0, 1, 2, 3 and then
        // stay at 3, returning true, true, false, false.
        if (position <= rows.size())
            position++;
        return position <= rows.size();
    }

    public boolean previous() throws SQLException {
        checkOpen();
        // Movement stops at 0, so further calls before the first row keep returning false.
        if (position > 0)
            position--;
        return position >= 1;
    }

    public boolean absolute(int row) throws SQLException {
        checkOpen();
        // A negative row counts back from the end. With 3 rows, -1 gives 3 and -3 gives 1, while
        // -5 gives -1 and is clamped to 0 (before first). Positive targets past the end clamp to
        // rows.size() + 1.
        int target = row >= 0 ? row : rows.size() + 1 + row;
        position = Math.max(0, Math.min(target, rows.size() + 1));
        return position >= 1 && position <= rows.size();
    }

    public boolean relative(int n) throws SQLException {
        // The clamp keeps absolute() from reading a negative sum as a count from the end. With 3
        // rows, relative(-5) from row 2 lands before the first row, not on row 1.
        return absolute(Math.max(0, position + n));
    }

    public boolean first() throws SQLException {
        return absolute(1);
    }

    public boolean last() throws SQLException {
        // -1 maps to rows.size(). With no rows this lands at 0 and returns false.
        return absolute(-1);
    }

    public void beforeFirst() throws SQLException {
        absolute(0);
    }

    public void afterLast() throws SQLException {
        checkOpen();
        // This sets the position directly rather than going through absolute(). With no rows the
        // position becomes 1, which is still past the end.
        position = rows.size() + 1;
    }

    public boolean isBeforeFirst() throws SQLException {
        // This is false when there are no rows, even though the position starts at 0.
        return position == 0 && !rows.isEmpty();
    }

    public boolean isAfterLast() throws SQLException {
        // This is false when there are no rows, whatever the position.
        return position > rows.size() && !rows.isEmpty();
    }

    public boolean isFirst() throws SQLException {
        return position == 1;
    }

    public boolean isLast() throws SQLException {
        // The position > 0 test keeps an empty set's starting position from counting as the last
        // row.
        return position == rows.size() && position > 0;
    }

    public int getRow() throws SQLException {
        // The result is 0 both before the first row and after the last one.
        return position >= 1 && position <= rows.size() ? position : 0;
    }

    public void close() throws SQLException {
        // Only a flag is set. The rows stay held, and calling this again changes nothing.
        closed = true;
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    public int findColumn(String label) throws SQLException {
        checkOpen();
        for (int i = 0; i < columns.length; i++)
            if (columns[i].name.equalsIgnoreCase(label))
                return i + 1;
        throw errorFactory.createException(6020, new String[] {label}, "42S22");
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // Without a statement the metadata gets option value 0.
        return new DDResultSetMetaDataImpl(columns, statement == null ? 0 : statement.connection.resultSetMetaDataOptions);
    }

    public Statement getStatement() throws SQLException {
        return statement;
    }

    public String getString(int column) throws SQLException {
        return value(column).getString(0, errorFactory);
    }

    public boolean getBoolean(int column) throws SQLException {
        return value(column).getBoolean(errorFactory);
    }

    public byte getByte(int column) throws SQLException {
        // The range is checked after converting to int, so an out-of-range value fails with 22003
        // instead of being cut: 300 fails rather than giving 44.
        int v = getInt(column);
        if (v < Byte.MIN_VALUE || v > Byte.MAX_VALUE)
            throw errorFactory.createException(6012, "22003");
        return (byte) v;
    }

    public short getShort(int column) throws SQLException {
        // The range is checked after converting to int: 40000 fails with 22003 rather than
        // wrapping to -25536.
        int v = getInt(column);
        if (v < Short.MIN_VALUE || v > Short.MAX_VALUE)
            throw errorFactory.createException(6012, "22003");
        return (short) v;
    }

    public int getInt(int column) throws SQLException {
        return value(column).getInt(errorFactory);
    }

    public long getLong(int column) throws SQLException {
        return value(column).getLong(errorFactory);
    }

    public float getFloat(int column) throws SQLException {
        // This is a narrowing cast. Digits beyond float precision are dropped, and magnitudes
        // above Float.MAX_VALUE become infinity.
        return (float) getDouble(column);
    }

    public double getDouble(int column) throws SQLException {
        return value(column).getDouble(errorFactory);
    }

    public BigDecimal getBigDecimal(int column) throws SQLException {
        return value(column).getBigDecimal(errorFactory);
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
        BigDecimal v = getBigDecimal(column);
        // HALF_UP rounding: 2.345 at scale 2 gives 2.35, -2.345 gives -2.35, and a larger scale
        // pads with zeros. A null result stays null.
        return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int column) throws SQLException {
        return value(column).getBytes(errorFactory);
    }

    public Date getDate(int column) throws SQLException {
        return value(column).getDate(null, errorFactory);
    }

    public Date getDate(int column, Calendar cal) throws SQLException {
        return value(column).getDate(cal, errorFactory);
    }

    public Time getTime(int column) throws SQLException {
        return value(column).getTime(null, errorFactory);
    }

    public Time getTime(int column, Calendar cal) throws SQLException {
        return value(column).getTime(cal, errorFactory);
    }

    public Timestamp getTimestamp(int column) throws SQLException {
        return value(column).getTimestamp(null, errorFactory);
    }

    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
        return value(column).getTimestamp(cal, errorFactory);
    }

    public Object getObject(int column) throws SQLException {
        DataAccessor a = value(column);
        // The null check comes first, so the accessor's getObject is only asked for non-null
        // values.
        return a.isNull() ? null : a.getObject(errorFactory);
    }

    public String getString(String label) throws SQLException {
        // Label forms resolve through findColumn on each call, so on a closed set they fail before
        // any value is read.
        return getString(findColumn(label));
    }

    public boolean getBoolean(String label) throws SQLException {
        return getBoolean(findColumn(label));
    }

    public byte getByte(String label) throws SQLException {
        return getByte(findColumn(label));
    }

    public short getShort(String label) throws SQLException {
        return getShort(findColumn(label));
    }

    public int getInt(String label) throws SQLException {
        return getInt(findColumn(label));
    }

    public long getLong(String label) throws SQLException {
        return getLong(findColumn(label));
    }

    public float getFloat(String label) throws SQLException {
        return getFloat(findColumn(label));
    }

    public double getDouble(String label) throws SQLException {
        return getDouble(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label) throws SQLException {
        return getBigDecimal(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label, int scale) throws SQLException {
        return getBigDecimal(findColumn(label), scale);
    }

    public byte[] getBytes(String label) throws SQLException {
        return getBytes(findColumn(label));
    }

    public Date getDate(String label) throws SQLException {
        return getDate(findColumn(label));
    }

    public Date getDate(String label, Calendar cal) throws SQLException {
        return getDate(findColumn(label), cal);
    }

    public Time getTime(String label) throws SQLException {
        return getTime(findColumn(label));
    }

    public Time getTime(String label, Calendar cal) throws SQLException {
        return getTime(findColumn(label), cal);
    }

    public Timestamp getTimestamp(String label) throws SQLException {
        return getTimestamp(findColumn(label));
    }

    public Timestamp getTimestamp(String label, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(label), cal);
    }

    public Object getObject(String label) throws SQLException {
        return getObject(findColumn(label));
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        // Reading warnings requires an open set, while clearing them below does not.
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        warnings.clearWarnings();
    }

    public int getType() throws SQLException {
        // Without a statement this reports scroll-insensitive, matching the moves this class
        // allows.
        return statement == null ? TYPE_SCROLL_INSENSITIVE : statement.getResultSetType();
    }

    public int getConcurrency() throws SQLException {
        // Every update method throws, so the set is read-only.
        return CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException {
        return statement == null ? HOLD_CURSORS_OVER_COMMIT : statement.getResultSetHoldability();
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * Ignored, because all rows are already in the list and nothing is left to fetch.
     */
    public void setFetchDirection(int direction) throws SQLException {
    }

    public int getFetchSize() throws SQLException {
        // 0 is reported as the fetch size because the rows are read whole and nothing is fetched
        // in steps.
        return 0;
    }

    public void setFetchSize(int rows) throws SQLException {
    }

    public String getCursorName() throws SQLException {
        throw unsupported("ResultSet.getCursorName");
    }

    /**
     * This returns rather than throws, so callers write throw unsupported(...) and each method
     * visibly ends there.
     */
    protected SQLException unsupported(String method) {
        return errorFactory.createException(6003, new String[] {method});
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only types this object already is succeed; no inner object is unwrapped.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errorFactory.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public java.io.InputStream getAsciiStream(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getAsciiStream");
    }

    public java.io.InputStream getUnicodeStream(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getUnicodeStream");
    }

    public java.io.InputStream getBinaryStream(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getBinaryStream");
    }

    public java.io.InputStream getAsciiStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getAsciiStream");
    }

    public java.io.InputStream getUnicodeStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getUnicodeStream");
    }

    public java.io.InputStream getBinaryStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getBinaryStream");
    }

    public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getCharacterStream");
    }

    public java.io.Reader getCharacterStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getCharacterStream");
    }

    public boolean rowUpdated() throws java.sql.SQLException {
        throw unsupported("ResultSet.rowUpdated");
    }

    public boolean rowInserted() throws java.sql.SQLException {
        throw unsupported("ResultSet.rowInserted");
    }

    public boolean rowDeleted() throws java.sql.SQLException {
        throw unsupported("ResultSet.rowDeleted");
    }

    public void updateNull(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNull");
    }

    public void updateBoolean(int a0, boolean a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBoolean");
    }

    public void updateByte(int a0, byte a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateByte");
    }

    public void updateShort(int a0, short a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateShort");
    }

    public void updateInt(int a0, int a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateInt");
    }

    public void updateLong(int a0, long a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateLong");
    }

    public void updateFloat(int a0, float a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateFloat");
    }

    public void updateDouble(int a0, double a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateDouble");
    }

    public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBigDecimal");
    }

    public void updateString(int a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateString");
    }

    public void updateBytes(int a0, byte[] a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBytes");
    }

    public void updateDate(int a0, java.sql.Date a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateDate");
    }

    public void updateTime(int a0, java.sql.Time a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateTime");
    }

    public void updateTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateTimestamp");
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateObject(int a0, java.lang.Object a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateObject");
    }

    public void updateObject(int a0, java.lang.Object a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateObject");
    }

    public void updateNull(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNull");
    }

    public void updateBoolean(java.lang.String a0, boolean a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBoolean");
    }

    public void updateByte(java.lang.String a0, byte a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateByte");
    }

    public void updateShort(java.lang.String a0, short a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateShort");
    }

    public void updateInt(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateInt");
    }

    public void updateLong(java.lang.String a0, long a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateLong");
    }

    public void updateFloat(java.lang.String a0, float a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateFloat");
    }

    public void updateDouble(java.lang.String a0, double a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateDouble");
    }

    public void updateBigDecimal(java.lang.String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBigDecimal");
    }

    public void updateString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateString");
    }

    public void updateBytes(java.lang.String a0, byte[] a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBytes");
    }

    public void updateDate(java.lang.String a0, java.sql.Date a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateDate");
    }

    public void updateTime(java.lang.String a0, java.sql.Time a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateTime");
    }

    public void updateTimestamp(java.lang.String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateTimestamp");
    }

    public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateObject(java.lang.String a0, java.lang.Object a1, int a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateObject");
    }

    public void updateObject(java.lang.String a0, java.lang.Object a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateObject");
    }

    public void insertRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.insertRow");
    }

    public void updateRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.updateRow");
    }

    public void deleteRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.deleteRow");
    }

    public void refreshRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.refreshRow");
    }

    public void cancelRowUpdates() throws java.sql.SQLException {
        throw unsupported("ResultSet.cancelRowUpdates");
    }

    public void moveToInsertRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.moveToInsertRow");
    }

    public void moveToCurrentRow() throws java.sql.SQLException {
        throw unsupported("ResultSet.moveToCurrentRow");
    }

    public java.lang.Object getObject(int a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.getObject");
    }

    public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getRef");
    }

    public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getBlob");
    }

    public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getClob");
    }

    public java.sql.Array getArray(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getArray");
    }

    public java.lang.Object getObject(java.lang.String a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.getObject");
    }

    public java.sql.Ref getRef(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getRef");
    }

    public java.sql.Blob getBlob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getBlob");
    }

    public java.sql.Clob getClob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getClob");
    }

    public java.sql.Array getArray(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getArray");
    }

    public java.net.URL getURL(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getURL");
    }

    public java.net.URL getURL(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getURL");
    }

    public void updateRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateRef");
    }

    public void updateRef(java.lang.String a0, java.sql.Ref a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateRef");
    }

    public void updateBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateBlob(java.lang.String a0, java.sql.Blob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateClob(java.lang.String a0, java.sql.Clob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateArray");
    }

    public void updateArray(java.lang.String a0, java.sql.Array a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateArray");
    }

    public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getRowId");
    }

    public java.sql.RowId getRowId(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getRowId");
    }

    public void updateRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateRowId");
    }

    public void updateRowId(java.lang.String a0, java.sql.RowId a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateRowId");
    }

    public void updateNString(int a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNString");
    }

    public void updateNString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNString");
    }

    public void updateNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public void updateNClob(java.lang.String a0, java.sql.NClob a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNClob");
    }

    public java.sql.NClob getNClob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNClob");
    }

    public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getSQLXML");
    }

    public java.sql.SQLXML getSQLXML(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getSQLXML");
    }

    public void updateSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateSQLXML");
    }

    public void updateSQLXML(java.lang.String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateSQLXML");
    }

    public java.lang.String getNString(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNString");
    }

    public java.lang.String getNString(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNString");
    }

    public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNCharacterStream");
    }

    public java.io.Reader getNCharacterStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("ResultSet.getNCharacterStream");
    }

    public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNCharacterStream");
    }

    public void updateNCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNCharacterStream");
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateBlob(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public void updateNClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public void updateNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNCharacterStream");
    }

    public void updateNCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNCharacterStream");
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateCharacterStream");
    }

    public void updateBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateBlob(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateBlob");
    }

    public void updateClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateClob");
    }

    public void updateNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public void updateNClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.updateNClob");
    }

    public <T> T getObject(int a0, java.lang.Class<T> a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.getObject");
    }

    public <T> T getObject(java.lang.String a0, java.lang.Class<T> a1) throws java.sql.SQLException {
        throw unsupported("ResultSet.getObject");
    }
}
