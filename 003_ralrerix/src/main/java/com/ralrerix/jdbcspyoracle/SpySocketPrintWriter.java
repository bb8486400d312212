/*
 * PrintWriter over an OutputStream; close only defers to PrintWriter.close, which flushes and
 * closes that stream.
 */
package com.ralrerix.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter {
    private static String footprint = "$Revision: #1 $";

    public SpySocketPrintWriter(OutputStream stream) {
        super(stream);
    }

    public void close() {
        super.close();
    }
}
