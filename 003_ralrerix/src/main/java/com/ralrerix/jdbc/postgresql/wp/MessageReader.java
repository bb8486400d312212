package com.ralrerix.jdbc.postgresql.wp;

import java.io.EOFException;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Reads the body of the current backend message; remaining counts the bytes of it not yet read.
 */
public class MessageReader {

    private final WireStream stream;
    /**
     * remaining is set by WireProtocol for each message. Every read lowers it by the number of
     * bytes taken, so skip can drop exactly what is left.
     */
    int remaining;

    MessageReader(WireStream stream) {
        this.stream = stream;
    }

    public byte readByte() throws SQLException {
        try {
            // The count is lowered before the read. After an I/O failure it no longer matches the
            // stream.
            remaining--;
            return stream.in.readByte();
        } catch (IOException e) {
            throw stream.ioError(e);
        }
    }

    public short readShort() throws SQLException {
        try {
            remaining -= 2;
            return stream.in.readShort();
        } catch (IOException e) {
            throw stream.ioError(e);
        }
    }

    public int readInt() throws SQLException {
        try {
            remaining -= 4;
            return stream.in.readInt();
        } catch (IOException e) {
            throw stream.ioError(e);
        }
    }

    public void readBytes(byte[] b, int off, int len) throws SQLException {
        try {
            remaining -= len;
            stream.in.readFully(b, off, len);
        } catch (IOException e) {
            throw stream.ioError(e);
        }
    }

    /** A null-terminated string's bytes, without the terminator. */
    byte[] readCStringBytes() throws SQLException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // The bytes are read one at a time until the 0 terminator, which is counted but not kept.
        // A string with no terminator in the message reads past its end.
        for (byte c = readByte(); c != 0; c = readByte())
            b.write(c);
        return b.toByteArray();
    }

    String readCString() throws SQLException {
        byte[] b = readCStringBytes();
        return stream.decode(b, 0, b.length);
    }

    void skip() throws SQLException {
        try {
            while (remaining > 0) {
                // skipBytes may skip fewer bytes than asked, hence the loop. A result of 0 or less
                // is treated as end of stream so the loop cannot spin.
                int n = stream.in.skipBytes(remaining);
                if (n <= 0)
                    throw new EOFException();
                remaining -= n;
            }
        } catch (IOException e) {
            throw stream.ioError(e);
        }
    }
}
