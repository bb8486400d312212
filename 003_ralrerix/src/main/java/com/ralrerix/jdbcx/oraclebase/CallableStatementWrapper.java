package com.ralrerix.jdbcx.oraclebase;

import java.sql.CallableStatement;

/**
 * A callable statement handed out by a pooled connection's handle (see StatementWrapper).
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Only a CallableStatement is accepted, and the cast in every method below relies on that.
	 */
	public CallableStatementWrapper(BaseConnectionWrapper connection, CallableStatement statement) {
		super(connection, statement);
	}

	/**
	 * Every method below passes its arguments to the wrapped statement unchanged and returns its
	 * result as it is. Nothing returned here is wrapped or recorded by these methods.
	 */
	public java.sql.Array getArray(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getArray(p0);
	}

	/**
	 * An int parameter names a parameter index counting from 1; a String parameter names the
	 * parameter itself.
	 */
	public java.sql.Array getArray(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getArray(p0);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBigDecimal(p0);
	}

	/**
	 * The form that takes a scale, forwarded like the rest.
	 */
	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBigDecimal(p0);
	}

	public java.sql.Blob getBlob(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBlob(p0);
	}

	public java.sql.Blob getBlob(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBlob(p0);
	}

	/**
	 * A primitive getter gives false or 0 for an SQL NULL; wasNull tells the two apart.
	 */
	public boolean getBoolean(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBoolean(p0);
	}

	public byte getByte(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getByte(p0);
	}

	public byte getByte(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getByte(p0);
	}

	public byte[] getBytes(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBytes(p0);
	}

	public byte[] getBytes(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getBytes(p0);
	}

	public java.io.Reader getCharacterStream(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getCharacterStream(p0);
	}

	public java.io.Reader getCharacterStream(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getCharacterStream(p0);
	}

	public java.sql.Clob getClob(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getClob(p0);
	}

	public java.sql.Clob getClob(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getClob(p0);
	}

	/**
	 * The Calendar forms have the driver read the value in that calendar's time zone; the other
	 * forms use the JVM default.
	 */
	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDate(p0, p1);
	}

	public java.sql.Date getDate(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDate(p0);
	}

	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDate(p0, p1);
	}

	public java.sql.Date getDate(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDate(p0);
	}

	public double getDouble(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDouble(p0);
	}

	public double getDouble(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getDouble(p0);
	}

	public float getFloat(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getFloat(p0);
	}

	public float getFloat(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getFloat(p0);
	}

	public int getInt(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getInt(p0);
	}

	public int getInt(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getInt(p0);
	}

	public long getLong(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getLong(p0);
	}

	public long getLong(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getLong(p0);
	}

	public java.io.Reader getNCharacterStream(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNCharacterStream(p0);
	}

	public java.io.Reader getNCharacterStream(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNCharacterStream(p0);
	}

	public java.sql.NClob getNClob(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNClob(p0);
	}

	public java.sql.NClob getNClob(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNClob(p0);
	}

	public String getNString(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNString(p0);
	}

	public String getNString(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getNString(p0);
	}

	/**
	 * Converts the value to the given class. The Map form looks up user-defined types in the map
	 * given instead of in the connection's map.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0, p1);
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0, p1);
	}

	public Object getObject(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0, p1);
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0, p1);
	}

	public Object getObject(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getObject(p0);
	}

	public java.sql.Ref getRef(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getRef(p0);
	}

	public java.sql.Ref getRef(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getRef(p0);
	}

	public java.sql.RowId getRowId(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getRowId(p0);
	}

	public java.sql.RowId getRowId(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getRowId(p0);
	}

	public java.sql.SQLXML getSQLXML(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getSQLXML(p0);
	}

	public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getSQLXML(p0);
	}

	public short getShort(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getShort(p0);
	}

	public short getShort(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getShort(p0);
	}

	public String getString(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getString(p0);
	}

	public String getString(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getString(p0);
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTime(p0, p1);
	}

	public java.sql.Time getTime(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTime(p0);
	}

	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTime(p0, p1);
	}

	public java.sql.Time getTime(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTime(p0);
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTimestamp(p0);
	}

	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getTimestamp(p0);
	}

	public java.net.URL getURL(String p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getURL(p0);
	}

	public java.net.URL getURL(int p0) throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).getURL(p0);
	}

	/**
	 * Out parameters must be registered before the statement runs. The third argument is either
	 * the type name of a user-defined or REF type, or a scale.
	 */
	public void registerOutParameter(String p0, int p1, String p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, int p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, int p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1);
	}

	public void registerOutParameter(String p0, java.sql.SQLType p1, String p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, java.sql.SQLType p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, java.sql.SQLType p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1);
	}

	public void registerOutParameter(int p0, int p1, String p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, int p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, int p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1);
	}

	public void registerOutParameter(int p0, java.sql.SQLType p1, String p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, java.sql.SQLType p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, java.sql.SQLType p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).registerOutParameter(p0, p1);
	}

	/**
	 * A setter by name sets an IN parameter of the stored procedure. The driver reads a stream
	 * when the statement runs, so the stream has to stay open until then.
	 */
	public void setAsciiStream(String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setAsciiStream(p0, p1);
	}

	public void setBigDecimal(String p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBigDecimal(p0, p1);
	}

	/**
	 * The length may be an int, a long or left out; without it the driver reads to the end of the
	 * stream.
	 */
	public void setBinaryStream(String p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBinaryStream(p0, p1);
	}

	public void setBlob(String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBlob(p0, p1, p2);
	}

	public void setBlob(String p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBlob(p0, p1);
	}

	public void setBlob(String p0, java.sql.Blob p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBlob(p0, p1);
	}

	public void setBoolean(String p0, boolean p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBoolean(p0, p1);
	}

	public void setByte(String p0, byte p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setByte(p0, p1);
	}

	public void setBytes(String p0, byte[] p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setBytes(p0, p1);
	}

	public void setCharacterStream(String p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(String p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setCharacterStream(p0, p1);
	}

	public void setClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setClob(p0, p1, p2);
	}

	public void setClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setClob(p0, p1);
	}

	public void setClob(String p0, java.sql.Clob p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setClob(p0, p1);
	}

	public void setDate(String p0, java.sql.Date p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setDate(p0, p1, p2);
	}

	public void setDate(String p0, java.sql.Date p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setDate(p0, p1);
	}

	public void setDouble(String p0, double p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setDouble(p0, p1);
	}

	public void setFloat(String p0, float p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setFloat(p0, p1);
	}

	public void setInt(String p0, int p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setInt(p0, p1);
	}

	public void setLong(String p0, long p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setLong(p0, p1);
	}

	public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNCharacterStream(p0, p1, p2);
	}

	public void setNCharacterStream(String p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNCharacterStream(p0, p1);
	}

	public void setNClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNClob(p0, p1, p2);
	}

	public void setNClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNClob(p0, p1);
	}

	public void setNClob(String p0, java.sql.NClob p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNClob(p0, p1);
	}

	public void setNString(String p0, String p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNString(p0, p1);
	}

	/**
	 * The third argument names the type of a user-defined or REF parameter.
	 */
	public void setNull(String p0, int p1, String p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNull(p0, p1, p2);
	}

	public void setNull(String p0, int p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setNull(p0, p1);
	}

	/**
	 * p2 is the target SQL type; p3 is the scale for decimal and numeric values, or the length for
	 * streams and readers.
	 */
	public void setObject(String p0, Object p1, int p2, int p3) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setObject(p0, p1, p2, p3);
	}

	public void setObject(String p0, Object p1, int p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setObject(p0, p1, p2);
	}

	public void setObject(String p0, Object p1, java.sql.SQLType p2, int p3) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setObject(p0, p1, p2, p3);
	}

	public void setObject(String p0, Object p1, java.sql.SQLType p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setObject(p0, p1, p2);
	}

	public void setObject(String p0, Object p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setObject(p0, p1);
	}

	public void setRowId(String p0, java.sql.RowId p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setRowId(p0, p1);
	}

	public void setSQLXML(String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setSQLXML(p0, p1);
	}

	public void setShort(String p0, short p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setShort(p0, p1);
	}

	public void setString(String p0, String p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setString(p0, p1);
	}

	public void setTime(String p0, java.sql.Time p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setTime(p0, p1, p2);
	}

	public void setTime(String p0, java.sql.Time p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setTime(p0, p1);
	}

	public void setTimestamp(String p0, java.sql.Timestamp p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setTimestamp(p0, p1, p2);
	}

	public void setTimestamp(String p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setTimestamp(p0, p1);
	}

	public void setURL(String p0, java.net.URL p1) throws java.sql.SQLException {
		((java.sql.CallableStatement) statement).setURL(p0, p1);
	}

	/**
	 * Reports on the last getter called on the wrapped statement. All getters above go to that
	 * same statement, so the answer holds for them too.
	 */
	public boolean wasNull() throws java.sql.SQLException {
		return ((java.sql.CallableStatement) statement).wasNull();
	}

}
