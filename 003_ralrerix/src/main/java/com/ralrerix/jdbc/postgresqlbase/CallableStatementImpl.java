package com.ralrerix.jdbc.postgresqlbase;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * java.sql.CallableStatement: the call runs like a prepared statement; output parameters are not
 * offered.
 */
public class CallableStatementImpl extends PreparedStatementImpl implements CallableStatement {

    /**
     * Preparing and running the call come from PreparedStatementImpl. Only the members that
     * CallableStatement adds are overridden below, and each one throws.
     */
    public CallableStatementImpl(BaseConnection connection, String sql, int type, int concurrency, int holdability)
            throws SQLException {
        super(connection, sql, type, concurrency, holdability, false, null, null);
    }

    /**
     * Output parameters cannot be registered in any overload. So a call never has an out value for
     * the get methods below to return.
     */
    public void registerOutParameter(int a0, int a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    public void registerOutParameter(int a0, int a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    /**
     * With no out values read, there is no last value whose nullness could be reported.
     */
    public boolean wasNull() throws java.sql.SQLException {
        throw unsupported("CallableStatement.wasNull");
    }

    /**
     * Reading an out parameter by index throws for every type, with or without a Calendar or type
     * map.
     */
    public java.lang.String getString(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getString");
    }

    public boolean getBoolean(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBoolean");
    }

    public byte getByte(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getByte");
    }

    public short getShort(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getShort");
    }

    public int getInt(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getInt");
    }

    public long getLong(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getLong");
    }

    public float getFloat(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getFloat");
    }

    public double getDouble(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDouble");
    }

    /**
     * This is the deprecated overload with a scale, and it throws like the rest.
     */
    public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBigDecimal");
    }

    public byte[] getBytes(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBytes");
    }

    public java.sql.Date getDate(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDate");
    }

    public java.sql.Time getTime(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTime");
    }

    public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTimestamp");
    }

    public java.lang.Object getObject(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }

    public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBigDecimal");
    }

    public java.lang.Object getObject(int a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }

    public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getRef");
    }

    public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBlob");
    }

    public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getClob");
    }

    public java.sql.Array getArray(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getArray");
    }

    public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDate");
    }

    public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTime");
    }

    public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTimestamp");
    }

    /**
     * These overloads take a type name or a parameter name, and they throw like the index forms
     * above.
     */
    public void registerOutParameter(int a0, int a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    public void registerOutParameter(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    public void registerOutParameter(java.lang.String a0, int a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    public void registerOutParameter(java.lang.String a0, int a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.registerOutParameter");
    }

    /**
     * URL values cannot be read or bound by either index or name.
     */
    public java.net.URL getURL(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getURL");
    }

    public void setURL(java.lang.String a0, java.net.URL a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setURL");
    }

    /**
     * Parameters can only be bound by index, through the set methods inherited from
     * PreparedStatementImpl. Every setter that takes a parameter name throws, whatever the value
     * type.
     */
    public void setNull(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNull");
    }

    public void setBoolean(java.lang.String a0, boolean a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBoolean");
    }

    public void setByte(java.lang.String a0, byte a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setByte");
    }

    public void setShort(java.lang.String a0, short a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setShort");
    }

    public void setInt(java.lang.String a0, int a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setInt");
    }

    public void setLong(java.lang.String a0, long a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setLong");
    }

    public void setFloat(java.lang.String a0, float a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setFloat");
    }

    public void setDouble(java.lang.String a0, double a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setDouble");
    }

    public void setBigDecimal(java.lang.String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBigDecimal");
    }

    public void setString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setString");
    }

    public void setBytes(java.lang.String a0, byte[] a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBytes");
    }

    public void setDate(java.lang.String a0, java.sql.Date a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setDate");
    }

    public void setTime(java.lang.String a0, java.sql.Time a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setTime");
    }

    public void setTimestamp(java.lang.String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setTimestamp");
    }

    /**
     * This holds for the stream and reader setters as well, both with and without a length.
     */
    public void setAsciiStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setAsciiStream");
    }

    public void setBinaryStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBinaryStream");
    }

    public void setObject(java.lang.String a0, java.lang.Object a1, int a2, int a3) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setObject");
    }

    public void setObject(java.lang.String a0, java.lang.Object a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setObject");
    }

    public void setObject(java.lang.String a0, java.lang.Object a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setObject");
    }

    public void setCharacterStream(java.lang.String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setCharacterStream");
    }

    public void setDate(java.lang.String a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setDate");
    }

    public void setTime(java.lang.String a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setTime");
    }

    public void setTimestamp(java.lang.String a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setTimestamp");
    }

    public void setNull(java.lang.String a0, int a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNull");
    }

    /**
     * Reading an out parameter by name throws, just like reading it by index.
     */
    public java.lang.String getString(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getString");
    }

    public boolean getBoolean(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBoolean");
    }

    public byte getByte(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getByte");
    }

    public short getShort(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getShort");
    }

    public int getInt(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getInt");
    }

    public long getLong(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getLong");
    }

    public float getFloat(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getFloat");
    }

    public double getDouble(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDouble");
    }

    public byte[] getBytes(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBytes");
    }

    public java.sql.Date getDate(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDate");
    }

    public java.sql.Time getTime(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTime");
    }

    public java.sql.Timestamp getTimestamp(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTimestamp");
    }

    public java.lang.Object getObject(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }

    public java.math.BigDecimal getBigDecimal(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBigDecimal");
    }

    public java.lang.Object getObject(java.lang.String a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }

    public java.sql.Ref getRef(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getRef");
    }

    public java.sql.Blob getBlob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getBlob");
    }

    public java.sql.Clob getClob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getClob");
    }

    public java.sql.Array getArray(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getArray");
    }

    public java.sql.Date getDate(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getDate");
    }

    public java.sql.Time getTime(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTime");
    }

    public java.sql.Timestamp getTimestamp(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getTimestamp");
    }

    public java.net.URL getURL(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getURL");
    }

    /**
     * RowId, national character, NClob and SQLXML access are refused both by index and by name.
     */
    public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getRowId");
    }

    public java.sql.RowId getRowId(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getRowId");
    }

    public void setRowId(java.lang.String a0, java.sql.RowId a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setRowId");
    }

    public void setNString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNString");
    }

    public void setNCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNCharacterStream");
    }

    public void setNClob(java.lang.String a0, java.sql.NClob a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNClob");
    }

    public void setClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setClob");
    }

    public void setBlob(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBlob");
    }

    public void setNClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNClob");
    }

    public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNClob");
    }

    public java.sql.NClob getNClob(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNClob");
    }

    public void setSQLXML(java.lang.String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setSQLXML");
    }

    public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getSQLXML");
    }

    public java.sql.SQLXML getSQLXML(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getSQLXML");
    }

    public java.lang.String getNString(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNString");
    }

    public java.lang.String getNString(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNString");
    }

    public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNCharacterStream");
    }

    public java.io.Reader getNCharacterStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getNCharacterStream");
    }

    public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getCharacterStream");
    }

    public java.io.Reader getCharacterStream(java.lang.String a0) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getCharacterStream");
    }

    /**
     * Lob and stream setters by name throw whatever the length argument is, including the forms
     * with no length.
     */
    public void setBlob(java.lang.String a0, java.sql.Blob a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBlob");
    }

    public void setClob(java.lang.String a0, java.sql.Clob a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setClob");
    }

    public void setAsciiStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setAsciiStream");
    }

    public void setBinaryStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBinaryStream");
    }

    public void setCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setCharacterStream");
    }

    public void setAsciiStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setAsciiStream");
    }

    public void setBinaryStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBinaryStream");
    }

    public void setCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setCharacterStream");
    }

    public void setNCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNCharacterStream");
    }

    public void setClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setClob");
    }

    public void setBlob(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setBlob");
    }

    public void setNClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.setNClob");
    }

    /**
     * The typed getObject overloads also throw, both by index and by name.
     */
    public <T> T getObject(int a0, java.lang.Class<T> a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }

    public <T> T getObject(java.lang.String a0, java.lang.Class<T> a1) throws java.sql.SQLException {
        throw unsupported("CallableStatement.getObject");
    }
}
