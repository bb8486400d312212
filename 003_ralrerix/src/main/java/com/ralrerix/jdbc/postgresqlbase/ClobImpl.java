package com.ralrerix.jdbc.postgresqlbase;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A Clob made by Connection.createClob, held in memory. Positions are 1-based.
 */
public class ClobImpl implements Clob {

    /**
     * All characters live in the buffer of source as UTF-16BE, two bytes each.
     */
    private final ClobSource source;
    private final ErrorFactory errors;

    public ClobImpl(ClobSource source, BaseConnection connection, ErrorFactory errors) {
        this.source = source;
        this.errors = errors;
    }

    private String all() {
        // Every call decodes the whole buffer into a new String.
        return new String(source.buffer.read(0, (int) source.buffer.size()), StandardCharsets.UTF_16BE);
    }

    public long length() {
        // Each character takes two bytes, so a 6-byte buffer holds 3 characters.
        return source.buffer.size() / 2;
    }

    public String getSubString(long pos, int length) throws SQLException {
        String s = all();
        if (pos < 1 || pos > s.length() + 1)
            throw errors.createException(6069, new String[] {"Clob position"});
        // The end is clamped to the string length. With 5 characters, pos 4 and length 10 give
        // substring(3, 5).
        return s.substring((int) pos - 1, (int) Math.min(s.length(), pos - 1 + length));
    }

    public Reader getCharacterStream() {
        return new StringReader(all());
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() {
        // Characters outside US-ASCII are replaced during encoding, not dropped.
        return new java.io.ByteArrayInputStream(all().getBytes(StandardCharsets.US_ASCII));
    }

    public long position(String pattern, long start) {
        // The 1-based start becomes a 0-based index. A hit is turned back to 1-based, and a miss
        // stays -1.
        int i = all().indexOf(pattern, (int) start - 1);
        return i == -1 ? -1 : i + 1;
    }

    public long position(Clob pattern, long start) throws SQLException {
        return position(pattern.getSubString(1, (int) pattern.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        if (pos < 1 || pos > length() + 1)
            throw errors.createException(6069, new String[] {"Clob position"});
        byte[] b = str.getBytes(StandardCharsets.UTF_16BE);
        // Character positions become byte offsets: pos 3 writes from byte 4.
        source.buffer.write((pos - 1) * 2, b, 0, b.length);
        return str.length();
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        return setString(pos, str.substring(offset, offset + len));
    }

    public Writer setCharacterStream(final long pos) {
        return new Writer() {
            // This is a 1-based character position. It moves on by the count each write returns,
            // so later writes follow on.
            long at = pos;

            public void write(char[] c, int off, int len) throws java.io.IOException {
                try {
                    at += setString(at, new String(c, off, len));
                } catch (SQLException e) {
                    throw new java.io.IOException(e);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public OutputStream setAsciiStream(final long pos) {
        final Writer w = setCharacterStream(pos);
        return new OutputStream() {
            public void write(int b) throws java.io.IOException {
                // Only the low 7 bits are kept: 0xC3 is written as 0x43.
                w.write(b & 0x7f);
            }
        };
    }

    public void truncate(long len) {
        // A length in characters becomes bytes: 4 characters keep 8 bytes.
        source.buffer.truncate(len * 2);
    }

    public void free() {
        source.buffer.truncate(0);
    }
}
