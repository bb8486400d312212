package com.ralrerix.jdbcx.oraclebase;

import java.sql.PreparedStatement;

/**
 * A prepared statement handed out by a pooled connection's handle (see StatementWrapper).
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The statement must be a PreparedStatement. Every method below casts the inherited statement
	 * field to that type and forwards the call unchanged, exceptions included.
	 */
	public PreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement statement) {
		super(connection, statement);
	}

	/**
	 * Adds the current parameter values to the batch. They stay set afterwards until they are
	 * changed or cleared.
	 */
	public void addBatch() throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).addBatch();
	}

	/**
	 * Without this, parameter values persist across executions of the same statement.
	 */
	public void clearParameters() throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).clearParameters();
	}

	/**
	 * True means the first result is a result set; false means an update count or no result.
	 * Fetching the results is left to the inherited methods.
	 */
	public boolean execute() throws java.sql.SQLException {
		return ((java.sql.PreparedStatement) statement).execute();
	}

	/**
	 * Returns a long, so counts above Integer.MAX_VALUE are not truncated as they would be by
	 * executeUpdate.
	 */
	public long executeLargeUpdate() throws java.sql.SQLException {
		return ((java.sql.PreparedStatement) statement).executeLargeUpdate();
	}

	public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
		// Only this result set goes through wrap. Update counts and metadata are returned as the
		// driver gives them.
		return wrap(((java.sql.PreparedStatement) statement).executeQuery());
	}

	public int executeUpdate() throws java.sql.SQLException {
		return ((java.sql.PreparedStatement) statement).executeUpdate();
	}

	public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
		// May return null if the driver cannot describe the result before execution.
		return ((java.sql.PreparedStatement) statement).getMetaData();
	}

	public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		return ((java.sql.PreparedStatement) statement).getParameterMetaData();
	}

	/**
	 * In every setter p0 is the 1-based parameter index, as JDBC numbers parameters.
	 */
	public void setArray(int p0, java.sql.Array p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setArray(p0, p1);
	}

	/**
	 * For the stream setters the int or long p2 is the length to read. The variants without it
	 * read until the stream ends.
	 */
	public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setAsciiStream(p0, p1);
	}

	public void setBigDecimal(int p0, java.math.BigDecimal p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBigDecimal(p0, p1);
	}

	public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBinaryStream(p0, p1);
	}

	public void setBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBlob(p0, p1, p2);
	}

	public void setBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBlob(p0, p1);
	}

	public void setBlob(int p0, java.sql.Blob p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBlob(p0, p1);
	}

	public void setBoolean(int p0, boolean p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBoolean(p0, p1);
	}

	public void setByte(int p0, byte p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setByte(p0, p1);
	}

	public void setBytes(int p0, byte[] p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setBytes(p0, p1);
	}

	public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setCharacterStream(p0, p1);
	}

	public void setClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setClob(p0, p1, p2);
	}

	public void setClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setClob(p0, p1);
	}

	public void setClob(int p0, java.sql.Clob p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setClob(p0, p1);
	}

	/**
	 * With a Calendar the driver uses its time zone to build the value. Without one it uses the
	 * JVM's default time zone.
	 */
	public void setDate(int p0, java.sql.Date p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setDate(p0, p1, p2);
	}

	public void setDate(int p0, java.sql.Date p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setDate(p0, p1);
	}

	public void setDouble(int p0, double p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setDouble(p0, p1);
	}

	public void setFloat(int p0, float p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setFloat(p0, p1);
	}

	public void setInt(int p0, int p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setInt(p0, p1);
	}

	public void setLong(int p0, long p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setLong(p0, p1);
	}

	public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNCharacterStream(p0, p1, p2);
	}

	public void setNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNCharacterStream(p0, p1);
	}

	public void setNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNClob(p0, p1, p2);
	}

	public void setNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNClob(p0, p1);
	}

	public void setNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNClob(p0, p1);
	}

	public void setNString(int p0, String p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNString(p0, p1);
	}

	/**
	 * p1 is a java.sql.Types code, and p2 names the type for user-defined and REF parameters.
	 */
	public void setNull(int p0, int p1, String p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNull(p0, p1, p2);
	}

	public void setNull(int p0, int p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setNull(p0, p1);
	}

	/**
	 * p2 is the target SQL type. p3 is the scale for decimal and numeric values, or the length for
	 * stream and reader values.
	 */
	public void setObject(int p0, Object p1, int p2, int p3) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setObject(p0, p1, p2, p3);
	}

	public void setObject(int p0, Object p1, int p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setObject(p0, p1, p2);
	}

	public void setObject(int p0, Object p1, java.sql.SQLType p2, int p3) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setObject(p0, p1, p2, p3);
	}

	public void setObject(int p0, Object p1, java.sql.SQLType p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setObject(p0, p1, p2);
	}

	public void setObject(int p0, Object p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setObject(p0, p1);
	}

	public void setRef(int p0, java.sql.Ref p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setRef(p0, p1);
	}

	public void setRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setRowId(p0, p1);
	}

	public void setSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setSQLXML(p0, p1);
	}

	public void setShort(int p0, short p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setShort(p0, p1);
	}

	public void setString(int p0, String p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setString(p0, p1);
	}

	public void setTime(int p0, java.sql.Time p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setTime(p0, p1, p2);
	}

	public void setTime(int p0, java.sql.Time p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setTime(p0, p1);
	}

	public void setTimestamp(int p0, java.sql.Timestamp p1, java.util.Calendar p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setTimestamp(p0, p1, p2);
	}

	public void setTimestamp(int p0, java.sql.Timestamp p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setTimestamp(p0, p1);
	}

	public void setURL(int p0, java.net.URL p1) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setURL(p0, p1);
	}

	/**
	 * p2 is the number of bytes. JDBC deprecates this method in favour of setCharacterStream.
	 */
	public void setUnicodeStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
		((java.sql.PreparedStatement) statement).setUnicodeStream(p0, p1, p2);
	}

}
