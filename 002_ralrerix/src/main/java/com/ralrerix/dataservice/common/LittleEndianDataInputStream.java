package com.ralrerix.dataservice.common;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reads numbers low byte first, and fixed-length UTF-8 text; a stream that ends early throws
 * EOFException.
 */
public class LittleEndianDataInputStream extends FilterInputStream {

    public LittleEndianDataInputStream(InputStream in) {
        super(in);
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        // Blocks until all length bytes have arrived, or throws EOFException. A length of 0 reads
        // nothing.
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    public String readUTF8(int length) throws IOException {
        return Utf8.getStringFor(readFully(length));
    }

    public int readInt() throws IOException {
        // For example, bytes 01 00 00 00 give 1.
        return EndianUtil.byteArrayToInt(readFully(4), ByteOrder.LITTLE_ENDIAN);
    }
}
