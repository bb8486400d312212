package com.ralrerix.sybaseutil;

import java.nio.charset.Charset;

/**
 * Converts between the text of a server character set and Java strings.
 */
public class CharsetConverter {
    private static String footprint = "$Revision: #1 $";

    private final Charset charset;

    public CharsetConverter(Charset charset) {
        this.charset = charset;
    }

    public byte[] toBytes(String s) {
        return s.getBytes(charset);
    }

    public String toString(byte[] b, int offset, int length) {
        return new String(b, offset, length, charset);
    }

    public String getCharsetName() {
        return charset.name();
    }
}
