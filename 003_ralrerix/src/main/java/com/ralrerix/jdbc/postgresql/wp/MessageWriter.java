package com.ralrerix.jdbc.postgresql.wp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Builds outgoing frontend messages: a type byte (none for the startup and SSL request packets)
 * and a 4-byte length that is filled in when the message ends. Several messages may be queued
 * before they are sent together.
 */
public class MessageWriter {

    private final WireStream stream;
    private byte[] buf = new byte[8192];
    private int pos;
    /**
     * lengthAt is the offset of the open message's length field, or -1 when no message is open.
     */
    private int lengthAt = -1;

    MessageWriter(WireStream stream) {
        this.stream = stream;
    }

    private void ensure(int n) {
        if (pos + n > buf.length)
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, pos + n));
    }

    void begin(char type) {
        // Starting a message closes the one before it. This is what lets several messages share
        // one flush.
        end();
        if (type != 0) {
            ensure(1);
            buf[pos++] = (byte) type;
        }
        // The length field is reserved as 0 here and filled in by end().
        lengthAt = pos;
        writeInt(0);
    }

    private void end() {
        if (lengthAt >= 0) {
            // The length counts its own 4 bytes and the body, not the type byte. A 5-byte body
            // gives 9.
            int len = pos - lengthAt;
            buf[lengthAt] = (byte) (len >>> 24);
            buf[lengthAt + 1] = (byte) (len >>> 16);
            buf[lengthAt + 2] = (byte) (len >>> 8);
            buf[lengthAt + 3] = (byte) len;
            lengthAt = -1;
        }
    }

    /** Ends the current message and starts the next one of the given type. */
    public void nextMessage(char type) {
        begin(type);
    }

    void reset() {
        pos = 0;
        lengthAt = -1;
    }

    void flush() throws SQLException {
        end();
        try {
            stream.out.write(buf, 0, pos);
            stream.out.flush();
        } catch (IOException e) {
            throw stream.ioError(e);
        } finally {
            // The buffer is emptied even when the write fails, so a half-sent batch is never sent
            // again.
            reset();
        }
    }

    public void writeInt(int v) {
        ensure(4);
        buf[pos++] = (byte) (v >>> 24);
        buf[pos++] = (byte) (v >>> 16);
        buf[pos++] = (byte) (v >>> 8);
        buf[pos++] = (byte) v;
    }

    public void writeShort(int v) {
        ensure(2);
        buf[pos++] = (byte) (v >>> 8);
        buf[pos++] = (byte) v;
    }

    public void writeShortZero() {
        writeShort(0);
    }

    public void writeByte(byte b) {
        ensure(1);
        buf[pos++] = b;
    }

    public void writeNull() {
        writeByte((byte) 0);
    }

    public void writeBytes(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, buf, pos, len);
        pos += len;
    }

    /** Text in the session encoding, without terminator. */
    public void writeRawString(String s) {
        byte[] b = stream.encode(s);
        writeBytes(b, 0, b.length);
    }

    /** Text in the session encoding, null-terminated. */
    public void writeString(String s) {
        writeRawString(s);
        writeNull();
    }

    /**
     * The chars are sent as a null-terminated string in the session encoding.
     */
    public void writeChars(char[] chars) {
        writeString(new String(chars));
    }
}
