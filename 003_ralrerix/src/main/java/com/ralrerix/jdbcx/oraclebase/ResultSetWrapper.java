package com.ralrerix.jdbcx.oraclebase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A result set of a statement handed out by a pooled connection's handle: it reports that
 * statement as its own.
 */
public class ResultSetWrapper implements ResultSet {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Reported by getStatement and otherwise never called here. StatementWrapper.wrap passes
	 * itself, so this is the handle-side statement, not the driver's.
	 */
	protected final Statement statement;
	/**
	 * Receives every call except getStatement. The wrapper keeps no cursor, column or warning
	 * state of its own, so all of that lives in this object and is shared with anyone else holding
	 * it.
	 */
	protected final ResultSet resultSet;

	/**
	 * Neither argument is checked. A null resultSet makes every method but getStatement throw
	 * NullPointerException, which is why StatementWrapper.wrap returns null instead of wrapping
	 * null.
	 */
	public ResultSetWrapper(Statement statement, ResultSet resultSet) {
		this.statement = statement;
		this.resultSet = resultSet;
	}

	/**
	 * Returns the stored statement rather than resultSet.getStatement(), which is the reason the
	 * class exists. Code that goes from a result set to its statement and then calls getConnection
	 * reaches the pooled handle, not the physical connection. Delegating here would break that.
	 */
	public Statement getStatement() {
		return statement;
	}

	/**
	 * Cursor moves act on the underlying result set. Row position, isFirst, isLast and getRow
	 * therefore always agree with any other holder of the same result set, including one reached
	 * through unwrap.
	 */
	public boolean absolute(int p0) throws java.sql.SQLException {
		return resultSet.absolute(p0);
	}

	public void afterLast() throws java.sql.SQLException {
		resultSet.afterLast();
	}

	public void beforeFirst() throws java.sql.SQLException {
		resultSet.beforeFirst();
	}

	public void cancelRowUpdates() throws java.sql.SQLException {
		resultSet.cancelRowUpdates();
	}

	public void clearWarnings() throws java.sql.SQLException {
		resultSet.clearWarnings();
	}

	/**
	 * Closes only the underlying result set. The stored statement stays open and the handle's
	 * statement registry is not touched. isClosed then reports true because it asks the same
	 * object.
	 */
	public void close() throws java.sql.SQLException {
		resultSet.close();
	}

	public void deleteRow() throws java.sql.SQLException {
		resultSet.deleteRow();
	}

	public int findColumn(String p0) throws java.sql.SQLException {
		return resultSet.findColumn(p0);
	}

	public boolean first() throws java.sql.SQLException {
		return resultSet.first();
	}

	/**
	 * Getters hand back the underlying result set's own values and objects, including Array, Blob,
	 * Clob, Ref and streams. Only the result set itself is wrapped, never what it returns.
	 */
	public java.sql.Array getArray(String p0) throws java.sql.SQLException {
		return resultSet.getArray(p0);
	}

	public java.sql.Array getArray(int p0) throws java.sql.SQLException {
		return resultSet.getArray(p0);
	}

	/**
	 * Under the ResultSet contract a stream must be read before the next getter call on the same
	 * result set. Going through the wrapper does not change that, because every call lands on the
	 * same object.
	 */
	public java.io.InputStream getAsciiStream(String p0) throws java.sql.SQLException {
		return resultSet.getAsciiStream(p0);
	}

	public java.io.InputStream getAsciiStream(int p0) throws java.sql.SQLException {
		return resultSet.getAsciiStream(p0);
	}

	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws java.sql.SQLException {
		return resultSet.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws java.sql.SQLException {
		return resultSet.getBigDecimal(p0);
	}

	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws java.sql.SQLException {
		return resultSet.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws java.sql.SQLException {
		return resultSet.getBigDecimal(p0);
	}

	public java.io.InputStream getBinaryStream(String p0) throws java.sql.SQLException {
		return resultSet.getBinaryStream(p0);
	}

	public java.io.InputStream getBinaryStream(int p0) throws java.sql.SQLException {
		return resultSet.getBinaryStream(p0);
	}

	public java.sql.Blob getBlob(String p0) throws java.sql.SQLException {
		return resultSet.getBlob(p0);
	}

	public java.sql.Blob getBlob(int p0) throws java.sql.SQLException {
		return resultSet.getBlob(p0);
	}

	public boolean getBoolean(String p0) throws java.sql.SQLException {
		return resultSet.getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws java.sql.SQLException {
		return resultSet.getBoolean(p0);
	}

	public byte getByte(String p0) throws java.sql.SQLException {
		return resultSet.getByte(p0);
	}

	public byte getByte(int p0) throws java.sql.SQLException {
		return resultSet.getByte(p0);
	}

	public byte[] getBytes(String p0) throws java.sql.SQLException {
		return resultSet.getBytes(p0);
	}

	public byte[] getBytes(int p0) throws java.sql.SQLException {
		return resultSet.getBytes(p0);
	}

	public java.io.Reader getCharacterStream(String p0) throws java.sql.SQLException {
		return resultSet.getCharacterStream(p0);
	}

	public java.io.Reader getCharacterStream(int p0) throws java.sql.SQLException {
		return resultSet.getCharacterStream(p0);
	}

	public java.sql.Clob getClob(String p0) throws java.sql.SQLException {
		return resultSet.getClob(p0);
	}

	public java.sql.Clob getClob(int p0) throws java.sql.SQLException {
		return resultSet.getClob(p0);
	}

	public int getConcurrency() throws java.sql.SQLException {
		return resultSet.getConcurrency();
	}

	public String getCursorName() throws java.sql.SQLException {
		return resultSet.getCursorName();
	}

	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getDate(p0, p1);
	}

	public java.sql.Date getDate(String p0) throws java.sql.SQLException {
		return resultSet.getDate(p0);
	}

	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getDate(p0, p1);
	}

	public java.sql.Date getDate(int p0) throws java.sql.SQLException {
		return resultSet.getDate(p0);
	}

	public double getDouble(String p0) throws java.sql.SQLException {
		return resultSet.getDouble(p0);
	}

	public double getDouble(int p0) throws java.sql.SQLException {
		return resultSet.getDouble(p0);
	}

	public int getFetchDirection() throws java.sql.SQLException {
		return resultSet.getFetchDirection();
	}

	public int getFetchSize() throws java.sql.SQLException {
		return resultSet.getFetchSize();
	}

	public float getFloat(String p0) throws java.sql.SQLException {
		return resultSet.getFloat(p0);
	}

	public float getFloat(int p0) throws java.sql.SQLException {
		return resultSet.getFloat(p0);
	}

	public int getHoldability() throws java.sql.SQLException {
		return resultSet.getHoldability();
	}

	public int getInt(String p0) throws java.sql.SQLException {
		return resultSet.getInt(p0);
	}

	public int getInt(int p0) throws java.sql.SQLException {
		return resultSet.getInt(p0);
	}

	public long getLong(String p0) throws java.sql.SQLException {
		return resultSet.getLong(p0);
	}

	public long getLong(int p0) throws java.sql.SQLException {
		return resultSet.getLong(p0);
	}

	/**
	 * Metadata comes straight from the underlying result set and is not wrapped, so it holds no
	 * link back to this wrapper or its statement.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
		return resultSet.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String p0) throws java.sql.SQLException {
		return resultSet.getNCharacterStream(p0);
	}

	public java.io.Reader getNCharacterStream(int p0) throws java.sql.SQLException {
		return resultSet.getNCharacterStream(p0);
	}

	public java.sql.NClob getNClob(String p0) throws java.sql.SQLException {
		return resultSet.getNClob(p0);
	}

	public java.sql.NClob getNClob(int p0) throws java.sql.SQLException {
		return resultSet.getNClob(p0);
	}

	public String getNString(String p0) throws java.sql.SQLException {
		return resultSet.getNString(p0);
	}

	public String getNString(int p0) throws java.sql.SQLException {
		return resultSet.getNString(p0);
	}

	/**
	 * Conversion to the requested class is done entirely by the underlying result set; the wrapper
	 * adds no type mapping.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws java.sql.SQLException {
		return resultSet.getObject(p0, p1);
	}

	/**
	 * The type map is passed exactly as given and is not merged with any connection type map here.
	 */
	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws java.sql.SQLException {
		return resultSet.getObject(p0, p1);
	}

	public Object getObject(String p0) throws java.sql.SQLException {
		return resultSet.getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws java.sql.SQLException {
		return resultSet.getObject(p0, p1);
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws java.sql.SQLException {
		return resultSet.getObject(p0, p1);
	}

	public Object getObject(int p0) throws java.sql.SQLException {
		return resultSet.getObject(p0);
	}

	public java.sql.Ref getRef(String p0) throws java.sql.SQLException {
		return resultSet.getRef(p0);
	}

	public java.sql.Ref getRef(int p0) throws java.sql.SQLException {
		return resultSet.getRef(p0);
	}

	public int getRow() throws java.sql.SQLException {
		return resultSet.getRow();
	}

	public java.sql.RowId getRowId(String p0) throws java.sql.SQLException {
		return resultSet.getRowId(p0);
	}

	public java.sql.RowId getRowId(int p0) throws java.sql.SQLException {
		return resultSet.getRowId(p0);
	}

	public java.sql.SQLXML getSQLXML(String p0) throws java.sql.SQLException {
		return resultSet.getSQLXML(p0);
	}

	public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException {
		return resultSet.getSQLXML(p0);
	}

	public short getShort(String p0) throws java.sql.SQLException {
		return resultSet.getShort(p0);
	}

	public short getShort(int p0) throws java.sql.SQLException {
		return resultSet.getShort(p0);
	}

	public String getString(String p0) throws java.sql.SQLException {
		return resultSet.getString(p0);
	}

	public String getString(int p0) throws java.sql.SQLException {
		return resultSet.getString(p0);
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getTime(p0, p1);
	}

	public java.sql.Time getTime(String p0) throws java.sql.SQLException {
		return resultSet.getTime(p0);
	}

	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getTime(p0, p1);
	}

	public java.sql.Time getTime(int p0) throws java.sql.SQLException {
		return resultSet.getTime(p0);
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(String p0) throws java.sql.SQLException {
		return resultSet.getTimestamp(p0);
	}

	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return resultSet.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(int p0) throws java.sql.SQLException {
		return resultSet.getTimestamp(p0);
	}

	public int getType() throws java.sql.SQLException {
		return resultSet.getType();
	}

	public java.net.URL getURL(String p0) throws java.sql.SQLException {
		return resultSet.getURL(p0);
	}

	public java.net.URL getURL(int p0) throws java.sql.SQLException {
		return resultSet.getURL(p0);
	}

	public java.io.InputStream getUnicodeStream(String p0) throws java.sql.SQLException {
		return resultSet.getUnicodeStream(p0);
	}

	public java.io.InputStream getUnicodeStream(int p0) throws java.sql.SQLException {
		return resultSet.getUnicodeStream(p0);
	}

	/**
	 * Warnings belong to the underlying result set. Clearing them through the wrapper or directly
	 * clears them for both.
	 */
	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		return resultSet.getWarnings();
	}

	public void insertRow() throws java.sql.SQLException {
		resultSet.insertRow();
	}

	public boolean isAfterLast() throws java.sql.SQLException {
		return resultSet.isAfterLast();
	}

	public boolean isBeforeFirst() throws java.sql.SQLException {
		return resultSet.isBeforeFirst();
	}

	public boolean isClosed() throws java.sql.SQLException {
		return resultSet.isClosed();
	}

	public boolean isFirst() throws java.sql.SQLException {
		return resultSet.isFirst();
	}

	public boolean isLast() throws java.sql.SQLException {
		return resultSet.isLast();
	}

	/**
	 * Answers for the underlying result set only. Asking about ResultSetWrapper itself goes to the
	 * driver, which knows nothing of this wrapper.
	 */
	public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
		return resultSet.isWrapperFor(p0);
	}

	public boolean last() throws java.sql.SQLException {
		return resultSet.last();
	}

	public void moveToCurrentRow() throws java.sql.SQLException {
		resultSet.moveToCurrentRow();
	}

	public void moveToInsertRow() throws java.sql.SQLException {
		resultSet.moveToInsertRow();
	}

	/**
	 * Returns false at the end and on an empty result set, just as the underlying result set does;
	 * there is no row buffering here.
	 */
	public boolean next() throws java.sql.SQLException {
		return resultSet.next();
	}

	public boolean previous() throws java.sql.SQLException {
		return resultSet.previous();
	}

	public void refreshRow() throws java.sql.SQLException {
		resultSet.refreshRow();
	}

	public boolean relative(int p0) throws java.sql.SQLException {
		return resultSet.relative(p0);
	}

	public boolean rowDeleted() throws java.sql.SQLException {
		return resultSet.rowDeleted();
	}

	public boolean rowInserted() throws java.sql.SQLException {
		return resultSet.rowInserted();
	}

	public boolean rowUpdated() throws java.sql.SQLException {
		return resultSet.rowUpdated();
	}

	/**
	 * Fetch hints go to the underlying result set and leave the stored statement's own fetch
	 * settings unchanged.
	 */
	public void setFetchDirection(int p0) throws java.sql.SQLException {
		resultSet.setFetchDirection(p0);
	}

	public void setFetchSize(int p0) throws java.sql.SQLException {
		resultSet.setFetchSize(p0);
	}

	/**
	 * Can hand back the physical result set. That object answers getStatement for itself and does
	 * not use the statement stored here.
	 */
	public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
		return resultSet.unwrap(p0);
	}

	/**
	 * Updater calls stage values on the underlying result set. Nothing is written until updateRow
	 * or insertRow runs there, and cancelRowUpdates drops them.
	 */
	public void updateArray(String p0, java.sql.Array p1) throws java.sql.SQLException {
		resultSet.updateArray(p0, p1);
	}

	public void updateArray(int p0, java.sql.Array p1) throws java.sql.SQLException {
		resultSet.updateArray(p0, p1);
	}

	/**
	 * The int and long length forms go to the matching overloads. The length is neither checked
	 * nor converted here.
	 */
	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateAsciiStream(p0, p1);
	}

	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		resultSet.updateBigDecimal(p0, p1);
	}

	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		resultSet.updateBigDecimal(p0, p1);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateBinaryStream(p0, p1);
	}

	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1, p2);
	}

	public void updateBlob(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1);
	}

	public void updateBlob(String p0, java.sql.Blob p1) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1, p2);
	}

	public void updateBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, java.sql.Blob p1) throws java.sql.SQLException {
		resultSet.updateBlob(p0, p1);
	}

	public void updateBoolean(String p0, boolean p1) throws java.sql.SQLException {
		resultSet.updateBoolean(p0, p1);
	}

	public void updateBoolean(int p0, boolean p1) throws java.sql.SQLException {
		resultSet.updateBoolean(p0, p1);
	}

	public void updateByte(String p0, byte p1) throws java.sql.SQLException {
		resultSet.updateByte(p0, p1);
	}

	public void updateByte(int p0, byte p1) throws java.sql.SQLException {
		resultSet.updateByte(p0, p1);
	}

	public void updateBytes(String p0, byte[] p1) throws java.sql.SQLException {
		resultSet.updateBytes(p0, p1);
	}

	public void updateBytes(int p0, byte[] p1) throws java.sql.SQLException {
		resultSet.updateBytes(p0, p1);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateCharacterStream(p0, p1);
	}

	public void updateClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1, p2);
	}

	public void updateClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1);
	}

	public void updateClob(String p0, java.sql.Clob p1) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1);
	}

	public void updateClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1, p2);
	}

	public void updateClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1);
	}

	public void updateClob(int p0, java.sql.Clob p1) throws java.sql.SQLException {
		resultSet.updateClob(p0, p1);
	}

	public void updateDate(String p0, java.sql.Date p1) throws java.sql.SQLException {
		resultSet.updateDate(p0, p1);
	}

	public void updateDate(int p0, java.sql.Date p1) throws java.sql.SQLException {
		resultSet.updateDate(p0, p1);
	}

	public void updateDouble(String p0, double p1) throws java.sql.SQLException {
		resultSet.updateDouble(p0, p1);
	}

	public void updateDouble(int p0, double p1) throws java.sql.SQLException {
		resultSet.updateDouble(p0, p1);
	}

	public void updateFloat(String p0, float p1) throws java.sql.SQLException {
		resultSet.updateFloat(p0, p1);
	}

	public void updateFloat(int p0, float p1) throws java.sql.SQLException {
		resultSet.updateFloat(p0, p1);
	}

	public void updateInt(String p0, int p1) throws java.sql.SQLException {
		resultSet.updateInt(p0, p1);
	}

	public void updateInt(int p0, int p1) throws java.sql.SQLException {
		resultSet.updateInt(p0, p1);
	}

	public void updateLong(String p0, long p1) throws java.sql.SQLException {
		resultSet.updateLong(p0, p1);
	}

	public void updateLong(int p0, long p1) throws java.sql.SQLException {
		resultSet.updateLong(p0, p1);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateNCharacterStream(p0, p1);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateNCharacterStream(p0, p1);
	}

	public void updateNClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1, p2);
	}

	public void updateNClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1);
	}

	public void updateNClob(String p0, java.sql.NClob p1) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1, p2);
	}

	public void updateNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
		resultSet.updateNClob(p0, p1);
	}

	public void updateNString(String p0, String p1) throws java.sql.SQLException {
		resultSet.updateNString(p0, p1);
	}

	public void updateNString(int p0, String p1) throws java.sql.SQLException {
		resultSet.updateNString(p0, p1);
	}

	public void updateNull(String p0) throws java.sql.SQLException {
		resultSet.updateNull(p0);
	}

	public void updateNull(int p0) throws java.sql.SQLException {
		resultSet.updateNull(p0);
	}

	/**
	 * The int third argument is the scale or length, passed through unchanged.
	 */
	public void updateObject(String p0, Object p1, int p2) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2);
	}

	/**
	 * SQLType overloads go to the underlying result set unchanged; whether they are supported is
	 * decided there.
	 */
	public void updateObject(String p0, Object p1, java.sql.SQLType p2, int p3) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2, p3);
	}

	public void updateObject(String p0, Object p1, java.sql.SQLType p2) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2);
	}

	public void updateObject(String p0, Object p1) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1);
	}

	public void updateObject(int p0, Object p1, int p2) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2);
	}

	public void updateObject(int p0, Object p1, java.sql.SQLType p2, int p3) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2, p3);
	}

	public void updateObject(int p0, Object p1, java.sql.SQLType p2) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1, p2);
	}

	public void updateObject(int p0, Object p1) throws java.sql.SQLException {
		resultSet.updateObject(p0, p1);
	}

	public void updateRef(String p0, java.sql.Ref p1) throws java.sql.SQLException {
		resultSet.updateRef(p0, p1);
	}

	public void updateRef(int p0, java.sql.Ref p1) throws java.sql.SQLException {
		resultSet.updateRef(p0, p1);
	}

	/**
	 * Writes the staged changes through the underlying result set; the stored statement takes no
	 * part.
	 */
	public void updateRow() throws java.sql.SQLException {
		resultSet.updateRow();
	}

	public void updateRowId(String p0, java.sql.RowId p1) throws java.sql.SQLException {
		resultSet.updateRowId(p0, p1);
	}

	public void updateRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
		resultSet.updateRowId(p0, p1);
	}

	public void updateSQLXML(String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		resultSet.updateSQLXML(p0, p1);
	}

	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		resultSet.updateSQLXML(p0, p1);
	}

	public void updateShort(String p0, short p1) throws java.sql.SQLException {
		resultSet.updateShort(p0, p1);
	}

	public void updateShort(int p0, short p1) throws java.sql.SQLException {
		resultSet.updateShort(p0, p1);
	}

	public void updateString(String p0, String p1) throws java.sql.SQLException {
		resultSet.updateString(p0, p1);
	}

	public void updateString(int p0, String p1) throws java.sql.SQLException {
		resultSet.updateString(p0, p1);
	}

	public void updateTime(String p0, java.sql.Time p1) throws java.sql.SQLException {
		resultSet.updateTime(p0, p1);
	}

	public void updateTime(int p0, java.sql.Time p1) throws java.sql.SQLException {
		resultSet.updateTime(p0, p1);
	}

	public void updateTimestamp(String p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		resultSet.updateTimestamp(p0, p1);
	}

	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		resultSet.updateTimestamp(p0, p1);
	}

	/**
	 * Refers to the last getter called on the underlying result set, whether through this wrapper
	 * or directly. Interleaving calls on an unwrapped result set changes the answer.
	 */
	public boolean wasNull() throws java.sql.SQLException {
		return resultSet.wasNull();
	}

}
