package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.sqlserverutil.UtilException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in (SQL Server TDS protocol layer): the body of the packet a request sends, of packetType,
 * little-endian as TDS has it.
 */
public class TdsPacketWriter {

    public int packetType = 1;
    final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public void writeByte(int value) throws UtilException {
        body.write(value);
    }

    public void writeShort(int value) throws UtilException {
        writeByte(value & 0xff);
        writeByte((value >> 8) & 0xff);
    }

    public void writeUnicode(String value) throws UtilException {
        body.writeBytes(value.getBytes(StandardCharsets.UTF_16LE));
    }
}
