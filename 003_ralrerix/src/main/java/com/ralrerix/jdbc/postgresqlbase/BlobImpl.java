package com.ralrerix.jdbc.postgresqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A Blob made by Connection.createBlob, held in memory. Positions are 1-based.
 */
public class BlobImpl implements Blob {

    /**
     * All reads and writes go through the buffer held by source; this class keeps no bytes of its
     * own.
     */
    private final BlobSource source;
    private final ErrorFactory errors;

    public BlobImpl(BlobSource source, BaseConnection connection, ErrorFactory errors) {
        this.source = source;
        this.errors = errors;
    }

    /**
     * A position one past the end is allowed, so writes can append. With 10 bytes, pos 11 passes
     * and pos 12 fails with error 6069.
     */
    private void checkPos(long pos) throws SQLException {
        if (pos < 1 || pos > source.buffer.size() + 1)
            throw errors.createException(6069, new String[] {"Blob position"});
    }

    public long length() {
        return source.buffer.size();
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        checkPos(pos);
        // The 1-based pos becomes a 0-based buffer offset: pos 1 reads from offset 0.
        return source.buffer.read(pos - 1, length);
    }

    public InputStream getBinaryStream() {
        // The whole blob is read into one array, and its size is cast to int.
        return new ByteArrayInputStream(source.buffer.read(0, (int) source.buffer.size()));
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    public long position(byte[] pattern, long start) throws SQLException {
        byte[] all = source.buffer.read(0, (int) source.buffer.size());
        // The loop stops at all.length - pattern.length, so all[i + j] stays inside the array. An
        // empty pattern matches at start. A miss returns -1.
        outer:
        for (int i = (int) start - 1; i <= all.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (all[i + j] != pattern[j])
                    continue outer;
            return i + 1;
        }
        return -1;
    }

    public long position(Blob pattern, long start) throws SQLException {
        // The whole pattern blob is read and then searched as bytes.
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        checkPos(pos);
        return source.buffer.write(pos - 1, bytes, offset, len);
    }

    public OutputStream setBinaryStream(final long pos) throws SQLException {
        checkPos(pos);
        return new OutputStream() {
            // The 0-based offset of the next byte. It moves on by one with each write, so
            // consecutive bytes land in sequence.
            long at = pos - 1;

            public void write(int b) {
                source.buffer.write(at++, new byte[] {(byte) b}, 0, 1);
            }
        };
    }

    public void truncate(long len) {
        source.buffer.truncate(len);
    }

    public void free() {
        // Only the contents are dropped. Later calls still work on what is now an empty blob.
        source.buffer.truncate(0);
    }
}
