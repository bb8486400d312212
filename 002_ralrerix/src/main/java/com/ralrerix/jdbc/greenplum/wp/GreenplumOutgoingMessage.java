package com.ralrerix.jdbc.greenplum.wp;

import com.ralrerix.jdbc.postgresql.wp.MessageWriter;

/**
 * The message being written to the server, in the forms the Greenplum driver writes it.
 */
public class GreenplumOutgoingMessage {
    private static String footprint = "$Revision: #1 $";

    private final MessageWriter writer;

    /**
     * Made by the channel's beginMessage, one per message started.
     */
    GreenplumOutgoingMessage(MessageWriter writer) {
        this.writer = writer;
    }

    public void writeInt(int v) {
        writer.writeInt(v);
    }

    public void writeByte(byte b) {
        writer.writeByte(b);
    }

    public void writeZeroShort() {
        writer.writeShortZero();
    }

    public void writeNull() {
        writer.writeNull();
    }

    /** A string and its terminating zero byte. */
    public void writeString(String s) {
        writer.writeString(s);
    }

    /** The characters and a terminating zero byte. */
    public void writeChars(char[] chars) {
        writer.writeChars(chars);
    }

    /** A string without terminator. */
    public void writeRaw(String s) {
        writer.writeRawString(s);
    }

    public void writeBytes(byte[] b, int offset, int length) {
        writer.writeBytes(b, offset, length);
    }

    /** Ends this message and starts the next one of the given type in the same send. */
    public void startMessage(char type) {
        // Closes the current message first. Use this rather than a new beginMessage to send
        // several messages together.
        writer.nextMessage(type);
    }
}
