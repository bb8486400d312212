package com.ralrerix.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * The Clob Connection.createClob gives: characters kept two bytes each in a ClobStreamSource,
 * positions from 1 as JDBC counts them.
 */
public class ClobImpl implements Clob {
	private static String footprint = "$Revision: #1 $";

	protected ClobStreamSource source;
	protected final BaseConnection connection;
	protected final ErrorFactory errors;

	public ClobImpl(ClobStreamSource source, BaseConnection connection, ErrorFactory errors) {
		this.source = source;
		this.connection = connection;
		this.errors = errors;
	}

	private ClobStreamSource open() throws SQLException {
		if (source == null)
			throw errors.create(6009);
		return source;
	}

	private String text() throws SQLException {
		// Two UTF-16BE bytes per character, so the buffer holds length() * 2 bytes.
		byte[] b = open().buffer.read(0, (int) open().buffer.size());
		return new String(b, StandardCharsets.UTF_16BE);
	}

	public long length() throws SQLException {
		// Bytes are halved: 10 bytes are 5 characters.
		return open().buffer.size() / 2;
	}

	public String getSubString(long pos, int length) throws SQLException {
		if (pos < 1 || length < 0)
			throw errors.create(6069, new String[] { "Clob.getSubString" });
		String t = text();
		// A start past the end gives an empty string, not an error: pos 3 and length 10 on "abcd"
		// give "cd".
		int from = (int) Math.min(pos - 1, t.length());
		return t.substring(from, Math.min(t.length(), from + length));
	}

	public Reader getCharacterStream() throws SQLException {
		return new StringReader(text());
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return new StringReader(getSubString(pos, (int) length));
	}

	public InputStream getAsciiStream() throws SQLException {
		// Characters outside ASCII become '?', since US_ASCII encoding replaces them.
		return new ByteArrayInputStream(text().getBytes(StandardCharsets.US_ASCII));
	}

	public long position(String pattern, long start) throws SQLException {
		// indexOf takes a negative start as 0, so a start of 0 or less searches from the
		// beginning.
		int i = text().indexOf(pattern, (int) start - 1);
		return i < 0 ? -1 : i + 1;
	}

	public long position(Clob pattern, long start) throws SQLException {
		return position(pattern.getSubString(1, (int) pattern.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		return setString(pos, str, 0, str.length());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		if (pos < 1)
			throw errors.create(6069, new String[] { "Clob.setString" });
		byte[] b = str.substring(offset, offset + len).getBytes(StandardCharsets.UTF_16BE);
		// Character pos becomes byte offset (pos - 1) * 2, so pos 3 is byte 4. The return counts
		// characters, not bytes.
		open().buffer.write((pos - 1) * 2, b, 0, b.length);
		return len;
	}

	public OutputStream setAsciiStream(final long pos) throws SQLException {
		open();
		return new OutputStream() {
			long at = pos;

			public void write(int b) throws java.io.IOException {
				try {
					// Only the low seven bits are kept, so each byte becomes one ASCII character.
					setString(at++, String.valueOf((char) (b & 0x7F)));
				} catch (SQLException e) {
					throw new java.io.IOException(e);
				}
			}
		};
	}

	public Writer setCharacterStream(final long pos) throws SQLException {
		open();
		return new Writer() {
			long at = pos;

			public void write(char[] cbuf, int off, int len) throws java.io.IOException {
				try {
					// Moves on by the characters written, so the next write follows on from it.
					at += setString(at, new String(cbuf, off, len));
				} catch (SQLException e) {
					throw new java.io.IOException(e);
				}
			}

			// Nothing is buffered, so flush and close have nothing to do.
			public void flush() {
			}

			public void close() {
			}
		};
	}

	public void truncate(long len) throws SQLException {
		// len counts characters; the buffer is cut at len * 2 bytes.
		open().buffer.truncate(len * 2);
	}

	public void free() throws SQLException {
		source = null;
	}
}
