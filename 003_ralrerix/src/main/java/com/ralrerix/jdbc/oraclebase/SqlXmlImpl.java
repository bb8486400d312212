package com.ralrerix.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The SQLXML Connection.createSQLXML gives: XML text, written once and then read, as streams,
 * characters, a string or stream Source/Result.
 */
public class SqlXmlImpl implements SQLXML {
	private static String footprint = "$Revision: #1 $";

	private final ErrorFactory errors;
	/**
	 * Holds the state. A non-null value means written or read. bytes or chars means a write stream
	 * is open; read() turns it into value.
	 */
	private String value;
	private ByteArrayOutputStream bytes;
	private StringWriter chars;
	private boolean freed;

	public SqlXmlImpl(ErrorFactory errors) {
		this.errors = errors;
	}

	private String read() throws SQLException {
		if (freed)
			throw errors.create(6009);
		// Bytes written through setBinaryStream are decoded as UTF-8.
		if (bytes != null)
			value = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		else if (chars != null)
			value = chars.toString();
		// After the first read, later writes to the stream that was handed out are not seen.
		bytes = null;
		chars = null;
		return value;
	}

	private void checkWritable() throws SQLException {
		// Only one write is allowed. A read also ends writing once a value exists. setString(null)
		// leaves value null, so it counts as unwritten.
		if (freed || value != null || bytes != null || chars != null)
			throw errors.create(6137, new String[] { "SQLXML written twice" });
	}

	public String getString() throws SQLException {
		return read();
	}

	public void setString(String value) throws SQLException {
		checkWritable();
		this.value = value;
	}

	/**
	 * Gives null when nothing was written; otherwise the text in UTF-8.
	 */
	public InputStream getBinaryStream() throws SQLException {
		String v = read();
		return v == null ? null : new ByteArrayInputStream(v.getBytes(StandardCharsets.UTF_8));
	}

	public OutputStream setBinaryStream() throws SQLException {
		checkWritable();
		return bytes = new ByteArrayOutputStream();
	}

	/**
	 * Gives null when nothing was written.
	 */
	public Reader getCharacterStream() throws SQLException {
		String v = read();
		return v == null ? null : new StringReader(v);
	}

	public Writer setCharacterStream() throws SQLException {
		checkWritable();
		return chars = new StringWriter();
	}

	@SuppressWarnings("unchecked")
	public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException {
		// A null class is taken as StreamSource; any other Source type throws 6137.
		if (sourceClass == null || sourceClass == StreamSource.class)
			return (T) new StreamSource(getCharacterStream());
		throw errors.create(6137, new String[] { "SQLXML.getSource(" + sourceClass.getName() + ")" });
	}

	@SuppressWarnings("unchecked")
	public <T extends Result> T setResult(Class<T> resultClass) throws SQLException {
		// A null class is taken as StreamResult, written through a character stream.
		if (resultClass == null || resultClass == StreamResult.class)
			return (T) new StreamResult(setCharacterStream());
		throw errors.create(6137, new String[] { "SQLXML.setResult(" + resultClass.getName() + ")" });
	}

	public void free() {
		// Only sets the flag. Reads then throw 6009, writes throw 6137, and calling free again
		// does nothing.
		freed = true;
	}
}
