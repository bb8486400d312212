package com.ralrerix.jdbc.greenplum.wp;

import com.ralrerix.jdbc.postgresql.wp.MessageReader;

import java.sql.SQLException;

/**
 * The message being read from the server.
 */
public class GreenplumIncomingMessage {
    private static String footprint = "$Revision: #1 $";

    private final MessageReader reader;

    /**
     * Made by the channel's send(), which wraps a new reader on every send.
     */
    GreenplumIncomingMessage(MessageReader reader) {
        this.reader = reader;
    }

    public byte readByte() throws SQLException {
        return reader.readByte();
    }

    public int readInt() throws SQLException {
        return reader.readInt();
    }

    public void readBytes(byte[] b, int offset, int length) throws SQLException {
        reader.readBytes(b, offset, length);
    }
}
