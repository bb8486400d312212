package com.ralrerix.dataservice.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes numbers low byte first. A tag written with writeUTF goes out as its UTF-8 bytes with no
 * length prefix, the form LittleEndianDataInputStream.readUTF8 reads back.
 */
public class LittleEndianDataOutputStream extends FilterOutputStream {

    public LittleEndianDataOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // FilterOutputStream would write one byte at a time; this passes the whole range on in one
        // call.
        out.write(b, off, len);
    }

    public void writeUTF(String s) throws IOException {
        write(Utf8.getBytesFor(s));
    }

    public void writeInt(int v) throws IOException {
        // write(int) keeps only the low 8 bits, so 1 goes out as 01 00 00 00.
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    public void writeBoolean(boolean v) throws IOException {
        // One byte: 1 for true, 0 for false.
        out.write(v ? 1 : 0);
    }
}
